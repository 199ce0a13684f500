/*
 * Carries the UPDATE_SCORE_OK reply for a changed score: the score sheet id, the new stroke count,
 * the hole id and type, and whether the hole is last in order. Fields travel through Parcel in a
 * fixed order that the Parcel constructor and writeToParcel share.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 录入分数成功
 */
public class PushScoreUpdateOk extends BaseScoreResp
{
	
	public static final Parcelable.Creator<PushScoreUpdateOk> CREATOR = new Parcelable.Creator<PushScoreUpdateOk>() {
		@Override
		public final PushScoreUpdateOk createFromParcel(Parcel in) {
			return new PushScoreUpdateOk(in);
		}

		@Override
		public final PushScoreUpdateOk[] newArray(int size) {
			return new PushScoreUpdateOk[size];
		}
	};
    /**
     * 该成绩单编号	
     */
    private int player_score_id;
    /**
     * 该洞的新杆数
     */
    private int new_score;
    /**
     * 后台的洞ID
     */
    private int hole_id;
    /**
     * 当前洞是否为顺序的最后一洞
     */
    private boolean isEnd;
    
    /**
     * 洞类型
     */
    private String hole_type;
    
    
    public PushScoreUpdateOk()
    {
    	super.action = "UPDATE_SCORE_OK";
    }
    
    /**
     * Any field added must be read here at the same position it is written in writeToParcel.
     */
    PushScoreUpdateOk(Parcel in){
    	super(in);
    	player_score_id = in.readInt();
    	new_score = in.readInt();
    	hole_id = in.readInt();
    	// isEnd travels as an int rather than a boolean: 1 reads back as true, and any other value
    	// reads back as false.
    	isEnd = in.readInt() == 1;
    	hole_type = in.readString();
    }

	public int getHole_id()
	{
		return hole_id;
	}

	public String getHole_type()
	{
		return hole_type;
	}

	public int getNew_score()
	{
		return new_score;
	}

	public int getPlayer_score_id()
	{
		return player_score_id;
	}

	public boolean isEnd()
	{
		return isEnd;
	}

	public void setEnd(boolean isEnd)
	{
		this.isEnd = isEnd;
	}

	public void setHole_id(int hole_id)
	{
		this.hole_id = hole_id;
	}

	public void setHole_type(String hole_type)
	{
		this.hole_type = hole_type;
	}

	public void setNew_score(int new_score)
	{
		this.new_score = new_score;
	}

	public void setPlayer_score_id(int player_score_id)
	{
		this.player_score_id = player_score_id;
	}

	/**
	 * 写出列表
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags){
		super.writeToParcel(dest, flags);
		dest.writeInt(player_score_id);
		dest.writeInt(new_score);
		dest.writeInt(hole_id);
		// Writes true as 1 and false as 0, the encoding the Parcel constructor decodes.
		dest.writeInt(isEnd ? 1 : 0);
		dest.writeString(hole_type);
	}
    
}
