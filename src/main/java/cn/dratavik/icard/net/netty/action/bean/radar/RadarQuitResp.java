/*
 * Adds nothing to BaseActionResp beyond an explicit public no-arg constructor.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;

public class RadarQuitResp extends BaseActionResp {
    public RadarQuitResp(){
    }
}
