/*
 * Request bean for the GET_CHOOSE_OK action that carries only a user id. Each public constructor
 * sets the action string. The private Parcel constructor restores the base fields through super(p)
 * and then reads user_id, matching the single string that writeToParcel appends.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import android.os.Parcel;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

public class RadarGetChooseOkReq extends BaseActionReq {
    String user_id;

    public RadarGetChooseOkReq() {
        setAction("GET_CHOOSE_OK");
    }

    /**
     * Does not set the action, so the restored value depends only on what super(p) reads.
     */
    private RadarGetChooseOkReq(Parcel p) {
        super(p);
        user_id = p.readString();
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

    public static final Creator<RadarGetChooseOkReq> CREATOR = new Creator<RadarGetChooseOkReq>() {
        @Override
        public RadarGetChooseOkReq createFromParcel(Parcel source) {
            return new RadarGetChooseOkReq(source);
        }

        @Override
        public RadarGetChooseOkReq[] newArray(int size) {
            return new RadarGetChooseOkReq[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(user_id);
    }
}
