package cn.dratavik.icard.rx.event;

import cn.dratavik.icard.net.vo.user.WechatCallBackResp;

/**
 * Result of a WeChat login, posted by WXEntryActivity: code 16 failed, 17 succeeded (data holds the
 * server's answer), 18 cancelled by the user.
 */
public class RxEvent {
    public int code;
    public WechatCallBackResp data;

    public RxEvent(int code) {
        this.code = code;
    }

    public RxEvent(int code, WechatCallBackResp data) {
        this.code = code;
        this.data = data;
    }
}
