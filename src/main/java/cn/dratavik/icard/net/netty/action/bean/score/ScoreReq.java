/*
 * A request that submits scores for one hole, built by buildRequestBean from the score module's
 * ScoreInfo list. The hole and score-record fields belong to BaseScoreReq and are assigned
 * directly. This class adds the player score list, parcelled as a typed list after the superclass
 * data.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.module.score.bean.score.ScoreInfo;

import java.util.List;

public class ScoreReq extends BaseScoreReq
{

    private List<PlayerScoreBean> playerScores;

    public ScoreReq()
    {
    }

    /**
     * The scoreInfos are converted into PlayerScoreBean objects through
     * PlayerScoreBean.buildListFromHoleScoreInfo before being attached.
     */
    public static ScoreReq buildRequestBean(int hole_id, int course_score_id, int player_id,
                                            String holeName, String hole_type, List<ScoreInfo> scoreInfos)
    {
        ScoreReq requestBean = new ScoreReq();
        requestBean.hole_type = hole_type;
        requestBean.course_score_id = course_score_id;
        requestBean.player_id = player_id;
        requestBean.hole_id = hole_id;
        requestBean.holename = holeName;
        List<PlayerScoreBean> playerScoreBeans = PlayerScoreBean
                .buildListFromHoleScoreInfo(scoreInfos);
        requestBean.setPlayerScores(playerScoreBeans);

        return requestBean;
    }

    protected ScoreReq(Parcel in)
    {
        super(in);
        // createTypedArrayList pairs with writeTypedList: elements are rebuilt through
        // PlayerScoreBean.CREATOR without class names. A null list written earlier comes back as
        // null, unlike the readList pattern in the sibling classes.
        playerScores = in.createTypedArrayList(PlayerScoreBean.CREATOR);
    }

    @Override
    public int describeContents()
    {
        // 0 declares that the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(playerScores);
    }

    public static final Parcelable.Creator<ScoreReq> CREATOR = new Parcelable.Creator<ScoreReq>()
    {
        @Override
        public ScoreReq createFromParcel(Parcel source)
        {
            return new ScoreReq(source);
        }

        @Override
        public ScoreReq[] newArray(int size)
        {
            return new ScoreReq[size];
        }
    };

    public List<PlayerScoreBean> getPlayerScores()
    {
        return playerScores;
    }

    public void setPlayerScores(List<PlayerScoreBean> playerScores)
    {
        this.playerScores = playerScores;
    }
}
