/*
 * Plain data holder for sharing a scorecard: the score id, a name and description, the list of
 * players and a user.
 */
package cn.dratavik.icard.module.share.model;

import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.UserVO;

import java.util.List;

public final class SharePlayerScoreInfo {
    public int scoreId;
    public String name;
    public String description;
    public List<PlayerVO> players;
    public UserVO user;
}
