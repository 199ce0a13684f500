package cn.dratavik.icard.database.entity;

/**
 * 球员每球洞位置信息表
 */
public final class PlayerPosition extends BaseEntity {
    /**
     * 用户id
     */
    public int playerId;


    /**
     * 球洞分数id
     */
    public int courseScoreId;

    /**
     * 球员每球洞在成员分组的位置
     */
    public int position;

}
