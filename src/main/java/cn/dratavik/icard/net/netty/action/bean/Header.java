/*
 * Describes the device and its location for an outgoing request. The public constructor copies
 * nine values from the HeaderVO returned by AppContextHolder at creation time. The private Parcel
 * constructor rebuilds an instance by reading seven strings and then two doubles, in exactly the
 * order writeToParcel writes them, and CREATOR exposes that constructor to Android so
 * BaseActionReq can read a Header back with readParcelable. Adding or reordering a field means
 * changing both methods together, or every later value in the parcel is read into the wrong field.
 */
package cn.dratavik.icard.net.netty.action.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.vo.HeaderVO;
import cn.dratavik.icard.util.AppContextHolder;

public class Header implements Parcelable {

    /**
     * Must mirror writeToParcel field for field; reading a double where a string was written
     * corrupts everything after it.
     */
    private Header(Parcel in) {
        app_key = in.readString();
        device_type = in.readString();
        device_id = in.readString();
        device_name = in.readString();
        os_version = in.readString();
        app_version = in.readString();
        language = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    /**
     * Takes a snapshot: the fields hold the values copied here, so setting new values on the
     * HeaderVO later does not change this Header.
     */
    public Header() {
        HeaderVO headerVO = AppContextHolder.getHeaderVO();
        this.app_key = headerVO.getApp_key();
        this.device_type = headerVO.getDevice_type();
        this.device_id = headerVO.getDevice_id();
        this.device_name = headerVO.getDevice_name();
        this.os_version = headerVO.getOs_version();
        this.app_version = headerVO.getApp_version();
        this.language = headerVO.getLanguage();
        this.longitude = headerVO.getLongitude();
        this.latitude = headerVO.getLatitude();
    }

    /**
     * Copied from HeaderVO like the other fields and written first in the parcel.
     */
    private String app_key;

    private String device_type;  //设备类型

    private String device_id;  //设备编号

    private String device_name;  //设备名称

    private String os_version;  //OS 版本

    private String app_version;  //应用版本

    private String language;  //语言

    private double longitude;  //经度

    private double latitude;  //纬度

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Used by readParcelable in BaseActionReq, which passes Header's class loader so this creator
     * can be found.
     */
    public static final Creator<Header> CREATOR = new Creator<Header>() {
        @Override
        public Header createFromParcel(Parcel in) {
            return new Header(in);
        }

        @Override
        public Header[] newArray(int size) {
            return new Header[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Seven strings first, then longitude and latitude as doubles; the Parcel constructor depends
     * on this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(app_key);
        dest.writeString(device_type);
        dest.writeString(device_id);
        dest.writeString(device_name);
        dest.writeString(os_version);
        dest.writeString(app_version);
        dest.writeString(language);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }
}
