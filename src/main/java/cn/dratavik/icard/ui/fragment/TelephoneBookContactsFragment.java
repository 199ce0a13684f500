/*
 * Lists the device's phone contacts for picking players, with a search box, an index side bar that
 * jumps the list, and marks for contacts the server reports as registered. The first time the view
 * is built with no cached entries, a background task reads the contacts provider, posts the
 * entries as message 1, then asks the server which numbers are registered, whose success returns
 * as message 3. Search results come back as message 2, and the handler hands each list to the
 * adapter. The side bar's letter views are added on the first pre-draw, once its height is known.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.user.CheckRegistReq;
import cn.dratavik.icard.net.vo.user.CheckRegistResp;
import cn.dratavik.icard.net.vo.user.CheckRegistVO;
import cn.dratavik.icard.ui.activity.AddPlayerForContactsActivity;
import cn.dratavik.icard.ui.adapter.ContactEntry;
import cn.dratavik.icard.ui.adapter.ContactsAdapter;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录
 */
public class TelephoneBookContactsFragment extends BaseFragment implements View.OnClickListener {
	View rootView;
	AddPlayerForContactsActivity activity;

	ListView listView;
	ContactsAdapter adapter;
	LinearLayout sideBarLayout;
	EditText searchEditText;
	TextView letterHint;
	ProgressDialog progressDialog;


