package cn.dratavik.icard.module.share;

import android.text.TextUtils;

public final class ShareUrls {
    /**
     * Prefixes the share host. A null or empty path yields the bare base.
     */
    public static String buildShareUrl(String url){
        if(!TextUtils.isEmpty(url)){
            return "http://m.share-host.example/iCard/"+url;
        }else{
            return "http://m.share-host.example/iCard/";
        }
    }
}
