/*
 * Message that wraps a single CMPlay entry, held in playermap, on top of the inherited CMMessage
 * fields.
 */
package cn.dratavik.icard.module.live.model.custommessage;

public class CMFinishRecord extends CMMessage {
    private CMPlay playermap;

    public CMPlay getPlayermap() {
        return playermap;
    }

    public void setPlayermap(CMPlay playermap) {
        this.playermap = playermap;
    }
}
