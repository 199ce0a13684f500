/*
 * A restart confirmation push tagged "RE_BEGIN_OK" that carries a player id and the list of
 * players. Both are parcelled after the superclass fields, and the reads mirror the writes.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PushScoreRestartOk extends BaseScoreResp
{
    private int player_id;

    private List<Player> players;

    public PushScoreRestartOk()
    {
        super();
        action = "RE_BEGIN_OK";
    }

    /**
     * This parcel constructor is public, so it can rebuild an instance from any Parcel positioned
     * at the start of one, not only through CREATOR.
     */
    public PushScoreRestartOk(Parcel in)
    {
        super(in);
        player_id = in.readInt();
        // A fresh list is filled by readList, so a null players list written by writeToParcel is
        // read back as an empty one.
        players = new ArrayList<Player>();
        in.readList(players, Player.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(player_id);
        dest.writeList(players);
    }

    public int getPlayer_id()
    {
        return player_id;
    }

    public List<Player> getPlayers()
    {
        return players;
    }

    public void setPlayer_id(int player_id)
    {
        this.player_id = player_id;
    }

    public void setPlayers(List<Player> players)
    {
        this.players = players;
    }

    public static final Parcelable.Creator<PushScoreRestartOk> CREATOR = new Parcelable.Creator<PushScoreRestartOk>()
    {
        @Override
        public PushScoreRestartOk createFromParcel(Parcel source)
        {
            return new PushScoreRestartOk(source);
        }

        @Override
        public PushScoreRestartOk[] newArray(int size)
        {
            return new PushScoreRestartOk[size];
        }
    };

}
