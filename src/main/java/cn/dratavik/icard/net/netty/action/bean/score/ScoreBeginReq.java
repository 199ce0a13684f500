/*
 * Builds and parcels the request that starts a scoring session for a course and its players. The
 * public factories all funnel into createScoreReq, which takes the action tag as its last
 * argument: "BEGIN" for normal scoring and "PROFESSION_BEGIN" for professional scoring. It fills
 * in course data, the requesting player id, the player beans and an optional old score id and tee
 * type. The type field is separate from that tag and defaults to the string form of
 * TypeEnum.NON_PK. Parcelling writes eleven fields after the superclass data, and the parcel
 * constructor reads them in the same order.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.HalfCourseScoreVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.TypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始记分数请求bean
 *
 */
public class ScoreBeginReq extends BaseActionReq
{

    public static final String PLAY = "PLAY";

    public static final String NON_PLAY = "NON_PLAY";


    /**
     * 球场房间号
     */
    private int course_room_id;

    /**
     * 球场id
     */
    private int course_id;

    /**
     * 每个用户的球员id
     */
    private int player_id;

    /**
     * 球员
     */
    private ArrayList<PlayerScoreBean> players;

    /**
     * name
     */
    private String name;

    private HalfCourseScoreVO halfCourseScore;

    private int config = 0;

    private String type = TypeEnum.NON_PK.toString();

    private long user_create_time;

    /**
     * -1 means no earlier score record is given; createScoreReq only overwrites it when a
     * different value is passed.
     */
    private int old_course_score_id =-1;

    /**
     * Stays 0 unless a positive tee type reaches createScoreReq, which only createProScoreReq can
     * supply.
     */
    private int tee_type;



    /**
     * 生成请求bean对象
     *
     * @param player_id 玩家id
     * @param course    球场
     * @param playerVOs 球员
     */
    public static ScoreBeginReq createScoreRecordReq(int player_id, CourseVO course,
                                                     List<PlayerVO> playerVOs, boolean isMyself)
    {

    	// Delegates with old_course_score_id -1, so the field keeps its -1 default.
    	return createScoreRecordReq(player_id, course, playerVOs, isMyself, -1);

    }

    /**
     * 生成请求bean对象
     *
     * @param player_id 玩家id
     * @param course    球场
     * @param playerVOs 球员
     */
    public static ScoreBeginReq createScoreRecordReq(int player_id, CourseVO course,
													 List<PlayerVO> playerVOs, boolean isMyself, int old_course_score_id)
	{
		// Passes -1 as tee_type, so tee_type stays 0, and "BEGIN" as the action tag.
		return createScoreReq(player_id,course,playerVOs,isMyself,old_course_score_id,-1, "BEGIN");
	}

    /**
     * 生成请求专业记分bean对象
     *
     * @param player_id 玩家id
     * @param course    球场
     * @param playerVOs 球员
     */
    public static ScoreBeginReq createProScoreReq(int player_id, CourseVO course, List<PlayerVO> playerVOs,
												  int old_course_score_id, int tee_type)
    {

		// isMyself is fixed to false for professional scoring, and the action tag is
		// "PROFESSION_BEGIN".
		return createScoreReq(player_id,course,playerVOs,false,old_course_score_id,tee_type,"PROFESSION_BEGIN");
    }

	/**
	 * 生成请求bean对象
	 *
	 * @param player_id 玩家id
	 * @param course    球场
	 * @param playerVOs 球员
	 */
	private static ScoreBeginReq createScoreReq(int player_id, CourseVO course, List<PlayerVO> playerVOs, boolean isMyself,int old_course_score_id , int tee_type,String type)
	{

		// The type argument becomes the action tag through the constructor; the type field itself
		// keeps its NON_PK default.
		ScoreBeginReq scoreBeginReq = new ScoreBeginReq(type);

		// With a null course, course_id stays 0 and name and halfCourseScore stay null, while the
		// player fields are still filled.
		if (course != null)
		{
			scoreBeginReq.setCourse_id(course.getId());
			scoreBeginReq.setName(course.getName());
			scoreBeginReq.setHalfCourseScore(course.getHalfCourseScore());
		}
		scoreBeginReq.setPlayer_id(player_id);

		// isMyself is passed straight to PlayerScoreBean.buildListFromPlayerVO, which decides how
		// the player list is built.
		ArrayList<PlayerScoreBean> playerScoreBeans = PlayerScoreBean.buildListFromPlayerVO(
				playerVOs, isMyself);

		scoreBeginReq.setPlayers(playerScoreBeans);

		// Since -1 is also the field default, skipping the setter for -1 leaves the same value
		// either way.
		if (old_course_score_id != -1)
		{
			scoreBeginReq.setOld_course_score_id(old_course_score_id);
		}

		// Only positive values are stored, so 0 or negative input leaves tee_type at 0; for
		// example, the -1 from createScoreRecordReq ends up as 0.
		if(tee_type >0 ){
			scoreBeginReq.setTee_type(tee_type);
		}

		return scoreBeginReq;
	}



