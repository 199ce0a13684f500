/*
 * Holds one player's entry inside score messages: player id, nickname, small icon string, score
 * and five integer tags. Each field has its own getter and setter.
 */
package cn.dratavik.icard.module.live.model.custommessage;

/**
 * 记录成员
 */
public class CMPlay {
    /**
     * The five tag fields, here and at yztag and zjtag, are private and default to 0.
     */
    private int awtag;
    private int cftag;
    private int dstag;
    String nickname;
    int player_id;
    int score;
    String small_icon;

    private int yztag;
    private int zjtag;

    public CMPlay() {
    }

    /**
     * Fills only score, nickname, small_icon and player_id; all five tags keep their default of 0
     * until a setter runs.
     */
    public CMPlay(int score, String nickname, String small_icon, int player_id) {
        this.score = score;
        this.nickname = nickname;
        this.small_icon = small_icon;
        this.player_id = player_id;
    }

    public int getAwtag() {
        return awtag;
    }

    public int getCftag() {
        return cftag;
    }

    public int getDstag() {
        return dstag;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPlayer_id() {
        return player_id;
    }

    public int getScore() {
        return score;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public int getYztag() {
        return yztag;
    }

    public int getZjtag() {
        return zjtag;
    }

    public void setAwtag(int awtag) {
        this.awtag = awtag;
    }

    public void setCftag(int cftag) {
        this.cftag = cftag;
    }

    public void setDstag(int dstag) {
        this.dstag = dstag;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSmall_icon(String small_icon) {
        this.small_icon = small_icon;
    }

    public void setYztag(int yztag) {
        this.yztag = yztag;
    }

    public void setZjtag(int zjtag) {
        this.zjtag = zjtag;
    }

}
