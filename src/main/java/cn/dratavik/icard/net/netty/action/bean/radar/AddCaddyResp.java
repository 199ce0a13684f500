/*
 * Response bean for the ADD_PLAYER action that adds only a course score id to the base response
 * fields. Parceling writes the base fields first and then course_score_id, and reading mirrors
 * that order.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;

public class AddCaddyResp extends BaseActionResp {
    private int course_score_id;

    public int getCourse_score_id() {
        return course_score_id;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }

    /**
     * Uses the same action string as AddCaddyReq, so the request and this response share one
     * action name.
     */
    public AddCaddyResp() {
        action = "ADD_PLAYER";
    }
    public AddCaddyResp(Parcel p){
        super(p);
        course_score_id = p.readInt();
    }

    public static final Parcelable.Creator<AddCaddyResp> CREATOR = new Creator<AddCaddyResp>() {
        @Override
        public AddCaddyResp createFromParcel(Parcel source) {
            return new AddCaddyResp(source);
        }

        @Override
        public AddCaddyResp[] newArray(int size) {
            return new AddCaddyResp[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(course_score_id);
    }
}
