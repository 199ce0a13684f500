/*
 * Opens the caddie web page in SimpleBrowserActivity and finishes at once, so this screen only
 * acts as a launcher. The page URL carries the current user id in the %1$s slot and the last known
 * "latitude,longitude" in the %2$s slot, each empty when unavailable.
 */
package cn.dratavik.icard.module.other.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.module.share.ShareUrls;

public class IAmCaddieActivity extends LegacyActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_am_caddie);

        String userId = this.app.getCurrentUser() != null ? this.app.getCurrentUser().getUser_id() : "";
        String local = this.app.lastLocation != null ? this.app.lastLocation.getLatitude() + "," + this.app.lastLocation.getLongitude() : "";

        String url = ShareUrls.buildShareUrl("caddie/index.html?user_id=%1$s&local=%2$s");
        url = String.format(url, userId, local);

        Intent intent = new Intent(IAmCaddieActivity.this, SimpleBrowserActivity.class);
        intent.putExtra("type", 6);
        intent.putExtra("openUrl", url);
        startActivity(intent);
        finish();
    }

}
