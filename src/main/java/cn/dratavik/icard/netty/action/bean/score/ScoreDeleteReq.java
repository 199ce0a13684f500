/*
 * Builds the DELETE_SCORE request, which names one course score record by id and carries it
 * through Parcel after the base request fields.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

public class ScoreDeleteReq extends BaseActionReq
{

	public static final Parcelable.Creator<ScoreDeleteReq> CREATOR = new Parcelable.Creator<ScoreDeleteReq>() {  
	@Override
	public final ScoreDeleteReq createFromParcel(Parcel in) {  
        return new ScoreDeleteReq(in);  
    }  

	@Override
    public final ScoreDeleteReq[] newArray(int size) {  
        return new ScoreDeleteReq[size];  
    }
	};
	
	/**
	 * 本场用户成绩单Id
	 */
	private int course_score_id;
	
    public ScoreDeleteReq(){
        action = "DELETE_SCORE";
    }
    
    /**
     * Reads the superclass part first, then course_score_id, matching writeToParcel.
     */
    ScoreDeleteReq(Parcel in){
    	super(in);
    	course_score_id = in.readInt();
    }

	public int getCourse_score_id()
	{
		return course_score_id;
	}

	public void setCourse_score_id(int course_score_id)
	{
		this.course_score_id = course_score_id;
	}
	
	/**
	 * 写出列表
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags){
		super.writeToParcel(dest, flags);
		// Written after the superclass fields, so it must also be read after them.
		dest.writeInt(course_score_id);
	}
}
