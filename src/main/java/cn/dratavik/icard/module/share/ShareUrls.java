package cn.dratavik.icard.module.share;

import android.text.TextUtils;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.icard.application.ICardApplication;

public final class ShareUrls {
    /**
     * Prefixes the share host (res/raw/settings share_base_url). A null or empty path yields the
     * bare base.
     */
    public static String buildShareUrl(String url){
        String base = RawSettings.getSetting(ICardApplication.getAppContext(), "share_base_url");
        if(!TextUtils.isEmpty(url)){
            return base+url;
        }else{
            return base;
        }
    }
}
