/*
 * A response that extends BaseScoreResp and adds a hole type, a hole id and a moment count. When
 * parceled, the superclass writes its fields first through super.writeToParcel, and then this
 * class writes hole_type, hole_id and moment_count. The private Parcel constructor reads the same
 * sequence after super(in), and CREATOR exposes that constructor to Android.
 */
package cn.dratavik.icard.net.netty.action.bean.moment;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.score.BaseScoreResp;

public class PushMomentOk extends BaseScoreResp {

    private String hole_type;

    private int hole_id;

    private int moment_count;

    public PushMomentOk() {
        super();
    }

    public String getHole_type() {
        return hole_type;
    }

    public void setHole_type(String hole_type) {
        this.hole_type = hole_type;
    }

    public int getHole_id() {
        return hole_id;
    }

    public void setHole_id(int hole_id) {
        this.hole_id = hole_id;
    }

    public int getMoment_count() {
        return moment_count;
    }

    public void setMoment_count(int moment_count) {
        this.moment_count = moment_count;
    }

    /**
     * Reads this class's fields only after super(in) has consumed the superclass's part of the
     * parcel, in the same order writeToParcel wrote them.
     */
    private PushMomentOk(Parcel in) {
        super(in);
        hole_type = in.readString();
        hole_id = in.readInt();
        moment_count = in.readInt();
    }

    /**
     * Lets Android rebuild a PushMomentOk from a parcel and create arrays of it.
     */
    public static final Creator<PushMomentOk> CREATOR = new Creator<PushMomentOk>() {

        @Override
        public PushMomentOk createFromParcel(Parcel in) {
            return new PushMomentOk(in);
        }

        @Override
        public PushMomentOk[] newArray(int size) {
            return new PushMomentOk[size];
        }
    };

    /**
     * The superclass part goes first, then one string and two ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(hole_type);
        dest.writeInt(hole_id);
        dest.writeInt(moment_count);
    }
}
