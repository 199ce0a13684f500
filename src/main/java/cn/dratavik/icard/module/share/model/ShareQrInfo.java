/*
 * Plain data holder for a QR share: an id, a name, a description, the QR bitmap and a user.
 */
package cn.dratavik.icard.module.share.model;

import android.graphics.Bitmap;

import cn.dratavik.icard.net.vo.player.UserVO;

public final class ShareQrInfo {
    public int id;
    public String name;
    public String description;
    public Bitmap qrBitmap;
    public UserVO user;
}
