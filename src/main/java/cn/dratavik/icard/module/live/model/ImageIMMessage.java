/*
 * Image chat message. It builds outgoing image messages from a file path or a network media URL,
 * wraps received ones, and draws them in the chat list. While a message is sending, showMessage
 * shows a thumbnail decoded from the local file by getThumb. Once sent, it shows the server's
 * Thumb image, which MediaProbe caches on disk by uuid and which is downloaded on a miss, and a
 * tap opens the Original image through navToImageview. save downloads the Original image into
 * Downloads. isDownloading stops repeated taps from starting overlapping full-size downloads for
 * the same message.
 */
package cn.dratavik.icard.module.live.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.live.activity.ImageViewActivity;
import cn.dratavik.icard.module.live.adapter.ChatAdapter;
import cn.dratavik.icard.module.live.callback.LiveScoreListener;
import cn.dratavik.icard.module.live.model.custommessage.CMNetMedia;
import cn.dratavik.im.data.MediaProbe;

import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.IOException;
import java.util.List;

public class ImageIMMessage extends IMMessage {
    /**
     * True while a full-size download started from navToImageview is in flight; both callbacks
     * reset it.
     */
    private boolean isDownloading;
    private static final String TAG = "ImageMessage";

    /**
     * 构造发送图片消息实例
     *
     * @param identifier 图片文件路径
     */
    public ImageIMMessage(String identifier, boolean isRaw) {
        message = new TIMMessage();
        TIMImageElem e = new TIMImageElem();
        e.setPath(identifier);
        e.setLevel(isRaw ? 0 : 1);
        message.addElement(e);
    }

    public ImageIMMessage(String identifier) {
        // The one-argument form builds a non-raw message, level 1.
        this(identifier, false);
    }

    /**
     * 构造发送消息实例
     *
     * @param cmNetMedia
     */

    public ImageIMMessage(CMNetMedia cmNetMedia) {
        message = new TIMMessage();
        TIMImageElem e = new TIMImageElem();
        // Network media messages use the URL as the element path and leave the level at its
        // default.
        e.setPath(cmNetMedia.getUrl());
        message.addElement(e);
    }


    public ImageIMMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Two-pass decode: the first pass reads only the bounds, the second decodes a subsampled
     * bitmap, which is then rotated according to its EXIF orientation.
     */
    private Bitmap getThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        // 缩略图目标尺寸，长边为198
        int reqW = 198;
        int reqH;
        // The shorter side is scaled to keep the aspect ratio, using integer math. A 4000x3000
        // image gives 198x148, and a 3000x4000 image gives 148x198.
        if (w > h) {
            reqH = h * 198 / w;
        } else {
            reqW = w * 198 / h;
            reqH = 198;
        }

        int size = 1;
        if (h > reqH || w > reqW) {

            int halfH = h / 2;
            int halfW = w / 2;

            // The sample size doubles while both halved sides, divided by size, still exceed the
            // target. For 4000x3000 the halves are 2000x1500: size 8 gives 250x187, which still
            // exceeds 198x148, so size becomes 16; 125x93 then stops the loop. The decode is
            // 250x187.
            while ((halfH / size) > reqH && (halfW / size) > reqW) {
                size *= 2;
            }
        }

        try {
            options.inSampleSize = size;
            options.inJustDecodeBounds = false;

            //读取图片旋转角度
            Matrix matrix = new Matrix();
            Bitmap bm = BitmapFactory.decodeFile(path, options);
            // decodeFile returns null when the file can't be decoded, and the ImageView is then
            // left empty.
            if (bm == null) {
                return null;
            }
            int angle = 0;
            ExifInterface exif = new ExifInterface(path);
            // EXIF orientation 3 rotates by 180 and 6 by 90; any other value leaves the angle at
            // 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case 3:
                    angle = 180;
                    break;
                case 6:
                    angle = 90;
                    break;
            }
            matrix.postRotate(angle);

            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            return bm;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String getSummary() {
        return ICardApplication.getAppContext().getString(R.string.summary_image);
    }

