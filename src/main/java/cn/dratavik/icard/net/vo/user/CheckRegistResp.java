/*
 * Response to a registration check that carries a list of CheckRegistVO entries; the list stays
 * null until setRegistedList is called.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

/**
 * 类说明: 检查用户返回结果
 */
public class CheckRegistResp extends ResultRespVO{
	
	
	
	private static final long serialVersionUID = 6963446439914771292L;
	
	/**  注册手机号列表， {@link CheckRegistVO} */
	List<CheckRegistVO> registedList;

	public List<CheckRegistVO> getRegistedList() {
		return registedList;
	}

	public void setRegistedList(List<CheckRegistVO> registedList) {
		this.registedList = registedList;
	}

}
