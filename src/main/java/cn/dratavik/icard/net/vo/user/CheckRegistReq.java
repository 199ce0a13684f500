/*
 * Request listing the phone numbers whose registration should be checked.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestHeadVO;

import java.util.List;

/**
 * 类说明: 检查用户请求参数
 */
public class CheckRegistReq extends RequestHeadVO{
	
	private static final long serialVersionUID = 7571453738413534276L;
	
	/** 检测的用户手机号码列表 */
	List<String> telnumberList;
	
	public CheckRegistReq() {
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to it show in the request; the no-arg form
	 * leaves it null.
	 */
	public CheckRegistReq(List<String> telnumberList) {
		this.telnumberList = telnumberList;
	}
	public List<String> getTelnumberList() {
		return telnumberList;
	}
	public void setTelnumberList(List<String> telnumberList) {
		this.telnumberList = telnumberList;
	}

}