    @Override
    public void save() {
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        List<TIMImage> imgs = e.getImageList();

        // Only the Original image is saved, named by its uuid with ".jpg" appended.
        for (TIMImage p : imgs) {
            if (p.getType() == TIMImageType.Original) {
                final String fileName = p.getUuid();
                p.getImage(new TIMValueCallBack<byte[]>() {
                    @Override
                    public void onError(int code, String desc) {
                        new StringBuilder("getFile failed. code: ").append(code).append(" errmsg: ").append(desc);
                        Toast.makeText(ICardApplication.getAppContext(), ICardApplication.getAppContext().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(byte[] data) {
                        if (MediaProbe.saveToDownloads(data, fileName + ".jpg", Environment.DIRECTORY_DOWNLOADS)) {
                            Toast.makeText(ICardApplication.getAppContext(),ICardApplication.getAppContext().getString(R.string.save_succ), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ICardApplication.getAppContext(), ICardApplication.getAppContext().getString(R.string.save_fail),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showMessage(final ChatAdapter.MessageViewHolder viewHolder, final Context context, LiveScoreListener liveScoreListener) {
        final RelativeLayout contentLayout = readyBubbleView(viewHolder);
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        // Sending draws from the local path and SendSucc from the server images. Any other status
        // adds no image but still updates the status indicators.
        switch (message.status()) {
            case Sending:
                ImageView imageView = new ImageView(ICardApplication.getAppContext());
                imageView.setImageBitmap(getThumb(elem.getPath()));
                int padding = AndroidUtils.dpToPx(context, 5);
                // A 150x200 dp center-cropped box with 5 dp margins.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(context, 150), AndroidUtils.dpToPx(context, 200));
                layoutParams.setMargins(padding, padding, padding, padding);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                contentLayout.addView(imageView);
                break;
            case SendSucc:
                List<TIMImage> imgs = elem.getImageList();
                for (final TIMImage p : imgs) {
                    if (p.getType() == TIMImageType.Thumb) {
                        final String uuid = p.getUuid();
                        // Thumbnails are cached on disk under their uuid, and a hit is drawn at
                        // once.
                        if (MediaProbe.fileExists(uuid)) {
                            showThumb(context, contentLayout, uuid);
                        } else {
                            p.getImage(new TIMValueCallBack<byte[]>() {
                                @Override
                                public void onError(int code, String desc) {
                                    new StringBuilder("getImage failed. code: ").append(code).append(" errmsg: ").append(desc);
                                }

                                @Override
                                public void onSuccess(byte[] data) {
                                    // The file is saved before anything is drawn, so even when the
                                    // row has moved on, the next bind takes the cached branch
                                    // above.
                                    MediaProbe.saveToFile(data, uuid);
                                    // The row may show another message by now; this one then
                                    // takes the cached thumbnail when it is bound again.
                                    int position = viewHolder.getAdapterPosition();
                                    List<IMMessage> shown = viewHolder.adapter.messages;
                                    // Compares by identity rather than equals, so only this exact
                                    // wrapper still bound to the row is drawn. The bounds check
                                    // rejects a negative position from a row that is no longer
                                    // bound.
                                    if (position >= 0 && position < shown.size() && shown.get(position) == ImageIMMessage.this) {
                                        showThumb(context, contentLayout, uuid);
                                    }
                                }
                            });
                        }
                    }

                    // The tap handler captures the Original image, so the viewer opens the
                    // full-size file rather than the thumbnail.
                    if (p.getType() == TIMImageType.Original) {
                        final String originUuid = p.getUuid();
                        contentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navToImageview(p, context);
                            }
                        });
                    }
                }
                break;
        }
        showStatus(viewHolder);
    }

    private void navToImageview(final TIMImage p, final Context context) {
        // A cached original opens straight away, with ImageViewActivity finding the file through
        // the "filename" extra.
        if (MediaProbe.fileExists(p.getUuid())) {
            Intent intent = new Intent(context, ImageViewActivity.class);
            intent.putExtra("filename", p.getUuid());
            context.startActivity(intent);
        } else {
            // A tap during an ongoing download shows a toast instead of starting a second request.
            if (isDownloading) {
                Toast.makeText(context, ICardApplication.getAppContext().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
                return;
            }
            isDownloading = true;
            p.getImage(new TIMValueCallBack<byte[]>() {
                @Override
                public void onError(int code, String desc) {
                    new StringBuilder("getImage failed. code: ").append(code).append(" errmsg: ").append(desc);
                    Toast.makeText(context, ICardApplication.getAppContext().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                    isDownloading = false;
                }

                @Override
                public void onSuccess(byte[] data) {
                    new StringBuilder("getImage succ. size ").append(data.length);
                    isDownloading = false;
                    // The image is saved under its uuid before the viewer starts, so the viewer
                    // can load it by name and later taps take the cached branch.
                    MediaProbe.saveToFile(data, p.getUuid());
                    Intent intent = new Intent(context, ImageViewActivity.class);
                    intent.putExtra("filename", p.getUuid());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Opens the viewer for a given cached file name when the bubble is tapped.
     */
    private void setImageEvent(RelativeLayout contentLayout, final String fileName, final Context context) {
        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putExtra("filename", fileName);
                context.startActivity(intent);
            }
        });

    }

    private void showThumb(final Context context, RelativeLayout contentLayout, String fileName) {
        // Decodes the whole cached thumbnail file into a 150x200 dp box with 2 dp margins.
        Bitmap bitmap = BitmapFactory.decodeFile(MediaProbe.getFilePath(fileName));
        ImageView imageView = new ImageView(ICardApplication.getAppContext());
        imageView.setImageBitmap(bitmap);
        int padding = AndroidUtils.dpToPx(context, 2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(context, 150), AndroidUtils.dpToPx(context, 200));
        layoutParams.setMargins(padding, padding, padding, padding);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentLayout.addView(imageView);
    }
}
