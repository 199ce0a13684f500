/*
 * Carries a per-hole score push: hole id, name and type, a status, a type, a sequence value sn and
 * per-player scores, all parcelled in a fixed field order. The static buildHoleScoreInfoMap turns
 * one such message into the HoleScoreInfo model that the score module uses, keyed by hole id
 * joined with hole type. The parcel constructor must mirror writeToParcel field by field after the
 * superclass part.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushScoreOk extends BaseScoreResp
{

    private int hole_id;

    private String status;

    private List<PlayerScoreBean> playerScores;

    private String type;

    private String hole_type;

    private int sn;

    private String hole_name;

    public PushScoreOk()
    {
        super();
    }

    /**
     * Builds a map with a single entry. status and type must be non-null because equals is called
     * on them. A status of "COMPLETE" marks the hole full, and a type of "END" marks it ended.
     * Player scores are converted through ScoreInfo.buildScoreInfos.
     */
    public static Map<String, HoleScoreInfo> buildHoleScoreInfoMap(PushScoreOk resp)
    {
        HoleScoreInfo holeScoreInfo = new HoleScoreInfo();
        holeScoreInfo.setType(resp.type);
        holeScoreInfo.setId(resp.hole_id);
        holeScoreInfo.setFull(resp.getStatus().equals("COMPLETE"));
        holeScoreInfo.setIsEnd(resp.type.equals("END"));
        List<ScoreInfo> scoreInfos = ScoreInfo.buildScoreInfos(resp.getPlayerScores());
        holeScoreInfo.setScoreInfos(scoreInfos);
        Map<String, HoleScoreInfo> holeScoreInfoMap = new HashMap<String, HoleScoreInfo>();
        // The key is an int concatenated with a string: hole_id 7 and hole_type "A" give "7A", and
        // a null hole_type gives "7null".
        holeScoreInfoMap.put(resp.hole_id + resp.hole_type, holeScoreInfo);
        return holeScoreInfoMap;
    }

    private PushScoreOk(Parcel in)
    {
        super(in);
        hole_id = in.readInt();
        status = in.readString();
        // readList fills an existing list, so one is created first; a null list from the writer
        // therefore comes back empty here, not null.
        playerScores = new ArrayList<PlayerScoreBean>();
        in.readList(playerScores, PlayerScoreBean.class.getClassLoader());
        type = in.readString();
        hole_type = in.readString();
        sn = in.readInt();
        hole_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(hole_id);
        dest.writeString(status);
        // writeList tags each element with its type, which readList then resolves using
        // PlayerScoreBean's class loader.
        dest.writeList(playerScores);
        dest.writeString(type);
        dest.writeString(hole_type);
        dest.writeInt(sn);
        dest.writeString(hole_name);
    }

    public int getHole_id()
    {
        return hole_id;
    }

    public String getHole_name()
    {
        return hole_name;
    }

    public String getHole_type()
    {
        return hole_type;
    }

    public List<PlayerScoreBean> getPlayerScores()
    {
        return playerScores;
    }

    public int getSn()
    {
        return sn;
    }

    public String getStatus()
    {
        return status;
    }

    public String getType()
    {
        return type;
    }

    public void setHole_id(int hole_id)
    {
        this.hole_id = hole_id;
    }

    public void setHole_name(String hole_name)
    {
        this.hole_name = hole_name;
    }

    public void setHole_type(String hole_type)
    {
        this.hole_type = hole_type;
    }

    public void setPlayerScores(List<PlayerScoreBean> playerScores)
    {
        this.playerScores = playerScores;
    }

    public void setSn(int sn)
    {
        this.sn = sn;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public static final Parcelable.Creator<PushScoreOk> CREATOR = new Parcelable.Creator<PushScoreOk>()
    {
        @Override
        public PushScoreOk createFromParcel(Parcel source)
        {
            return new PushScoreOk(source);
        }

        @Override
        public PushScoreOk[] newArray(int size)
        {
            return new PushScoreOk[size];
        }
    };

}
