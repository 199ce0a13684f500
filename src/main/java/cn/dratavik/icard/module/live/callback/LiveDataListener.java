/*
 * Callbacks a live page view implements. They show ads, a chat group list or its error, a dialog
 * and progress state, and signal refresh and load end.
 */
package cn.dratavik.icard.module.live.callback;

import cn.dratavik.icard.base2.IView;
import cn.dratavik.icard.net.vo.live.ChatGroupBean;
import cn.dratavik.icard.net.vo.other.ADVO;

import java.util.List;

public interface LiveDataListener extends IView {

    void showAds(List<ADVO> data);//广告信息

    void showChatGroups(List<ChatGroupBean> groups);//聊天群组列表

    void showGroupError(String msg);

    void ensureDialog();//弹窗

    void hideProgress();

    void onRefresh();

    void onLoadEnd();



}
