/*
 * Loads one page of chat groups in an ApiTask and feeds the results to a LiveDataListener. For
 * page one, the cached copy is published once as progress before the network call, and a
 * successful page-one response is written back to the same cache, keyed by category with separate
 * filtered and unfiltered slots. The useCache flag is shared by every call on this loader, so the
 * cached preview appears only on the first page-one load of its lifetime.
 */
package cn.dratavik.icard.module.live.chat;

import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.module.live.callback.LiveDataListener;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.live.GetChatGroupListRespVO;
import cn.dratavik.icard.util.ChatGroupCache;
import cn.dratavik.icard.util.ThreadPools;

public final class ChatGroupLoader {
    NetApi api;
    /**
     * Starts true and is cleared by the first page-one request, so later reloads of page one skip
     * the cached preview.
     */
    boolean useCache;
    public LiveDataListener view;

    public ChatGroupLoader(NetApi api, LiveDataListener listener) {
        super();
        this.useCache = true;
        this.view = listener;
        this.api = api;
    }

    public final void loadChatGroups(int page, int type, int category) {
        // Any type other than 1 maps to the unfiltered variant, e.g. type 3 gives 0. The same
        // value picks which cache slot is saved.
        int finalFilter = type == 1 ? 1 : 0;
        new ApiTask(this.view) {
            @Override
            protected final ResultRespVO doRequest() {
                // the first page is shown from the cache once before the network result arrives
                if (page == 1 && ChatGroupLoader.this.useCache) {
                    GetChatGroupListRespVO[] cached = new GetChatGroupListRespVO[1];
                    GetChatGroupListRespVO cachedResponse;
                    if (type == 1) {
                        cachedResponse = ChatGroupCache.getFilteredGroups(category);
                    }
                    else {
                        cachedResponse = ChatGroupCache.getGroups(category);
                    }

                    ChatGroupLoader.this.useCache = false;
                    cached[0] = cachedResponse;
                    this.publishProgress(cached);
                }

                NetApi.getInstance();
                GetChatGroupListRespVO response = NetApi.getChatGroupList(category, finalFilter, "", page);
                // Only a non-null, successful page-one response replaces the cache; failures and
                // later pages leave it as it was.
                if(response != null) {
                    if(response.resultStatus()) {
                        if(page == 1) {
                            if(finalFilter == 1) {
                                ChatGroupCache.saveFilteredGroups(category, response);
                            }
                            else if(finalFilter == 0) {
                                ChatGroupCache.saveGroups(category, response);
                            }
                        }
                    }
                }
                return response;
            }

            @Override
            public final void onSuccess(ResultRespVO result) {
                // && binds tighter than ||, so a null group list ends in ensureDialog on any page,
                // but an empty list does so only on page one. An empty list on page two falls
                // through to showChatGroups.
                if(((GetChatGroupListRespVO)result).getChatgroups() == null || ((GetChatGroupListRespVO)result).getChatgroups().size() <= 0 && page == 1) {
                    ChatGroupLoader.this.view.ensureDialog();
                    return;
                }

                ChatGroupLoader.this.view.showChatGroups(((GetChatGroupListRespVO)result).getChatgroups());
                // Reaching or passing the last page hides the progress, e.g. totalPage 3 with page
                // 3.
                if(((GetChatGroupListRespVO)result).getTotalPage() <= page) {
                    ChatGroupLoader.this.view.hideProgress();
                }
            }

            @Override
            public final void onFailure(String message) {
                ChatGroupLoader.this.view.showGroupError(message);
            }

            @Override
            protected final void onProgressUpdate(Object[] values) {
                GetChatGroupListRespVO[] groups = (GetChatGroupListRespVO[])values;
                super.onProgressUpdate(groups);
                if(groups[0] == null) {
                    ChatGroupLoader.this.view.onLoadEnd();
                }
                else {
                    ChatGroupLoader.this.view.showChatGroups(groups[0].getChatgroups());
                }
            }
        }.executeOnExecutor(ThreadPools.commonPool, new Void[0]);

    }

}
