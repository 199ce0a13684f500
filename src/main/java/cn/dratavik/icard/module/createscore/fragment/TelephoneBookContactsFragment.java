package cn.dratavik.icard.module.createscore.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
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

import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.module.createscore.adapter.ContactItem;
import cn.dratavik.icard.module.createscore.adapter.TelephoneBookAdapter;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForContactsActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.user.CheckRegistReq;
import cn.dratavik.icard.net.vo.user.CheckRegistResp;
import cn.dratavik.icard.net.vo.user.CheckRegistVO;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;

/**
 * Lists phone contacts with an A–Z index bar and a text filter. Their numbers are sent to the
 * server to mark registered users.
 */
public class TelephoneBookContactsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Rows are read by column index: 0 is the display name and 1 is the phone number ("data1" for
     * Phone rows). Column 2 is not read.
     */
    static final String[] PROJECTION = new String[]{"display_name", "data1", "contact_id"};

    View rootView;

    TextView markView;  //右边索引条中间布局显示所选中的拼音索引
    LinearLayout indexLayout; //右边是索引条，放置索引字母的容器
    /**
     * The order must match the letters drawn top to bottom, because the touched Y divided by the
     * item height picks the entry. There are 27 entries.
     */
    String[] indexLetters = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"}; //索引条
    List<ContactItem> contacts = new ArrayList<>();

    /**
     * Ensures onPreDraw builds the index bar only once.
     */
    boolean indexReady = false;
    ListView listView;
    TelephoneBookAdapter adapter;
    int indexItemHeight;
    AddPlayerForContactsActivity activity;

    ProgressDialog progressDialog;

    EditText searchEdit;
    List<ContactItem> filteredContacts = new ArrayList<>();

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_telephone_book_contacts, null);
        indexLayout = rootView.findViewById(R.id.ll_index_layout);
        // Alpha 00 keeps the bar transparent until it is touched.
        indexLayout.setBackgroundColor(Color.parseColor("#00ffffff"));

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loading));

        new RxPermissions(getActivity()).request(Manifest.permission.READ_CONTACTS).subscribe(new Action1() {
            @Override
            public void call(Object object) {
                // Loads only when the callback's Boolean is true and no contacts are loaded yet,
                // so repeat callbacks don't read the contacts again.
                if ((Boolean) object && contacts.size() == 0) {
                    progressDialog.show();
                    ThreadPools.commonPool.execute(new Runnable() {
                        public void run() {
                            List<String> phoneNumbers = new ArrayList<>();
                            List<ContactItem> results = new ArrayList<>();
                            if (getActivity() != null) {
                                ContentResolver resolver = getActivity().getContentResolver();
                                Cursor phoneCursor = null;
                                try {
                                    // Sorted by "sort_key" so rows arrive in the provider's order.
                                    // A failed query is logged, the spinner is closed with an
                                    // error shown and nothing is sent to the server.
                                    phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            PROJECTION, null, null, "sort_key");
                                } catch (Exception e) {
                                    Log.e("TelephoneBookContacts", "contacts query failed", e);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.cancel();
                                            AndroidUtils.showToast(progressDialog.getContext(), R.string.action_fail);
                                        }
                                    });
                                    return;
                                }

                                if (phoneCursor != null) {
                                    while (phoneCursor.moveToNext()) {
                                        String name = phoneCursor.getString(0);
                                        String phoneNumber = phoneCursor.getString(1);
                                        // Rows without a number are skipped. A contact with
                                        // several numbers gives one item per number.
                                        if (!TextUtils.isEmpty(phoneNumber)) {
                                            results.add(new ContactItem(name, StringUtils.toSortKey(phoneNumber)));
                                            // The numbers are sent to checkRegist in the same
                                            // converted form stored in the items.
                                            phoneNumbers.add(StringUtils.toSortKey(phoneNumber));
                                        }
                                    }
                                    phoneCursor.close();
                                }

                                // what = 1 shows the full list. It is posted before checkRegist,
                                // so contacts appear without waiting for the server.
                                Message message = new Message();
                                message.what = 1;
                                message.obj = results;
                                handler.sendMessage(message);

                                checkRegist(phoneNumbers);
                            }
                        }
                    });
                }
            }
        });

        activity = (AddPlayerForContactsActivity) getActivity();
        listView = rootView.findViewById(R.id.lv_telephone_book_list);
        adapter = new TelephoneBookAdapter(activity, contacts, activity.recordPlayer, indexLetters, activity.canAddPlayer());
        listView.setAdapter(adapter);
        markView = rootView.findViewById(R.id.tv_mark);
        searchEdit = rootView.findViewById(R.id.et_key);
        markView.setVisibility(View.INVISIBLE);

        //初始化索引字母按钮
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!indexReady) {
                    indexReady = true;
                    // Taken on the first pre-draw, after layout, when the height is known.
                    // Example: 540 px / 27 = 20 px per letter. Integer division leaves any
                    // remainder unused at the bottom.
                    indexItemHeight = indexLayout.getHeight() / indexLetters.length;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, indexItemHeight);
                    for (int i = 0; i < indexLetters.length; i++) {
                        TextView textView = new TextView(getActivity());
                        textView.setLayoutParams(params);
                        textView.setText(indexLetters[i]);
                        textView.setTextColor(Color.parseColor("#7888EA"));
                        textView.setPadding(10, 0, 10, 0);
                        indexLayout.addView(textView);
                        indexLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Example: y = 65 with 20 px items gives 3, which is "C". y = -5
                                // gives (int)(-0.25) = 0, which is "#". Larger indexes are
                                // ignored.
                                int position = (int) (event.getY() / indexItemHeight);
                                if (position >= 0 && position < indexLetters.length) {
                                    String key = indexLetters[position];
                                    // Letters with no contacts leave the list and the mark
                                    // unchanged.
                                    if (adapter.sectionPositions.containsKey(key)) {
                                        int pos = adapter.sectionPositions.get(key);
                                        // Header rows shift adapter positions, so the header count
                                        // is added.
                                        if (listView.getHeaderViewsCount() > 0) {
                                            listView.setSelectionFromTop(pos + listView.getHeaderViewsCount(), 0);
                                        } else {
                                            listView.setSelectionFromTop(pos, 0);
                                        }
                                        markView.setVisibility(View.VISIBLE);
                                        markView.setText(indexLetters[position]);
                                    }
                                }

                                // Moves keep scrolling. Only ACTION_UP hides the mark and restores
                                // transparency.
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        indexLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        indexLayout.setBackgroundColor(Color.parseColor("#00000000"));
                                        markView.setVisibility(View.INVISIBLE);
                                        break;
                                }
                                return true;
                            }
                        });

                    }
                }
                // Returning true lets drawing go ahead.
                return true;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterContacts(s.toString());
            }
        });
        return rootView;
    }


    /**
     * An empty key restores the full list through message 1 with no obj, which keeps contacts as
     * they are. A match is a case-insensitive substring of the name or a substring of the pinyin
     * as stored.
     */
    public final synchronized void filterContacts(String key) {
        if (!StringUtils.isEmpty(key)) {
            filteredContacts.clear();
            if (contacts != null) {
                key = key.toLowerCase();
                for (ContactItem contactItem : contacts) {
                    if (contactItem.name.toLowerCase().indexOf(key) >= 0 || contactItem.pinyin.indexOf(key) >= 0) {
                        filteredContacts.add(contactItem);
                    }
                }
            }
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Runs only with a current user. A reply posts what = 3, and a failed request leaves the
     * registered marks unchanged.
     */
    public final void checkRegist(final List<String> phoneNumbers) {
        if (app.getCurrentUser() != null) {
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public void run() {
                    CheckRegistResp resp = HttpHelper.postJson(NetApi.buildUrl("user/checkRegist.do"),
                            JSON.toJSONString(new CheckRegistReq(phoneNumbers)), CheckRegistResp.class);
                    if (resp != null && resp.resultStatus()) {
                        Message message = new Message();
                        message.what = 3;
                        message.obj = resp.getRegistedList();
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    public void onClick(View v) {
    }

    /**
     * what codes are 1 for the full list (obj optional), 2 for the filtered list and 3 for the
     * registered numbers.
     */
    Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            if (message.what == 1) {
                progressDialog.cancel();
                if (message.obj != null) {
                    contacts = (List<ContactItem>) message.obj;
                }
                adapter.setContacts(contacts);
            } else if (message.what == 2) {
                adapter.setContacts(filteredContacts);
            } else if (message.what == 3) {
                if (message.obj != null) {
                    List<CheckRegistVO> results = (List<CheckRegistVO>) message.obj;
                    HashMap<String, CheckRegistVO> hashMap = new HashMap<>();
                    for (CheckRegistVO vo : results) {
                        // If two entries share a number, the later one wins.
                        hashMap.put(vo.getTelnumber(), vo);
                    }
                    // Replaces the whole map instead of merging.
                    adapter.registeredMap = hashMap;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    public final void refreshContacts() {
        adapter.setSelectable(activity.canAddPlayer());
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // adapter and activity are non-null only after onCreateView. When isVisibleToUser is true,
        // numbers are collected and selectability is refreshed.
        if (isVisibleToUser && adapter != null && activity != null) {
            activity.collectPhoneNumbers();
            adapter.setSelectable(activity.canAddPlayer());
        }
    }


    @Override
    public final void onDestroy() {
        // Cancels a dialog that is still showing before delegating to the base class.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        super.onDestroy();
    }
}
