/*
 * Builds the GET_CHOOSE_OK request asking for a user's successful choose result, carrying only
 * user_id beyond the base request. Both public constructors set the action first; the Parcel
 * constructor is private, so only the CREATOR declared inside this class rebuilds instances from a
 * Parcel.
 */
package cn.dratavik.icard.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.netty.action.bean.BaseActionReq;

/**
 * 定位 - 获取选人成功的结果
 */
public class RadarGetChooseOkReq extends BaseActionReq {

    String user_id;

    public RadarGetChooseOkReq() {
        setAction("GET_CHOOSE_OK");
    }

    private RadarGetChooseOkReq(Parcel in) {
        super(in);
        this.user_id = in.readString();
    }

    public RadarGetChooseOkReq(String user_id) {
        setAction("GET_CHOOSE_OK");
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.user_id);
    }

    /**
     * Being an anonymous class nested in RadarGetChooseOkReq lets this creator reach the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<RadarGetChooseOkReq> CREATOR = new Parcelable.Creator<RadarGetChooseOkReq>() {
        @Override
        public final RadarGetChooseOkReq createFromParcel(Parcel in) {
            return new RadarGetChooseOkReq(in);
        }

        @Override
        public final RadarGetChooseOkReq[] newArray(int size) {
            return new RadarGetChooseOkReq[size];
        }
    };
}
