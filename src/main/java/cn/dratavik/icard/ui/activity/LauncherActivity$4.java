package cn.dratavik.icard.ui.activity;

import android.os.Message;

import cn.dratavik.icard.net.vo.user.WechatCallBackResp;
import cn.dratavik.icard.net.vo.wx.CheckAccessTokenVO;
import cn.dratavik.icard.net.vo.wx.RefreshTokenVO;
import cn.dratavik.icard.net.vo.wx.WXUserInfoVO;

// Referenced classes of package cn.dratavik.icard.ui.activity:
//            LauncherActivity

final class LauncherActivity$4
    implements Runnable
{

    final LauncherActivity activity;
    final String token;

    public final void run()
    {
        RefreshTokenVO refreshtokenvo = activity.apiClient.refreshWxToken("YOUR_WECHAT_APP_ID", token);
        if(refreshtokenvo != null && refreshtokenvo.getErrcode() == 0)
        {
            String s = refreshtokenvo.getAccess_token();
            activity.userSession.getInstance().put("access_token", (Object)refreshtokenvo.getAccess_token());
            activity.userSession.getInstance().put("refresh_token", (Object)refreshtokenvo.getRefresh_token());
            CheckAccessTokenVO checkaccesstokenvo = activity.apiClient.checkWxToken(s, refreshtokenvo.getOpenid());
            if(checkaccesstokenvo != null && checkaccesstokenvo.getErrcode() == 0)
            {
                WXUserInfoVO wxuserinfovo = activity.apiClient.getWxUserInfo(s, refreshtokenvo.getOpenid());
                if(wxuserinfovo != null)
                {
                    WechatCallBackResp wechatcallbackresp = activity.apiClient.wechatCallback(refreshtokenvo.getOpenid(), 0, wxuserinfovo.getHeadimgurl(), wxuserinfovo.getNickname(), wxuserinfovo.getUnionid());
                    if(wechatcallbackresp != null && wechatcallbackresp.resultStatus())
                    {
                        wechatcallbackresp.getUser().setOrigin(1);
                        activity.userSession.getInstance().setLoginType(0);
                        Message message2 = activity.handler.obtainMessage(3);
                        message2.obj = wechatcallbackresp.getUser();
                        activity.handler.sendMessage(message2);
                        return;
                    }
                }
                activity.handler.sendEmptyMessage(3);
                return;
            } else
            {
                activity.retryCount = 1 + activity.retryCount;
                Message message1 = new Message();
                message1.what = 4;
                message1.obj = refreshtokenvo.getRefresh_token();
                activity.handler.sendMessageDelayed(message1, 1000L);
                return;
            }
        } else
        {
            activity.retryCount = 1 + activity.retryCount;
            Message message = new Message();
            message.what = 4;
            message.obj = token;
            activity.handler.sendMessageDelayed(message, 1000L);
            return;
        }
    }

    LauncherActivity$4(LauncherActivity launcheractivity, String s)
    {
        super();
        activity = launcheractivity;
        token = s;
    }
}
