/*
 * Serializable reduced user record holding a nickname, a player id and a small icon. Two static
 * factories convert lists of BaseUserInfo or PlayerInfo into lists of this type, in the form
 * MomentListResp VO carries.
 */
package cn.dratavik.icard.net.vo.moment;

import cn.dratavik.icard.module.score.bean.score.PlayerInfo;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleUserInfo implements Serializable {

	private String nickname;
	private int player_id;

	private String small_icon;

	/**
	 * Creates one SimpleUserInfo per element, in input order, by copying nickname, player id and
	 * small icon. A null list returns null, and an empty list returns an empty ArrayList. A null
	 * element throws NullPointerException when its getters are called.
	 */
	public static ArrayList<SimpleUserInfo> buildInfos(
			List<BaseUserInfo> playerInfos) {
		if (playerInfos == null) {
			return null;
		} else {
			ArrayList<SimpleUserInfo> simpleUserInfos = new ArrayList<SimpleUserInfo>();
			int size = playerInfos.size();
			for (int i = 0; i < size; i++) {
				BaseUserInfo info = playerInfos.get(i);
				SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
				simpleUserInfo.nickname = info.getNickname();
				simpleUserInfo.player_id = info.getPlayer_id();
				simpleUserInfo.small_icon = info.getSmall_icon();
				simpleUserInfos.add(simpleUserInfo);
			}
			return simpleUserInfos;
		}
	}

	/**
	 * Same conversion for PlayerInfo, where getId fills player_id and getSmallIconUrl fills
	 * small_icon. For example, a two-player list yields a two-element ArrayList in the same order,
	 * and a null list still returns null.
	 */
	public static ArrayList<SimpleUserInfo> buildSimpleInfo(
			List<PlayerInfo> playerInfos) {
		if (playerInfos == null) {
			return null;
		} else {
			ArrayList<SimpleUserInfo> simpleUserInfos = new ArrayList<SimpleUserInfo>();
			int size = playerInfos.size();
			for (int i = 0; i < size; i++) {
				PlayerInfo info = playerInfos.get(i);
				SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
				simpleUserInfo.nickname = info.getNickname();
				simpleUserInfo.player_id = info.getId();
				simpleUserInfo.small_icon = info.getSmallIconUrl();
				simpleUserInfos.add(simpleUserInfo);
			}
			return simpleUserInfos;
		}
	}

	public String getNickname() {
		return nickname;
	}

	public int getPlayer_id() {
		return player_id;
	}

	public String getSmall_icon() {
		return small_icon;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}

	public void setSmall_icon(String small_icon) {
		this.small_icon = small_icon;
	}

}
