package cn.dratavik.icard.module.createscore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.PinyinUtils;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForContactsActivity;
import cn.dratavik.icard.net.vo.user.CheckRegistVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered friends from the phone book (telephone_book_list_item rows): first the newly
 * registered ones under a "new friends" header, then the others sorted by the pinyin initial of
 * the nickname ('#' when there is none) with a letter header on the first row of each letter.
 * letterPositions maps each letter to that first row. Checking a row selects the friend by phone
 * number through the activity, as in TelephoneBookAdapter.
 */
public final class ContactsAdapter extends BaseAdapter {

    private final AddPlayerForContactsActivity activity;
    private List<CheckRegistVO> newFriends = new ArrayList<CheckRegistVO>();
    private List<CheckRegistVO> registered = new ArrayList<CheckRegistVO>();
    private final String[] letters;
    private boolean selectable;
    public Map<String, Integer> letterPositions = new HashMap<String, Integer>();

    public ContactsAdapter(AddPlayerForContactsActivity activity, List<CheckRegistVO> newFriends,
            List<CheckRegistVO> registered, String[] letters, boolean selectable) {
        this.activity = activity;
        this.letters = letters;
        this.selectable = selectable;
        setContacts(newFriends, registered);
    }

    /**
     * Either list may be null (shown as empty). The registered list is sorted in place.
     */
    public void setContacts(List<CheckRegistVO> newFriends, List<CheckRegistVO> registered) {
        this.newFriends = newFriends != null ? newFriends : new ArrayList<CheckRegistVO>();
        this.registered = registered != null ? registered : new ArrayList<CheckRegistVO>();
        for (CheckRegistVO friend : this.registered) {
            char initial = PinyinUtils.getInitial(friend.getNickname());
            friend.setIndex(initial != '0' ? initial : '#');
        }
        Collections.sort(this.registered);
        letterPositions.clear();
        for (String letter : letters) {
            for (int i = 0; i < this.registered.size(); i++) {
                if (String.valueOf(this.registered.get(i).getIndex()).equals(letter.toUpperCase())) {
                    letterPositions.put(letter, this.newFriends.size() + i);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return newFriends.size() + registered.size();
    }

    @Override
    public Object getItem(int position) {
        return position < newFriends.size() ? newFriends.get(position) : registered.get(position - newFriends.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.telephone_book_list_item, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.phoneView = convertView.findViewById(R.id.tv_telephone);
            holder.indexView = convertView.findViewById(R.id.tv_index);
            holder.avatar = convertView.findViewById(R.id.img_user_head_portrait);
            holder.checkBox = convertView.findViewById(R.id.cb_select_player);
            holder.registerIcon = convertView.findViewById(R.id.img_register);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CheckRegistVO friend = (CheckRegistVO) getItem(position);
        holder.nameView.setText(friend.getNickname());
        holder.phoneView.setText(friend.getTelnumber());
        holder.registerIcon.setVisibility(View.VISIBLE);
        holder.avatar.setImageResource(R.drawable.user_head_portrait);
        if (friend.getSmall_icon() != null) {
            ImageLoader.displayImage(friend.getSmall_icon(), holder.avatar, R.drawable.user_head_portrait, 0);
        }

        // header: "new friends" above the first new friend, a letter above the first row of a letter
        String header = null;
        if (position < newFriends.size()) {
            if (position == 0) {
                header = activity.getString(R.string.tv_new_friends);
            }
        } else {
            int index = position - newFriends.size();
            char letter = registered.get(index).getIndex();
            if (index == 0 || registered.get(index - 1).getIndex() != letter) {
                header = String.valueOf(letter);
            }
        }
        holder.indexView.setVisibility(header != null ? View.VISIBLE : View.GONE);
        holder.indexView.setText(header);

        // as in TelephoneBookAdapter: a selected number stays enabled so it can be unchecked
        final String phone = friend.getTelnumber();
        holder.checkBox.setEnabled(selectable);
        if (activity.selectedPhones.contains(phone)) {
            holder.checkBox.setEnabled(true);
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    if (!activity.selectedPhones.contains(phone)) {
                        activity.addPlayerFromContact(phone, friend.getNickname());
                    }
                } else if (activity.selectedPhones.contains(phone)) {
                    activity.removePlayerByPhone(phone);
                }
            }
        });
        return convertView;
    }

    static final class ViewHolder {
        TextView indexView;
        TextView nameView;
        TextView phoneView;
        CircleImageView avatar;
        CheckBox checkBox;
        ImageView registerIcon;
    }
}
