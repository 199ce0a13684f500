/*
 * Runs one blocking version check on whatever thread executes it. It posts an empty RequestVO to
 * others/checkVersion.do and passes the parsed CheckUpdateRespVO to the Handler as message what
 * 1006.
 */
package cn.dratavik.icard.net;

import android.os.Handler;
import android.os.Message;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.net.vo.RequestVO;
import cn.dratavik.icard.net.vo.update.CheckUpdateRespVO;

import com.alibaba.fastjson.JSON;

public final class CheckVersionTask implements Runnable {

    final Handler handler;
    final NetApi netApi;

    public CheckVersionTask(NetApi netApi, Handler handler) {
        this.netApi = netApi;
        this.handler = handler;
    }

    @Override
    public final void run() {
        RequestVO req = new RequestVO();
        String url = NetApi.buildUrl("others/checkVersion.do");
        String json = JSON.toJSONString(req);
        CheckUpdateRespVO result = HttpHelper.postJson(url, json, CheckUpdateRespVO.class);

        // With a null handler the request still runs and its result is discarded. Otherwise the
        // result, as HttpHelper returned it, goes in message.obj.
        if (handler != null) {
            Message message = handler.obtainMessage(1006);
            message.obj = result;
            handler.sendMessage(message);
        }
    }
}
