package cn.dratavik.icard.netty.action.bean.radar;

import cn.dratavik.icard.netty.action.bean.BaseActionResp;

/**
 * 定位 - 获取选人成功的结果返回
 */
public class RadarGetChooseOkResp extends BaseActionResp {
}
