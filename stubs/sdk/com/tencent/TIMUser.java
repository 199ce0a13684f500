// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

/** Who logs in. */
public class TIMUser {
    private String accountType = "";
    private String appIdAt3rd = "";
    private String identifier = "";

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAppIdAt3rd(String appIdAt3rd) {
        this.appIdAt3rd = appIdAt3rd;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    String getIdentifier() {
        return identifier;
    }

    @Override
    public String toString() {
        return "TIMUser{accountType=" + accountType + ", appIdAt3rd=" + appIdAt3rd + ", identifier=" + identifier + "}";
    }
}
