/*
 * Response that splits the matched users into two CheckRegistVO lists, newRegistList and
 * registedList, next to the inherited result fields. Both lists stay null until set.
 */
package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.user.CheckRegistVO;

import java.util.List;

public class GetMyPlayerListRespVO extends ResultRespVO {
	List<CheckRegistVO> newRegistList;
	List<CheckRegistVO> registedList;

	public List<CheckRegistVO> getNewRegistList() {
		return newRegistList;
	}

	public List<CheckRegistVO> getRegistedList() {
		return registedList;
	}

	public void setNewRegistList(List<CheckRegistVO> newRegistList) {
		this.newRegistList = newRegistList;
	}

	public void setRegistedList(List<CheckRegistVO> registedList) {
		this.registedList = registedList;
	}
}
