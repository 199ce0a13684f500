// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

import com.alibaba.fastjson.JSONObject;

/** One part of a message. */
public abstract class TIMElem {
    public abstract TIMElemType getType();

    /** Called when the message holding the element was sent: the element gets what the server would give it. */
    void onSent() {
    }

    /** Uploads the element's local files to the service before sending (on the request thread). */
    void upload(TIMManager manager) throws ImCloud.Failure {
    }

    /** The element as the service keeps it: "type" plus its own fields. */
    JSONObject toService() {
        return new JSONObject().fluentPut("type", getType().name());
    }

    /** An element the service handed out; null for a type this SDK does not know. */
    static TIMElem fromService(JSONObject json) {
        String type = json.getString("type");
        if ("Text".equals(type)) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(json.getString("text"));
            return elem;
        } else if ("Face".equals(type)) {
            TIMFaceElem elem = new TIMFaceElem();
            elem.setIndex(json.getIntValue("index"));
            return elem;
        } else if ("Custom".equals(type)) {
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(json.getString("data") == null ? new byte[0]
                    : java.util.Base64.getDecoder().decode(json.getString("data")));
            return elem;
        } else if ("Image".equals(type)) {
            return TIMImageElem.received(json);
        } else if ("File".equals(type)) {
            TIMFileElem elem = new TIMFileElem();
            elem.setPath(json.getString("url"));
            elem.setFileName(json.getString("file_name"));
            return elem;
        } else if ("Sound".equals(type)) {
            return TIMSoundElem.received(json);
        } else if ("Video".equals(type)) {
            return TIMVideoElem.received(json);
        }
        return null;
    }
}
