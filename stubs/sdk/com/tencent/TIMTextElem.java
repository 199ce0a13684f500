// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

import com.alibaba.fastjson.JSONObject;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    JSONObject toService() {
        return super.toService().fluentPut("text", text);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }
}
