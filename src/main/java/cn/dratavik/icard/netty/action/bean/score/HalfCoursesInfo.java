/*
 * Models one half course as a name plus the list of HoleInfo entries it contains, parcelable so it
 * can nest inside PushScoreBeginOk's parcel. Only name and holes go into the parcel; id is set
 * through setId but is not written, so a rebuilt instance has id 0.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HalfCoursesInfo implements Parcelable {
    private int id;
    private String name;
    private ArrayList<HoleInfo> holes;

    public HalfCoursesInfo() {
        super();
    }

    /**
     * Allocates holes as a fresh list and fills it with readList, which rebuilds each HoleInfo
     * element through that class's own CREATOR.
     */
    HalfCoursesInfo(Parcel in) {
		name = in.readString();
        holes = new ArrayList<HoleInfo>();
        in.readList(holes, HalfCoursesInfo.class.getClassLoader());
	}

    public ArrayList<HoleInfo> getHoles() {
        return holes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setHoles(ArrayList<HoleInfo> holes) {
        this.holes = holes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "HalfCoursesInfo [name=" + name + ", holes=" + holes + "]";
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		// Name then holes; this order must match the parcel constructor.
		dest.writeString(name);
        dest.writeList(holes);

    }

    public static final Parcelable.Creator<HalfCoursesInfo> CREATOR = new Parcelable.Creator<HalfCoursesInfo>() {

        @Override
        public HalfCoursesInfo createFromParcel(Parcel source) {
            return new HalfCoursesInfo(source);
        }

        @Override
        public HalfCoursesInfo[] newArray(int size) {
            return new HalfCoursesInfo[size];
        }
    };

}
