/*
 * Response to the filtered activity query, holding one page of ActivitiesVO items and the total
 * page count on top of the shared result fields.
 */
package cn.dratavik.icard.net.vo.activities;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class FindItemsByConditionResp extends ResultRespVO {
    List<ActivitiesVO> items;
    /**
     * Reads 0 and items reads null until set.
     */
    int totalPage;

    public List<ActivitiesVO> getItems() {
        return items;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setItems(List<ActivitiesVO> items) {
        this.items = items;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
