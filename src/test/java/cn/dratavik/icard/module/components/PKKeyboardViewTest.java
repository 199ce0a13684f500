package cn.dratavik.icard.module.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.pk.PkFixtures;
import cn.dratavik.icard.module.pk.ui.PKSettingActivity;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PKKeyboardViewTest {

    /** Presses and releases the key with the label, as a finger does. */
    private static void tap(PKKeyboardView keyboard, String label) throws Exception {
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                long t = SystemClock.uptimeMillis();
                float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
                keyboard.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                AppHost.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void theNumberPadTypesHalvesMovesToTheNextFieldAndHides() throws Exception {
        BackendServer backend = AppHost.backend();
        AppHost.bindPushService();
        ICardApplication app = (ICardApplication) RuntimeEnvironment.getApplication();
        AppHost.signIn("13900000621", "Lux");
        ScoreParams round = PkFixtures.roundOnRadar(app, backend, "Mo");
        PKSettingActivity settings = PkFixtures.settings(app, round, R.id.ll_pk_clubs);
        AppHost.waitFor(() -> settings.findViewById(R.id.ps_setting_allow) != null);
        ((PKConfigSwitch) settings.findViewById(R.id.ps_setting_allow)).checkBox.performClick(); // total-par handicap
        ViewGroup row = (ViewGroup) settings.findViewById(R.id.pks_clubs_setting);
        EditText lux = (EditText) row.getChildAt(1).findViewById(R.id.ed_clubs);
        EditText mo = (EditText) row.getChildAt(2).findViewById(R.id.ed_clubs);
        long now = SystemClock.uptimeMillis();
        lux.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        PKKeyboardView keyboard = settings.keyboardView;
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        keyboard.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        keyboard.layout(0, 0, 480, keyboard.getMeasuredHeight());
        for (String key : new String[]{"7", ".5", ">", "3", "2", "DEL", "OK"}) tap(keyboard, key);
        assertEquals("7.5", lux.getText().toString());
        assertEquals("3", mo.getText().toString());
        assertEquals(View.GONE, keyboard.getVisibility());
        keyboard.setVisibility(View.VISIBLE); // its keys draw on nine-patch backgrounds
        keyboard.draw(new Canvas(Bitmap.createBitmap(480, Math.max(1, keyboard.getMeasuredHeight()), Bitmap.Config.ARGB_8888)));

        settings.findViewById(R.id.bt_start_but).performClick();
        AppHost.waitFor(settings::isFinishing);
        JSONArray players = backend.courseScores.get(round.getCourseScoreId()).getJSONArray("pks").getJSONObject(0).getJSONArray("players");
        assertEquals(7.5f, players.getJSONObject(0).getFloatValue("tot_bar"), 0);
        assertEquals(3f, players.getJSONObject(1).getFloatValue("tot_bar"), 0);
        assertEquals(8, backend.courseScores.get(round.getCourseScoreId()).getJSONArray("pks").getJSONObject(0).getIntValue("config"));
    }
}
