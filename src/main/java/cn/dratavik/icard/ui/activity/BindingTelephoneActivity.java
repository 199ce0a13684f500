/*
 * Hosts a two-step phone binding flow in the binding_content container, starting with
 * BindingTelephoneFragment. The password step is the public setPwdFragment, and the public
 * fragmentManager is exposed alongside it. onBackPressed leaves the activity only from the first
 * step.
 */
package cn.dratavik.icard.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.t;
import android.support.v4.app.z;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity2;
import cn.dratavik.icard.ui.fragment.BindingTelephoneFragment;
import cn.dratavik.icard.ui.fragment.BindingTelephoneSetPwdFragment;

/**
 * 这个类管理进入二级页面获取验证码，以及最后的设置初始化密码
 */
public class BindingTelephoneActivity extends BaseActivity2 {

    public t fragmentManager;
    BindingTelephoneFragment bindingFragment;
    public BindingTelephoneSetPwdFragment setPwdFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_telephone);

        fragmentManager = d();
        bindingFragment = new BindingTelephoneFragment();
        z transaction = fragmentManager.a();
        transaction.a(R.id.binding_content, bindingFragment);
        transaction.a();
    }
    @Override
    public void onBackPressed() {
        // From the password step, back shows bindingFragment again instead of closing the
        // activity. For any fragment other than the two steps, back does nothing.
        Fragment fg = fragmentManager.a(R.id.binding_content);
        if (fg.equals(bindingFragment)) {
            super.onBackPressed();
        } else if (fg.equals(setPwdFragment)) {
            z transaction = fragmentManager
                    .a();
            transaction.a(R.id.binding_content, bindingFragment);
            transaction.a();
        }
    }

}
