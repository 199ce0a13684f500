/*
 * Describes one caddy by player id, nickname and small icon. It is parceled on its own so that
 * other beans, such as PushAddCaddyOk, can nest it. writeToParcel writes the int id and then the
 * two strings, and the Parcel constructor reads them in that same order.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 球童信息
 */

public class CaddyInfo implements Parcelable {
    private int player_id;//	否	int
    // 球童id
    private String nickname;//否	string	球童名称
    private String small_icon;

    public int getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public void setSmall_icon(String small_icon) {
        this.small_icon = small_icon;
    }

    public CaddyInfo(Parcel p) {
        player_id = p.readInt();
        nickname = p.readString();
        small_icon = p.readString();
    }

    public CaddyInfo() {
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable. PushAddCaddyOk's readParcelable finds this creator through
     * CaddyInfo's class loader when it rebuilds the nested player.
     */
    public static final Creator<CaddyInfo> CREATOR = new Creator<CaddyInfo>() {
        @Override
        public CaddyInfo createFromParcel(Parcel p) {
            return new CaddyInfo(p);
        }

        @Override
        public CaddyInfo[] newArray(int i) {
            return new CaddyInfo[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(player_id);
        parcel.writeString(nickname);
        parcel.writeString(small_icon);
    }
}
