/*
 * Contract for sending one BaseActionReq command, with no result returned.
 */
package cn.dratavik.icard.net.netty.dispatch;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

public interface ActionSender {

    void send(BaseActionReq cmd);

}
