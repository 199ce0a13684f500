/*
 * Shows a QR code screen whose content is chosen by intent extras, with the window forced to full
 * brightness. Users whose origin is 0 get login and register links instead of a code. For others,
 * the "type" extra picks the branch. "userInfo" shows the current user's portrait, nickname and
 * signature above a code encoded from the "url" extra. "webUrl" shows a logo, a description and
 * either a bundled code drawable or an encoded one. "wechat_score" fetches a ticket image on a
 * pool thread and passes it to the handler, and any other type encodes the url.
 */
package cn.dratavik.icard.module.user.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AppContext;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.qrcode.QrCodeEncoder;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.score.GetTicketReqVO;
import cn.dratavik.icard.net.vo.score.GetTicketRespVO;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.util.ThreadPools;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

	private String title,footerDescription,headerDescription,type,url,subTitle;
	private ImageView qrCodeImage;
	private LoadingDialog loadingDialog;
	/**
	 * Sent only in the wechat_score ticket request; it is 0 when the extra is absent.
	 */
	int courseScoreId;
	/**
	 * Drawable resource ids, where 0 means "none given". A qrCode of 0 makes the webUrl branch
	 * encode the url instead.
	 */
	private int logo,qrCode;
	private String desc;
	private TextView descView;
	private ImageView logoView;
	
	/**
	 * Always opens the webUrl branch and passes only these extras, so the header and subtitle stay
	 * hidden.
	 */
	public static void launch(Context context,String title,int logo,int qrCode,String desc,String footerDescription){
		Intent intent = new Intent(context, QRCodeActivity.class);
		intent.putExtra("type", "webUrl");
		intent.putExtra("title", title);
		intent.putExtra("footerDescription", footerDescription);
		intent.putExtra("logo",logo);
		intent.putExtra("qrCode",qrCode);
		intent.putExtra("desc",desc);
		context.startActivity(intent);
	}
	
	/**
	 * Starts these text fields as empty strings. onCreate replaces them with getStringExtra
	 * results, which are null for absent extras, so later checks use TextUtils.isEmpty, which
	 * treats null and empty alike.
	 */
	public QRCodeActivity() {
		title = "";
		footerDescription = "";
		headerDescription = "";
		url = "";
		type = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		
		logoView=findViewById(R.id.iv_logo);
		descView=findViewById(R.id.tv_desc);

		// The brightness override lives in this window's attributes, so it stops applying once
		// this activity's window is gone.
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
		footerDescription = getIntent().getStringExtra("footerDescription");
		headerDescription = getIntent().getStringExtra("headerDescription");
		url = getIntent().getStringExtra("url");
		subTitle = getIntent().getStringExtra("subTitle");
		courseScoreId = getIntent().getIntExtra("courseScoreId", 0);
		logo=getIntent().getIntExtra("logo",0);
		desc=getIntent().getStringExtra("desc");
		qrCode=getIntent().getIntExtra("qrCode",0);
		qrCodeImage = findViewById(R.id.img_my_code);
		setTitleText(title);
		TextView subTitleTv = findViewById(R.id.tv_subtitle);
		TextView descriptionTv = findViewById(R.id.tv_qr_footer);
		TextView headerTv = findViewById(R.id.tv_qr_header);
		if(TextUtils.isEmpty(headerDescription)){
			headerTv.setVisibility(View.GONE);
		}else{
			headerTv.setVisibility(View.VISIBLE);
			headerTv.setText(headerDescription);
		}
		if(TextUtils.isEmpty(subTitle)){
			subTitleTv.setVisibility(View.GONE);
		}else{
			subTitleTv.setVisibility(View.VISIBLE);
			subTitleTv.setText(subTitle);
		}
		// origin 0: user not logged in
		if(app.getCurrentUser().getOrigin()==0){
			findViewById(R.id.ll_code).setVisibility(View.GONE);
			findViewById(R.id.rl_no_login).setVisibility(View.VISIBLE);
			qrCodeImage.setVisibility(View.GONE);
			subTitleTv.setVisibility(View.GONE);
			TextView loginTv=findViewById(R.id.tv_login);
			TextView registerTv=findViewById(R.id.tv_register);
			registerTv.setOnClickListener(this);
			loginTv.setOnClickListener(this);
		}else{
			qrCodeImage.setVisibility(View.VISIBLE);
			findViewById(R.id.rl_no_login).setVisibility(View.GONE);
			findViewById(R.id.ll_code).setVisibility(View.VISIBLE);
		// An absent type extra is null, and null matches none of the equals checks, so it falls
		// into the final else branch.
		if ("userInfo".equals(type)) {
			ensureDialog();
			CircleImageView portraitView = findViewById(R.id.img_my_head_portrait);
			ImageLoader.displayImage(app.getCurrentUser().getSmall_icon(), portraitView, R.drawable.user_head_portrait, 0);
			TextView nicknameView = findViewById(R.id.tv_nickname);
			nicknameView.setText(app.getCurrentUser().getNickname());
			TextView signView = findViewById(R.id.tv_signature);
			signView.setText(app.getCurrentUser().getSignature());
			descriptionTv.setText(footerDescription);
			descriptionTv.setVisibility(View.VISIBLE);
		} else if("webUrl".equals(type)){
			if(logo!=0){
				logoView.setImageResource(logo);
			}
			if(!TextUtils.isEmpty(desc)){
				descView.setText(desc);
			}
			// A bundled drawable takes priority; only when none is given is the url encoded at
			// runtime.
			if(qrCode!=0){
				qrCodeImage.setImageResource(qrCode);
			}else{
				ensureDialog();
			}
			descriptionTv.setVisibility(View.VISIBLE);
			descriptionTv.setText(footerDescription);
			findViewById(R.id.ll_web_info).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_user_info).setVisibility(View.GONE);
		}else if("wechat_score".equals(type)){
			findViewById(R.id.ll_web_info).setVisibility(View.GONE);
			findViewById(R.id.ll_user_info).setVisibility(View.VISIBLE);
			ImageView logoV=findViewById(R.id.img_my_head_portrait);
			TextView nameV=findViewById(R.id.tv_nickname);
			logoV.setImageResource(R.drawable.share_btn_wechat);
			nameV.setText(desc);
			// Copies the field into a final local so the anonymous Runnable can capture it; this
			// local shadows the field inside the branch.
			final int courseScoreId=this.courseScoreId;
			final int userId=app.getCurrentUser().getPlayer_id();
			// The dialog is created once and reused. It is dismissed by the handler, or in
			// onDestroy if the screen closes first.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(QRCodeActivity.this);
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			// Runs off the main thread. On a null or failed response a message without a ticket is
			// posted back, so the loading dialog is dismissed and the placeholder image stays.
			ThreadPools.commonPool.execute(new Runnable() {
				@Override
				public void run() {
					GetTicketReqVO req = new GetTicketReqVO(courseScoreId,userId,1);
					GetTicketRespVO resp = HttpHelper.postJson(NetApi.buildUrl("score/getTicket.do"),
							JSON.toJSONString(req), GetTicketRespVO.class);
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = (resp != null && resp.resultStatus()) ? resp : null;
					handler.sendMessage(msg);
				}
			});
		}else {
			// Unlike the earlier subtitle check, this branch always shows the subtitle, filled
			// with the footer text even if that is null.
			ensureDialog();
			subTitleTv.setVisibility(View.VISIBLE);
			subTitleTv.setText(footerDescription);
			findViewById(R.id.ll_user_info).setVisibility(View.GONE);
		}
		}
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread. Only
	 * the wechat_score worker sends what 1: the dialog is dismissed first, then the ticket image
	 * is loaded with a default placeholder.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (msg.obj != null) {
					GetTicketRespVO resp = (GetTicketRespVO) msg.obj;
					ImageLoader.displayImage(resp.getTicket_url(), qrCodeImage, R.drawable.image_default_1_1, 0);
				}
			}
		}
	};
	
	/** Encodes the url into a QR code bitmap and shows it. */
	private void ensureDialog() {
		// The bitmap is requested at 300 dp square, converted to pixels. Any exception from
		// encoding is printed and swallowed, so the screen still opens, just without a code.
		try {
			Bitmap qrBitmap = QrCodeEncoder
					.createQrBitmap(url, AppContext.getInstance(this).dpToPx(300),
							AppContext.getInstance(this).dpToPx(300));
			if (qrBitmap != null) {
				qrCodeImage.setImageBitmap(qrBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any pending ticket message so the handler cannot touch views or the dialog after
		// the activity is destroyed. A dialog still showing is dismissed so its window is not left
		// attached.
		handler.removeCallbacksAndMessages(null);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// Login and register each start the next activity and then finish this one, so going back
		// from them skips this screen.
		switch (v.getId()) {
		case R.id.back_but:
			onBackPressed();
			break;
		case R.id.tv_login:// 登录
			Intent loginIntent = new Intent(QRCodeActivity.this, LoginActivity.class);
			startActivity(loginIntent);
			finish();
			break;
		case R.id.tv_register:// 注册
			Intent registIntent = new Intent(QRCodeActivity.this, TelephoneLoginActivity.class);
			startActivity(registIntent);
			finish();
			break;
		}
	}
}
