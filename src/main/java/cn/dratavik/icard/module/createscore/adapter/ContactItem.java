package cn.dratavik.icard.module.createscore.adapter;

import cn.dratavik.common.util.PinyinUtils;

/**
 * One phone-book entry. The adapter sets sectionLetter (the pinyin initial, or '#'); items sort
 * by that letter, then by name. pinyin holds the lower-case initials of the name, each Chinese
 * character by its pinyin initial and any other character as itself ("张三" gives "zs", "Tom"
 * gives "tom"), so the search box matches initials too.
 */
public final class ContactItem implements Comparable<ContactItem> {

    public String name;
    public String phone;
    public String pinyin;
    public char sectionLetter;

    public ContactItem(String name, String phone) {
        this.name = name == null ? "" : name;
        this.phone = phone;
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < this.name.length(); i++) {
            String c = this.name.substring(i, i + 1);
            char initial = PinyinUtils.getInitial(c);
            initials.append(initial != '0' ? String.valueOf(initial) : c);
        }
        this.pinyin = initials.toString().toLowerCase();
    }

    @Override
    public int compareTo(ContactItem other) {
        if (sectionLetter != other.sectionLetter) {
            return sectionLetter - other.sectionLetter;
        }
        return name.compareTo(other.name);
    }
}
