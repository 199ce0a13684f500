/*
 * Message pairing an integer type with the CMPlay entry for the user it concerns; both are set
 * through setters.
 */
package cn.dratavik.icard.module.live.model.custommessage;

public class CMScoreRemind extends CMMessage {
    int type;
    CMPlay user;

    public int getType() {
        return type;
    }

    public CMPlay getUser() {
        return user;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(CMPlay user) {
        this.user = user;
    }

}
