package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

/**
 * 添加球员的结果: 每个请求项对应的球员 (带 player_id)
 */
public class AddPlayerRespVO extends ResultRespVO {

	private static final long serialVersionUID = 448136516385972553L;

	List<PlayerVO> playerList;

	public List<PlayerVO> getPlayerList() {
		return playerList;
	}

	public void setPlayerList(List<PlayerVO> playerList) {
		this.playerList = playerList;
	}
}
