package cn.dratavik.icard.ui.activity;

import android.os.Bundle;
import android.os.Message;

import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.net.vo.user.LoginRespVO;

// Referenced classes of package cn.dratavik.icard.ui.activity:
//            LauncherActivity

final class LauncherActivity$5
    implements Runnable
{

    final LauncherActivity activity;
    final String account;
    final String password;

    public final void run()
    {
        Message message = activity.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("password", password);
        message.setData(bundle);
        LoginRespVO loginrespvo = null;
        if(!StringUtils.isEmpty(account) && !StringUtils.isEmpty(password))
        {
            loginrespvo = activity.apiClient.login(account, password);
        }
        if(loginrespvo != null && loginrespvo.resultStatus())
        {
            loginrespvo.getUser().setOrigin(1);
            activity.userSession.getInstance().setLoginType(0);
            message.what = 3;
            message.obj = loginrespvo.getUser();
            activity.handler.sendMessage(message);
            return;
        } else
        {
            activity.retryCount = 1 + activity.retryCount;
            message.what = 1;
            activity.handler.sendMessageDelayed(message, 1000L);
            return;
        }
    }

    LauncherActivity$5(LauncherActivity launcheractivity, String s, String s1)
    {
        super();
        activity = launcheractivity;
        account = s;
        password = s1;
    }
}
