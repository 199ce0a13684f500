/*
 * Holds thirteen integer values under one id, and can travel between Android components as a
 * Parcel or be stored or sent through Java serialization. Parceling writes the fields with
 * writeInt in declaration order, from id through hio_count, and the protected Parcel constructor
 * reads them back in that same order; CREATOR is the entry point Android uses to call it. The
 * no-argument constructor leaves every value at zero until the setters fill it in. The Java
 * serialization path does not use the Parcel methods at all, so the two formats are independent.
 */
package cn.dratavik.icard.net.netty.action.bean.achievement;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Achievement implements Parcelable, Serializable {
    /**
     * Fixed so that Java deserialization accepts data written by earlier builds of this class; if
     * it were left out, a value computed from the class shape would change whenever fields change.
     */
    private static final long serialVersionUID = -740756142647731460L;

    /**
     * Reads thirteen ints in the order writeToParcel writes them; a field added to one method and
     * not the other shifts every value read after it.
     */
    protected Achievement(Parcel in) {
        id = in.readInt();
        system_prize = in.readInt();
        system_prize_per = in.readInt();
        course_prize = in.readInt();
        course_prize_per = in.readInt();
        personal_prize = in.readInt();
        personal_prize_per = in.readInt();
        special_prize = in.readInt();
        par_count = in.readInt();
        bird_count = in.readInt();
        eagle_count = in.readInt();
        double_eagle_count = in.readInt();
        hio_count = in.readInt();
    }

    /**
     * All thirteen fields keep the int default of zero until set.
     */
    public Achievement() {
    }

    /**
     * Lets Android rebuild an Achievement from a parcel and create typed arrays, for example when
     * a list of them is read back.
     */
    public static final Creator<Achievement> CREATOR = new Creator<Achievement>() {
        @Override
        public Achievement createFromParcel(Parcel in) {
            return new Achievement(in);
        }

        @Override
        public Achievement[] newArray(int size) {
            return new Achievement[size];
        }
    };

    public int getSystem_prize_per() {
        return system_prize_per;
    }

    public void setSystem_prize_per(int system_prize_per) {
        this.system_prize_per = system_prize_per;
    }

    /**
     * Like the other fields below, this is a plain int that setters overwrite without any range
     * check, so negative values are stored and parceled as given.
     */
    private int id;

    private int system_prize;

    private int system_prize_per;

    private int course_prize;

    private int course_prize_per;

    private int personal_prize;

    private int personal_prize_per;

    private int special_prize;

    private int par_count;

    private int bird_count;

    private int eagle_count;

    private int double_eagle_count;

    private int hio_count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSystem_prize() {
        return system_prize;
    }

    public void setSystem_prize(int system_prize) {
        this.system_prize = system_prize;
    }

    public int getCourse_prize() {
        return course_prize;
    }

    public void setCourse_prize(int course_prize) {
        this.course_prize = course_prize;
    }

    public int getCourse_prize_per() {
        return course_prize_per;
    }

    public void setCourse_prize_per(int course_prize_per) {
        this.course_prize_per = course_prize_per;
    }

    public int getPersonal_prize() {
        return personal_prize;
    }

    public void setPersonal_prize(int personal_prize) {
        this.personal_prize = personal_prize;
    }

    public int getPersonal_prize_per() {
        return personal_prize_per;
    }

    public void setPersonal_prize_per(int personal_prize_per) {
        this.personal_prize_per = personal_prize_per;
    }

    public int getSpecial_prize() {
        return special_prize;
    }

    public void setSpecial_prize(int special_prize) {
        this.special_prize = special_prize;
    }

    public int getPar_count() {
        return par_count;
    }

    public void setPar_count(int par_count) {
        this.par_count = par_count;
    }

    public int getBird_count() {
        return bird_count;
    }

    public void setBird_count(int bird_count) {
        this.bird_count = bird_count;
    }

    public int getEagle_count() {
        return eagle_count;
    }

    public void setEagle_count(int eagle_count) {
        this.eagle_count = eagle_count;
    }

    public int getDouble_eagle_count() {
        return double_eagle_count;
    }

    public void setDouble_eagle_count(int double_eagle_count) {
        this.double_eagle_count = double_eagle_count;
    }

    public int getHio_count() {
        return hio_count;
    }

    public void setHio_count(int hio_count) {
        this.hio_count = hio_count;
    }

    /**
     * Returns zero because only ints are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, id first and hio_count last; this order is the
     * contract with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(system_prize);
        dest.writeInt(system_prize_per);
        dest.writeInt(course_prize);
        dest.writeInt(course_prize_per);
        dest.writeInt(personal_prize);
        dest.writeInt(personal_prize_per);
        dest.writeInt(special_prize);
        dest.writeInt(par_count);
        dest.writeInt(bird_count);
        dest.writeInt(eagle_count);
        dest.writeInt(double_eagle_count);
        dest.writeInt(hio_count);
    }
}
