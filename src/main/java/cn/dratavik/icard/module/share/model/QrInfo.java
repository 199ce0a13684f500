package cn.dratavik.icard.module.share.model;

/**
 * What the QR option of a share panel shows in QRCodeActivity: shareType is its "type" extra,
 * qrTitle the header line, text the content that is encoded, id the course score of a
 * "wechat_score" ticket. Each sender fills one of the three footers. Fields are not checked.
 */
public final class QrInfo {
    public String shareType;
    public String title;
    public String qrTitle;
    public String text;
    public String qrFootText;
    public String momentFooter;
    public String scoreFooter;
    public int id;

    /**
     * The footer line: whichever of qrFootText, momentFooter and scoreFooter the sender set.
     */
    public String getFooter() {
        if (qrFootText != null) {
            return qrFootText;
        }
        return momentFooter != null ? momentFooter : scoreFooter;
    }
}
