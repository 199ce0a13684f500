/*
 * One page of chat groups from the list query, plus the total page count, on top of ResultRespVO.
 */
package cn.dratavik.icard.net.vo.live;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class GetChatGroupListRespVO extends ResultRespVO {
    private List<ChatGroupBean> chatgroups;
    private int totalPage;

    public List<ChatGroupBean> getChatgroups() {
        return chatgroups;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Stored as given; getChatgroups returns null until this is set.
     */
    public void setChatgroups(List<ChatGroupBean> chatgroups) {
        this.chatgroups = chatgroups;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
