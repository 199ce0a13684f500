/*
 * Request that sends a list of phone numbers as strings; the constructor and the setter store the
 * caller's list reference directly.
 */
package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.net.vo.RequestHeadVO;

import java.util.List;

public class GetMyPlayerListReqVO extends RequestHeadVO {

	List<String> telnumberList;

	public GetMyPlayerListReqVO() {
	}

	public GetMyPlayerListReqVO(List<String> telnumberList) {
		this.telnumberList = telnumberList;
	}

	public List<String> getTelnumberList() {
		return telnumberList;
	}

	public void setTelnumberList(List<String> telnumberList) {
		this.telnumberList = telnumberList;
	}
}
