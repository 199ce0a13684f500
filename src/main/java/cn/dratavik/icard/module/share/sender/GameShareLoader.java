/*
 * Fetches share text for a game score from the server on a background pool, builds a composite
 * thumbnail from the players' avatars, and hands the result to a ShareTrigger. The constructor
 * prepares one cancellable spinner dialog, and this loader reuses it across send calls.
 * onPreExecute shows the dialog on the UI thread. onPostExecute dismisses it, then either
 * dispatches the share or shows a failure toast. The network call, image loading and bitmap
 * drawing all run in doInBackground, off the UI thread.
 */
package cn.dratavik.icard.module.share.sender;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.image.FairwayLayout;
import cn.dratavik.icard.module.components.image.FairwayRenderer;
import cn.dratavik.icard.module.share.model.ShareImageInfo;
import cn.dratavik.icard.module.share.model.SharePlayerScoreInfo;
import cn.dratavik.icard.module.share.ui.ShareTrigger;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.other.GetShareReqVO;
import cn.dratavik.icard.net.vo.other.GetShareRespVO;
import cn.dratavik.icard.net.vo.other.ShareVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public final class GameShareLoader implements GameShareSender {

    Context context;
    ProgressDialog progressDialog;
    ShareTrigger dispatcher;

    /**
     * An Activity is needed because the ProgressDialog is built from it; the same context later
     * supplies resources for the fallback avatar.
     */
    public GameShareLoader(Activity ctx, ShareTrigger dispatcher) {
        this.context = ctx;
        this.dispatcher = dispatcher;
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(ctx.getString(R.string.loading));
    }

    @Override
    public final void send(final Context ctx, final SharePlayerScoreInfo ms) {
        if (this.dispatcher != null) {
            // The score owner's icon becomes the share image, so without a user no request is
            // made.
            if (ms.user == null) {
                return;
            }
            new AsyncTask<Void, Void, ShareImageInfo>() {

                @Override
                protected ShareImageInfo doInBackground(Void... params) {
                    NetApi api = NetApi.getInstance();
                    // The request names the score by scoreId with the fixed type "LIVE" and is
                    // posted as JSON. A failed status or an empty share body ends in a null result
                    // and the failure toast.
                    GetShareReqVO req = new GetShareReqVO (ms.scoreId, "LIVE");
                    GetShareRespVO resp = HttpHelper.postJson(NetApi.buildUrl("share/getShare.do"), JSON.toJSONString(req), GetShareRespVO.class);
                    if (resp.resultStatus()) {
                        ShareVO vo = resp.getShare();
                        if (vo != null) {
                            ShareImageInfo info = new ShareImageInfo();
                            info.title = vo.getTitle();
                            info.description = vo.getDesc();
                            info.url = vo.getLinkUrl();
                            info.imageUrl = ms.user.getSmall_icon();
                            // A thumbnail is built only when there is at least one player;
                            // otherwise the info goes out with just the server text and the
                            // owner's icon.
                            if (ms.players != null && ms.players.size() > 0) {
                                List<Bitmap> bitmaps = new ArrayList<>();
                                for (PlayerVO player : ms.players) {
                                    // Players flagged by isRecord() are skipped. Each other player
                                    // contributes their icon, or the bundled default portrait when
                                    // the icon string is null or empty.
                                    if (!player.isRecord()) {
                                        String headIcon = player.getSmall_icon();
                                        Bitmap b;
                                        if (!TextUtils.isEmpty(headIcon)) {
                                            b = ImageLoader.loadBitmap(headIcon);
                                        } else {
                                            b = BitmapFactory.decodeResource(context.getResources(), R.drawable.user_head_portrait_rich);
                                        }
                                        bitmaps.add(b);
                                    }
                                }
                                // Caps the drawn avatars at the layout's capacity and takes the
                                // per-slot scales for that count. For example, 7 avatars against a
                                // capacity of 5 draws 5.
                                int count = Math.min(bitmaps.size(), FairwayLayout.getCount());
                                float[] scale = FairwayLayout.getScales(count);
                                // Avatars are laid out on a 100x100 ARGB bitmap, and the renderer
                                // is given 100 as the side length.
                                Bitmap fairways = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(fairways);
                                FairwayRenderer.drawBitmaps(canvas, Math.min(100, 100), bitmaps, count, scale);
                                // The drawing is copied onto a same-sized bitmap that is first
                                // filled white, so transparent areas around the avatars come out
                                // white in the thumbnail.
                                Paint paint = new Paint();
                                paint.setColor(Color.WHITE);
                                Bitmap bmpWithBorder = Bitmap.createBitmap(fairways.getWidth(), fairways.getHeight(), fairways.getConfig());
                                Canvas canvas2 = new Canvas(bmpWithBorder);
                                canvas2.drawRect(0, 0, fairways.getWidth(), fairways.getHeight(), paint);
                                canvas2.drawBitmap(fairways, 0, 0, paint);
                                info.thumbnail = bmpWithBorder;
                            }

                            return info;
                        }
                    }
                    // A null result tells onPostExecute to show the failure toast.
                    return null;
                }

                @Override
                protected void onPostExecute(ShareImageInfo res) {
                    super.onPostExecute(res);
                    // The dialog is dismissed before dispatching so it does not stay over the
                    // share UI. The isShowing check covers a user who already cancelled it.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (res != null) {
                        // Only page-card info is passed; this share carries no QR data.
                        dispatcher.share(res, null);
                    } else {
                        AndroidUtils.showToast(ctx, ctx.getString(R.string.action_fail));
                    }
                }

                // Runs on the UI thread before the background work and shows the dialog unless it
                // is already visible.
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

            }.executeOnExecutor(ThreadPools.commonPool, new Void[]{});
        }
    }

}
