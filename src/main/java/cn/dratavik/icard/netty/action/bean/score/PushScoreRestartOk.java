/*
 * Carries the RE_BEGIN_OK reply that follows restarting a match or a replay: the current player id
 * and the player list, serialised after the base response through Parcel.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 重新开始比赛 或者 重新开始回放  生成新记录返回相关数据
 */
public class PushScoreRestartOk extends BaseScoreResp
{

	public static final Parcelable.Creator<PushScoreRestartOk> CREATOR = new Parcelable.Creator<PushScoreRestartOk>() {
		@Override
		public final PushScoreRestartOk createFromParcel(Parcel in) {
			return new PushScoreRestartOk(in);
		}

		@Override
		public final PushScoreRestartOk[] newArray(int size) {
			return new PushScoreRestartOk[size];
		}
	};
    /**
     * 当前用户ID
     */
    private int player_id;
    
    /**
     * 选手列表
     */
    private List<Player> players;
    
    public PushScoreRestartOk()
    {
    	// Sets the action tag that identifies this message type.
    	super.action = "RE_BEGIN_OK";
    }

    /**
     * Reads player_id, then fills a new list, because readList appends into the list it is given;
     * this order must mirror writeToParcel.
     */
    public PushScoreRestartOk(Parcel in){
    	super(in);
    	player_id = in.readInt();
    	players = new ArrayList<Player>();
    	in.readList(players, Player.class.getClassLoader());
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
	
	/**
	 * 写出列表
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags){
		super.writeToParcel(dest, flags);
		dest.writeInt(player_id);
		dest.writeList(players);
	}
}
