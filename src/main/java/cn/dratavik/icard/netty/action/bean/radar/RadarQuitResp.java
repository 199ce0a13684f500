package cn.dratavik.icard.netty.action.bean.radar;

import cn.dratavik.icard.netty.action.bean.BaseActionResp;

/**
 * 定位 - 离开房间返回
 */
public class RadarQuitResp extends BaseActionResp {
}
