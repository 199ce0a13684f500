/*
 * A single-player end confirmation push tagged "SINGLE_END_OK", which adds only a player id to the
 * superclass state when parcelled.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

public class PushScoreSingleEndOk extends BaseScoreResp{


    private int player_id;

    public PushScoreSingleEndOk(){
        super();
        this.action = "SINGLE_END_OK";
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(player_id);
    }


    /**
     * Reads player_id right after the superclass part, the same position writeToParcel puts it in;
     * the two must stay aligned.
     */
    private PushScoreSingleEndOk(Parcel in) {
        super(in);
        player_id = in.readInt();
    }

    public static final Parcelable.Creator<PushScoreSingleEndOk> CREATOR = new Parcelable.Creator<PushScoreSingleEndOk>() {
        @Override
        public PushScoreSingleEndOk createFromParcel(Parcel source) {
            return new PushScoreSingleEndOk(source);
        }

        @Override
        public PushScoreSingleEndOk[] newArray(int size) {
            return new PushScoreSingleEndOk[size];
        }
    };



    public int getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }
}
