package cn.dratavik.icard.ui.activity;

import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.common.util.ImageLoader2;
import cn.dratavik.icard.net.vo.RequestVO;
import cn.dratavik.icard.net.vo.other.GetOpenAdRespVO;

import com.alibaba.fastjson.JSON;

// Referenced classes of package cn.dratavik.icard.ui.activity:
//            LauncherActivity

final class LauncherActivity$6
    implements Runnable
{

    final LauncherActivity activity;

    public final void run()
    {
        GetOpenAdRespVO getopenadrespvo = HttpRequester.post(activity.apiClient.buildUrl("others/getOpenAd.do"), JSON.toJSONString(new RequestVO()), GetOpenAdRespVO.class);
        if(getopenadrespvo != null && getopenadrespvo.resultStatus())
        {
            activity.ad = getopenadrespvo.getAd();
            if(activity.ad != null)
            {
                ImageLoader2.preload(activity.ad.getFile_url());
            }
        }
    }

    LauncherActivity$6(LauncherActivity launcheractivity)
    {
        super();
        activity = launcheractivity;
    }
}
