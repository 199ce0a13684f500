package cn.dratavik.icard.ui.activity;

import android.os.Bundle;
import android.os.Message;

import cn.dratavik.icard.net.vo.user.LoginRespVO;

// Referenced classes of package cn.dratavik.icard.ui.activity:
//            LoginActivity

final class LoginActivity$2
    implements Runnable
{

    final LoginActivity activity;
    final String account;
    final String password;

    public final void run()
    {
        LoginRespVO loginrespvo = activity.apiClient.login(account, password);
        Message message = activity.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("telnumber", account);
        bundle.putString("pwd", password);
        message.setData(bundle);
        message.what = 1;
        message.obj = loginrespvo;
        activity.handler.sendMessage(message);
    }

    LoginActivity$2(LoginActivity loginactivity, String s, String s1)
    {
        super();
        activity = loginactivity;
        account = s;
        password = s1;
    }
}
