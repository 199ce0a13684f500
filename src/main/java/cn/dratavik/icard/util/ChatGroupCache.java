package cn.dratavik.icard.util;

import cn.dratavik.icard.net.vo.live.GetChatGroupListRespVO;

/**
 * First page of the live chat-group list per category, kept apart for the filtered and the full
 * list. Stored through BrassieCache's files, so it needs BrassieCache.init to have run.
 */
public final class ChatGroupCache {

    private ChatGroupCache() {
    }

    public static GetChatGroupListRespVO getGroups(int category) {
        return BrassieCache.read("live_groups", category, GetChatGroupListRespVO.class);
    }

    public static GetChatGroupListRespVO getFilteredGroups(int category) {
        return BrassieCache.read("live_groups_filtered", category, GetChatGroupListRespVO.class);
    }

    public static void saveGroups(int category, GetChatGroupListRespVO resp) {
        BrassieCache.write("live_groups", category, resp);
    }

    public static void saveFilteredGroups(int category, GetChatGroupListRespVO resp) {
        BrassieCache.write("live_groups_filtered", category, resp);
    }
}
