/*
 * Request bean for the ADD_PLAYER action, carrying a course score id and a player id. The no-arg
 * constructor stamps the action string. The Parcel constructor restores base fields through
 * super(p) and then reads the two ints in the order writeToParcel appends them: course_score_id
 * first, player_id second.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

public class AddCaddyReq extends BaseActionReq {
    private int course_score_id;
    private int player_id;

    public int getCourse_score_id() {
        return course_score_id;
    }

    public int getPlayer_id() {
        return player_id;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public AddCaddyReq() {
        action = "ADD_PLAYER";
    }
    /**
     * Does not assign action itself, so after unparceling the action value is whatever super(p)
     * restored.
     */
    public AddCaddyReq(Parcel p){
        super(p);
        course_score_id = p.readInt();
        player_id = p.readInt();
    }

    public static final Parcelable.Creator<AddCaddyReq> CREATOR = new Creator<AddCaddyReq>() {
        @Override
        public AddCaddyReq createFromParcel(Parcel source) {
            return new AddCaddyReq(source);
        }

        @Override
        public AddCaddyReq[] newArray(int size) {
            return new AddCaddyReq[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(course_score_id);
        dest.writeInt(player_id);
    }
}
