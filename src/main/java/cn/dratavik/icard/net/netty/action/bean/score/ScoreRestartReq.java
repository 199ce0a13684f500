/*
 * Parcelable request that asks for a score to begin again. It carries a course score id and a
 * player id on top of the base action request.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

public class ScoreRestartReq extends BaseActionReq implements Parcelable {
    private int course_score_id;
    private int player_id;

    public ScoreRestartReq() {
        // The action is fixed here, so callers only set the two ids, which stay 0 until their
        // setters are called.
        this.action = "RE_BEGIN";
    }

    protected ScoreRestartReq(Parcel in) {
        super(in);
        // The two ids are read after the base fields and in the order writeToParcel writes them,
        // so changing either side without the other breaks unparceling.
        this.course_score_id = in.readInt();
        this.player_id = in.readInt();
    }

    public static final Creator<ScoreRestartReq> CREATOR = new Creator<ScoreRestartReq>() {
        @Override
        public ScoreRestartReq createFromParcel(Parcel source) {
            return new ScoreRestartReq(source);
        }

        @Override
        public ScoreRestartReq[] newArray(int size) {
            return new ScoreRestartReq[size];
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
