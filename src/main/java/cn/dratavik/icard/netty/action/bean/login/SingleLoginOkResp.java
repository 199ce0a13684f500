/*
 * Response type with no fields of its own; status comes from BaseActionResp.
 */
package cn.dratavik.icard.netty.action.bean.login;

import cn.dratavik.icard.netty.action.bean.BaseActionResp;

public class SingleLoginOkResp extends BaseActionResp {

}
