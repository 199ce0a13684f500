/*
 * Describes one hole of a round: its id, name, par, completion status, the per-player scores
 * recorded on it, a sequence number and a moment count. It can travel as a Parcel, be
 * Java-serialized, and be copied with clone. The parcel constructor and writeToParcel share one
 * fixed field order, and playerScores is nested as a list of PlayerScoreBean, each parceled by its
 * own CREATOR.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class HoleInfo implements Parcelable,Serializable,Cloneable{

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -1118300332911150027L;
    public static final String NON_COMPLETE = "NON_COMPLETE";
    public static final String COMPLETE = "COMPLETE";

    private int id;
    private String holename;
    private int par;
    /**
     * New holes start as NON_COMPLETE; getFlag treats any other value, such as COMPLETE, as done.
     */
    private String status = NON_COMPLETE;
    private ArrayList<PlayerScoreBean> playerScores;
    private int sn;
    private int moment_count;

    public HoleInfo() {
        super();
    }

	HoleInfo(Parcel in) {
		id = in.readInt();
		holename = in.readString();
		par = in.readInt();
        status = in.readString();
        // A new list is always assigned here, so an unparceled hole has a non-null playerScores.
        playerScores = new ArrayList<PlayerScoreBean>();
        in.readList(playerScores, PlayerScoreBean.class.getClassLoader());
        sn = in.readInt();
        moment_count = in.readInt();
	}

    /**
     * super.clone copies every field as is, so the copy shares the same playerScores list object
     * with the original. CloneNotSupportedException cannot occur because the class implements
     * Cloneable; only then would null be returned.
     */
    @Override
    public HoleInfo clone() {
        HoleInfo o = null;
        try {
            o = (HoleInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Returns true for any status other than NON_COMPLETE; status must not be null, or equals
     * throws a NullPointerException.
     */
    public boolean getFlag(){
        return !status.equals(NON_COMPLETE);
    }

    public String getHolename() {
        return holename;
    }

    public int getId() {
        return id;
    }

    public int getMoment_count() {
        return moment_count;
    }

    public int getPar() {
        return par;
    }

    public ArrayList<PlayerScoreBean> getPlayerScores() {
        return playerScores;
    }

    public int getSn() {
        return sn;
    }

    public String getStatus() {
        return status;
    }

    public void setHolename(String holename) {
        this.holename = holename;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMoment_count(int moment_count) {
        this.moment_count = moment_count;
    }

    public void setPar(int par) {
        this.par = par;
    }

    public void setPlayerScores(ArrayList<PlayerScoreBean> playerScores) {
        this.playerScores = playerScores;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        dest.writeString(holename);
        dest.writeInt(par);
        dest.writeString(status);
        dest.writeList(playerScores);
        dest.writeInt(sn);
        dest.writeInt(moment_count);

    }

    public static final Parcelable.Creator<HoleInfo> CREATOR = new Parcelable.Creator<HoleInfo>() {

        @Override
        public HoleInfo createFromParcel(Parcel source) {
            return new HoleInfo(source);
        }

        @Override
        public HoleInfo[] newArray(int size) {
            return new HoleInfo[size];
        }
    };

}
