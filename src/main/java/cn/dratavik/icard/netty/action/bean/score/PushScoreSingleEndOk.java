/*
 * Carries the SINGLE_END_OK push, which adds one player id to the base score response and passes
 * it through Parcel.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SINGLE_END_OK推送信息
 */
public class PushScoreSingleEndOk extends BaseScoreResp
{

	/**
	 * Android finds this field under the name CREATOR when unparcelling.
	 */
	public static final Parcelable.Creator<PushScoreSingleEndOk> CREATOR = new Parcelable.Creator<PushScoreSingleEndOk>() {
		@Override
		public final PushScoreSingleEndOk createFromParcel(Parcel in) {
			return new PushScoreSingleEndOk(in);
		}

		@Override
		public final PushScoreSingleEndOk[] newArray(int size) {
			return new PushScoreSingleEndOk[size];
		}
	};
    
    /**
     * 用户ID
     */
    private int player_id;
    
    public PushScoreSingleEndOk()
    {
    	// Tags the message with the SINGLE_END_OK action.
    	super.action = "SINGLE_END_OK";
    }

    /**
     * Reads the superclass fields first, then player_id, in the same order writeToParcel writes
     * them.
     */
    PushScoreSingleEndOk(Parcel in){
    	super(in);
    	player_id = in.readInt();
    }
    
	public int getPlayer_id()
	{
		return player_id;
	}

	public void setPlayer_id(int player_id)
	{
		this.player_id = player_id;
	}
	
	/**
	 * 写出列表
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags){
		super.writeToParcel(dest, flags);
		dest.writeInt(player_id);
	}
    
}
