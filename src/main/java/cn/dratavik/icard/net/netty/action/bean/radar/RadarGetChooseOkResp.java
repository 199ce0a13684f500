/*
 * Adds nothing to BaseActionResp and exists only as a distinct response type.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;

public class RadarGetChooseOkResp extends BaseActionResp {
}
