package cn.dratavik.icard.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dratavik.icard.net.vo.player.UserVO;

// Referenced classes of package cn.dratavik.icard.ui.activity:
//            LauncherActivity, LoginActivity, HomeActivity, IAmCaddieActivity

final class LauncherActivity$3 extends Handler
{

    final LauncherActivity activity;

    public final void handleMessage(Message message)
    {
        if(message.what == 1 && activity.retryCount < 2)
        {
            Bundle bundle = message.getData();
            if(bundle != null)
            {
                // 1 账号密码登录
                activity.loginWithPassword(bundle.getString("account"), bundle.getString("password"));
            } else
            if(!activity.guideShown)
            {
                // 2 中断登录，跳转
                activity.target = LoginActivity.class;
                activity.navigateTo(activity.target);
            }
        } else
        if(message.what == 4 && activity.retryCount < 2)
        {
            String s = (String)message.obj;
            activity.loginWithToken(s);
        } else
        if(message.what == 3 || activity.retryCount == 2)
        {
            if(message.obj != null && message.what == 3)
            {
                activity.userSession.saveUser((UserVO)message.obj);
                if(activity.userSession.currentUser().getOrigin() == 1)
                {
                    activity.target = HomeActivity.class;
                    activity.userSession.getInstance().setLoggedIn(true);
                    activity.userSession.save();
                } else
                {
                    activity.target = LoginActivity.class;
                }
            } else
            {
                // 未能成功登录
                activity.target = LoginActivity.class;
            }
            if(!TextUtils.isEmpty(activity.action) && activity.action.equals("iAmCaddie"))
            {
                activity.target = IAmCaddieActivity.class;
            }
            if(!activity.guideShown)
            {
                activity.navigateTo(activity.target);
            }
        }
    }

    LauncherActivity$3(LauncherActivity launcheractivity)
    {
        super();
        activity = launcheractivity;
    }
}
