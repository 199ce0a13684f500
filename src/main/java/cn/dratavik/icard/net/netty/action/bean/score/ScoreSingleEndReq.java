/*
 * Request with action SINGLE_END that carries a course score id and a player id, parceled after
 * the base action fields.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

public class ScoreSingleEndReq extends BaseActionReq {
    private int course_score_id;
    private int player_id;

    public ScoreSingleEndReq() {
        // Set here rather than by callers, so every instance built with this constructor sends
        // SINGLE_END.
        this.action = "SINGLE_END";
    }

    /**
     * Private, so parcels become instances only through CREATOR. It reads the base fields first,
     * then the two ints in the order writeToParcel writes them.
     */
    private ScoreSingleEndReq(Parcel in) {
        super(in);
        this.course_score_id = in.readInt();
        this.player_id = in.readInt();
    }

    public static final Parcelable.Creator<ScoreSingleEndReq> CREATOR = new Parcelable.Creator<ScoreSingleEndReq>() {
        @Override
        public ScoreSingleEndReq createFromParcel(Parcel source) {
            return new ScoreSingleEndReq(source);
        }

        @Override
        public ScoreSingleEndReq[] newArray(int size) {
            return new ScoreSingleEndReq[size];
        }
    };

    public int getCourse_score_id() {
        return this.course_score_id;
    }

    public int getPlayer_id() {
        return this.player_id;
    }

    public void setCourse_score_id(int c_id) {
        this.course_score_id = c_id;
    }

    public void setPlayer_id(int p_id) {
        this.player_id = p_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.course_score_id);
        dest.writeInt(this.player_id);
    }
}
