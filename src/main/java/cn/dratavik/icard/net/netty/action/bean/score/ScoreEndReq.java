/*
 * A request tagged "END" asking to end scoring for a course score record on behalf of a player. It
 * is parcelled as the superclass data followed by course_score_id and then player_id.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

public class ScoreEndReq extends BaseActionReq
{

    private int course_score_id;

    private int player_id;

    public ScoreEndReq()
    {
        super();
        action = "END";
    }

    /**
     * Reads the two ints in the same order writeToParcel writes them; swapping either side would
     * exchange the two ids.
     */
    private ScoreEndReq(Parcel in)
    {
        super(in);
        course_score_id = in.readInt();
        player_id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(course_score_id);
        dest.writeInt(player_id);
    }

    public int getCourse_score_id()
    {
        return course_score_id;
    }

    public int getPlayer_id()
    {
        return player_id;
    }

    public void setCourse_score_id(int course_score_id)
    {
        this.course_score_id = course_score_id;
    }

    public void setPlayer_id(int player_id)
    {
        this.player_id = player_id;
    }

    public static final Parcelable.Creator<ScoreEndReq> CREATOR = new Parcelable.Creator<ScoreEndReq>()
    {

        @Override
        public ScoreEndReq createFromParcel(Parcel source)
        {
            return new ScoreEndReq(source);
        }

        @Override
        public ScoreEndReq[] newArray(int size)
        {
            return new ScoreEndReq[size];
        }
    };

}
