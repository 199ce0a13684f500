// Stand-in for the Xiaomi MiPush client SDK (com.xiaomi.mipush.sdk 3.x), which is not served from any registry
// here. Only the members the app reads.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** A pushed message. */
public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;
    private String alias;
    private String topic;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlias() {
        return alias;
    }

    public String getTopic() {
        return topic;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", alias=" + alias + ", topic=" + topic + "}";
    }
}
