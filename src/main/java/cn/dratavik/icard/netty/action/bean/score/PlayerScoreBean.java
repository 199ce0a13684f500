/*
 * Holds one player's score on one hole together with display data (nickname, icon), bar
 * statistics, points and group, and moves it between components as a Parcel or through Java
 * serialization. Static builders turn other record types into lists of beans,
 * buildPlayerTotalPointMap indexes total points by player id, and refreshScore finds one bean in a
 * list and updates it through setScore. Score changes keep the previous value in old_score, so
 * callers can compare the current and prior score of the same bean.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.bean.HoleScoreInfo;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerScoreBean implements Parcelable,Serializable,Cloneable{
	/**
	 * Used as the initial id and, in refreshScore, as the newScore value that only syncs old_score
	 * instead of changing the score.
	 */
	public static final int NO_SCORE = -1;
    /**
     * Initial value of point; nothing in this class interprets the value further.
     */
    public static final int NO_POINT = -4369;
    public static final String NON_PLAY = "NON_PLAY";//非比赛类型
    public static final String PLAY = "PLAY";//比赛类型
	public static final boolean NON_REVISE = false;  //记分未修改标记
	public static final boolean REVISE = true; //记分已修改标记
    public static final String END = "END";

    private static final long serialVersionUID = -5429395348100449884L;
	private int id = NO_SCORE;
    private String user_id;
	private int player_id;
	private int score = 0;
    private int old_score = 0;
    private String nickname;
    private String small_icon;
	/**
	 * Defaults to PLAY; refreshScore calls equals on this value, so it must not be null when a
	 * list is refreshed.
	 */
	private String type = PLAY;
	private int holeId;
	private String status;
	private boolean revise = NON_REVISE;//是否修改

    private float tot_bar;
    private float three_bar;
    private float four_bar;
    private float five_bar;
    private float point = NO_POINT;
    private float tot_point;

    private String group;
    private boolean is_cumulate;

	public PlayerScoreBean() {
		super();
	}


	/**
	 * Order must match writeToParcel field by field. Booleans travel as the ints 1 or 0.
	 */
	PlayerScoreBean(Parcel in) {
		id = in.readInt();
        user_id = in.readString();
		player_id = in.readInt();
		score = in.readInt();
        nickname = in.readString();
        small_icon = in.readString();
		type = in.readString();
		holeId = in.readInt();
        old_score = in.readInt();
		revise = in.readInt() == 1;

        tot_bar = in.readFloat();
        three_bar = in.readFloat();
        four_bar = in.readFloat();
        five_bar = in.readFloat();
        group = in.readString();

        point = in.readFloat();
        tot_point = in.readFloat();
        is_cumulate = in.readInt() == 1;
        status = in.readString();
	}

    /**
     * Copies only id, player_id, score and old_score from each record; every other field keeps its
     * default, for example type PLAY and holeId 0. A null list yields an empty list, not null.
     */
    public static List<PlayerScoreBean> buildListFromHoleScoreInfo(List<HoleScoreInfo> infos) {
        List<PlayerScoreBean> result = new ArrayList<PlayerScoreBean>();
        if (infos != null) {
            HoleScoreInfo score;
            PlayerScoreBean bean;
            int count = infos.size();
            for (int i = 0; i < count; i++) {
                score = infos.get(i);
                bean = new PlayerScoreBean();
                bean.id = score.id;
                bean.player_id = score.player_id;
                bean.score = score.score;
                bean.old_score = score.old_score;
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Same as the two-argument form with isNonscoreOnly false, so players whose isRecord() is true
     * are left out.
     */
    public static ArrayList<PlayerScoreBean> buildListFromPlayerVO(
            List<PlayerVO> infos) {
        return buildListFromPlayerVO(infos, false);
    }

    /**
     * Players that are not records always become PLAY beans; records are skipped unless
     * isNonscoreOnly is true, in which case they are kept as NON_PLAY beans. Example: for three
     * players where one isRecord, false gives two beans and true gives three. Score, id and holeId
     * are not copied and stay at their defaults.
     */
    public static ArrayList<PlayerScoreBean> buildListFromPlayerVO(List<PlayerVO> infos, boolean isNonscoreOnly) {
        ArrayList<PlayerScoreBean> result = new ArrayList<PlayerScoreBean>();

        if (infos != null) {
            PlayerVO vo = null;
            PlayerScoreBean bean = null;
            int count = infos.size();
            for (int i = 0; i < count; i++) {
                vo = infos.get(i);
                bean = new PlayerScoreBean();
                bean.user_id = vo.getUser_id();
                bean.player_id = vo.getPlayer_id();
                if (vo.isRecord()) {
                    if (!isNonscoreOnly) {
                        continue;
                    }
                    bean.type = PlayerScoreBean.NON_PLAY;
                } else {
                    bean.type = PlayerScoreBean.PLAY;
                }
                bean.small_icon = vo.getSmall_icon();
                bean.nickname = vo.getNickname();

                bean.tot_bar = vo.getTot_bar();
                bean.three_bar = vo.getThree_bar();
                bean.four_bar = vo.getFour_bar();
                bean.five_bar = vo.getFive_bar();
                // group is converted with toString only when present, so a missing group leaves
                // the bean's group null.
                if (vo.getGroup() != null) {
                    bean.group = vo.getGroup().toString();
                }
                result.add(bean);
            }
        }

        return result;
    }

    /**
     * Maps player_id to tot_point; if two beans share a player_id, the later one in list order
     * wins. A null list gives an empty map.
     */
    public static Map<Integer, Float> buildPlayerTotalPointMap(
            List<PlayerScoreBean> players) {
        Map<Integer, Float> playerTotalPointMap = new HashMap<Integer, Float>();
        if (players != null) {
            for (PlayerScoreBean player : players) {
                playerTotalPointMap.put(player.getPlayer_id(), player.getTot_point());
            }
        }
        return playerTotalPointMap;
    }

    /**
     * 刷新参赛选手成绩<br>
     * <font color="red">特别注意：</font>当 newScore == {@link PlayerScoreBean#NO_SCORE} 时，只把 old_score 同步为当前成绩，而非恢复成绩
     * @param players 参赛选手列表
     * @param holeId
     * @param scoreType {@link #PLAY} 或 {@link #NON_PLAY}
     * @param playerId
     * @param newScore {@link PlayerScoreBean#NO_SCORE}时，只同步 old_score，而非恢复成绩
     */
    public static void refreshScore(List<PlayerScoreBean> players, int holeId, String scoreType, int playerId, int newScore) {
        if (players != null) {
            // The break ends the scan at the match, and with no match nothing changes. Example:
            // score 4, old_score 3 and newScore 5 give old_score 4 and score 5; newScore NO_SCORE
            // instead gives old_score 4 and score still 4.
            for (PlayerScoreBean b : players) {
                // 更新第一个匹配选手的成绩
                if (holeId == b.getHoleId() && b.getType().equals(scoreType) && playerId == b.getPlayer_id()) {
                    // 不恢复到原始成绩
                    if (newScore == PlayerScoreBean.NO_SCORE) {
                        b.old_score = b.score;
                    } else {
                        b.setScore(newScore);
                    }
                    break;
                }
            }
        }
    }

	@Override
	public PlayerScoreBean clone() {
		// super.clone copies every field; all fields are primitives or Strings, so changing the
		// copy's fields leaves the original untouched. Null is returned only if
		// CloneNotSupportedException were thrown, which implementing Cloneable rules out.
		PlayerScoreBean o = null;
		try {
			o = (PlayerScoreBean) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}


	public float getFive_bar() {
		return five_bar;
	}
	public float getFour_bar() {
		return four_bar;
	}
	public String getGroup() {
		return group;
	}
	public int getHoleId() {
		return holeId;
	}

	public int getId() {
		return id;
	}
	public String getNickname() {
		return nickname;
	}
    public int getOld_score() {
        return old_score;
    }
	public int getPlayer_id() {
		return player_id;
	}
	public float getPoint() {
		return point;
	}
	public int getScore() {
		return score;
	}
	public String getSmall_icon() {
		return small_icon;
	}

	public String getStatus() {
		return status;
	}

	public float getThree_bar() {
		return three_bar;
	}
	public float getTot_bar() {
		return tot_bar;
	}

	public float getTot_point() {
		return tot_point;
	}

	public String getType() {
		return type;
	}

	public String getUser_id() {
		return user_id;
	}

	public boolean is_cumulate() {
		return is_cumulate;
	}

	public boolean isRevise() {
		return revise;
	}

	public void setFive_bar(float five_bar) {
		this.five_bar = five_bar;
	}

	public void setFour_bar(float four_bar) {
		this.four_bar = four_bar;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setHoleId(int holeId) {
		this.holeId = holeId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_cumulate(boolean is_cumulate) {
		this.is_cumulate = is_cumulate;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

    public void setOld_score(int old_score) {
        this.old_score = old_score;
    }

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}

	public void setPoint(float point) {
		this.point = point;
	}

	public void setRevise(boolean revise) {
		this.revise = revise;
	}

    /**
     * Shifts the current score into old_score before storing the new one, so each call overwrites
     * the earlier history. Example: score 3, then setScore(5) and setScore(6), leaves old_score 5
     * and score 6. setOld_score, by contrast, changes old_score alone.
     */
    public void setScore(int txScore) {
        old_score = this.score;//保存上次的成绩
        this.score = txScore;
    }

	public void setSmall_icon(String small_icon) {
		this.small_icon = small_icon;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setThree_bar(float three_bar) {
		this.three_bar = three_bar;
	}

	public void setTot_bar(float tot_bar) {
		this.tot_bar = tot_bar;
	}

	public void setTot_point(float tot_point) {
		this.tot_point = tot_point;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Field order must stay identical to the parcel constructor; booleans are written as 1 or 0
	 * because they are read back with readInt() == 1.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
        dest.writeString(user_id);
		dest.writeInt(player_id);
		dest.writeInt(score);
        dest.writeString(nickname);
        dest.writeString(small_icon);
		dest.writeString(type);
		dest.writeInt(holeId);
        dest.writeInt(old_score);
		dest.writeInt(revise ? 1 : 0);
        dest.writeFloat(tot_bar);
        dest.writeFloat(three_bar);
        dest.writeFloat(four_bar);
        dest.writeFloat(five_bar);
        dest.writeString(group);
        dest.writeFloat(point);
        dest.writeFloat(tot_point);
        dest.writeInt(is_cumulate ? 1 : 0);
        dest.writeString(status);
	}

	/**
	 * readList in HoleInfo and PushScoreBeginOk reaches this CREATOR to rebuild nested beans.
	 */
	public static final Parcelable.Creator<PlayerScoreBean> CREATOR = new Parcelable.Creator<PlayerScoreBean>() {

		@Override
		public PlayerScoreBean createFromParcel(Parcel source) {
			return new PlayerScoreBean(source);
		}

		@Override
		public PlayerScoreBean[] newArray(int size) {
			return new PlayerScoreBean[size];
		}
	};
}
