package cn.dratavik.icard.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.user.LoginRespVO;

// Referenced classes of package cn.dratavik.icard.ui.activity:
//            LoginActivity, IAmCaddieActivity, HomeActivity

final class LoginActivity$1 extends Handler
{

    final LoginActivity activity;

    public final void handleMessage(Message message)
    {
        if (message.what == 1)
        {
            activity.progressDialog.cancel();
            if (message.obj != null)
            {
                LoginRespVO loginrespvo = (LoginRespVO)message.obj;
                if (loginrespvo.resultStatus())
                {
                    activity.userSession.getInstance().setLoggedIn(true);
                    activity.userSession.getInstance().setLoginType(1);
                    loginrespvo.getUser().setOrigin(1);
                    activity.userSession.saveUser(loginrespvo.getUser());
                    Bundle bundle = message.getData();
                    activity.userSession.getInstance().setTelnumber(bundle.getString("telnumber"));
                    activity.userSession.getInstance().setPassword(bundle.getString("pwd"));
                    Intent intent = new Intent();
                    if (StringUtils.isNotEmpty(activity.action) && activity.action.equals("iAmCaddie"))
                    {
                        intent.setClass(activity, IAmCaddieActivity.class);
                    } else
                    {
                        intent.setClass(activity, HomeActivity.class);
                    }
                    activity.userSession.save();
                    activity.startActivity(intent);
                    activity.finish();
                    return;
                } else
                {
                    ToastUtil.show(activity, loginrespvo.getText());
                    return;
                }
            } else
            {
                ToastUtil.show(activity, R.string.no_guest_mode);
                return;
            }
        } else
        {
            return;
        }
    }

    LoginActivity$1(LoginActivity loginactivity)
    {
        super();
        activity = loginactivity;
    }
}
