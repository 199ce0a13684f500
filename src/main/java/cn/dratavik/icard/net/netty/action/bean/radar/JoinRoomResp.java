/*
 * Adds no fields or methods to BaseActionResp; it only gives this response its own type.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;

public class JoinRoomResp extends BaseActionResp {
}
