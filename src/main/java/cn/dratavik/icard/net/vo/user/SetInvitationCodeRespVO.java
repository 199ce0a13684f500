/*
 * Response to submitting an invitation code, carrying a flag, two point totals and the log entry
 * of the point change.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.ResultRespVO;

public class SetInvitationCodeRespVO extends ResultRespVO {
	
	private static final long serialVersionUID = 6084565578116484006L;
	
	/** 是否已填写邀请码  */
	Boolean code_setted;
	/** 邀请人获得的积分  */
	int invited_point;
	/** 填写邀请码的人的积分 */
	int point;
	/** 积分变化日志  */
	PointLogVO pointLog;
	
	
	
	public SetInvitationCodeRespVO() {
		
	}
	
	
	/**
	 * code_setted is a Boolean object, null until set, so unboxing it straight into a boolean
	 * throws NullPointerException.
	 */
	public Boolean getCode_setted() {
		return code_setted;
	}
	public int getInvited_point() {
		return invited_point;
	}
	public int getPoint() {
		return point;
	}
	public PointLogVO getPointLog() {
		return pointLog;
	}
	public void setCode_setted(Boolean code_setted) {
		this.code_setted = code_setted;
	}
	public void setInvited_point(int invited_point) {
		this.invited_point = invited_point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public void setPointLog(PointLogVO pointLog) {
		this.pointLog = pointLog;
	}
	
}
