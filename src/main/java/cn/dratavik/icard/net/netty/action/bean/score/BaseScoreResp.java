/*
 * Base response for score actions that declares holename, hole_id and hole_type for subclasses but
 * parcels only course_score_id after the base response's fields.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;

public class BaseScoreResp extends BaseActionResp {
    protected String holename;

    public BaseScoreResp() {
    }

	protected int hole_id;

	protected String hole_type;

    protected int course_score_id;

    public int getCourse_score_id() {
		return course_score_id;
	}

    public void setCourse_score_id(int course_score_id) {
		this.course_score_id = course_score_id;
	}

    /**
     * Reads course_score_id right after super(in), matching the order in writeToParcel.
     */
    public BaseScoreResp(Parcel in) {
        super(in);
        course_score_id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(course_score_id);
    }
}
