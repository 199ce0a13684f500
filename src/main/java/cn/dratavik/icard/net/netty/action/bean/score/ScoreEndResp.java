/*
 * The response to an end-scoring request, carrying a score number, an advertisement and an
 * achievement. It has the same fields and parcel layout as PushScoreEndOk but sets no action tag
 * of its own.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.achievement.Achievement;

public class ScoreEndResp extends BaseScoreResp
{

    private String score_no;

    private AdvertisementInfo ad;

    private Achievement achievement;// 成就

    public ScoreEndResp()
    {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(score_no);
        // A null ad or achievement is written as null and read back as null.
        dest.writeParcelable(ad, flags);
        dest.writeParcelable(achievement, flags);

    }

    private ScoreEndResp(Parcel in)
    {
        super(in);
        score_no = in.readString();
        // Reads must stay in write order: score_no, then ad, then achievement, all after
        // super(in).
        ad = in.readParcelable(AdvertisementInfo.class.getClassLoader());
        achievement = in.readParcelable(Achievement.class.getClassLoader());
    }

    public static final Parcelable.Creator<ScoreEndResp> CREATOR = new Parcelable.Creator<ScoreEndResp>()
    {
        @Override
        public ScoreEndResp createFromParcel(Parcel source)
        {
            return new ScoreEndResp(source);
        }

        @Override
        public ScoreEndResp[] newArray(int size)
        {
            return new ScoreEndResp[size];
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
