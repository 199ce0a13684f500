/*
 * Carries a moment-push result on top of the score response fields and moves it across an Android
 * Parcel. The Parcel constructor reads the superclass part, then hole_type, hole_id and
 * moment_count, in the same order writeToParcel writes them, and CREATOR hands reconstruction to
 * PushMomentOkCreator.
 */
package cn.dratavik.icard.netty.action.bean.moment;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.netty.action.bean.score.BaseScoreResp;

/**
 * 卡记 - 动态推送返回
 */
public class PushMomentOk extends BaseScoreResp {

    private String hole_type;
    private int hole_id,
            moment_count;

    public PushMomentOk() {
    }

    /**
     * Package-private so PushMomentOkCreator in the same package can call it; the read order must
     * match writeToParcel exactly or later fields come back shifted.
     */
    PushMomentOk(Parcel in) {
        super(in);
        this.hole_type = in.readString();
        this.hole_id = in.readInt();
        this.moment_count = in.readInt();
    }

    public int getHole_id() {
        return hole_id;
    }

    public String getHole_type() {
        return hole_type;
    }

    public int getMoment_count() {
        return moment_count;
    }

    public void setHole_id(int hole_id) {
        this.hole_id = hole_id;
    }

    public void setHole_type(String hole_type) {
        this.hole_type = hole_type;
    }

    public void setMoment_count(int moment_count) {
        this.moment_count = moment_count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.hole_type);
        dest.writeInt(this.hole_id);
        dest.writeInt(this.moment_count);
    }

    public static final Parcelable.Creator<PushMomentOk> CREATOR = new PushMomentOkCreator();
}
