/*
 * Hosts the password-reset flow by placing a new ResetPasswordFragment in content_reset_pwd when
 * the activity is created. Unlike the registration screen, no Back handling is defined here.
 */
package cn.dratavik.icard.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyFragmentActivity;
import cn.dratavik.icard.ui.fragment.ResetPasswordFinishFragment;
import cn.dratavik.icard.ui.fragment.ResetPasswordFragment;
import cn.dratavik.icard.ui.fragment.ResetPasswordSetPwdFragment;

/**
 * 重置密码 {@link ResetPasswordFragment} Activity
 */
public class ResetPasswordActivity extends LegacyFragmentActivity {

    /**
     * Public and assigned in onCreate, so it is null before then.
     */
    public FragmentManager fragmentManager;

    ResetPasswordFragment resetPasswordFragment;

    /**
     * The later-step fields are public and are not assigned in this class.
     */
    public ResetPasswordSetPwdFragment resetPasswordSetPwdFragment;

    public ResetPasswordFinishFragment resetPasswordFinishFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        fragmentManager = getSupportFragmentManager();
        resetPasswordFragment = new ResetPasswordFragment();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_reset_pwd, resetPasswordFragment);
        transaction.commit();

    }
}
