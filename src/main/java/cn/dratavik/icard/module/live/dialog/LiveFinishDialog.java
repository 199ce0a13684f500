/*
 * Shows a full-screen translucent prompt after a live stream ends, keeping the score-card URL and
 * live id given at construction. onCreate inflates the layout and wires two taps: the score-card
 * button opens the in-app browser for that live and closes the prompt, and a tap anywhere else on
 * the content only closes it.
 */
package cn.dratavik.icard.module.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;

/**
 * 直播结束后弹出Dialog
 */
public final class LiveFinishDialog extends Dialog
{
    private String scoreCardUrl;
    private int liveId;

    public LiveFinishDialog(Context context, String scoreCardUrl, int liveId)
    {
        // The translucent full-screen theme lets the inflated layout cover the whole screen, so
        // its root view can serve as a tap-to-close backdrop.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.scoreCardUrl = scoreCardUrl;
        this.liveId = liveId;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setWindowAnimations(R.style.CenterZoomAnimation);
        View contentView = LayoutInflater.from(getContext())
            .inflate(R.layout.popup_window_live_finish, null);
        Button seeScoreCard = contentView.findViewById(R.id.bt_see_score_card);

        setContentView(contentView);
        seeScoreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Type 5 goes to the browser with the live id and URL, and the prompt is dismissed
                // once start returns.
                SimpleBrowserActivity.start(LiveFinishDialog.this.getContext(), 5,
                        LiveFinishDialog.this.liveId, LiveFinishDialog.this.scoreCardUrl);
                LiveFinishDialog.this.dismiss();
            }
        });

        // The button handles its own taps, so this listener only fires for taps outside it.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                LiveFinishDialog.this.dismiss();
            }
        });
    }
}
