// Stand-in for the Xiaomi MiPush client SDK (com.xiaomi.mipush.sdk 3.x), which is not served from any registry
// here. Only the members the app reads, under the obfuscated names it uses.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/** The result of a command such as "register". */
public class MiPushCommandMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /** command */
    public String a;
    /** resultCode, 0 on success */
    public long b;
    /** commandArguments */
    public List<String> d;

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + a + ", resultCode=" + b + ", commandArguments=" + d + "}";
    }
}