    /**
     * Sets only the action tag; every other field keeps its declared default until the factory or
     * the setters fill it.
     */
    public ScoreBeginReq(String action)
    {
        this.action = action;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; shifting one read misaligns every
     * field after it.
     */
    private ScoreBeginReq(Parcel in)
    {
        super(in);
        this.course_room_id = in.readInt();
        this.course_id = in.readInt();
        this.player_id = in.readInt();
        // readList needs an existing list, so a null players list written earlier reads back as
        // empty.
        players = new ArrayList<PlayerScoreBean>();
        in.readList(players, PlayerScoreBean.class.getClassLoader());
        name = in.readString();
        halfCourseScore = in.readParcelable(HalfCourseScoreVO.class.getClassLoader());
        config = in.readInt();
        type = in.readString();
        user_create_time = in.readLong();
        old_course_score_id = in.readInt();
        tee_type=in.readInt();

    }

    public int getConfig()
    {
        return config;
    }

    /**
     * @return the course_id
     */
    public int getCourse_id()
    {
        return course_id;
    }

    /**
     * @return the course_room_id
     */
    public int getCourse_room_id()
    {
        return course_room_id;
    }

    public HalfCourseScoreVO getHalfCourseScore()
    {
        return halfCourseScore;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    public int getOld_course_score_id() {
        return old_course_score_id;
    }

    /**
     * @return the player_id
     */
    public int getPlayer_id()
    {
        return player_id;
    }

    /**
     * @return the players
     */
    public ArrayList<PlayerScoreBean> getPlayers()
    {
        return players;
    }

    public int getTee_type() {
        return tee_type;
    }

    public String getType()
    {
        return type;
    }

    public long getUser_create_time()
    {
        return user_create_time;
    }

    public void setConfig(int config)
    {
        this.config = config;
    }

    /**
     * @param course_id the course_id to set
     */
    public void setCourse_id(int course_id)
    {
        this.course_id = course_id;
    }

    /**
     * @param course_room_id the course_room_id to set
     */
    public void setCourse_room_id(int course_room_id)
    {
        this.course_room_id = course_room_id;
    }

    public void setHalfCourseScore(HalfCourseScoreVO halfCourseScore)
    {
        this.halfCourseScore = halfCourseScore;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public void setOld_course_score_id(int old_course_score_id) {
        this.old_course_score_id = old_course_score_id;
    }

    /**
     * @param player_id the player_id to set
     */
    public void setPlayer_id(int player_id)
    {
        this.player_id = player_id;
    }

    /**
     * @param players the players to set
     */
    public void setPlayers(ArrayList<PlayerScoreBean> players)
    {
        this.players = players;
    }

    public void setTee_type(int tee_type) {
        this.tee_type = tee_type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUser_create_time(long user_create_time)
    {
        this.user_create_time = user_create_time;
    }

    /**
     * Any field added here needs a matching read at the same position in the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(course_room_id);
        dest.writeInt(course_id);
        dest.writeInt(player_id);
        dest.writeList(players);
        dest.writeString(name);
        dest.writeParcelable(halfCourseScore, flags);
        dest.writeInt(config);
        dest.writeString(type);
        dest.writeLong(user_create_time);
        dest.writeInt(old_course_score_id);
        dest.writeInt(tee_type);
    }

    public static final Parcelable.Creator<ScoreBeginReq> CREATOR = new Parcelable.Creator<ScoreBeginReq>()
    {

        @Override
        public ScoreBeginReq createFromParcel(Parcel source)
        {
            return new ScoreBeginReq(source);
        }

        @Override
        public ScoreBeginReq[] newArray(int size)
        {
            return new ScoreBeginReq[size];
        }
    };

}
