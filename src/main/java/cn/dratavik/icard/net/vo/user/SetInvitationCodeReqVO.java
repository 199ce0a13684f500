/*
 * Request that submits an invitation code for a user, holding the user id and the code as strings.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class SetInvitationCodeReqVO  extends RequestHeadVO {
	
	
	private static final long serialVersionUID = 4461289083537589439L;

	
	/**  用户id  */
	String user_id;
	/**邀请码*/
	String invitation_code;
	
	
	public SetInvitationCodeReqVO() {
	}


	

	/**
	 * User id comes first, then the invitation code; both are String, so a swap still compiles
	 * silently.
	 */
	public SetInvitationCodeReqVO(String user_id, String invitation_code) {
		this.user_id = user_id;
		this.invitation_code = invitation_code;
	}




	public String getInvitation_code() {
		return invitation_code;
	}



	public String getUser_id() {
		return user_id;
	}



	public void setInvitation_code(String invitation_code) {
		this.invitation_code = invitation_code;
	}



	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
}
