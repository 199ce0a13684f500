/*
 * Request for an upload token, naming the kind of media and the purpose of the upload, plus the
 * course score record, hole and player it belongs to. The public constants give the values callers
 * use for type and reason, but the fields are stored as given with no check against them.
 */
package cn.dratavik.icard.net.vo.cloud;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class GetUpTokenReqVO extends RequestHeadVO {
    /**
     * Values for the reason field.
     */
    public final static String TOKEN_REASON_MOMENT = "MOMENT";
    public final static String TOKEN_REASON_SCORE_PHOTO = "SCORE_PHOTO";
    /**
     * Values for the type field; their exact spelling, including case, is what gets sent, so use
     * the constants rather than typed literals.
     */
    public final static String TYPE_IMAGE = "IMAGE";
    public final static String TYPE_VIDEO = "video";
    String type;   //标明是图片还是视频
    String reason; //上传分类 目前有MOMENT，SCORE_PHOTO
    /**
     * These ids and hole_type read 0 or null when never set.
     */
    int course_score_id;
    int hole_id;
    String hole_type;
    int player_id;

    public GetUpTokenReqVO() {
    }

    /**
     * Takes type, then reason, then the ids; swapping the two leading String arguments still
     * compiles, so the order must be kept by hand.
     */
    public GetUpTokenReqVO(String type, String reason, int course_score_id, int hole_id, String hole_type, int player_id) {
        this.type = type;
        this.reason = reason;
        this.course_score_id = course_score_id;
        this.hole_id = hole_id;
        this.hole_type = hole_type;
        this.player_id = player_id;
    }

    public int getCourse_score_id() {
        return course_score_id;
    }

    public int getHole_id() {
        return hole_id;
    }

    public String getHole_type() {
        return hole_type;
    }

    public int getPlayer_id() {
        return player_id;
    }

    public String getReason() {
        return reason;
    }

    public String getType() {
        return type;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }

    public void setHole_id(int hole_id) {
        this.hole_id = hole_id;
    }

    public void setHole_type(String hole_type) {
        this.hole_type = hole_type;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setType(String type) {
        this.type = type;
    }
}
