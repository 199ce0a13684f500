/*
 * Holds an end-of-scoring push message tagged "END_OK" that carries a score number, an
 * advertisement and an achievement, and moves it between Android components as a Parcelable. The
 * parcel constructor is reached through CREATOR. It reads the fields back in exactly the order
 * writeToParcel writes them, after the superclass state.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.achievement.Achievement;

public class PushScoreEndOk extends BaseScoreResp
{

    private String score_no;

    private AdvertisementInfo ad;

    private Achievement achievement;// 成就

    public PushScoreEndOk()
    {
        super();
        // Only the no-argument path sets the tag here; the parcel constructor leaves the inherited
        // state to super(in).
        this.action = "END_OK";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(score_no);
        // Either reference may be null; writeParcelable records that, and readParcelable then
        // returns null for the field.
        dest.writeParcelable(ad, flags);
        dest.writeParcelable(achievement, flags);

    }

    private PushScoreEndOk(Parcel in)
    {
        super(in);
        score_no = in.readString();
        // Each class loader lets the parcel find the concrete Parcelable class that was written
        // for that field.
        ad = in.readParcelable(AdvertisementInfo.class.getClassLoader());
        achievement = in.readParcelable(Achievement.class.getClassLoader());
    }

    public static final Parcelable.Creator<PushScoreEndOk> CREATOR = new Parcelable.Creator<PushScoreEndOk>()
    {
        @Override
        public PushScoreEndOk createFromParcel(Parcel source)
        {
            return new PushScoreEndOk(source);
        }

        @Override
        public PushScoreEndOk[] newArray(int size)
        {
            return new PushScoreEndOk[size];
        }
    };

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

}
