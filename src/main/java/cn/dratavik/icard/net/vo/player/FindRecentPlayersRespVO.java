package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class FindRecentPlayersRespVO extends ResultRespVO {

	private static final long serialVersionUID = 8623514087772127002L;

	List<PlayerVO> players;

	public List<PlayerVO> getPlayers() {
		return players;
	}

	public void setPlayers(List<PlayerVO> players) {
		this.players = players;
	}
}
