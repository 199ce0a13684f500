/*
 * Pushed bean for the ADD_PLAYER_OK action, carrying a course score id and the added caddy as a
 * nested CaddyInfo. After the base fields, writeToParcel appends the int and then the nested
 * parcelable, and the Parcel constructor reads them back in that order.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import android.os.Parcel;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;

public class PushAddCaddyOk extends BaseActionResp {
    private int course_score_id;
    private CaddyInfo player;

    public int getCourse_score_id() {
        return course_score_id;
    }

    public CaddyInfo getPlayer() {
        return player;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }

    public void setPlayer(CaddyInfo player) {
        this.player = player;
    }

    public PushAddCaddyOk() {
        action = "ADD_PLAYER_OK";
    }

    public PushAddCaddyOk(Parcel p) {
        super(p);
        course_score_id = p.readInt();
        // Passing CaddyInfo's class loader lets readParcelable resolve the nested class and its
        // CREATOR. A null player written by writeParcelable reads back as null.
        player = p.readParcelable(CaddyInfo.class.getClassLoader());

    }

    public static final Creator<PushAddCaddyOk> CREATOR = new Creator<PushAddCaddyOk>() {
        @Override
        public PushAddCaddyOk createFromParcel(Parcel source) {
            return new PushAddCaddyOk(source);
        }

        @Override
        public PushAddCaddyOk[] newArray(int size) {
            return new PushAddCaddyOk[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(course_score_id);
        dest.writeParcelable(player, flags);

    }
}
