// Stand-in for the Xiaomi MiPush client SDK (com.xiaomi.mipush.sdk 3.x), which is not served from any registry
// here. Only the members the app reads, under the obfuscated names it uses.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** A pushed message. */
public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /** content */
    public String c;
    /** alias */
    public String d;
    /** topic */
    public String e;

    @Override
    public String toString() {
        return "MiPushMessage{content=" + c + ", alias=" + d + ", topic=" + e + "}";
    }
}
