/*
 * Last step of the password reset flow, shown after the new password is accepted: one button goes
 * back through the host activity's back handling, the other opens the login screen.
 */
package cn.dratavik.icard.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.module.user.ui.LoginActivity;

/**
 * 重置密码完成
 */
public class ResetPasswordFinishFragment extends BaseFragment implements View.OnClickListener{

	View rootView;

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewgroup, Bundle savedInstanceState) {
		rootView=layoutInflater.inflate(R.layout.fozen_reset_pwd_finish, null);
		rootView.findViewById(R.id.fanhui_btn).setOnClickListener(this);
		rootView.findViewById(R.id.login_btn).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.fanhui_btn){
			getActivity().onBackPressed();
			return;
		}

		if(id==R.id.login_btn){
			Intent intent=new Intent();
			intent.setClass(getActivity(),LoginActivity.class);
			startActivity(intent);
			// Finishing the host activity after launching login takes the reset screens off the
			// back stack, so pressing back on the login screen does not return here.
			getActivity().finish();
			return;
		}
	}

}
