/*
 * Extends the base action response with a course score id and keeps it through parceling by
 * appending it after the parent's fields. Subclasses chain their parcel constructor and
 * writeToParcel through this class, so the parent's data comes first, then course_score_id, then
 * the subclass's own fields.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.netty.action.bean.BaseActionResp;

public class BaseScoreResp extends BaseActionResp {

    protected int course_score_id;

    public BaseScoreResp() {
        super();
    }

    /**
     * super(in) must run first because writeToParcel writes the parent's fields before
     * course_score_id.
     */
    public BaseScoreResp(Parcel in) {
        super(in);
        course_score_id = in.readInt();

    }

    public int getCourse_score_id() {
        return course_score_id;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(course_score_id);
    }

    public static final Parcelable.Creator<BaseScoreResp> CREATOR = new Parcelable.Creator<BaseScoreResp>() {

        @Override
        public BaseScoreResp createFromParcel(Parcel source) {
            return new BaseScoreResp(source);
        }

        @Override
        public BaseScoreResp[] newArray(int size) {
            return new BaseScoreResp[size];
        }
    };
}
