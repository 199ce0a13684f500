/*
 * Builds the BEGIN request that opens a score record for a course. It carries the course, room and
 * player ids, the players taking part, the course name and par data, a config mask, a play type, a
 * creation time and an optional earlier record id to replace. The static factories fill most of
 * these fields from a CourseVO and a PlayerVO list; course_room_id and user_create_time stay 0
 * unless set afterwards. The request travels through Parcel, and the Parcel constructor reads the
 * ten fields in the order writeToParcel writes them.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.HalfCourseScoreVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.TypeEnum;
import cn.dratavik.icard.netty.action.bean.BaseActionReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 分数录入请求
 */
public class ScoreBeginReq extends BaseActionReq
{

	public static final String PLAY = "PLAY";
	public static final String NON_PLAY = "NON_PLAY";
	/**
	 * Android rebuilds requests through this field, which it finds by the name CREATOR.
	 */
	public static final Parcelable.Creator<ScoreBeginReq> CREATOR = new Parcelable.Creator<ScoreBeginReq>() {
		@Override
		public final ScoreBeginReq createFromParcel(Parcel in) {
			return new ScoreBeginReq(in);
		}

		@Override
		public final ScoreBeginReq[] newArray(int size) {
			return new ScoreBeginReq[size];
		}
	};
    
	/**
    *  桌ID
    */
	private int course_room_id;
   /**
    * 球场ID
    */
	private int course_id;
	
   /**
    * 玩家ID
    */
	private int player_id;
	
	/**
    * 每场玩家，包括自己本人
    */
	private ArrayList<PlayerScoreBean> players;
	
	/**
    * 球场名称
    */
	private String name;
	
	/**
    * 本场理论杆数
    */
	private HalfCourseScoreVO halfCourseScore;
	
	/**
    * 用户打本场的参数配置掩码：默认值0
    */
	private int config = 0;
	
	/**
    * [PLAY -> 有到场人员，NON_PLAY -> 无练习手机]
    */
	private String type = TypeEnum.NON_PK.toString();


   /**
    * Serialised as a long; the factories never set it, so it stays 0 unless setUser_create_time is
    * called.
    */
   private long user_create_time;
    /**
     * 历史成绩单ID，默认-1
     */
    private int old_course_score_id = -1;  
    
    public ScoreBeginReq(){
        action = "BEGIN";
    }
    
    /**
     * Creates the players list before readList fills it, and reads every field in writeToParcel's
     * order; adding a field means changing both places at the same position.
     */
    ScoreBeginReq(Parcel in){
    	super(in);
    	course_room_id = in.readInt();
    	course_id = in.readInt();
    	player_id = in.readInt();
    	players = new ArrayList<PlayerScoreBean>();
    	in.readList(players, PlayerScoreBean.class.getClassLoader());
    	name = in.readString();
    	halfCourseScore = in.readParcelable(HalfCourseScoreVO.class.getClassLoader());
    	config = in.readInt();
    	type = in.readString();
    	user_create_time = in.readLong();
    	old_course_score_id = in.readInt();
    }

    /**
     * 创建一个录入实例（方便外部创建请求实例）
     * 是否当前桌联机
     * @return 一个请求实例
     */
    public static ScoreBeginReq createScoreRecordReq(int tableId, CourseVO course, List<PlayerVO> players, boolean netWork){
    	// Delegates with -1, the same value as the old_course_score_id default, so the request
    	// names no earlier record.
    	return createScoreRecordReq(tableId, course, players, netWork, -1);
    }
    
    /**
     * 创建一个录入实例（方便外部创建请求实例）
     * 是否当前桌联机
     * @param oldScoreRecordId 修改时所使用的旧的记录Id
     * @return 一个请求实例
     */
    public static ScoreBeginReq createScoreRecordReq(int tableId, CourseVO course, List<PlayerVO> players, boolean netWork, int oldScoreRecordId){
    	ScoreBeginReq scoreRecordReq = new ScoreBeginReq();
    	// A null course leaves course_id at 0 and name and halfCourseScore null, and the request
    	// is still built.
    	if(course != null){
    		scoreRecordReq.course_id = course.getId();
        	scoreRecordReq.name = course.getName();
        	scoreRecordReq.halfCourseScore = course.getHalfCourseScore();
    	}
    	// The table id is stored in player_id, not in course_room_id, which this factory leaves at
    	// 0.
    	scoreRecordReq.player_id = tableId;
    	// netWork is passed on to PlayerScoreBean.buildListFromPlayerVO, which builds the
    	// per-player entries.
    	scoreRecordReq.players = PlayerScoreBean.buildListFromPlayerVO(players, netWork);
    	// Only a value other than -1 is copied: for example 42 is stored, while -1 leaves the -1
    	// default in place.
    	if (oldScoreRecordId != -1) {
    	    scoreRecordReq.old_course_score_id = oldScoreRecordId;
        }
    	return scoreRecordReq;
    }

	public int getConfig()
	{
		return config;
	}

	public int getCourse_id()
	{
		return course_id;
	}

	public int getCourse_room_id()
	{
		return course_room_id;
	}

	public HalfCourseScoreVO getHalfCourseScore()
	{
		return halfCourseScore;
	}

	public String getName()
	{
		return name;
	}

    /**
     * 获取历史记录Id
     * @return 获取历史记录Id
     */
    public int getOld_course_score_id() {
        return old_course_score_id;
    }

	public int getPlayer_id()
	{
		return player_id;
	}

	public ArrayList<PlayerScoreBean> getPlayers()
	{
		return players;
	}

	/**
	 * [PLAY -> 有到场人员，NON_PLAY -> 无练习手机]
	 * @return
	 */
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

	public void setCourse_id(int course_id)
	{
		this.course_id = course_id;
	}

	public void setCourse_room_id(int course_room_id)
	{
		this.course_room_id = course_room_id;
	}

	public void setHalfCourseScore(HalfCourseScoreVO halfCourseScore)
	{
		this.halfCourseScore = halfCourseScore;
	}

	public void setName(String name)
	{
		this.name = name;
	}

    public void setOld_course_score_id(int old_course_score_id) {
        this.old_course_score_id = old_course_score_id;
    }
    
	public void setPlayer_id(int player_id)
	{
		this.player_id = player_id;
	}

	public void setPlayers(ArrayList<PlayerScoreBean> players)
	{
		this.players = players;
	}

	/**
	 * [PLAY -> 有到场人员，NON_PLAY -> 无练习手机]
	 * @param type 
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	public void setUser_create_time(long user_create_time)
	{
		this.user_create_time = user_create_time;
	}

	/**
	 * 写出列表
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags){
		super.writeToParcel(dest, flags);
		dest.writeInt(course_room_id);
		dest.writeInt(course_id);
		dest.writeInt(player_id);
		dest.writeList(players);
		dest.writeString(name);
		// halfCourseScore may be null, as when the factory got no course; readParcelable in the
		// constructor then returns it as null.
		dest.writeParcelable(halfCourseScore, flags);
		dest.writeInt(config);
		dest.writeString(type);
		dest.writeLong(user_create_time);
		dest.writeInt(old_course_score_id);
	}
}
