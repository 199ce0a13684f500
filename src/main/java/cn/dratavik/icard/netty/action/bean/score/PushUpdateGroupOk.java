/*
 * Carries the reply sent when a player's group is updated: the current player id and the player
 * list, moved through Parcel after the base score response fields.
 */
package cn.dratavik.icard.netty.action.bean.score;

import cn.dratavik.icard.net.netty.action.bean.score.BaseScoreResp;
import cn.dratavik.icard.net.netty.action.bean.score.Player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新用户分组信息成功响应
 *
 */
public class PushUpdateGroupOk extends BaseScoreResp
{

	public static final Parcelable.Creator<PushUpdateGroupOk> CREATOR = new Parcelable.Creator<PushUpdateGroupOk>() {  
		@Override
		public final PushUpdateGroupOk createFromParcel(Parcel in) {  
            return new PushUpdateGroupOk(in);  
        }  
  
		@Override
        public final PushUpdateGroupOk[] newArray(int size) {  
            return new PushUpdateGroupOk[size];  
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
	

	public PushUpdateGroupOk(){
		
	}
	
	/**
	 * Reads player_id, then fills a new list, since readList appends into the list it is given;
	 * the order mirrors writeToParcel.
	 */
	PushUpdateGroupOk(Parcel in){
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
		// The player list is written last, so the Parcel constructor must read it last.
		dest.writeList(players);
	}
}
