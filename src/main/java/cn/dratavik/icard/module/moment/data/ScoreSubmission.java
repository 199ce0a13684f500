package cn.dratavik.icard.module.moment.data;

import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.net.vo.moment.SimpleUserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so every field type stored here must also be serializable for writing to succeed.
 */
public final class ScoreSubmission implements Serializable {
    public String   holeId, holeType;
    public String   holeName;
    public int      par;

    public HoleScoreInfo scoreInfo;
    public List<SimpleUserInfo> players;

    // 保存状态
    public boolean saved      = false;
    public boolean submitted  = false;
    /** Opened from the score result (after the round): make-up photos allowed, no current hole. */
    public boolean fromScoreResult = false;
}
