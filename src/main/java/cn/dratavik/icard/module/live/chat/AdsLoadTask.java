/*
 * Requests the ad list through the ApiTask flow and reports to the listener held by a
 * ChatGroupLoader. A non-empty list goes to showAds, while an empty or missing list or a failed
 * request calls onRefresh instead.
 */
package cn.dratavik.icard.module.live.chat;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.base2.IView;
import cn.dratavik.icard.module.components.task.ApiTask;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.other.FindAdsReqVO;
import cn.dratavik.icard.net.vo.other.FindAdsRespVO;

import com.alibaba.fastjson.JSON;

public final class AdsLoadTask extends ApiTask {
    /**
     * Only its public view is read; this task shares that listener with the chat group loads.
     */
    final ChatGroupLoader loader;

    public AdsLoadTask(ChatGroupLoader loader, IView view) {
        super(view);
        this.loader = loader;
    }

    @Override
    protected final ResultRespVO doRequest() {
        FindAdsRespVO response = HttpHelper.postJson(NetApi.buildUrl("others/findAds.do"), JSON.toJSONString(new FindAdsReqVO(1, 1)), FindAdsRespVO.class);
        return response;
    }

    @Override
    public final void onSuccess(ResultRespVO result) {
        FindAdsRespVO response = (FindAdsRespVO)result;
        // A null list and a zero-size list both lead to onRefresh, so each success reaches exactly
        // one of the two view calls.
        if(response.getAds() != null && response.getAds().size() > 0) {
            this.loader.view.showAds(response.getAds());
        }else {
            this.loader.view.onRefresh();
        }

    }

    @Override
    public final void onFailure(String message) {
        this.loader.view.onRefresh();
    }
}
