/*
 * Shows one advertisement image for about two seconds and then forwards to the activity class
 * passed in the intent. The ad data and the destination class arrive as serializable extras.
 * onCreate loads the image and records when it was shown, onStart starts the countdown, and onStop
 * cancels it. Each user-driven exit (close button, back press, or return from the ad's browser
 * page) cancels the timer before starting the destination and finishing, so a pending timer cannot
 * open the destination a second time.
 */
package cn.dratavik.icard.module.other.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.other.ADVO;
import cn.dratavik.icard.prefs.IcardPreferences;
import cn.dratavik.icard.ui.base.BaseActivity;

public class AdActivity extends BaseActivity implements View.OnClickListener {

    ImageView adImage;

    ADVO ad;
    /**
     * Read once in onCreate; every exit path builds its forwarding intent from this class.
     */
    Class destination;

    SkipTimer skipTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        // The ad extra is used right below for its image URL, so the launching intent has to
        // supply it.
        ad = (ADVO) getIntent().getSerializableExtra("ad");
        destination = (Class) getIntent().getSerializableExtra("destination");
        adImage = findViewById(R.id.img_ad);

        findViewById(R.id.bt_close_ad).setOnClickListener(this);
        adImage.setOnClickListener(this);

        ImageLoader.displayImage(ad.getFile_url(), adImage, R.drawable.image_default_4_2, 0);

        skipTimer = new SkipTimer();

        IcardPreferences preferences = app.getDataStore();
        // Records the moment the ad is shown, in epoch milliseconds, in the app's data store.
        preferences.put("ad_last_show_time", System.currentTimeMillis());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting here and cancelling in onStop means the countdown runs only while the screen is
        // visible, and each start restarts it from the full two seconds.
        skipTimer.start();
    }

    @Override
    protected void onStop() {
        skipTimer.cancel();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x3e9 is the request code used to open the ad's browser page below; whatever that page
        // returns, the user then goes on to the destination.
        if (requestCode == 0x3e9) {
            skipTimer.cancel();
            Intent intent = new Intent(AdActivity.this, destination);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        skipTimer.cancel();
        startActivity(new Intent(AdActivity.this, destination));
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.img_ad:
                skipTimer.cancel();

                Intent intent = new Intent();
                intent.setClass(AdActivity.this, SimpleBrowserActivity.class);

                String targeturl = ad.getRedirect_url();
                if (targeturl.indexOf("http") < 0) {
                    targeturl = "http://" + targeturl;
                }
                intent.putExtra("type", 3);
                intent.putExtra("id", ad.getId());
                intent.putExtra("title", ad.getTitle());
                intent.putExtra("openUrl", targeturl);
                intent.putExtra("thumbImageUrl", ad.getFile_url());
                // Launching for a result brings the return from the browser into onActivityResult,
                // which forwards to the destination; the timer was cancelled above so it cannot
                // fire while the page is open.
                AdActivity.this.startActivityForResult(intent, 0x3e9);
                break;

            case R.id.bt_close_ad:
                skipTimer.cancel();
                startActivity(new Intent(AdActivity.this, destination));
                finish();
                break;

            default:
                break;
        }
    }

    final class SkipTimer extends CountDownTimer {

        /**
         * With 2000 ms in total and a 1000 ms interval, onFinish fires about two seconds after
         * start; onTick is empty, so no countdown is displayed.
         */
        private final static long PLAY_TIME = 2000;
        private final static long INTERVAL = 1000;

        public SkipTimer() {
            super(PLAY_TIME, INTERVAL);
        }

        @Override
        public final void onTick(long x) {
        }

        @Override
        public final void onFinish() {
            Intent intent = new Intent(AdActivity.this, destination);
            startActivity(intent);
            finish();
        }

    }
}
