/*
 * Shows phone-book ContactItems sorted and grouped under pinyin initial letters, each row with a
 * checkbox tied to AddPlayerForContactsActivity's selectedPhones list. The constructor and
 * setContacts drop null items and give each contact a sectionLetter from PinyinUtils.getInitial,
 * with '#' as the fallback. They then sort the list and record in sectionPositions where each
 * section begins. getView draws a letter header at the start of each group, marks contacts found
 * in registeredMap, and sends check and uncheck actions to activity.addPlayerFromContact and
 * activity.removePlayerByPhone. Selection state is matched by phone number.
 */
package cn.dratavik.icard.module.createscore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.PinyinUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForContactsActivity;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.user.CheckRegistVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电话簿
 */
public final class TelephoneBookAdapter extends BaseAdapter implements SectionIndexer {

    List<ContactItem> contacts = new ArrayList<ContactItem>();
    /**
     * Replaced in the constructor by the activity's selectedPhones list, so selection here is the
     * same list the activity edits.
     */
    List<String> selectedPhones = new ArrayList<String>();
    /**
     * Section names, compared upper-cased with each contact's sectionLetter and returned unchanged
     * by getSections.
     */
    String[] sections;
    // 记录拼音索引
    public Map<String, Integer> sectionPositions;
    private AddPlayerForContactsActivity activity;
    PlayerVO lockedPlayer;
    /**
     * Keyed by phone; a non-null entry marks that contact's row with the register icon, plus its
     * small icon if set. May stay null.
     */
    public HashMap<String, CheckRegistVO> registeredMap;
    // 是否可选择
    boolean selectable = false;

    /**
     * Holder of the row being bound in the latest getView call, overwritten on each call.
     */
    private TelephoneViewHolder viewHolder;


    public TelephoneBookAdapter(AddPlayerForContactsActivity activity,
            List<ContactItem> contactItems, PlayerVO lockedPlayer, String[] sections,
            boolean selectable) {
        super();
        this.activity = activity;
        this.contacts = contactItems;
        this.sections = sections;
        this.selectedPhones = activity.selectedPhones;
        sectionPositions = new HashMap<String, Integer>();
        // A null or empty list skips letter assignment and leaves sectionPositions empty.
        if (this.contacts != null && this.contacts.size() > 0) {
            removeNulls(this.contacts);
            for (ContactItem contact : this.contacts) {
                char i = PinyinUtils.getInitial(contact.name);
                // A '0' from getInitial is stored as '#'.
                if (i != '0') {
                    contact.sectionLetter = i;
                } else {
                    contact.sectionLetter = '#';
                }
            }

            // Sorted only after every letter is set, so the section scan below sees the final
            // order.
            Collections.sort(this.contacts);
            // For each section, stores the index of the first contact whose letter equals the
            // upper-cased section name. For example, letters [A, A, B] give A→0 and B→2.
            for (int i = 0; i < sections.length; i++) {
                for (int j = 0; j < this.contacts.size(); j++) {
                    if (String.valueOf(this.contacts.get(j).sectionLetter).equals(
                            sections[i].toUpperCase())) {
                        sectionPositions.put(sections[i], j);
                        break;
                    }
                }
            }
        }
        this.selectable = selectable;
        this.lockedPlayer = lockedPlayer;
    }


    /**
     * 去除联系人列表中的null记录
     */
    private static void removeNulls(List<ContactItem> contactItems) {
        if (contactItems != null && contactItems.size() > 0) {
            // 存储null记录
            List<ContactItem> remove = new ArrayList<ContactItem>();
            for (int i = 0; i < contactItems.size(); i++) {
                ContactItem item = contactItems.get(i);
                if (item == null) {
                    remove.add(item);
                }
            }
            // 去除联系人列表中的空记录
            if (remove.size() > 0) {
                contactItems.removeAll(remove);
            }
        }
    }


