/*
 * Holds the reply to an end request: a score number string, an AdvertisementInfo and an
 * Achievement, added to what BaseScoreResp carries. Both nested objects travel as Parcelables. The
 * Parcel constructor reads the fields back in the exact order writeToParcel writes them: string,
 * ad, achievement.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.netty.action.bean.achievement.Achievement;

public class ScoreEndResp extends BaseScoreResp {

  public static final Parcelable.Creator<ScoreEndResp> CREATOR =
      new Parcelable.Creator<ScoreEndResp>() {
        @Override
        public ScoreEndResp createFromParcel(Parcel source) {
          return new ScoreEndResp(source);
        }

        @Override
        public ScoreEndResp[] newArray(int size) {
          return new ScoreEndResp[size];
        }
      };
  private String score_no;
  private AdvertisementInfo ad;
  private Achievement achievement;

  /**
   * Leaves score_no, ad and achievement null until the setters fill them.
   */
  public ScoreEndResp() {
  }

  /**
   * readParcelable is given each nested type's class loader so it can find that type's CREATOR; an
   * ad or achievement written as null comes back as null.
   */
  ScoreEndResp(Parcel in) {
    super(in);
    this.score_no = in.readString();
    this.ad = in.readParcelable(AdvertisementInfo.class.getClassLoader());
    this.achievement = in.readParcelable(Achievement.class.getClassLoader());
  }

  public Achievement getAchievement() {
    return achievement;
  }

  public AdvertisementInfo getAd() {
    return ad;
  }

  public String getScore_no() {
    return score_no;
  }

  public void setAchievement(Achievement achievement) {
    this.achievement = achievement;
  }

  public void setAd(AdvertisementInfo ad) {
    this.ad = ad;
  }

  public void setScore_no(String score_no) {
    this.score_no = score_no;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.score_no);
    // Nested objects are written with the caller's flags, after the base fields and score_no.
    dest.writeParcelable(this.ad, flags);
    dest.writeParcelable(this.achievement, flags);
  }
}
