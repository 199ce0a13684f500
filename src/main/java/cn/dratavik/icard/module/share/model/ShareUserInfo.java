/*
 * Plain data holder identifying a user to share: an id, a name and the user object.
 */
package cn.dratavik.icard.module.share.model;

import cn.dratavik.icard.net.vo.player.UserVO;

public final class ShareUserInfo {
    public int id;
    public String name;
    public UserVO user;
}
