/*
 * Recording indicator that inflates its own layout, plays a microphone animation and shows a
 * status message. The animation is exposed for callers to start and stop, and the message is set
 * through setVoiceStatusMsg.
 */
package cn.dratavik.im.ui.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dratavik.common.res.AppResources.Drawable2;
import cn.dratavik.common.res.AppResources.Id;
import cn.dratavik.common.res.AppResources.Layout;

/**
 * This view is used to indicate the state of the voice sending.<br>
 */
public class VoiceSendingView extends RelativeLayout {
	/**
	 * Public so callers can start and stop it; it is the microphone image's background, created in
	 * the constructor.
	 */
	public AnimationDrawable animation;
	TextView statusText;

	public VoiceSendingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(Layout.voice_sending, this);
		ImageView real = findViewById(Id.microphone);
		real.setBackgroundResource(Drawable2.animation_voice);
		// The cast holds only if animation_voice is an animation-list drawable; otherwise
		// construction throws ClassCastException.
		animation = (AnimationDrawable) real.getBackground();

		statusText = findViewById(Id.tv_voice_status_msg);
	}

	public void setVoiceStatusMsg(String statusMsg) {
		statusText.setText(statusMsg);
	}
}
