/*
 * Response for the nearby-player query: one page of PlayerVO entries, the total page count and a
 * server_time value, next to the inherited result fields.
 */
package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class GetPlayerListNearbyRespVO extends ResultRespVO {

	private static final long serialVersionUID = -1255695134338881333L;

	/**
	 * Each PlayerVO compares by player_id when non-zero, so duplicates by id count as equal in
	 * list lookups.
	 */
	List<PlayerVO> playerList;
	
	long server_time;
	
	int totalPage;

	
	public List<PlayerVO> getPlayerList() {
		return playerList;
	}

	public long getServer_time() {
		return server_time;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setPlayerList(List<PlayerVO> playerList) {
		this.playerList = playerList;
	}

	public void setServer_time(long server_time) {
		this.server_time = server_time;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
