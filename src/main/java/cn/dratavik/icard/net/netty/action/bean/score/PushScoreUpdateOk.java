/*
 * A score-update confirmation tagged "UPDATE_SCORE_OK". It names the player score record that
 * changed, its new score, the hole id and type, and whether play has ended. writeToParcel and the
 * parcel constructor must keep the same five-field order after the superclass data.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

public class PushScoreUpdateOk extends BaseScoreResp
{

    private int player_score_id;

    private int new_score;

    private int hole_id;

    private boolean isEnd;

    private String hole_type;

    public PushScoreUpdateOk()
    {
        super();
        action = "UPDATE_SCORE_OK";
    }

    private PushScoreUpdateOk(Parcel in)
    {
        super(in);
        player_score_id = in.readInt();
        new_score = in.readInt();
        hole_id = in.readInt();
        // The boolean travels as an int: writeToParcel writes 1 for true and 0 for false, and only
        // 1 reads back as true.
        isEnd = in.readInt() == 1;
        hole_type = in.readString();
    }

    public int getHole_id()
    {
        return hole_id;
    }

    public String getHole_type()
    {
        return hole_type;
    }

    public int getNew_score()
    {
        return new_score;
    }

    public int getPlayer_score_id()
    {
        return player_score_id;
    }

    public boolean isEnd()
    {
        return isEnd;
    }

    public void setEnd(boolean isEnd)
    {
        this.isEnd = isEnd;
    }

    public void setHole_id(int hole_id)
    {
        this.hole_id = hole_id;
    }

    public void setHole_type(String hole_type)
    {
        this.hole_type = hole_type;
    }

    public void setNew_score(int new_score)
    {
        this.new_score = new_score;
    }

    public void setPlayer_score_id(int player_score_id)
    {
        this.player_score_id = player_score_id;
    }

    public static final Parcelable.Creator<PushScoreUpdateOk> CREATOR = new Parcelable.Creator<PushScoreUpdateOk>()
    {
        @Override
        public PushScoreUpdateOk createFromParcel(Parcel source)
        {
            return new PushScoreUpdateOk(source);
        }

        @Override
        public PushScoreUpdateOk[] newArray(int size)
        {
            return new PushScoreUpdateOk[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(player_score_id);
        dest.writeInt(new_score);
        dest.writeInt(hole_id);
        // Encodes isEnd as 1 or 0 to match the int comparison in the parcel constructor.
        dest.writeInt(isEnd ? 1 : 0);
        dest.writeString(hole_type);
    }

}
