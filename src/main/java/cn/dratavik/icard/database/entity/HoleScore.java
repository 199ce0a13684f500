package cn.dratavik.icard.database.entity;

/**
 * 球洞分数 (hole_score 表的一行), 列的读写见 ScoreDao
 */
public final class HoleScore extends BaseEntity {

    /**
     * 服务器的分数ID (score_id)
     */
    public int scoreId;

    /**
     * 分数
     */
    public int score;

    /**
     * 原分数
     */
    public int oldScore;

    /**
     * read_status 为 "read" 时为 true
     */
    public boolean isRead;

    /**
     * sync_status 为 "success" 时为 true, 为 false 的记录由离线同步重新上传
     */
    public boolean synced;

    /**
     * 分组
     */
    public String groupType;

    /**
     * 是否累计
     */
    public int isCumulate;

    /**
     * 累计数 (camulate_count)
     */
    public int cumulateCount;

    /**
     * 洞名称
     */
    public String holeName;

    /**
     * 球洞ID
     */
    public int holeId;

    /**
     * 球洞分数ID
     */
    public int courseScoreId;

    /**
     * 球洞类型
     */
    public String holeType;

    /**
     * 登录用户(记分人)的球员ID
     */
    public int loginPlayerId;

    /**
     * 被记分成员的球员ID
     */
    public int playerId;
}
