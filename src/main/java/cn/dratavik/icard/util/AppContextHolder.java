package cn.dratavik.icard.util;

import android.os.Build;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppContext;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.net.vo.HeaderVO;
import cn.dratavik.icard.net.vo.player.UserVO;

import com.baidu.location.BDLocation;

/**
 * Process-wide access to the application, for classes that have no Context of their own (request
 * beans, netty headers). ICardApplication.onCreate sets application first thing.
 */
public final class AppContextHolder {

    public static ICardApplication application;

    private AppContextHolder() {
    }

    public static UserVO getUser() {
        return application.getCurrentUser();
    }

    /**
     * The device and app description sent with every HTTP request and netty action. Built fresh on
     * each call, so the position is the latest fix (0,0 while there is none).
     */
    public static HeaderVO createHeader() {
        HeaderVO header = new HeaderVO();
        header.setApp_key("YOUR_APP_KEY");
        header.setDevice_type("android");
        header.setDevice_name(Build.MODEL);
        header.setOs_version(AndroidUtils.getOsVersion());
        header.setLanguage(AppContext.getLocaleCode());
        if (application != null) {
            header.setDevice_id(AndroidUtils.getDeviceId(application));
            header.setApp_version(AndroidUtils.getVersionName(application));
            BDLocation location = application.lastLocation;
            if (location != null) {
                header.setLongitude(location.getLongitude());
                header.setLatitude(location.getLatitude());
            }
        }
        return header;
    }

    public static HeaderVO getHeaderVO() {
        return createHeader();
    }
}
