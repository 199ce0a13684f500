package cn.dratavik.icard.module.live.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.live.adapter.ChatAdapter;
import cn.dratavik.icard.module.live.callback.LiveScoreListener;
import cn.dratavik.im.data.AudioPlayer;
import cn.dratavik.im.data.MediaProbe;

import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;

import java.io.File;

/**
 * Voice chat message: a bubble with the length in seconds; a tap plays it (the sender's own file,
 * or the downloaded sound, cached by uuid).
 */
public class VoiceIMMessage extends IMMessage {

    public VoiceIMMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds an outgoing voice message from a recorded AMR file.
     */
    public VoiceIMMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        return ICardApplication.getAppContext().getString(R.string.summary_voice);
    }

    /**
     * Voice messages are only played, not saved.
     */
    @Override
    public void save() {
    }

    @Override
    public void showMessage(ChatAdapter.MessageViewHolder viewHolder, final Context context, LiveScoreListener liveScoreListener) {
        RelativeLayout contentLayout = readyBubbleView(viewHolder);
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        final TextView textView = new TextView(ICardApplication.getAppContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(ICardApplication.getAppContext().getResources().getColor(isSelf() ? R.color.white : R.color.black));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablePadding(AndroidUtils.dpToPx(context, 5));
        textView.setCompoundDrawablesWithIntrinsicBounds(isSelf() ? 0 : android.R.drawable.ic_lock_silent_mode_off, 0,
                isSelf() ? android.R.drawable.ic_lock_silent_mode_off : 0, 0);
        textView.setText(elem.getDuration() + "\"");
        contentLayout.addView(textView);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(context, elem);
            }
        });
        showStatus(viewHolder);
    }

    /**
     * The sender still has the recorded file; anyone else fetches the sound once and keeps it
     * in the IM cache under its uuid.
     */
    private void play(final Context context, TIMSoundElem elem) {
        if (isSelf() && elem.getPath() != null && new File(elem.getPath()).exists()) {
            start(context, elem.getPath());
            return;
        }
        final String cacheName = elem.getUuid() + ".amr";
        if (MediaProbe.fileExists(cacheName)) {
            start(context, MediaProbe.getFilePath(cacheName));
            return;
        }
        elem.getSound(new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(context, ICardApplication.getAppContext().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(byte[] data) {
                if (MediaProbe.saveToFile(data, cacheName)) {
                    start(context, MediaProbe.getFilePath(cacheName));
                }
            }
        });
    }

    private void start(Context context, String path) {
        if (!AudioPlayer.getInstance().play(path, (MediaPlayer.OnCompletionListener) null)) {
            Toast.makeText(context, ICardApplication.getAppContext().getString(R.string.chat_play_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
