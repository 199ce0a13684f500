/*
 * Shows a full-screen ad image with a timer while the app waits to open a destination activity
 * passed in the intent. Skip, Back and returning from the ad page each cancel the timer, start the
 * destination and finish. Tapping the image opens the ad's URL in a browser activity for result.
 * The timer starts in onStart and is cancelled in onStop.
 */
package cn.dratavik.icard.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.dratavik.common.util.ImageLoader2;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.net.vo.other.ADVO;

public class AdActivity extends BaseActivity implements View.OnClickListener {
	AdTimer adTimer;
	ImageView adImage;
    ADVO ad;
	/**
	 * Read from the intent in onCreate; each exit path shown here starts this class.
	 */
	Class<?> destination;


	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1001 matches the browser launch below, and any result code leads on to the
		// destination.
		if (requestCode == 1001) {
			adTimer.cancel();
			startActivity(new Intent(this, destination));
			finish();
		}
	}

	/**
	 * Back does not return to the previous screen; it goes on to the destination like Skip.
	 */
	public void onBackPressed() {
		adTimer.cancel();
		startActivity(new Intent(this, this.destination));
		finish();
	}

	public void onClick(View v) {
		final int  viewId = v.getId();
		if (viewId == R.id.btn_skip) {
			adTimer.cancel();
			startActivity(new Intent(this, this.destination));
			finish();
		} else if (viewId == R.id.img_ad) {
			// The timer is cancelled before the browser opens, so it does not run out while the ad
			// page is showing.
			adTimer.cancel();
                        	Intent intent = new Intent();
                        	intent.setClass(this, SimpleBrowserActivity.class);
                        	String requestUrl = this.ad.getRedirect_url();
                        	if (requestUrl.indexOf("http") < 0) {
                    			requestUrl = "http://" + requestUrl;
                       }
				      intent.putExtra("type", 3);
                        	intent.putExtra("id", this.ad.getId());
                        	intent.putExtra("title", this.ad.getTitle());
				      intent.putExtra("openUrl", requestUrl);
                        	intent.putExtra("thumbImageUrl", this.ad.getFile_url());
                        	startActivityForResult(intent, 1001);
		    }
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		this.ad = (ADVO) getIntent().getSerializableExtra("ad");
		this.destination = ((Class<?>) getIntent().getSerializableExtra(
				"destination"));
		this.adImage = ((ImageView) findViewById(R.id.img_ad));
		findViewById(R.id.btn_skip).setOnClickListener(this);
		this.adImage.setOnClickListener(this);
		ImageLoader2.load(this.ad.getFile_url(), this.adImage,
				R.drawable.ic_launcher_transparent);
        // The timer is created here so that onStart can start it each time the activity becomes
        // visible, including on return from the browser.
        this.adTimer = new AdTimer(this);
	}

	protected void onStart() {
		super.onStart();
		this.adTimer.start();
	}

	protected void onStop() {
		// Cancelled before super.onStop so the timer stops as the screen leaves.
		this.adTimer.cancel();
		super.onStop();
	}
}
