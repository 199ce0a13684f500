/*
 * Hosts the plaza's two live-list tabs in one container, switched by a radio group, with a back
 * button that closes the screen. Each fragment receives the current user from the application.
 * Checking the first button in onCreate creates the type-1 fragment before the user can pick the
 * other tab, and the hide calls on myLiveFragment depend on that order.
 */
package cn.dratavik.icard.module.live.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.live.fragment.LivePlazaFragment;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.ui.base.BaseActivity;

/**
 * Two tabs of LivePlazaFragment, type 1 and type 2. Each is created and added on first selection,
 * then hidden and shown on later switches.
 */
public class PlazaActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private LivePlazaFragment myLiveFragment;
    private LivePlazaFragment hotLiveFragment;
    private UserVO user;
    private RadioGroup liveGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plaza);
        this.user = ((ICardApplication) this.getApplication()).getCurrentUser();
        liveGroup = findViewById(R.id.live_group);
        liveGroup.setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.my_live_option)).setChecked(true);
        findViewById(R.id.image_btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Changes from any other radio group are ignored.
        if (group != liveGroup) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (checkedId == R.id.my_live_option) {
            if (myLiveFragment == null) {
                myLiveFragment = LivePlazaFragment.newInstance(1, user);
                transaction.add(R.id.fragment_container, myLiveFragment);
                if (hotLiveFragment != null) {
                    transaction.hide(hotLiveFragment);
                }
            } else {
                transaction.hide(hotLiveFragment);
                transaction.show(myLiveFragment);
            }
        } else if (checkedId == R.id.hot_live_option) {
            if (hotLiveFragment == null) {
                hotLiveFragment = LivePlazaFragment.newInstance(2, user);
                transaction.add(R.id.fragment_container, hotLiveFragment);
                // the tab shown so far would otherwise stay visible under the new one
                transaction.hide(myLiveFragment);
            } else {
                transaction.hide(myLiveFragment);
                transaction.show(hotLiveFragment);
            }
        }
        // commitAllowingStateLoss lets the switch commit even after the instance state has been
        // saved, in which case the change may not be restored.
        transaction.commitAllowingStateLoss();
    }
}
