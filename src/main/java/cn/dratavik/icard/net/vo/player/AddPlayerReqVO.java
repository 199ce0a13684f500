/*
 * Batch request wrapping a list of AddPlayeVO entries. The constructor and the setter keep the
 * caller's list reference rather than a copy, so later changes to that list show through here.
 */
package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.net.vo.RequestHeadVO;

import java.util.List;

/**
 * 邀请球友的vo（批量）
 */
public class AddPlayerReqVO extends RequestHeadVO {

	private static final long serialVersionUID = -2549804008402648830L;

	List<AddPlayeVO> playerTypeList;

	public AddPlayerReqVO() {
	}

	public AddPlayerReqVO(List<AddPlayeVO> playerTypeList) {
		this.playerTypeList = playerTypeList;
	}

	public List<AddPlayeVO> getPlayerTypeList() {
		return playerTypeList;
	}

	public void setPlayerTypeList(List<AddPlayeVO> playerTypeList) {
		this.playerTypeList = playerTypeList;
	}
}
