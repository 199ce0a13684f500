/*
 * Base request for score actions, carrying the score card id, hole name, hole id, player id and
 * hole type, and tagged with action SCORE by the no-argument constructor. As a Parcelable it
 * writes the base request's fields and then these five values, and the Parcel constructor reads
 * them back in the same order. A subclass that adds fields must call super in both paths so that
 * its data follows these.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

public class BaseScoreReq extends BaseActionReq{

	/**
	 * 
       参赛球员id和记分牌id,和打洞类型(洞类型全场洞和上下场洞)
	 */
	protected int course_score_id;//记分牌id
    protected String holename;
    protected int hole_id;//洞id
    protected int player_id;//球员id
    protected String hole_type;

    public int getCourse_score_id() {
		return course_score_id;
	}

    public int getHole_id() {
        return hole_id;
    }

	public String getHole_type() {
		return hole_type;
	}

    public String getHolename() {
        return holename;
    }

	public int getPlayer_id() {
        return player_id;
    }

    public void setCourse_score_id(int course_score_id) {
		this.course_score_id = course_score_id;
	}

    public void setHole_id(int hole_id) {
        this.hole_id = hole_id;
    }

	public void setHole_type(String hole_type) {
		this.hole_type = hole_type;
	}

    public void setHolename(String holename) {
        this.holename = holename;
    }

	public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

	public BaseScoreReq() {
        // Assigns the inherited action field directly, so a subclass that calls this constructor
        // gets SCORE unless it overwrites the field.
        action = "SCORE";
    }

	protected BaseScoreReq(Parcel in) {
		super(in);
		course_score_id = in.readInt();
		holename = in.readString();
		hole_id = in.readInt();
		player_id = in.readInt();
		hole_type = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(course_score_id);
		dest.writeString(holename);
		dest.writeInt(hole_id);
		dest.writeInt(player_id);
		dest.writeString(hole_type);
	}

	/**
	 * Returns 0 because no file descriptors are placed in the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BaseScoreReq> CREATOR = new Parcelable.Creator<BaseScoreReq>() {
		@Override
		public BaseScoreReq createFromParcel(Parcel in) {
			return new BaseScoreReq(in);
		}

		@Override
		public BaseScoreReq[] newArray(int size) {
			return new BaseScoreReq[size];
		}
	};
}
