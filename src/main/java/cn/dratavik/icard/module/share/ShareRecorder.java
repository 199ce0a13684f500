/*
 * Records a share on the server by posting a SaveShareReq with the share type and target id,
 * serialized to JSON with fastjson, to share/saveShare.do. It runs on the common pool and returns
 * at once. Nothing here looks at the response, so callers get no result.
 */
package cn.dratavik.icard.module.share;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.other.SaveShareReq;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

/**
 * 分享记录
 */
public final class ShareRecorder {

    public static void saveShare(final int shareType, final int targetId) {
        ThreadPools.commonPool.execute(new Runnable() {
            @Override
            public void run() {
                NetApi.getInstance();
                SaveShareReq req = new SaveShareReq(shareType, targetId);
                HttpHelper.postJson(NetApi.buildUrl("share/saveShare.do"), JSON.toJSONString(req), ResultRespVO.class);
            }
        });
    }
}