    /**
     * Replaces the list and rebuilds letters and section positions as the constructor does, except
     * that an empty or missing name goes straight to '#'. A null list just redraws with getCount
     * at 0; an empty list redraws without touching sectionPositions.
     */
    public final void setContacts(List<ContactItem> contacts) {
        this.contacts = contacts;
        if (this.contacts != null) {
            // 去除联系人列表中的null记录
            removeNulls(this.contacts);
            // 将数据排序
            Collections.sort(contacts);
            if (contacts.size() > 0) {
                for (ContactItem contact : contacts) {
                    if (contact != null) {
                        if (!StringUtils.isEmpty(contact.name)) {
                            char i = PinyinUtils.getInitial(contact.name);
                            if (i != '0') {
                                contact.sectionLetter = i;
                            } else {
                                contact.sectionLetter = '#';
                            }
                        } else {
                            contact.sectionLetter = '#';
                        }
                    }
                }
                // 记录拼音索引
                sectionPositions.clear();
                // Sorted again after the letters change, so the section scan below runs on the
                // final order.
                Collections.sort(contacts);
                for (int i = 0; i < this.sections.length; i++) {
                    for (int j = 0; j < contacts.size(); j++) {
                        ContactItem contactItem = contacts.get(j);
                        if (contactItem != null) {
                            // As in the constructor: the first contact of the upper-cased section.
                            if (String.valueOf(contactItem.sectionLetter).equals(
                                    this.sections[i].toUpperCase())) {
                                sectionPositions.put(this.sections[i], j);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // 刷新列表
        this.notifyDataSetChanged();
    }


    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
        this.notifyDataSetChanged();
    }


    @Override
    public final int getCount() {
        return contacts != null ? contacts.size() : 0;
    }


    @Override
    public final Object getItem(int position) {
        // Returns the ContactItem itself; position must be within contacts.
        return contacts.get(position);
    }


    @Override
    public final long getItemId(int position) {
        return 0;
    }


    @Override
    public int getPositionForSection(int section) {
        return 0;
    }


    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }


    @Override
    public Object[] getSections() {
        return this.sections;
    }


    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            // Recycled views keep their TelephoneViewHolder in the tag; new ones are inflated and
            // cached.
            if (convertView != null) {
                viewHolder = (TelephoneViewHolder) view.getTag();
            } else {
                viewHolder = new TelephoneViewHolder();
                // 使用已经定义好的布局创建view
                view = LayoutInflater.from(activity).inflate(R.layout.telephone_book_list_item, null);
                viewHolder.nameView = view.findViewById(R.id.tv_name);
                viewHolder.phoneView = view.findViewById(R.id.tv_telephone);
                viewHolder.indexView = view.findViewById(R.id.tv_index);
                viewHolder.avatar = view.findViewById(R.id.img_user_head_portrait);
                viewHolder.checkBox = view.findViewById(R.id.cb_select_player);
                viewHolder.registerIcon = view.findViewById(R.id.img_register);
                view.setTag(viewHolder);
            }
            final ContactItem item = contacts.get(position);
            viewHolder.nameView.setText(item.name);
            viewHolder.phoneView.setText(item.phone);
            String i = String.valueOf(item.sectionLetter);
            // The letter header shows only where a row's letter differs from the previous row's;
            // row 0 is compared with a single space. Letters [A, A, B] show headers on rows 0 and
            // 2.
            String lastSection =
                    position - 1 >= 0 ? String.valueOf(contacts.get(position - 1).sectionLetter)
                            : " ";
            if (!lastSection.equals(i)) {
                // 显示首字母
                viewHolder.indexView.setVisibility(View.VISIBLE);
                viewHolder.indexView.setText(i.toUpperCase());
            } else {
                viewHolder.indexView.setVisibility(View.GONE);
            }
            // The box follows selectable here; the selected and locked checks below may override
            // it.
            if (selectable) {
                viewHolder.checkBox.setEnabled(true);
            } else {
                viewHolder.checkBox.setEnabled(false);
            }

            // Avatar and register icon are reset first so a recycled row does not keep the
            // previous contact's image or icon.
            viewHolder.avatar.setImageResource(R.drawable.user_head_portrait);
            viewHolder.registerIcon.setVisibility(View.GONE);

            if (registeredMap != null && registeredMap.get(item.phone) != null) {
                CheckRegistVO register = registeredMap.get(item.phone);
                viewHolder.registerIcon.setVisibility(View.VISIBLE);
                if (register.getSmall_icon() != null) {
                    ImageLoader.displayImage(register.getSmall_icon(), viewHolder.avatar,
                            R.drawable.user_head_portrait, 0);
                }
            }
            // A selected phone re-enables the box even when not selectable, so it can still be
            // unchecked; other rows keep the state set above.
            if (selectedPhones.contains(item.phone)) {
                viewHolder.checkBox.setEnabled(true);
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // When lockedPlayer.equals(item) holds, the row is forced checked and disabled,
            // overriding the selection states above.
            if (lockedPlayer != null && lockedPlayer.equals(item)) {
                viewHolder.checkBox.setEnabled(false);
                viewHolder.checkBox.setChecked(true);
            }

            // A new listener each bind captures this row's item; selection changes go through the
            // activity, keyed by phone.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean check = ((CheckBox) v).isChecked();
                    if (check) {
                        // The contains checks stop a phone already in the list from being added
                        // twice and skip removal for a phone that is absent.
                        if (!selectedPhones.contains(item.phone)) {
                            activity.addPlayerFromContact(item.phone, item.name);
                        }
                    } else {
                        if (selectedPhones.contains(item.phone)) {
                            activity.removePlayerByPhone(item.phone);
                        }
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            // Requests a collection, then rethrows, so the error still reaches the caller.
            Runtime.getRuntime().gc();
            throw e;
        } catch (Exception e) {
            // Other exceptions are printed and rethrown wrapped in a RuntimeException.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return view;
    }


    /**
     * 电话簿ViewHolder.
     * 
     * 
     */
    final class TelephoneViewHolder {

        /**
         * Letter header, shown only on the first row of each letter group.
         */
        TextView indexView; // 索引view
        TextView nameView; // 姓名
        TextView phoneView; // 电话
        CircleImageView avatar; // 头像
        CheckBox checkBox; // 勾选
        ImageView registerIcon; // 注册图标
    }

}
