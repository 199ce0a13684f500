/*
 * Dialog shown while adding players when no location is available, offering to scan a QR code or
 * to close. Both buttons in its layout route their clicks to onClick. Scanning starts
 * ScanQRCodeActivity from the host activity with AddPlayerForRadarActivity.REQUEST_RECORD and the
 * tag "addPlayer", then finishes that host activity and dismisses the dialog. The other button
 * only dismisses the dialog.
 */
package cn.dratavik.icard.module.createscore.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForRadarActivity;
import cn.dratavik.icard.module.createscore.activity.ScanQRCodeActivity;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.UserVO;

import java.util.List;

/**
 * 没有定位对话框
 */
public final class NoLocationDialog extends BaseDialog implements View.OnClickListener {
	
	Activity activity;
	UserVO user;
	List<PlayerVO> players;
	CourseVO course;

	public NoLocationDialog(Activity activity, UserVO user, List<PlayerVO> players, CourseVO crs) {
		super(activity);
		this.activity = activity;
		this.user = user;
		this.players = players;
		this.course = crs;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_no_location);
		setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
		this.findViewById(R.id.but_code).setOnClickListener(this);
		this.findViewById(R.id.but_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_code:// 扫描二维码
			ScanQRCodeActivity.startScan(activity, AddPlayerForRadarActivity.REQUEST_RECORD, "addPlayer");
			activity.finish();
			this.dismiss();
			break;
		case R.id.but_next:// 关闭对话框
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
