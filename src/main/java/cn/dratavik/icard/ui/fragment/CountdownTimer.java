package cn.dratavik.icard.ui.fragment;

import android.os.CountDownTimer;
import android.widget.Button;

import cn.dratavik.icard.R;

/**
 * The wait before another verification code may be requested (register and reset-password steps):
 * the send button counts the seconds down, stays disabled meanwhile, and is enabled again at the end.
 */
final class CountdownTimer extends CountDownTimer {

	private final Button sendCodeButton;

	CountdownTimer(Button sendCodeButton, long millisInFuture) {
		super(millisInFuture, 1000);
		this.sendCodeButton = sendCodeButton;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		sendCodeButton.setPressed(true);
		sendCodeButton.setClickable(false);
		sendCodeButton.setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		sendCodeButton.setText(R.string.bt_register_re_get_code_text);
		sendCodeButton.setClickable(true);
		sendCodeButton.setPressed(false);
	}
}
