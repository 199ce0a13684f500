/*
 * A response to a login action that carries only the inherited action, result and text.
 */
package cn.dratavik.icard.net.netty.action.bean.login;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;

public class LoginResp extends BaseActionResp {

}
