/*
 * Carries the upload state of one moment record, linked to it by momentRecordId and identified
 * during upload by token.
 */
package cn.dratavik.icard.database.entity;

import java.io.Serializable;

/**
 * Does not extend BaseEntity, so id defaults to 0 rather than -1.
 */
public final class MomentUploadRecord implements Serializable {

    /**
     * ID
     */
    public int id;

    /**
     * 即时记录ID
     */
    public int momentRecordId;

    /**
     * 上传文件时候的标识
     */
    public String token;

    /**
     * 上传状态
     */
    public int status;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 缩略图上传地址
     */
    public String thumbnailFileUrl;

    /**
     * 原始文件上传地址
     */
    public String originalFileUrl;

    public MomentUploadRecord() {
    }

    /**
     * Starts a record with status 0; createTime and both file URLs stay null until they are set
     * elsewhere.
     */
    public MomentUploadRecord(int momentRecordId, String token) {
        this.momentRecordId = momentRecordId;
        this.token = token;
        this.status = 0;
    }

    /**
     * The labels here use snake_case names such as moment_record_id, unlike the Java field names.
     */
    @Override
    public final String toString() {
        return "MomentUploadRecordedBean{" +
                "createTime='" + createTime + '\'' +
                ", id=" + id +
                ", moment_record_id=" + momentRecordId +
                ", token='" + token + '\'' +
                ", status=" + status +
                ", thumbnail_file_url='" + thumbnailFileUrl + '\'' +
                ", original_file_url='" + originalFileUrl + '\'' +
                '}';
    }
}
