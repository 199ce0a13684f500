/*
 * Request for a page of course scores filtered by a query key. The no-argument constructor leaves
 * currentPage at 0 and querykey null.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class FindCourseScoresReqVO extends RequestHeadVO {

    private static final long serialVersionUID = -549817543584025290L;

    /**
     * Sent as given; nothing here checks that the page number is positive or that the key is
     * non-empty.
     */
    int currentPage;
    String querykey;

    public FindCourseScoresReqVO() {

    }

    public FindCourseScoresReqVO(int currentPage, String querykey) {
        this.currentPage = currentPage;
        this.querykey = querykey;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getQuerykey() {
        return querykey;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setQuerykey(String querykey) {
        this.querykey = querykey;
    }
}
