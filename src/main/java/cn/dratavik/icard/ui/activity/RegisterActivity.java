/*
 * Hosts the registration steps in content_register, starting with RegisterFragment, and maps Back
 * onto the previous step instead of leaving the activity. Back on the set-password step returns to
 * the first step, and Back on the finish step returns to set-password. Only Back on the first step
 * closes the activity.
 */
package cn.dratavik.icard.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyFragmentActivity;
import cn.dratavik.icard.ui.fragment.RegisterFinishFragment;
import cn.dratavik.icard.ui.fragment.RegisterFragment;
import cn.dratavik.icard.ui.fragment.RegisterSetPwdFragment;

/**
 * 注册 {@link RegisterFragment} Activity
 */
public class RegisterActivity extends LegacyFragmentActivity {

    /**
     * Public and assigned in onCreate; onBackPressed relies on it being set.
     */
    public FragmentManager fragmentManager;

    RegisterFragment registerFragment;

    /**
     * Neither step field is assigned in this class, but onBackPressed compares the shown fragment
     * against them and swaps them back in.
     */
    public RegisterSetPwdFragment registerSetPwdFragment;

    public RegisterFinishFragment registerFinishFragment;

    @Override
    public void onBackPressed() {
        // The fragment currently in the container is looked up afresh for each comparison; if it
        // matches none of the three fields, Back does nothing.
        if (fragmentManager.findFragmentById(R.id.content_register).equals(registerFragment)) {
            super.onBackPressed();
        } else if (fragmentManager.findFragmentById(R.id.content_register).equals(registerSetPwdFragment)) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_register, registerFragment);
            transaction.commit();
        } else if (fragmentManager.findFragmentById(R.id.content_register).equals(registerFinishFragment)) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_register, registerSetPwdFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        fragmentManager = getSupportFragmentManager();
        registerFragment = new RegisterFragment();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_register, registerFragment);
        transaction.commit();
    }
}
