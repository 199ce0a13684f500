/*
 * Lists the match formats as plain enum constants, without extra fields or methods.
 */
package cn.dratavik.icard.net.vo.player;

import java.io.Serializable;

public enum TypeEnum implements Serializable {

	/** 一般赛制 */
	NON_PK,

	PK_TOT,

	/** 洞赛 */
	PK_HOLE,

	PK_TOT_HOLE,

	PK_LAS,

	/** 地主赛 */
	PK_LANDLORD,

	PK_BEST,

	/** 多倍赛 */
	PK_MULTIPLE,

}
