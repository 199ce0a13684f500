/*
 * Loads the phone's contacts on a background thread, sends their formatted numbers to
 * player/getMyPlayerList.do, and shows the two returned lists (newly registered and already
 * registered players) through ContactsAdapter2. Results come back to the main-thread handler:
 * message 1 shows the two server lists and message 2 shows the search results held in
 * filteredList. A side column of "#" and A–Z labels is built once, on the first pre-draw after
 * layout, and touching it scrolls the list to the adapter's position for that letter. Text typed
 * into the search box reruns filterContacts over both lists.
 */
package cn.dratavik.icard.ui.fragment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.player.GetMyPlayerListReqVO;
import cn.dratavik.icard.net.vo.player.GetMyPlayerListRespVO;
import cn.dratavik.icard.net.vo.user.CheckRegistVO;
import cn.dratavik.icard.ui.adapter.ContactEntry;
import cn.dratavik.icard.ui.adapter.ContactsAdapter2;
import cn.dratavik.icard.ui.activity.AddPlayerForContactsActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendContactsFragment extends BaseFragment implements OnClickListener {

	/**
	 * Column order fixes the cursor indexes read below: 0 is the display name and 1 is the number.
	 */
	static final String[] CONTACT_PROJECTION = { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID };

	AddPlayerForContactsActivity activity;

	View rootView;

	ContactsAdapter2 adapter;

	ListView listView;

	EditText searchEditText;

	TextView sectionHint;

	LinearLayout contactsLayout;

	int sectionHeight;

	/**
	 * The order matters: a touch at band i of the side column picks entry i, so "#" is the top
	 * band and "Z" the bottom; the same array is given to the adapter.
	 */
	String[] sectionIndexes = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Replaced as a whole, not merged, when a successful server reply reaches the handler;
	 * filterContacts searches this list and registedList together.
	 */
	List<CheckRegistVO> newRegistList = new ArrayList<CheckRegistVO>();

	List<CheckRegistVO> registedList = new ArrayList<CheckRegistVO>();

	/**
	 * onPreDraw fires before every frame, so this flag keeps the labels from being added more than
	 * once.
	 */
	boolean indexLaidOut = false;

	/**
	 * Reused between searches: filterContacts clears and refills it, and message 2 hands it to the
	 * adapter.
	 */
	List<CheckRegistVO> filteredList = new ArrayList<CheckRegistVO>();

	ProgressDialog progressDialog;

	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressDialog.cancel();
				if (msg.obj != null) {
					GetMyPlayerListRespVO getMyPlayerListRespVO = (GetMyPlayerListRespVO) msg.obj;
					if (getMyPlayerListRespVO != null) {
						newRegistList = getMyPlayerListRespVO.getNewRegistList();
						registedList = getMyPlayerListRespVO.getRegistedList();
					}
				}
				// When obj is null (sent by filterContacts for empty text, or after a failed
				// request), the lists already held
				// in the fields are shown again.
				adapter.setContacts(newRegistList, registedList);
			} else if (msg.what == 2) {
				// The filtered matches are passed as the second list and null as the first, so
				// search results appear as one list.
				adapter.setContacts(null, filteredList);
			}
		}
	};

	@Override
	public final View createView(LayoutInflater layoutInflater, ViewGroup container) {

		rootView = layoutInflater.inflate(R.layout.fragment_friend_contacts_selector, null);

		contactsLayout = (LinearLayout) rootView.findViewById(R.id.friendScrollBar);
		contactsLayout.setBackgroundColor(Color.parseColor("#F0EFF4"));

		progressDialog = new ProgressDialog(a());
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(a(R.string.dlg_wait));

		// Contacts are read only while registedList is empty, so a view rebuilt for the same
		// fragment instance reuses the lists already fetched.
		if (registedList.size() == 0) {
			progressDialog.show();
			ThreadPools.backgroundExecutor.execute(new Runnable() {
				@Override
				public final void run() {
					List<String> telnumbers = new ArrayList<String>();
					List<ContactEntry> entries = new ArrayList<ContactEntry>();
					if (a() != null) {
						ContentResolver contentResolver = a().getContentResolver();
						Cursor cursor = null;
						// A failed query is logged, the spinner is closed with an error shown and
						// nothing is sent.
						try {
							// Sorting by the primary sort key returns rows in name-index order.
							cursor = contentResolver.query(Phone.CONTENT_URI, CONTACT_PROJECTION, null, null,
							                               Phone.SORT_KEY_PRIMARY);
						} catch (Exception e) {
							Log.e("FriendContactsFragment", "contacts query failed", e);
							handler.post(new Runnable() {
								@Override
								public void run() {
									progressDialog.cancel();
									ToastUtil.show(progressDialog.getContext(), R.string.action_fail);
								}
							});
							return;
						}
						if (cursor != null) {
							while (cursor.moveToNext()) {
								String name = cursor.getString(0);
								String telnumber = cursor.getString(1);
								// Rows with an empty number are skipped, and the same formatted
								// number goes into both lists.
								if (!TextUtils.isEmpty(telnumber)) {
									entries.add(new ContactEntry(name, StringUtils.formatPhoneNumber(telnumber)));
									telnumbers.add(StringUtils.formatPhoneNumber(telnumber));
								}
							}
							cursor.close();
						}

						// Starts a second background task through queryRegistedPlayers, which
						// reports back through message 1.
						queryRegistedPlayers(telnumbers);
					}
				}
			});
		}

		// The cast needs the host to be an AddPlayerForContactsActivity, and the adapter takes its
		// add permission from it.
		activity = (AddPlayerForContactsActivity) a();

		listView = (ListView) rootView.findViewById(R.id.contactslist);

		adapter = new ContactsAdapter2(activity, newRegistList, registedList, sectionIndexes, activity.canAddPlayer());

		listView.setAdapter(adapter);

		sectionHint = (TextView) rootView.findViewById(R.id.sectionhint);
		searchEditText = (EditText) rootView.findViewById(R.id.searcheditview1);

		sectionHint.setVisibility(View.INVISIBLE);

		rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				// Waiting for pre-draw means contactsLayout already has its measured height, which
				// the label height is derived from.
				if (!indexLaidOut) {

					indexLaidOut = true;

					// Integer division, e.g. a 540 px column over 27 labels gives 20 px per label.
					// Any remainder is left below the last label.
					sectionHeight = contactsLayout.getHeight() / sectionIndexes.length;

					// One LayoutParams object is shared by every label, so all bands are exactly
					// sectionHeight tall and the touch math below lines up with them.
					LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, sectionHeight);
					for (int i = 0; i < sectionIndexes.length; i++) {
						TextView label = new TextView(a());
						label.setLayoutParams(layoutParams);
						label.setText(sectionIndexes[i]);
						label.setTextColor(Color.parseColor("#7888EA"));
						label.setPadding(10, 0, 10, 0);
						contactsLayout.addView(label);

						contactsLayout.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {

								// With 20 px bands, a touch at y = 65 gives 3, which is "C". The
								// cast truncates toward zero, so a touch slightly above the column
								// (y = -15) still gives 0, "#". Letters with no entry in
								// sectionPositions leave the list and the hint unchanged.
								int sectionIndex = (int) (event.getY() / sectionHeight);
								if (sectionIndex >= 0 && sectionIndex < sectionIndexes.length) {
									String section = sectionIndexes[sectionIndex];
									if (adapter.sectionPositions.containsKey(section)) {
										int position = adapter.sectionPositions.get(section);
										// The adapter's positions do not count header views, so
										// the header count is added to land on the right row.
										if (listView.getHeaderViewsCount() > 0) {
											listView.setSelectionFromTop(position
											        + listView.getHeaderViewsCount(), 0);
										} else {
											listView.setSelectionFromTop(position, 0);
										}
										sectionHint.setVisibility(View.VISIBLE);
										sectionHint.setText(sectionIndexes[sectionIndex]);
									}
								}

								// The column is tinted while the finger is down; on release the
								// tint is cleared and the letter hint hidden.
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									contactsLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
									break;
								case MotionEvent.ACTION_MOVE:
									break;
								case MotionEvent.ACTION_UP:
									contactsLayout.setBackgroundColor(Color.parseColor("#00000000"));
									sectionHint.setVisibility(View.INVISIBLE);
									break;
								default:
									break;
								}
								// Returning true claims the gesture so that the later move and up
								// events keep arriving here.
								return true;
							}
						});
					}
				}

				// Returning true lets the frame draw.
				return true;
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including deleting down to empty, filters again.
				filterContacts(s.toString());
			}
		});

		return rootView;
	}

	/**
	 * 过滤查询
	 */
	public final synchronized void filterContacts(String text) {
		// The nickname match ignores case, while the number is searched with the lowercased text
		// as typed; for example "li" matches the nickname "Lily" and "138" matches any number
		// containing 138. Empty text sends message 1 with no object, which redisplays both full
		// lists.
		if (!StringUtils.isEmpty(text)) {
			filteredList.clear();
			List<CheckRegistVO> list = new ArrayList<CheckRegistVO>();
			list.addAll(newRegistList);
			list.addAll(registedList);
			String lowerText = text.toLowerCase();
			for (CheckRegistVO contactEntry : list) {
				if (contactEntry.getNickname().toLowerCase().indexOf(lowerText) >= 0
				        || contactEntry.getTelnumber().indexOf(lowerText) >= 0) {
					filteredList.add(contactEntry);
				}
			}
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	public final void queryRegistedPlayers(final List<String> telnumbers) {
		// With no current player, no request is made and no message is sent.
		if (application.getCurrentPlayer() == null) {
			return;
		}

		ThreadPools.backgroundExecutor.execute(new Runnable() {
			@Override
			public final void run() {

				// The request body is the JSON of the formatted phone numbers collected from the
				// contacts.
				GetMyPlayerListReqVO getMyPlayerListReqVO = new GetMyPlayerListReqVO(telnumbers);
				GetMyPlayerListRespVO getMyPlayerListRespVO = HttpRequester.post(
				        ApiClient.getUrl("player/getMyPlayerList.do"), JSON.toJSONString(getMyPlayerListReqVO),
				        GetMyPlayerListRespVO.class);

				// Only a successful reply is passed to the handler. Otherwise obj stays null, so
				// the dialog is still cancelled and the current lists are shown.
				Message msgs = new Message();
				msgs.what = 1;
				if (getMyPlayerListRespVO != null && getMyPlayerListRespVO.resultStatus()) {
					msgs.obj = getMyPlayerListRespVO;
				}
				handler.sendMessage(msgs);
			}
		});
	}

	@Override
	public final void b(boolean isUserClicked) {
		super.b(isUserClicked);
		// The null checks cover calls made before createView has run; on a user click the
		// activity's numbers are synced before the add flag is read again.
		if (isUserClicked && adapter != null && activity != null) {
			activity.syncTelnumbers();
			adapter.setCanAdd(activity.canAddPlayer());
		}

	}

	@Override
	public final void k() {
		// Cancels a spinner that is still showing before passing on to super.k().
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		super.k();
	}

	public final void refreshAdapter() {
		// Reapplies the activity's add permission to the adapter, and does nothing before
		// createView has built it.
		if (adapter != null && activity != null) {
			adapter.setCanAdd(activity.canAddPlayer());
		}
	}

}
