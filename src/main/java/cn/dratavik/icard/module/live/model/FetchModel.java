/*
 * Contract for fetching one page of a player's chat groups, filtered by type and name, with the
 * result delivered through a callback.
 */
package cn.dratavik.icard.module.live.model;

import cn.dratavik.icard.net.vo.live.GetChatGroupListRespVO;

public interface FetchModel {

    public void fetch(int playerId,int currentPage,int type,String groupName, OnFetchListener listener);

    public interface OnFetchListener{
        public void onSuccess(GetChatGroupListRespVO respVO);
        public void onFailure(final String error);
    }
}
