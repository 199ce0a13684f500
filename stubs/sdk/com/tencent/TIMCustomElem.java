// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

import com.alibaba.fastjson.JSONObject;

/** App-defined bytes. */
public class TIMCustomElem extends TIMElem {
    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    JSONObject toService() {
        return super.toService().fluentPut("data",
                java.util.Base64.getEncoder().encodeToString(data == null ? new byte[0] : data));
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
