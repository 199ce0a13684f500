package cn.dratavik.icard.module.moment.sync;

import cn.dratavik.icard.net.upload.UploadHelper;

/**
 * MomentUploader's implementation inserts on a background pool, so addMoment returns before the
 * record is in the database.
 */
public interface MomentAddListener {
    /**
     * 将朋友圈条目添加到上传队列中。
     *
     * @param loginPlayerId 原始用户玩家 ID
     * @param courseScoreId 课程成绩 ID
     * @param holeId        洞编号
     * @param holeType      洞类别
     * @param holeName      洞名称
     * @param thumbnailImage 缩略图文件路径（非图片上传时使用）
     * @param originalFile   原始文件路径
     * @param mediaType      媒体类型（图片/视频）
     * @param autoUpload     上传状态标记
     */
    void addMoment(int          loginPlayerId,
                   int          courseScoreId,
                   int          holeId,
                   String       holeType,
                   String       holeName,
                   String       thumbnailImage,
                   String       originalFile,
                   UploadHelper.MediaType mediaType,
                   int          autoUpload);
}
