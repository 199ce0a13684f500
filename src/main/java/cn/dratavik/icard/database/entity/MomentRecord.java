/*
 * Holds one moment record: a captured file tied to a login player, a course score and a hole, plus
 * its optional upload record. The nine-argument constructor fills the capture fields and leaves
 * momentId, createTime and momentUploadRecorded at 0 or null, with id at the BaseEntity default of
 * -1. getDisplayPath picks which stored file path to show.
 */
package cn.dratavik.icard.database.entity;

import android.text.TextUtils;

import cn.dratavik.icard.net.upload.UploadHelper;

/**
 * 即时记录表
 */
public final class MomentRecord extends BaseEntity {

    /**
     * 登录用户ID
     */
    public int loginPlayerId;

    /**
     * 球洞分数ID
     */
    public int courseScoreId;

    /**
     * 球洞ID
     */
    public int holeId;

    /**
     * 球洞类型
     */
    public String holeType;

    /**
     * 球洞名称
     */
    public String holeName;

    /**
     * 缩略图路径
     */
    public String thumbnailFilePath;

    /**
     * 原始路径
     */
    public String originalFilePath;

    /**
     * 文件类型
     */
    public String fileType;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 是否自动上传
     */
    public int autoUpload;

    /**
     * 即时记录ID
     */
    public int momentId;

    /**
     * 上传记录
     */
    public MomentUploadRecord momentUploadRecorded;

    public MomentRecord() {
    }

    public MomentRecord(int loginPlayerId, int courseScoreId, int holeId, String holeType, String holeName,
                        String thumbnailFilePath, String originalFilePath, String fileType, int autoUpload) {
        this.loginPlayerId = loginPlayerId;
        this.courseScoreId = courseScoreId;
        this.holeId = holeId;
        this.holeType = holeType;
        this.holeName = holeName;
        this.thumbnailFilePath = thumbnailFilePath;
        this.originalFilePath = originalFilePath;
        this.fileType = fileType;
        this.autoUpload = autoUpload;
    }

    /**
     * 图片类型且有缩略图时返回缩略图路径, 否则返回原始路径
     */
    public final String getDisplayPath() {
        // The type check compares against the enum constant's name(), so fileType must hold
        // exactly that name string; a thumbnail path that is null or empty falls back to the
        // original path.
        if (UploadHelper.MediaType.IMAGE.name().equals(fileType) && !TextUtils.isEmpty(thumbnailFilePath)) {
            return thumbnailFilePath;
        } else {
            // This branch also covers non-image types, and it returns null if originalFilePath was
            // never set.
            return originalFilePath;
        }
    }

    /**
     * Includes the nested upload record through its own toString, and prints null for any unset
     * string.
     */
    @Override
    public final String toString() {
        return "MomentRecordBean{" +
                "autoUpload=" + autoUpload +
                ", moment_id=" + momentId +
                ", loginPlayerId=" + loginPlayerId +
                ", courseScoreId=" + courseScoreId +
                ", holeId=" + holeId +
                ", holeType='" + holeType + '\'' +
                ", holeName='" + holeName + '\'' +
                ", thumbnailFilePath='" + thumbnailFilePath + '\'' +
                ", originalFilePath='" + originalFilePath + '\'' +
                ", fileType='" + fileType + '\'' +
                ", createTime='" + createTime + '\'' +
                ", momentUploadRecorded=" + momentUploadRecorded +
                '}';
    }
}
