/*
 * Loads the reward configuration list in the background and hands it to a RewardListener on the
 * main thread; notifyReady adds an onRewardsReady call after the list is shown.
 */
package cn.dratavik.icard.module.live.chat;

import android.os.AsyncTask;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.module.live.callback.RewardListener;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.endpoints.ApiEndpoints;
import cn.dratavik.icard.net.vo.IM.FindRewardInfosRespVO;
import cn.dratavik.icard.net.vo.RequestVO;

import com.alibaba.fastjson.JSON;

public final class RewardInfoLoader {
    NetApi api;
    RewardListener view;

    public RewardInfoLoader(RewardListener view) {
        super();
        this.view = view;
        this.api = NetApi.getInstance();
    }

    /**
     * Runs on AsyncTask's default executor, unlike the loaders above, which use
     * ThreadPools.commonPool.
     */
    public final void loadRewardInfos(final boolean notifyReady) {
        new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] params) {
                // The argument passed to execute is not read here; the body is a serialized
                // default RequestVO.
                FindRewardInfosRespVO response = HttpHelper.postJson(NetApi.buildUrl(ApiEndpoints.findRewardInfosPath), JSON.toJSONString(new RequestVO()), FindRewardInfosRespVO.class);
                return response;
            }

            @Override
            protected final void onPostExecute(Object result) {
                FindRewardInfosRespVO response = (FindRewardInfosRespVO)result;
                // A null response or a failed status is dropped silently, and the view gets no
                // call at all.
                if(response != null && response.resultStatus()) {
                    if(notifyReady) {
                        RewardInfoLoader.this.view.showRewardConfigs(response.getRewardConfigs());
                        RewardInfoLoader.this.view.onRewardsReady();
                    }else {
                        RewardInfoLoader.this.view.showRewardConfigs(response.getRewardConfigs());
                    }
                }
            }
        }.execute(new String[]{""});
    }
}
