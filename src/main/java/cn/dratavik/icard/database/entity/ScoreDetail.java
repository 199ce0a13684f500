package cn.dratavik.icard.database.entity;

/**
 * 分数明细
 */
public final class ScoreDetail extends BaseEntity {

    /**
     * 球员id
     */
    public int playerId;

    /**
     * 球洞id
     */
    public int holeId;

    /**
     * 分数是否已同步
     */
    public boolean synced;
}
