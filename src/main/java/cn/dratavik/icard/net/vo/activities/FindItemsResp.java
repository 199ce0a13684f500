/*
 * Response carrying one page of ActivitiesVO items, the total page count and an unread count,
 * alongside the shared result fields.
 */
package cn.dratavik.icard.net.vo.activities;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class FindItemsResp extends ResultRespVO {
    List<ActivitiesVO> items;
    /**
     * Nothing in this class ties this number to the is_read flags of the items in the page; it
     * holds whatever value is set.
     */
    int notReadCount;
    int totalPage;

    public List<ActivitiesVO> getItems() {
        return items;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setItems(List<ActivitiesVO> items) {
        this.items = items;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
