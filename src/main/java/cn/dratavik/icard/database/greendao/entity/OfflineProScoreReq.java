package cn.dratavik.icard.database.greendao.entity;

/**
 * One player's professional score for one hole, kept until the server confirms it
 * (table OFFLINE_PRO_SCORE_REQ_ENTITY, see OfflineProScoreReqEntityDao). isSync turns true once a
 * PROFESSION_SCORE reply for the hole arrives.
 */
public class OfflineProScoreReq
{

    public Long id;
    public int loginPlayerId;
    public int courseScoreId;
    public int scoreId;
    public int score;
    public int oldScore;
    public int pushScore;
    public int sandball;
    public int penalty;
    public int fairwayDirection;
    public float startDistance;
    public int brassieType;
    public int isOn;
    public int isPush;
    public String holeName;
    public int holeId;
    public int playerId;
    public boolean isSync;
    public String holeType;

    public OfflineProScoreReq()
    {
    }

    public OfflineProScoreReq(Long id, int loginPlayerId, int courseScoreId, int scoreId, int score, int oldScore,
                              int pushScore, int sandball, int penalty, int fairwayDirection, float startDistance,
                              int brassieType, int isOn, int isPush, String holeName, int holeId, int playerId,
                              boolean isSync, String holeType)
    {
        this.id = id;
        this.loginPlayerId = loginPlayerId;
        this.courseScoreId = courseScoreId;
        this.scoreId = scoreId;
        this.score = score;
        this.oldScore = oldScore;
        this.pushScore = pushScore;
        this.sandball = sandball;
        this.penalty = penalty;
        this.fairwayDirection = fairwayDirection;
        this.startDistance = startDistance;
        this.brassieType = brassieType;
        this.isOn = isOn;
        this.isPush = isPush;
        this.holeName = holeName;
        this.holeId = holeId;
        this.playerId = playerId;
        this.isSync = isSync;
        this.holeType = holeType;
    }
}
