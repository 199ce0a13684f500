/*
 * Lists the current player's medals. onCreate wires the back and help buttons, attaches an empty
 * MedalAdapter, then posts the findHonours request to the shared pool; a successful response goes
 * to the main-thread handler, which replaces the adapter's medal list and refreshes it. When the
 * returned list is null or empty, a "no medal" image and text are revealed.
 */
package cn.dratavik.icard.module.other.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.module.other.adapter.MedalAdapter;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.endpoints.ApiEndpoints;
import cn.dratavik.icard.net.vo.medal.FindHonoursReqVO;
import cn.dratavik.icard.net.vo.medal.FindHonoursRespVO;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

public class MyMedalActivity extends LegacyActivity implements
		View.OnClickListener {
	ListView medalList;
	MedalAdapter medalAdapter;
	/**
	 * Runs on the main thread; message 1 carries a FindHonoursRespVO that already passed
	 * resultStatus() on the worker.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					FindHonoursRespVO findHonoursRespVO = (FindHonoursRespVO) msg.obj;
					if (findHonoursRespVO != null
							&& findHonoursRespVO.resultStatus()) {
						medalAdapter.medals = findHonoursRespVO.getCourseScoreAchieces();
						medalAdapter.notifyDataSetChanged();
						if (findHonoursRespVO.getCourseScoreAchieces()==null
								||findHonoursRespVO.getCourseScoreAchieces().size()<=0) {
							// The placeholders are only ever made visible here, never hidden
							// again.
							findViewById(R.id.img_no_medal).setVisibility(
									View.VISIBLE);
							findViewById(R.id.tv_no_medal).setVisibility(
									View.VISIBLE);
						}
					}
				}

			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_but) {
			onBackPressed();
		}else if(v.getId()==R.id.img_medal_help){
			Intent intent = new Intent();
			intent.setClass(this, SimpleBrowserActivity.class);
			// Type 3 is passed to the browser screen along with the medal help URL.
			intent.putExtra("openUrl", ApiEndpoints.GREAT_MEDAL_URL);
			intent.putExtra("type", 3);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_medal);
		findViewById(R.id.back_but).setOnClickListener(this);
		findViewById(R.id.img_medal_help).setOnClickListener(this);
		medalList = findViewById(R.id.my_medal_list);
		medalAdapter = new MedalAdapter(this);
		medalList.setAdapter(medalAdapter);
		
		// Read on the main thread before the task starts, so the runnable captures a plain int.
		final int player_id = app.getCurrentUser().getPlayer_id();
		ThreadPools.commonPool.execute(new Runnable() {
			public void run() {			
				FindHonoursReqVO findHonoursReqVO = new FindHonoursReqVO(player_id);
				FindHonoursRespVO findHonoursRespVO = HttpHelper.postJson(
						NetApi.buildUrl("score/findHonours.do"),
						JSON.toJSONString(findHonoursReqVO),
						FindHonoursRespVO.class);
				// Null or failed responses send nothing, so the list stays empty and the
				// placeholders stay hidden.
				if (findHonoursRespVO != null && findHonoursRespVO.resultStatus()) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = findHonoursRespVO;
					handler.sendMessage(msg);
				}
			};
		});
	}

}
