/*
 * Receives the list of loaded user info records.
 */
package cn.dratavik.icard.module.score.presenter;

import cn.dratavik.icard.net.vo.score.BaseUserInfo;

import java.util.List;

public interface UserListCallback {
    /**
     * 接收人员信息列表。
     *
     * @param userInfoList 人员信息列表
     */
    void onUsersLoaded(List<BaseUserInfo> userInfoList);
}
