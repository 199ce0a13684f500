/*
 * Host-side helper for runs that start inside the app rather than at the launcher: signs a user in the
 * way the launcher's stored login does (user/login.do with the phone number and the server's token),
 * so the backend stand-in knows the device, and hands the user to the app (ICardApplication.setUser).
 * The device is set up as a phone has it: an id and mounted shared storage.
 */
package stub.host;

import android.os.Environment;
import android.provider.Settings;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.user.LoginReqVO;
import cn.dratavik.icard.net.vo.user.LoginRespVO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public final class SignedIn {

    private SignedIn() {
    }

    /** A new user on the backend with this phone number and nickname, signed in on this device. */
    public static UserVO user(String tel, String nickname) throws Exception {
        JSONObject user = AppHost.backend().newUser(tel);
        user.put("nickname", nickname);
        user.put("token", "token-" + tel);
        ICardApplication app = (ICardApplication) RuntimeEnvironment.getApplication();
        // Every Android device has an id; Robolectric's has none until one is set. The backend
        // knows the signed-in user of a device by it (requests carry the header's device_id).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        // ...and, like a phone, its shared storage mounted (Robolectric's starts without).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginRespVO resp = HttpHelper.postJson(NetApi.buildUrl("user/login.do"),
                JSON.toJSONString(new LoginReqVO(tel, "token-" + tel)), LoginRespVO.class);
        resp.getUser().setOrigin(1);
        app.getDataStore().setUserName(tel);
        app.getDataStore().setPassword("token-" + tel);
        app.setUser(resp.getUser());
        return resp.getUser();
    }
}
