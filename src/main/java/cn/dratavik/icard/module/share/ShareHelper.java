/*
 * Sends WeChat share requests through the open SDK, either to a chat session (scene 0) or to
 * Moments (scene 1). It also opens the QR code screen. Each send creates an IWXAPI and checks that
 * WeChat is installed; if it is not, a toast is shown and nothing is sent. shareImage sends a
 * bitmap with a compressed thumbnail. The webpage methods all go through sendWebpage; the
 * URL-based ones first load the thumbnail on the common pool. shareWebpageToSession and
 * shareWebpageToMomentsByUrl are instance methods, while the rest are static.
 */
package cn.dratavik.icard.module.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.ImageUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.user.ui.QRCodeActivity;
import cn.dratavik.icard.util.ThreadPools;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class ShareHelper {
    /**
     * The full bitmap goes out as the image, and a scaled copy becomes the thumbnail. Example: a
     * 1080x1920 screen gives a 360x640 target for ImageUtil.scaleBitmap, and the result is
     * compressed to bytes for thumbData. A null bitmap shows the action_fail toast instead.
     */
    public static void shareImage(Context context,Bitmap bitmap, boolean isShareMoment) {
            IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
            // The scene values are 0 for a chat session and 1 for Moments; isShareMoment picks
            // between them below.
            int WXSceneSession = 0;
            int WXSceneTimeline = 1;
            if (!api.isWXAppInstalled()){
                AndroidUtils.showToast(context, R.string.no_wechat);
            }
            else{
                if (bitmap == null) {
                    AndroidUtils.showToast(context,context.getString(R.string.action_fail));
                    return;
                }
                int screenWidth= AndroidUtils.getScreenWidth(context);
                int screenHeight=AndroidUtils.getScreenHeight(context);
                int width=screenWidth/3;
                int height=screenHeight/3;
                Bitmap thumq = ImageUtil.scaleBitmap(bitmap, width, height);
                WXImageObject imgObj = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                byte[] bytes = ImageUtil.compressToBytes(thumq);
                msg.thumbData = bytes;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Uses the current time in milliseconds as the transaction id, so each request
                // gets its own tag.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = isShareMoment ? WXSceneTimeline : WXSceneSession;
                api.sendReq(req);
            }
    }

    /**
     * Shares a webpage to a chat session, using the given bitmap as the thumbnail; the bitmap may
     * be null.
     */
    public static void shareWebpage(Context context, String title, String description, String webpageUrl, Bitmap thumq) {
        sendWebpage(context, title, description, webpageUrl, false,thumq);
    }
    /**
     * Passes every argument as an Intent extra under its own string key. The receiving activity
     * must read the same key names, so renaming a key here breaks the screen.
     */
    public static void openQrCode(Context context, String type, String headerDescription, String title, String desc,String url,String footerDescription,int courseScoreId){
        Intent intent = new Intent(context, QRCodeActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("headerDescription",headerDescription);
        intent.putExtra("title",title);
        intent.putExtra("desc",desc);
        intent.putExtra("url",url);
        intent.putExtra("footerDescription",footerDescription);
        intent.putExtra("courseScoreId",courseScoreId);
        context.startActivity(intent);
    }

    /**
     * Builds a webpage message with a title, description and URL, then sends it to the scene
     * chosen by isShareMoment. The thumbnail is optional.
     */
    static void sendWebpage(Context context, String title, String description, String webpageUrl, boolean isShareMoment, Bitmap thumq) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        int WXSceneSession = 0;
        int WXSceneTimeline = 1;
        if (!api.isWXAppInstalled()) {
            AndroidUtils.showToast(context, R.string.no_wechat);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            // A null thumbnail is allowed; the message is then sent without one.
            if (thumq != null) {
                Bitmap bmp = thumq;
                // If ImageUtil reports a size over 32768, the image is replaced by a 90x90
                // center-cropped copy from ThumbnailUtils.extractThumbnail before it is attached.
                if (ImageUtil.getBitmapSize(bmp) > 32768) {
                    bmp = ThumbnailUtils.extractThumbnail(thumq, 90, 90);
                }
                msg.setThumbImage(bmp);
            }

            msg.description = description;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = isShareMoment ? WXSceneTimeline : WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * Loads the thumbnail on the common pool. A null or empty imageUrl falls back to the bundled
     * share_ic_launcher drawable. onPostExecute runs on the main thread and hands the bitmap to
     * sendWebpage. If loading returns null, the page is shared with no thumbnail.
     */
    private void sendWebpageByUrl(final Context context, final String title, final String description, final String webpageUrl, final boolean isShareMoment, final String imageUrl) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bmp;
                if (!TextUtils.isEmpty(imageUrl)) {
                    bmp = ImageLoader.loadBitmap(imageUrl);
                } else {
                    bmp =BitmapFactory.decodeResource(context.getResources(), R.drawable.share_ic_launcher);
                }

                return bmp;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                sendWebpage(context, title, description, webpageUrl, isShareMoment, result);
            }
        }.executeOnExecutor(ThreadPools.commonPool);
    }

    /**
     * The Moments counterpart of shareWebpage: the caller supplies the thumbnail bitmap, which may
     * be null.
     */
    public static void shareWebpageToMoments(Context context, String title, String description, String webpageUrl, Bitmap thumq) {
        sendWebpage(context, title, description, webpageUrl, true,thumq);
    }

    /**
     * Shares to a chat session, and the thumbnail is fetched from imageUrl asynchronously, so the
     * send happens after this method returns.
     */
    public final void shareWebpageToSession(Context context, String title, String description, String webpageUrl, String imageUrl) {
        sendWebpageByUrl(context, title, description, webpageUrl, false,imageUrl);
    }

    /**
     * Shares to Moments with the thumbnail loaded from imageUrl; this also returns before the
     * request is sent.
     */
    public final void shareWebpageToMomentsByUrl(Context context, String title, String description, String webpageUrl, String imageUrl) {
        sendWebpageByUrl(context, title, description, webpageUrl, true,imageUrl);
    }
}
