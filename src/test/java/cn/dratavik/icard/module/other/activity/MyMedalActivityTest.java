package cn.dratavik.icard.module.other.activity;

import android.app.Activity;
import android.content.Intent;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.UserVO;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.host.AppHost;
import stub.host.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMedalActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
    }

    @Test
    public void theMedalsWonAreListedAndTheHelpOpensTheRulesOnTheShareHost() throws Exception {
        UserVO me = SignedIn.user("13900000171", "Medallist");
        synchronized (AppHost.backend().shell.honours) {
            AppHost.backend().shell.honours.add(new JSONObject().fluentPut("player_id", me.getPlayer_id())
                    .fluentPut("type", 1).fluentPut("grade", 2).fluentPut("times", 3).fluentPut("create_time", 1500000000000L));
        }
        Activity medals = Robolectric.buildActivity(MyMedalActivity.class).setup().get();
        AppHost.waitFor(() -> AppHost.screenText(medals).contains(medals.getString(R.string.occupation_medal_2)));
        assertTrue(AppHost.screenText(medals).contains(medals.getString(R.string.occupation_medal, 80)));
        assertFalse(medals.findViewById(R.id.tv_no_medal).isShown());

        medals.findViewById(R.id.img_medal_help).performClick();
        Intent rules = shadowOf(medals).getNextStartedActivity();
        assertEquals(SimpleBrowserActivity.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getStringExtra("openUrl").startsWith(RawSettings.getSetting(medals, "share_base_url")));
        assertEquals(3, rules.getIntExtra("type", 0));
    }

    @Test
    public void noMedalsSaysSo() throws Exception {
        SignedIn.user("13900000172", "Beginner");
        Activity medals = Robolectric.buildActivity(MyMedalActivity.class).setup().get();
        AppHost.waitFor(() -> medals.findViewById(R.id.tv_no_medal).isShown());
    }
}
