/*
 * Fetches the search query keys with one blocking HTTP post. On success it posts them as a what 3
 * message to the CourseScoresPresenter's handler, which passes them to the view. The result is
 * cached after it is posted, and a failed or rejected request posts nothing.
 */
package cn.dratavik.icard.module.score.presenter;

import android.os.Message;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.RequestVO;
import cn.dratavik.icard.net.vo.score.FindQueryKeysResp;
import cn.dratavik.icard.util.BrassieCache;

import com.alibaba.fastjson.JSON;

public final class QueryKeysLoader implements Runnable {
    final CourseScoresPresenter presenter;

    public QueryKeysLoader(CourseScoresPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // A RequestVO with no fields set is sent.
        RequestVO requestValue = new RequestVO();
        FindQueryKeysResp resultBean = HttpHelper.postJson(NetApi.buildUrl("score/findQueryKeys.do"),
                JSON.toJSONString(requestValue),
                FindQueryKeysResp.class);
        if (resultBean != null && resultBean.resultStatus()) {
            Message msg = presenter.handler.obtainMessage();
            msg.what = 3;
            msg.obj = resultBean;
            presenter.handler.sendMessage(msg);

            BrassieCache.save(resultBean);

        }
    }
}
