/*
 * A response type with no fields beyond the inherited action, result and text.
 */
package cn.dratavik.icard.net.netty.action.bean.login;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;

public class SingleLoginOkResp extends BaseActionResp {

}
