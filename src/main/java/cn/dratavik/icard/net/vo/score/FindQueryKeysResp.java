/*
 * Response carrying the list of SearchKeyVO entries; the list is null until setQueryKeys is
 * called.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class FindQueryKeysResp extends ResultRespVO {
    List<SearchKeyVO> queryKeys;

    public List<SearchKeyVO> getQueryKeys() {
        return queryKeys;
    }

    public void setQueryKeys(List<SearchKeyVO> queryKeys) {
        this.queryKeys = queryKeys;
    }
}
