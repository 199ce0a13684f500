package cn.dratavik.icard.database.entity;

import java.io.Serializable;

/**
 * Entity基类
 */
public class BaseEntity implements Serializable {

    /**
     * 数据库主键 _id, 默认 -1
     */
    public int id = -1;
}
