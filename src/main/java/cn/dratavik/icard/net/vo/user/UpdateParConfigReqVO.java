/*
 * Request carrying an int par mode switch; unlike the other requests here it extends RequestVO,
 * not RequestHeadVO.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestVO;

/** 
* 
* 类说明：更新用户par模式配置 
*/
public class UpdateParConfigReqVO extends RequestVO {
	private static final long serialVersionUID = 6203374386821007242L;
	
	private int par_config ;//是否开启par模式，0-不开启，1-开启

	public int getPar_config() {
		return par_config;
	}

	public void setPar_config(int par_config) {
		this.par_config = par_config;
	}

}
