/*
 * Shows the signed-in player's medals. onCreate sets up the list and requests the medal data on a
 * background executor, and only a successful response is posted to the handler. On the main thread
 * the handler gives the list to the adapter and reveals two tip views when that list is null or
 * empty. The tip text opens the medal explanation page in a browser screen.
 */
package cn.dratavik.icard.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.config.WebUrls;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.medal.FindHonoursReqVO;
import cn.dratavik.icard.net.vo.medal.FindHonoursRespVO;
import cn.dratavik.icard.ui.adapter.MedalAdapter;

import com.alibaba.fastjson.JSON;

/**
 * 我的奖牌页面
 */
public class MyMedalActivity extends BaseActivity implements View.OnClickListener {
	ListView medalListView;
	MedalAdapter medalAdapter;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			MyMedalActivity.this.onBackPressed();
			break;
		case R.id.tv_medal_tip:
	        Intent intent = new Intent();
	        intent.setClass(this, SimpleBrowserActivity.class);
	        intent.putExtra("openUrl", WebUrls.medalUrl);
	        // The page URL and the type "3" are passed to SimpleBrowserActivity as intent extras.
	        intent.putExtra("type", "3");
	        MyMedalActivity.this.startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymedal);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_medal_tip).setOnClickListener(this);
		medalListView = (ListView) findViewById(R.id.achieves_list);
		medalAdapter = new MedalAdapter(this);
		medalListView.setAdapter(medalAdapter);
		
		final int playerId = userSession.getCurrentUser().getPlayer_id();
		ThreadPools.BackgroundExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				FindHonoursReqVO reqVO = new FindHonoursReqVO(playerId);
				FindHonoursRespVO result = HttpRequester.post(ApiClient.buildUrl("score/findHonours.do"), JSON.toJSONString(reqVO), FindHonoursRespVO.class);
				// A null or failed response posts nothing, so the list stays as the adapter first
				// showed it and the empty-list tips stay hidden.
				if(result != null && result.resultStatus()) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Handles what 1 with the response in obj and checks its status again before updating the
	 * adapter.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1) {
				if(msg.obj != null) {
					FindHonoursRespVO result = (FindHonoursRespVO) msg.obj;
					if(result != null && result.resultStatus()) {
						medalAdapter.achieves = result.getCourseScoreAchieces();
						medalAdapter.notifyDataSetChanged();
						if(result.getCourseScoreAchieces() == null || result.getCourseScoreAchieces().size() <=0 ) {
							findViewById(R.id.medal_tip_1).setVisibility(View.VISIBLE);
							findViewById(R.id.medal_tip_2).setVisibility(View.VISIBLE);
						}
						
					} 
				}
			}
		};
	};
}
