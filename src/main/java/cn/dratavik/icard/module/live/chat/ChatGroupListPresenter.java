/*
 * Connects the chat group list view to a FetchModelImpl: onChatGroupsFetched passes the query to
 * the model, and the model's callback goes back to the same view, either as the response for
 * showChatGroupList or as the message for onChatGroupFailed.
 */
package cn.dratavik.icard.module.live.chat;

import android.content.Context;
import android.text.TextUtils;

import cn.dratavik.icard.module.live.callback.ChatGroupListener;
import cn.dratavik.icard.module.live.model.FetchModel;
import cn.dratavik.icard.module.live.model.FetchModelImpl;
import cn.dratavik.icard.net.vo.live.GetChatGroupListRespVO;

public final class ChatGroupListPresenter implements GroupListCallback {
    private FetchModel model;
    ChatGroupListener view;

    public ChatGroupListPresenter(Context context, ChatGroupListener view) {
        super();
        this.view = view;
        this.model = new FetchModelImpl(context);
    }

    @Override
    public final void onChatGroupsFetched(int playerId, int page, int type, String name) {
        // TextUtils.isEmpty is true for both null and "", so the model receives null instead of an
        // empty search name.
        if(TextUtils.isEmpty(name)) {
            name = null;
        }

        ChatGroupListPresenter.this.model.fetch(playerId, page, type, name, new FetchModel.OnFetchListener() {
            @Override
            public final void onFailure(String msg) {
                ChatGroupListPresenter.this.view.onChatGroupFailed(msg);
            }

            @Override
            public final void onSuccess(GetChatGroupListRespVO response) {
                ChatGroupListPresenter.this.view.showChatGroupList(response);
            }
        });
    }
}
