/*
 * Extends the score response with per-hole data: a sequence number, a status string, a type
 * string, the hole id and the hole type. The class also declares the COMPLETE/NON_COMPLETE and
 * END/NON_END string constants. Parcelling appends type, hole_id, status, hole_type and sn after
 * whatever BaseScoreResp writes.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;

public class BaseHoleScoreResp extends BaseScoreResp {

    protected int sn;
    protected String status;
    public static final String COMPLETE = "COMPLETE";
    public static final String NON_COMPLETE = "NON_COMPLETE";
    public static final String END = "END";
    public static final String NON_END = "NON_END";
    protected String type;

    public int getSn() {
        return sn;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads in the same order writeToParcel writes: the base fields through super(in) first, then
     * type, hole_id, status, hole_type and sn. Changing one side without the other misreads every
     * later value.
     */
    protected BaseHoleScoreResp(Parcel in) {
        super(in);
        type = in.readString();
        hole_id = in.readInt();
        status = in.readString();
        hole_type = in.readString();
        sn = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeInt(hole_id);
        dest.writeString(status);
        dest.writeString(hole_type);
        dest.writeInt(sn);
    }

    /**
     * Hides BaseScoreResp.hole_id, as hole_type below hides the base hole_type. Code that holds a
     * BaseScoreResp reference reaches the base field, not this one, and only these fields are
     * parcelled here.
     */
    protected int hole_id;

    public int getHole_id() {
        return hole_id;
    }

    protected String hole_type;

    public String getHole_type() {
        return hole_type;
    }

    public void setHole_id(int hole_id) {
        this.hole_id = hole_id;
    }

    public void setHole_type(String hole_type) {
        this.hole_type = hole_type;
    }

    public BaseHoleScoreResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
