// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. State is kept in this process (see TIMManager).
package com.tencent;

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
    public TIMElemType getType() {
        return TIMElemType.Face;
    }
}
