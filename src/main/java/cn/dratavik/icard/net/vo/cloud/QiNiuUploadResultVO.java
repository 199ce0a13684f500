/*
 * Holds the outcome of an upload: the URL of the stored file and a thumbnail string, on top of the
 * shared result fields.
 */
package cn.dratavik.icard.net.vo.cloud;

import cn.dratavik.icard.net.vo.ResultRespVO;

public class QiNiuUploadResultVO extends ResultRespVO {
    String file_url;
    /**
     * Both strings are null until set.
     */
    String thumbnail;

    public String getFile_url() {
        return file_url;
    }
    public String getThumbnail() {
        return thumbnail;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
