/*
 * Full-screen translucent dialog that shows one fairway image. loadImage hides the image, shows
 * the progress bar and decodes the file on ThreadPools.commonPool, deriving the key from the
 * preferences' AES key when it is missing. The bitmap comes back through handler, where it is
 * shown or, if it is missing, reloaded up to twice. Views are inflated in the constructor, so
 * loadImage can be called before or after the dialog is shown. Tapping the root view dismisses the
 * dialog; the error button is armed only after a successful load and opens FeedbackActivity with a
 * prefilled report.
 */
package cn.dratavik.icard.module.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.database.greendao.entity.CourseFairwayEntity;
import cn.dratavik.icard.module.other.activity.FeedbackActivity;
import cn.dratavik.icard.prefs.IcardPreferences;
import cn.dratavik.icard.util.ImageLoader;
import cn.dratavik.icard.util.ThreadPools;

import java.lang.ref.SoftReference;

public final class FairwayDialog extends Dialog {
    Context context;
    Button errorButton;
    ImageView fairwayImage;
    private View rootView;
    IcardPreferences source;
    ProgressBar progressBar;

    CourseFairwayEntity fairway;
    /**
     * Retries already used for the current fairway; loadImage sets it back to 0 and the handler
     * restores it, which allows at most 2 retries.
     */
    int retryCount = 0;

    public FairwayDialog(Context context, IcardPreferences source) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.source = source;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.popup_window_fairway, null);
        errorButton = rootView.findViewById(R.id.bt_error);
        fairwayImage = rootView.findViewById(R.id.iv_fairway);
        progressBar = rootView.findViewById(R.id.pb_fairway);
    }

    public final void loadImage(CourseFairwayEntity fairway) {
        this.fairway = fairway;
        retryCount = 0;

        fairwayImage.setVisibility(View.GONE);

        // A null fairway leaves only the image hidden; the progress bar keeps whatever visibility
        // it had.
        if (null != fairway) {
            progressBar.setVisibility(View.VISIBLE);
            if (null != fairway && StringUtils.isNotEmpty(fairway.fairwayLocalPath)) {
                ThreadPools.commonPool.execute(new Runnable() {
                    @Override
                    public final void run() {
                        // Only a missing key triggers getKey with the stored AES key, and that
                        // happens before the decode on the worker thread.
                        if(fairway.key == null) {
                            fairway.getKey(source.getAesKey());
                        }
                        Bitmap bitmap = ImageLoader.load(fairway.key, fairway.fairwayLocalPath, null);
                        // The bitmap is passed in a SoftReference; if it is null or has been
                        // cleared by the time the handler runs, that counts as a failed load.
                        SoftReference<Bitmap> bimap0 = new SoftReference<Bitmap>(bitmap);
                        Message msg = new Message();
                        msg.obj = bimap0;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                // With no local path there is nothing to decode, so the spinner is hidden and the
                // image stays gone.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * dialog; what == 1 is the only message handled.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                progressBar.setVisibility(View.GONE);
                SoftReference<Bitmap> bimap0 = (SoftReference<Bitmap>)msg.obj;
                if (null != bimap0 && null != bimap0.get()) {
                    fairwayImage.setImageBitmap(bimap0.get());
                    fairwayImage.setVisibility(View.VISIBLE);
                    errorButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            Intent intent = new Intent(rootView.getContext(), FeedbackActivity.class);
                            String clusterTag = fairway.fairwayTag;
                            // Strips every "A" if there is one, otherwise every "B": "12A" becomes
                            // "12", and "AB" becomes "B" because only the A branch runs.
                            if (clusterTag.contains("A")) {
                                clusterTag = clusterTag.replace("A", "");
                            } else if (clusterTag.contains("B")) {
                                clusterTag = clusterTag.replace("B", "");
                            }
                            String message = rootView.getContext().getString(R.string.feedback_fairway_err, fairway.fairwayNote, fairway.fairwayExtra, clusterTag);
                            intent.putExtra("feedback_content", message);
                            intent.putExtra("feedback_type", 1);
                            rootView.getContext().startActivity(intent);

                            dismiss();
                        }
                    });
                } else {
                    // Trace: the first failure at 0 reloads and sets the count to 1, the second
                    // reloads and sets it to 2, and a third failure stops. That makes three loads
                    // at most, with the image left hidden.
                    if (retryCount < 2) {
                        // loadImage resets the counter, so carry it over the retry
                        int retries = retryCount + 1;
                        loadImage(fairway);
                        retryCount = retries;
                    }
                }
            }
        }
    };

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });

        Window window = getWindow();
        window.setWindowAnimations(R.style.CenterZoomAnimation);
    }
}