	/**
	 * Twenty-seven entries, "#" then A to Z; the side bar is split into this many equal slots, and
	 * the touch handler looks each one up in the adapter's letterPositions.
	 */
	String[] indexLetters={"#","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

	/**
	 * Only name, number and contact id are read; the loader uses columns 0 and 1.
	 */
	static final String[] PROJECTION = new String[] {
        Phone.DISPLAY_NAME,
        Phone.NUMBER,
        Phone.CONTACT_ID,
    };

	List<ContactEntry> contacts=new ArrayList<ContactEntry>();
	/**
	 * Guards the one-time side bar setup, since the pre-draw listener stays registered and fires
	 * before every draw.
	 */
	boolean layoutDone=false;
	int sideBarItemHeight;

	
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Message 1 carries the loaded list, or null from filterContacts on an empty search,
			// in which case the cached full list is shown again.
			if (msg.what == 1) {
				progressDialog.cancel();
				if (msg.obj != null)
					contacts = (List<ContactEntry>) msg.obj;
				adapter.updateData(contacts);
			} else if (msg.what == 2) {
				adapter.updateData(searchResults);
			}else if(msg.what==3 && msg.obj!=null){
				// A later entry with the same number replaces an earlier one in the map; the
				// adapter gets a new map rather than changes to the old one.
				List<CheckRegistVO> registedList=(List<CheckRegistVO>) msg.obj;
				HashMap<String, CheckRegistVO> map=new HashMap<String, CheckRegistVO>();
				for(CheckRegistVO vo:registedList){
					map.put(vo.getTelnumber(), vo);
				}
				adapter.registeredMap=map;
				adapter.notifyDataSetChanged();
			}
		}

	};

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewgroup) {
		rootView=layoutInflater.inflate(R.layout.fragment_telephone_contacts, null);
		sideBarLayout=(LinearLayout) rootView.findViewById(R.id.sideBar);
		sideBarLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
		progressDialog=new ProgressDialog(getHostActivity());
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.telephone_gettingtelephone));
		// Contacts are loaded only while the cached list is empty, so a view rebuilt on the same
		// fragment reuses the entries it has.
		if(contacts.size()==0){
			progressDialog.show();
			Runnable task = new Runnable() {
				public void run() {
					List<String> telnumbers=new ArrayList<String>();
					List<ContactEntry> contactEntries=new ArrayList<ContactEntry>();
					// Without a host activity the task reads and posts nothing.
					if(TelephoneBookContactsFragment.this.getHostActivity()!=null){
						ContentResolver cr = TelephoneBookContactsFragment.this.getHostActivity().getContentResolver();
						Cursor cursor = null;
						try{
							// Rows arrive in sort_key order. A failed query is logged, the spinner
							// is closed with an error shown and nothing is posted or sent.
							cursor  = cr.query(Phone.CONTENT_URI, PROJECTION, null, null, "sort_key");
						}catch(Exception e){
							Log.e("TelephoneBookContacts", "contacts query failed", e);
							handler.post(new Runnable() {
								public void run() {
									progressDialog.cancel();
									ToastUtil.show(progressDialog.getContext(), R.string.action_fail);
								}
							});
							return;
						}

						if ( cursor != null) {
						    while( cursor.moveToNext() ) {
						        String name  =  cursor.getString(0);
						        String number =  cursor.getString(1);
						        // Rows with an empty number are dropped; each kept number is
						        // formatted the same way for the list and for the server query.
						        if( !TextUtils.isEmpty(number) ){
							    	ContactEntry contactEntry=new ContactEntry(name,StringUtils.formatPhone(number));
							    	contactEntries.add(contactEntry);
							    	telnumbers.add(StringUtils.formatPhone(number));
						        }
						    }
						    cursor.close();
						}
						Message msg=new Message();
						msg.what=1;
						msg.obj=contactEntries;
						handler.sendMessage(msg);
						// Runs after the list is posted, so entries appear before the registration
						// marks; it starts its own task and returns at once.
						checkRegistered(telnumbers);//请求服务器，获取的联系人是否已经注册
					}
				}
			};
			ThreadPools.backgroundExecutor.execute(task);
		}
		activity = (AddPlayerForContactsActivity) getHostActivity();
		listView=(ListView) rootView.findViewById(R.id.contact_list);
		adapter=new ContactsAdapter(activity,contacts,activity.recordPlayer,indexLetters,activity.canAddPlayer());
		listView.setAdapter(adapter);
		letterHint=(TextView) rootView.findViewById(R.id.letter_hint_tv);
		searchEditText=(EditText) rootView.findViewById(R.id.search_et);
		letterHint.setVisibility(View.INVISIBLE);
		rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(!layoutDone){
					layoutDone=true;
					// Example: a 540 px side bar gives 540 / 27 = 20 px per letter; integer
					// division drops any remainder.
					sideBarItemHeight=sideBarLayout.getHeight()/indexLetters.length;
					LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,sideBarItemHeight);
					for(int i=0;i<indexLetters.length;i++){
						TextView textView=new TextView(getHostActivity());
						textView.setLayoutParams(p);
						textView.setText(indexLetters[i]);
						textView.setTextColor(Color.parseColor("#7888EA"));
						textView.setPadding(10, 0, 10, 0);
						sideBarLayout.addView(textView);
						sideBarLayout.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Example: with 20 px slots, a touch at y = 65 gives index 3, "C";
								// a letter with no contacts leaves the list where it is.
								int selectedIndex=(int) (event.getY()/sideBarItemHeight);
								if(selectedIndex>=0 && selectedIndex<indexLetters.length){
									String letter= indexLetters[selectedIndex];
									if(adapter.letterPositions.containsKey(letter)){
										int position=adapter.letterPositions.get(letter);
										if(listView.getHeaderViewsCount()>0){
											// List positions count header views, so the adapter's
											// position is shifted past them.
											listView.setSelectionFromTop(position+listView.getHeaderViewsCount(), 0);
										}
										else{
											listView.setSelectionFromTop(position, 0);
										}
										letterHint.setVisibility(View.VISIBLE);
										letterHint.setText(indexLetters[selectedIndex]);
									}
								}
								switch(event.getAction()){
								case MotionEvent.ACTION_DOWN:
									sideBarLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
									break;
								case MotionEvent.ACTION_UP:
									sideBarLayout.setBackgroundColor(Color.parseColor("#00000000"));
									letterHint.setVisibility(View.INVISIBLE);
									break;
								}
								// Returning true keeps the whole gesture, so moves keep jumping
								// the list until the finger lifts.
								return true;
							}
						});
					}
				}
				// Returning true lets this frame draw.
				return true;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String key=s.toString();
				// Each edit filters again from the full cached list.
				filterContacts(key);
			}
		});
		return rootView;
	}

	List<ContactEntry> searchResults=new ArrayList<ContactEntry>();

	/**
	 * Matches case-insensitively on the name and as a plain substring on the formatted number; for
	 * example "138" keeps any contact whose number contains 138. The result list is reused and
	 * passed to the adapter through message 2, and synchronized keeps two filters from filling it
	 * at once.
	 */
	public final synchronized void filterContacts(String searchString) {
		if (StringUtils.isEmpty(searchString)) {
			handler.sendEmptyMessage(1);
			return;
		}
		searchResults.clear();
		if (contacts != null) {
			searchString = searchString.toLowerCase();
			for (ContactEntry entry : contacts) {
				if (entry.name.toLowerCase().indexOf(searchString) >= 0
						|| entry.phone.indexOf(searchString) >= 0) {
					searchResults.add(entry);
				}
			}
		}
		handler.sendEmptyMessage(2);
	}

	@Override
	public final void onDestroyView() {
		// Closing the spinner here keeps a showing dialog from outliving the view.
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.cancel();
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public final void onVisibleChanged(boolean visible) {
		super.onVisibleChanged(visible);
		// On becoming visible, the activity resyncs its numbers and the adapter is told whether
		// more players can be added; before the view exists adapter is null and this is skipped.
		if(visible && adapter!=null && activity!=null){
			activity.syncTelnumbers();
			adapter.setCanAddPlayer(activity.canAddPlayer());
		}
	}
	
	public final void refreshList(){
		adapter.setCanAddPlayer(activity.canAddPlayer());
	}
	/**
	 * Skipped when no account is signed in. Only a successful reply posts message 3; a failed or
	 * refused call leaves the list without marks.
	 */
	public final void checkRegistered(final List<String> telephones){
		if(appSession.getAccount()==null){
			return;
		}
		Runnable task = new Runnable() {
			public void run() {
				CheckRegistReq req=new CheckRegistReq(telephones);
				CheckRegistResp checkRegistResp=HttpRequester.post(ApiClient.buildUrl("user/checkRegist.do"),
						JSON.toJSONString(req), CheckRegistResp.class);
				if(checkRegistResp!=null && checkRegistResp.resultStatus()){
					Message msg = new Message();
					msg.what = 3;
					msg.obj = checkRegistResp.getRegistedList();
					handler.sendMessage(msg);
				}
			}
		};
		ThreadPools.backgroundExecutor.execute(task);
	}
}
