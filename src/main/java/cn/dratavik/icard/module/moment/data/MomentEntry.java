/*
 * Holds one moment together with its hole id and hole type, so each list item carries both.
 */
package cn.dratavik.icard.module.moment.data;

import cn.dratavik.icard.net.vo.moment.Moment;

import java.io.Serializable;

/**
 * 将每条朋友圈记录与其洞信息配对，方便删除等操作。
 */
public final class MomentEntry implements Serializable {
    public Moment   moment;
    public int      holeId;
    public String   holeType;
}
