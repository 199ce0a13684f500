/*
 * Holds the push sent after a hole's scores are entered: the hole's id, type and name, a global
 * sequence number, the per-player scores, and two string flags for whether the hole is complete
 * and whether play has ended. Instances cross process boundaries through Parcel, and the
 * constructor reads fields in exactly the order writeToParcel writes them. buildHoleScoreInfoMap
 * turns one push into a single-entry map of CourseHole and converts the string flags into
 * booleans.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.bean.CourseHole;
import cn.dratavik.icard.bean.HoleScoreInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本洞分数录入成功响应
 */
public class PushScoreOk extends BaseScoreResp
{

	/**
	 * These values are compared against type and status in buildHoleScoreInfoMap; any other string
	 * counts as not ended or not complete.
	 */
	public static final String END = "END";
	
	public static final String NON_END = "NON_END";
	
	public static final String COMPLETE = "COMPLETE";
	
	public static final String NON_COMPLETE = "NON_COMPLETE";
	
	/**
	 * Android finds this creator by the name CREATOR and uses it to rebuild PushScoreOk from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<PushScoreOk> CREATOR = new Parcelable.Creator<PushScoreOk>() {
		@Override
		public final PushScoreOk createFromParcel(Parcel in) {
			return new PushScoreOk(in);
		}

		@Override
		public final PushScoreOk[] newArray(int size) {
			return new PushScoreOk[size];
		}
	};
    
	 /**
	 * 洞ID
	 */
	private int hole_id;
	
	/**
	 * [COMPLETE -> 该洞已经完成， NON_COMPLETE -> 该洞没有全部完成]
	 */
	private String status;
	
	/**
	 * 用户分数列表
	 */
	private List<PlayerScoreBean> playerScores;
	
	/**
	 * [END -> 结束, NON_END -> 没有结束]
	 */
	private String type;
	
	 /**
	 * 洞类型
	 */
	private String hole_type;
	
	/**
	 * 每场的全局序号，方便排序
	 */
	private int sn;
	
	/**
	 * 洞名
	 */
	private String hole_name;
    
    public PushScoreOk()
    {
    	
    }
    
    /**
     * playerScores is created before readList because readList appends into the list it is given;
     * the read order must match writeToParcel field for field.
     */
    PushScoreOk(Parcel in){
    	super(in);
    	hole_id = in.readInt();
    	status = in.readString();
    	playerScores = new ArrayList<PlayerScoreBean>();
    	in.readList(playerScores, PlayerScoreBean.class.getClassLoader());
    	type = in.readString();
    	hole_type = in.readString();
    	sn = in.readInt();
    	hole_name = in.readString();
    }

	public int getHole_id()
	{
		return hole_id;
	}

	public String getHole_name()
	{
		return hole_name;
	}

	public String getHole_type()
	{
		return hole_type;
	}

	public List<PlayerScoreBean> getPlayerScores()
	{
		return playerScores;
	}

	public int getSn()
	{
		return sn;
	}

	/**
	 * [COMPLETE -> 该洞已经完成， NON_COMPLETE -> 该洞没有全部完成]
	 * @return
	 */
	public String getStatus()
	{
		return status;
	}

	/**
	 * [END -> 结束, NON_END -> 没有结束]
	 * @return
	 */
	public String getType()
	{
		return type;
	}

	public void setHole_id(int hole_id)
	{
		this.hole_id = hole_id;
	}

	public void setHole_name(String hole_name)
	{
		this.hole_name = hole_name;
	}

	public void setHole_type(String hole_type)
	{
		this.hole_type = hole_type;
	}

	public void setPlayerScores(List<PlayerScoreBean> playerScores)
	{
		this.playerScores = playerScores;
	}

	public void setSn(int sn)
	{
		this.sn = sn;
	}

	/**
	 * [COMPLETE -> 该洞已经完成， NON_COMPLETE -> 该洞没有全部完成]
	 * @param status 
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}

	/**
	 * [END -> 结束, NON_END -> 没有结束]
	 * @param type 
	 */
	public void setType(String type)
	{
		this.type = type;
	}
	/**
	 * 写出列表
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags){
		super.writeToParcel(dest, flags);
		dest.writeInt(hole_id);
		dest.writeString(status);
		dest.writeList(playerScores);
		dest.writeString(type);
		dest.writeString(hole_type);
		dest.writeInt(sn);
		dest.writeString(hole_name);
	}
	
	/**
	 * 将PushScoreOk构造成Map<String, CourseHole>，键为洞ID加洞类型
	 * @param res
	 * @return
	 */
	public static Map<String, CourseHole> buildHoleScoreInfoMap(PushScoreOk res){
		CourseHole courseHole = new CourseHole();;
		courseHole.setType(res.type);
		courseHole.setHoleId(res.hole_id);
		new StringBuilder("Thread id: ").append(Thread.currentThread().getId());
		new StringBuilder("pushScoreOk: ").append(res);
		new StringBuilder("pushScoreOk.status: ").append(res.status);
		// The string flags become booleans; status and type must not be null, because equals is
		// called on them.
		courseHole.complete = res.status.equals(PushScoreOk.COMPLETE);
		courseHole.end = res.type.equals(PushScoreOk.END);
		courseHole.playerScoreInfos = HoleScoreInfo.fromPlayerScores(res.getPlayerScores());
		Map<String, CourseHole> scores = new HashMap<String, CourseHole>();
		// The key joins the int id and the hole type as text, so hole_id 3 with hole_type "A"
		// gives "3A", and a null hole_type gives "3null"; the map holds exactly this one entry.
		scores.put(res.hole_id + res.hole_type, courseHole);
		return scores;
	}
}
