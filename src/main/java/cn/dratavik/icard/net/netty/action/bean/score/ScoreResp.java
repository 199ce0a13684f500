/*
 * Parcelable score response for one hole that adds a list of per-player scores to the fields it
 * inherits. buildHoleScoreInfoMap turns a response into a one-entry HoleScoreInfo map for the
 * score module. The parcel constructor and writeToParcel move the inherited fields first and the
 * player list after them.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreResp extends BaseHoleScoreResp {
    private List<PlayerScoreBean> playerScores;

    /**
     * Returns a new map with exactly one entry, keyed by hole_id joined with hole_type as a
     * string, so hole 7 of type "B" gives the key "7B".
     */
    public static Map<String, HoleScoreInfo> buildHoleScoreInfoMap(ScoreResp resp) {
        Map<String, HoleScoreInfo> infoMap = new HashMap<>();
        HoleScoreInfo holeScoreInfo = new HoleScoreInfo();
        holeScoreInfo.setType(resp.type);
        holeScoreInfo.setId(resp.hole_id);
        // A null or empty type counts as not ended, and only the exact text END marks the hole as
        // ended.
        if (!TextUtils.isEmpty(resp.type)) {
            holeScoreInfo.setIsEnd(resp.type.equals("END"));
        } else {
            holeScoreInfo.setIsEnd(false);
        }
        // Full is true only when status is exactly COMPLETE.
        holeScoreInfo.setFull(resp.status.equals("COMPLETE"));
        holeScoreInfo.setScoreInfos(ScoreInfo.buildScoreInfos(resp.getPlayerScores()));
        infoMap.put(resp.hole_id + resp.hole_type, holeScoreInfo);
        return infoMap;
    }

    public ScoreResp() {

    }

    protected ScoreResp(Parcel parcel) {
        super(parcel);
        // Read after the inherited fields, in the same order that writeToParcel writes them.
        this.playerScores = parcel.createTypedArrayList(PlayerScoreBean.CREATOR);
    }

    public static final Parcelable.Creator<ScoreResp> CREATOR = new Parcelable.Creator<ScoreResp>() {
        @Override
        public ScoreResp createFromParcel(Parcel source) {
            return new ScoreResp(source);
        }

        @Override
        public ScoreResp[] newArray(int size) {
            return new ScoreResp[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public List<PlayerScoreBean> getPlayerScores() {
        return this.playerScores;
    }

    public void setPlayerScores(List<PlayerScoreBean> playerScores) {
        this.playerScores = playerScores;
    }

    public String toString() {
        return "ScoreResp{hole_id=" + this.hole_id + ", type='" + this.type + '\'' + ", status='" + this.status + '\'' + ", playerScores=" + this.playerScores + ", hole_type='" + this.hole_type + '\'' + ", sn=" + this.sn + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.playerScores);
    }
}
