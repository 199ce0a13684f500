// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

import com.alibaba.fastjson.JSONObject;

/** A face (emoji) by its index; only messages from others carry it (the app sends faces as text). */
public class TIMFaceElem extends TIMElem {
    private int index;

    void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    JSONObject toService() {
        return super.toService().fluentPut("index", index);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }
}
