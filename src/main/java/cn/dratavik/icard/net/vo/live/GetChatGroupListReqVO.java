/*
 * Carries the query for one page of chat groups: studio type, page number, search keyword and
 * player id, on top of the RequestVO base.
 */
package cn.dratavik.icard.net.vo.live;

import cn.dratavik.icard.net.vo.RequestVO;

public class GetChatGroupListReqVO extends RequestVO {
    /**ICARD类型*/
    public static final int STUDIO_TYPE_DEFAULT=0;
    /**我的工作室*/
    public static final int STUDIO_TYPE_MINE=1;

    /**工作室类型*/
    private int type;
    /**当前页码*/
    private int currentPage;
    /**工作室搜索关键字*/
    private String querykey;
    /**player_id*/
    private int player_id;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPlayer_id() {
        return player_id;
    }

    public String getQuerykey() {
        return querykey;
    }

    public int getType() {
        return type;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public void setQuerykey(String querykey) {
        this.querykey = querykey;
    }

    /**
     * Expected to be STUDIO_TYPE_DEFAULT or STUDIO_TYPE_MINE, but any int is stored unchecked; an
     * unset type defaults to 0, the same as STUDIO_TYPE_DEFAULT.
     */
    public void setType(int type) {
        this.type = type;
    }
}
