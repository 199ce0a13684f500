/*
 * Carries the END_OK push for a score record: its record number, an advertisement and an
 * achievement, added on top of the base score response, moved across an Android Parcel. The Parcel
 * constructor must read these fields in the same order writeToParcel writes them, after the
 * superclass part.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.netty.action.bean.achievement.Achievement;

/**
 * END_OK推送信息
 */
public class PushScoreEndOk extends BaseScoreResp
{

	/**
	 * Android looks up this static field by the exact name CREATOR to rebuild instances from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<PushScoreEndOk> CREATOR = new Parcelable.Creator<PushScoreEndOk>() {
		@Override
		public final PushScoreEndOk createFromParcel(Parcel in) {
			return new PushScoreEndOk(in);
		}

		@Override
		public final PushScoreEndOk[] newArray(int size) {
			return new PushScoreEndOk[size];
		}
	};
    /**
     * 万杆历史记录编号
     */
    private String score_no;
    /**
     * 边杆推广信息
     */
    private AdvertisementInfo ad;
    /**
     * 成就信息
     */
    private Achievement achievement;
    
    public PushScoreEndOk()
    {
    	super.action = "END_OK";
    }
    
    /**
     * Reads score_no, then ad, then achievement, matching writeToParcel; either nested object
     * comes back null if it was written as null.
     */
    PushScoreEndOk(Parcel in){
    	super(in);
    	score_no = in.readString();
    	ad = in.readParcelable(AdvertisementInfo.class.getClassLoader());
    	achievement = in.readParcelable(Achievement.class.getClassLoader());
    }

	public Achievement getAchievement()
	{
		return achievement;
	}

	public AdvertisementInfo getAd()
	{
		return ad;
	}

	public String getScore_no()
	{
		return score_no;
	}

	public void setAchievement(Achievement achievement)
	{
		this.achievement = achievement;
	}

	public void setAd(AdvertisementInfo ad)
	{
		this.ad = ad;
	}

	public void setScore_no(String score_no)
	{
		this.score_no = score_no;
	}
	
	/**
	 * 写出列表
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags){
		super.writeToParcel(dest, flags);
		dest.writeString(score_no);
		dest.writeParcelable(ad, flags);
		dest.writeParcelable(achievement, flags);
	}
    
}
