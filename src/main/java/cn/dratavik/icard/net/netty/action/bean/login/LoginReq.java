/*
 * Builds a login request whose action is fixed to LOGIN and whose device_id is copied from the
 * same HeaderVO source that fills the Header. In a parcel the base fields come first, action then
 * header, followed by user_id, device_id and method. The private Parcel constructor and
 * writeToParcel must keep that order, and CREATOR exposes the constructor to Android.
 */
package cn.dratavik.icard.net.netty.action.bean.login;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;
import cn.dratavik.icard.net.vo.HeaderVO;
import cn.dratavik.icard.util.AppContextHolder;

public class LoginReq extends BaseActionReq {

    private String user_id;

    private String device_id;

    private String method;

    /**
     * Intended values for method; setMethod stores whatever string it is given.
     */
    public static final String METHOD_MANUAL = "MANUAL";

    public static final String METHOD_AUTO = "AUTO";

    public String getDevice_id() {
        return device_id;
    }

    public LoginReq() {
        // Runs the base constructor first, which builds the Header, and only then sets the action
        // and device id.
        super();
        this.action = "LOGIN";

        HeaderVO headerVO = AppContextHolder.getHeaderVO();
        this.device_id = headerVO.getDevice_id();
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    /**
     * super(in) must run first because the base class's action and header sit ahead of user_id,
     * device_id and method in the parcel.
     */
    private LoginReq(Parcel in) {
        super(in);
        user_id = in.readString();
        device_id = in.readString();
        method = in.readString();
    }

    public static final Creator<LoginReq> CREATOR = new Creator<LoginReq>() {

        @Override
        public LoginReq createFromParcel(Parcel in) {
            return new LoginReq(in);
        }

        @Override
        public LoginReq[] newArray(int size) {
            return new LoginReq[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base fields before this class's three strings, the layout the Parcel
        // constructor expects.
        super.writeToParcel(dest, flags);
        dest.writeString(user_id);
        dest.writeString(device_id);
        dest.writeString(method);
    }

}
