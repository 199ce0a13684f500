/*
 * Wraps a greenDAO AbstractDao and exposes only insert and delete-by-key; subclasses keep their
 * own typed reference to the same DAO for queries.
 */
package cn.dratavik.icard.database.greendao;

import org.greenrobot.greendao.AbstractDao;

/**
 * 基本的增、删操作,其他细分操作在子类中实现
 * <p>
 * type: 实体类
 */

public class BaseEntityDao<T, K> {

    public AbstractDao<T, K> dao;

    public BaseEntityDao(AbstractDao<T, K> dao) {
        this.dao = dao;
    }

    /* C */
    public final void insert(T entity) {
        this.dao.insert(entity);
    }

    /* D */
    public final void deleteByKey(K key) {
        this.dao.deleteByKey(key);
    }

}
