/*
 * Login response, with nothing beyond BaseActionResp's action, result and text.
 */
package cn.dratavik.icard.netty.action.bean.login;

import cn.dratavik.icard.netty.action.bean.BaseActionResp;

public class LoginResp extends BaseActionResp {

}
