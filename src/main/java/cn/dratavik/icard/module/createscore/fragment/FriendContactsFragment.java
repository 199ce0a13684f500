/*
 * Lists the phone's contacts split into new and already registered friends, with a letter index
 * and a search box. On first creation a pool thread reads every phone number from the contacts
 * provider, normalizes it and sends the list to the server. The reply comes back as handler
 * message 1, which replaces newFriends and registedFriends and feeds them to the adapter. Typing
 * calls filterContacts, which fills searchResults and sends message 2, or sends message 1 to
 * restore the full lists when the text is empty. The side index is built once, on the first
 * pre-draw, when indexLayout finally has a height.
 */
package cn.dratavik.icard.module.createscore.fragment;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.content.ContentResolver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForContactsActivity;
import cn.dratavik.icard.module.createscore.adapter.ContactItem;
import cn.dratavik.icard.module.createscore.adapter.ContactsAdapter;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.GetMyPlayerListReqVO;
import cn.dratavik.icard.net.vo.player.GetMyPlayerListRespVO;
import cn.dratavik.icard.net.vo.user.CheckRegistVO;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class FriendContactsFragment extends BaseFragment implements OnClickListener {

	ProgressDialog progressDialog;
	View rootView;
	LinearLayout indexLayout;
	ListView listView;
	TextView markView; // 中间放大显示的字母
	AddPlayerForContactsActivity activity;
	int letterHeight;
	EditText searchEdit; // 搜索框
	/**
	 * 27 index entries, "#" then A to Z; their order maps touch height to a letter and they are
	 * the keys looked up in adapter.letterPositions.
	 */
	String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	ContactsAdapter adapter;
	/**
	 * This list and registedFriends are replaced, not refilled, by the server reply, and they are
	 * the source for both the full view and the search.
	 */
	List<CheckRegistVO> newFriends = new ArrayList<CheckRegistVO>(); // 新朋友
	List<CheckRegistVO> registedFriends = new ArrayList<CheckRegistVO>(); // 注册朋友
	static final String[] contactProjection = { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID };
	/**
	 * Set on the first pre-draw so the letter views are added only once.
	 */
	boolean indexDrawn = false; // 是否绘制索引
	List<CheckRegistVO> searchResults = new ArrayList<CheckRegistVO>();
	/**
	 * Runs on the thread that created the fragment, so adapter updates happen there even when
	 * messages come from pool threads. Message 1 ends loading or restores the full lists; message
	 * 2 shows searchResults as the registered list and passes null for the new-friend list.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressDialog.cancel();
				// When sent by filterContacts with an empty key or after a failed request, obj is
				// null and the current lists are shown again.
				if (msg.obj != null) { // 响应中解析调玩家信息
					GetMyPlayerListRespVO listResp = (GetMyPlayerListRespVO) msg.obj;
					if (listResp != null) {
						newFriends = listResp.getNewRegistList();
						registedFriends = listResp.getRegistedList();
					}
				}
				// 更新到UI
				adapter.setContacts(newFriends, registedFriends);
			} else if (msg.what == 2) { // 更新搜索
				adapter.setContacts(null, searchResults);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_friend_contacts, null);
		this.indexLayout = rootView.findViewById(R.id.ll_index_layout);
		indexLayout.setBackgroundColor(Color.parseColor("#F0EFF4"));

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loading));
		// Loading starts only while registedFriends is empty, so a view rebuilt after a load that
		// found registered friends reuses the lists.
		if (registedFriends.size() == 0) {
			progressDialog.show();
			// 首先读取本地的通讯录，然后发送到服务器校验，获得校验后的结果
			ThreadPools.commonPool.execute(new Runnable() {
				@Override
				public void run() {
					List<String> phones = new ArrayList<String>(); // 电话列表
					List<ContactItem> list = new ArrayList<ContactItem>();
					if (getActivity() != null) {
						ContentResolver cr = getActivity().getContentResolver();
						Cursor phonesCursor = null;
						try {
							// A failed query is logged, the spinner is closed with an error shown
							// and nothing is sent to the server.
							phonesCursor = cr.query(Phone.CONTENT_URI, contactProjection, null, null, "sort_key");
						} catch (Exception ex) {
							Log.e("FriendContactsFragment", "contacts query failed", ex);
							handler.post(new Runnable() {
								@Override
								public void run() {
									progressDialog.cancel();
									AndroidUtils.showToast(progressDialog.getContext(), R.string.action_fail);
								}
							});
							return;
						}
						if (phonesCursor != null) {
							while (phonesCursor.moveToNext()) {
								String name = phonesCursor.getString(0);
								String num = phonesCursor.getString(1);
								// Rows without a number are skipped; the same normalized number
								// goes both into the contact item and into the phones sent to the
								// server.
								if (!TextUtils.isEmpty(num)) { // 电话号码
									list.add(new ContactItem(name, StringUtils.normalizePhone(num)));
									phones.add(StringUtils.normalizePhone(num));
								}
							}
							phonesCursor.close();
						}
						// 查看已注册用户
						loadRegistStatus(phones);
					}
				}
			});
		}

		activity = (AddPlayerForContactsActivity) getActivity();
		listView = rootView.findViewById(R.id.lv_telephone_book_list);
		adapter = new ContactsAdapter(activity, newFriends, registedFriends, letters, activity.canAddPlayer());
		listView.setAdapter(adapter);
		markView = rootView.findViewById(R.id.tv_mark);
		searchEdit = rootView.findViewById(R.id.et_key);
		markView.setVisibility(View.INVISIBLE);

		// 在onCreateView生命周期方法内获取不到indexLayout的高度，
		// 因为indexLayout没有绘制(measure、layout)
		// 注册ViewTreeObserver.OnPreDrawListener
		rootView.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
			// Called before every draw; returning true lets each draw go ahead.
			public boolean onPreDraw() {
				if (!indexDrawn) {
					indexDrawn = true;

					// 获取indexlayout的高度
					// 分成27份，求出一份的高度
					letterHeight = indexLayout.getHeight() / letters.length;
					// 计算完单个字符高度之后，开始动态绘制索引的字母
					// 第一个参数决定宽度，第二个决定高度
					LinearLayout.LayoutParams textParmas = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, letterHeight);
					for (int i = 0; i < letters.length; i++) {
						TextView tv = new TextView(getActivity());
						tv.setLayoutParams(textParmas);
						tv.setText(letters[i]);
						tv.setTextColor(Color.parseColor("#7888EA"));
						tv.setPadding(10, 0, 10, 0);
						indexLayout.addView(tv);
						indexLayout.setOnTouchListener(new OnTouchListener() {
							public boolean onTouch(View v, MotionEvent event) {
								// Touch height maps to an index entry: with 20 px letters, y = 65
								// gives 65 / 20 = 3, which is "C". Positions outside 0 to 26 are
								// ignored apart from the background change.
								int position = (int) (event.getY() / letterHeight);
								if (position >= 0 && position < letters.length) {
									String key = letters[position];
									if (adapter.letterPositions.containsKey(key)) {
										int selectPosition = adapter.letterPositions.get(key);
										// Header rows come before the adapter rows in the
										// ListView, so the adapter position is shifted by their
										// count.
										if (listView.getHeaderViewsCount() > 0) {
											listView.setSelectionFromTop(
													selectPosition + listView.getHeaderViewsCount(), 0);
										} else {
											listView.setSelectionFromTop(selectPosition, 0);
										}

										// The enlarged letter appears only when that letter has an
										// entry in letterPositions, and it stays visible until
										// ACTION_UP.
										markView.setVisibility(View.VISIBLE);
										markView.setText(letters[position]);
									}
								}
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									indexLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
									break;
								case MotionEvent.ACTION_UP:
									indexLayout.setBackgroundColor(Color.parseColor("#00000000"));
									markView.setVisibility(View.INVISIBLE);
									break;
								}
								// Consuming every event keeps the move and up events of the
								// gesture coming to the index.
								return true;
							}
						});
					}
				}
				return true;
			}
		});

		// 对搜索添加监听
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filterContacts(s.toString());
			}
		});

		return rootView;
	}

	// 过虑联系人，
	public synchronized void filterContacts(String key) {
		// Matching is case-insensitive on the nickname, while the phone number is compared with
		// the lowercased key as it is.
		if (!StringUtils.isEmpty(key)) {
			// searchResults is cleared and refilled before message 2 is sent, and it is the list
			// the adapter then shows.
			searchResults.clear();
			List<CheckRegistVO> filters = new ArrayList<CheckRegistVO>();
			filters.addAll(this.newFriends);
			filters.addAll(this.registedFriends);
			String _key = key.toLowerCase();
			for (CheckRegistVO ic : filters) {
				if ((ic.getNickname().toLowerCase().indexOf(_key) >= 0 || ic.getTelnumber().indexOf(_key) >= 0)) {
					searchResults.add(ic);
				}
			}
			handler.sendEmptyMessage(2);
		} else {
			// Empty text sends message 1 with no obj, which cancels the spinner and shows the full
			// lists again.
			handler.sendEmptyMessage(1);
		}
	}

	// 检查朋友是否注册
	public void loadRegistStatus(final List<String> phones) {
		// The request is made only when a user is logged in.
		if (app.getCurrentUser() != null) {
			ThreadPools.commonPool.execute(new Runnable() {
				@Override
				public void run() {
					GetMyPlayerListReqVO req = new GetMyPlayerListReqVO(phones);
					GetMyPlayerListRespVO resp = HttpHelper.postJson(NetApi.buildUrl("player/getMyPlayerList.do"),
							JSON.toJSONString(req), GetMyPlayerListRespVO.class);
					// A null or failed response is sent with obj null, so the spinner is cancelled
					// and the current lists are shown.
					Message msg = new Message();
					msg.what = 1;
					if (resp != null && resp.resultStatus()) {
						msg.obj = resp;
					}
					handler.sendMessage(msg);
				}
			});
		}
	}

	public void refresh() {
		// Does nothing before onCreateView has created the adapter.
		if (adapter != null && this.activity != null) {
			adapter.setSelectable(this.activity.canAddPlayer());
		}
	}

	@Override
	public final void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		// When the tab becomes visible after the view exists, the activity collects phone numbers
		// again and the adapter's selectable state follows canAddPlayer.
		if (visible && adapter != null && this.activity != null) {
			this.activity.collectPhoneNumbers();
			adapter.setSelectable(this.activity.canAddPlayer());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public final void onDestroy() {
		// The spinner is cancelled before super.onDestroy() so it is not left showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		super.onDestroy();
	}
}
