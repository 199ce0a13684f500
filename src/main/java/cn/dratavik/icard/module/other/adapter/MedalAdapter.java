/*
 * Renders earned medals. Each row picks an icon, title and description from the medal's type and
 * grade, shows the times earned, and formats the creation time relative to today. The medals list
 * is assigned from outside and read directly by getCount and getView, so it must be replaced
 * before the list is refreshed.
 */
package cn.dratavik.icard.module.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.TimeUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.medal.MedalVO;

import java.sql.Timestamp;
import java.util.List;

/** 我的勋章列表*/
public final class MedalAdapter extends BaseAdapter {

	/**
	 * Null until a caller assigns it; getCount treats null as zero rows.
	 */
	public List<MedalVO> medals;

	Context context;

	public MedalAdapter(Context context) {
		this.context = context;
		medals = null;

	}

	@Override
	public int getCount() {
		return medals == null ? 0 : medals.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// The context passed in the constructor supplies both the inflater and the localized
			// strings below.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_medal_list_item, null);

			holder.icon = (ImageView) convertView
					.findViewById(R.id.img_medal_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_medal_name);
			holder.items = (TextView) convertView
					.findViewById(R.id.tv_medal_items);
			holder.description = (TextView) convertView
					.findViewById(R.id.tv_medal_describee);
			holder.time = convertView.findViewById(R.id.tv_medal_time);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows exist only for indices below medals.size(), so this lookup stays within the list.
		MedalVO vo = medals.get(position);

		// These defaults stand when the type or grade matches no case: resource 0 and an empty
		// name and description.
		int resId = 0;
		String name = "";
		String description = "";
		// Types 1 to 3 share one pattern. Grades 1 to 4 fill the type's format string with 90, 80,
		// 70 and 60, and grade 5 uses a separate string with no number. For example, type 2 grade
		// 3 gives the stadium format filled with 70.
		switch (vo.getType()) {
		case 1: // 占位系数等级勋章
			switch (vo.getGrade()) {
			case 1:
				resId = R.drawable.stadium_medal_1;
				description = context.getString(R.string.occupation_medal, 90); 
				name = context.getString(R.string.occupation_medal_1);
				break;
			case 2:
				resId = R.drawable.stadium_medal_2;
				description = context.getString(R.string.occupation_medal, 80);
				name = context.getString(R.string.occupation_medal_2);
				break;
			case 3:
				resId = R.drawable.stadium_medal_3;
				description = context.getString(R.string.occupation_medal, 70);
				name = context.getString(R.string.occupation_medal_3);
				break;
			case 4:
				resId = R.drawable.stadium_medal_4;
				description = context.getString(R.string.occupation_medal, 60);
				name = context.getString(R.string.occupation_medal_4);
				break;
			case 5:
				resId = R.drawable.stadium_medal_5;
				name = context.getString(R.string.occupation_medal_5);
				description = context.getString(R.string.occupation_medal_non);
				break;
			}
			break;

		case 2: // 球场推荐等级勋章
			switch (vo.getGrade()) {
			case 1:
				resId = R.drawable.occupation_medal_1;
				name = context.getString(R.string.stadium_medal_1);
				description = context.getString(R.string.stadium_medal, 90);
				break;
			case 2:
				resId = R.drawable.occupation_medal_2;
				name = context.getString(R.string.stadium_medal_2);
				description = context.getString(R.string.stadium_medal, 80);
				break;
			case 3:
				resId = R.drawable.occupation_medal_3;
				name = context.getString(R.string.stadium_medal_3);
				description = context.getString(R.string.stadium_medal, 70);
				break;
			case 4:
				resId = R.drawable.occupation_medal_4;
				name = context.getString(R.string.stadium_medal_4);
				description = context.getString(R.string.stadium_medal, 60);
				break;
			case 5:
				resId = R.drawable.occupation_medal_5;
				name = context.getString(R.string.stadium_medal_5);
				description = context.getString(R.string.stadium_medal_non);
				break;
			}
			break;

		case 3: // 推荐达人徽章
			switch (vo.getGrade()) {
			case 1:
				resId = R.drawable.individual_medal_1;
				name = context.getString(R.string.individual_medal_1);
				description = context.getString(R.string.individual_medal, 90);
				break;
			case 2:
				resId = R.drawable.individual_medal_2;
				name = context.getString(R.string.individual_medal_2);
				description = context.getString(R.string.individual_medal, 80);
				break;
			case 3:
				resId = R.drawable.individual_medal_3;
				name = context.getString(R.string.individual_medal_3);
				description = context.getString(R.string.individual_medal, 70);
				break;
			case 4:
				resId = R.drawable.individual_medal_4;
				name = context.getString(R.string.individual_medal_4);
				description = context.getString(R.string.individual_medal, 60);
				break;
			case 5:
				resId = R.drawable.individual_medal_5;
				name = context.getString(R.string.individual_medal_5);
				description = context.getString(R.string.individual_medal_non);
				break;
			}
			break;

		// Only grade 1 is mapped here; it uses its own icon with the individual grade 5 name and
		// description strings.
		case 4: // 主动成就勋章
			switch (vo.getGrade()) {
			case 1:
				resId = R.drawable.achievement_honey_bee;
				name = context.getString(R.string.individual_medal_5);
				description = context.getString(R.string.individual_medal_non);
				break;
			}
			break;
		case 5: // 功勋勋章

			// Set before the grade switch so every grade, even an unmapped one, shows the extra
			// count; a last_times of 3 gives "+3".
			description = "+" + vo.getLast_times();
			switch (vo.getGrade()) {
			case 1:
				resId = R.drawable.achievement_hio;
				name = context.getString(R.string.score_1_str);
				break;
			case 2:
				resId = R.drawable.achievement_double_eagle;
				name = context.getString(R.string.score_deg);
				break;
			case 3:
				resId = R.drawable.achievement_eagle;
				name = context.getString(R.string.score_eg);
				break;
			case 4:
				resId = R.drawable.achievement_birdie;
				name = context.getString(R.string.score_bd);
				break;
			case 5:
				resId = R.drawable.achievement_par;
				name = context.getString(R.string.par);
				break;
			}
			break;

		}

		// Icon, name, description and count are all rewritten on every bind so a recycled row
		// never shows a previous medal's values.
		ImageLoader.displayResource(resId, holder.icon);
		holder.name.setText(name);
		holder.description.setText(description);
		// The count is prefixed with X, so times 2 shows "X2".
		holder.items.setText("X" + vo.getTimes());
		
		//判断是否为今天
		Timestamp time = new Timestamp(vo.getCreate_time());
		// Today shows HH:mm, another day this year shows MM-dd, and another year shows yyyy-MM-dd.
		// Year, month and day are read in the device's default time zone.
		if( time.getYear() == new Timestamp(System.currentTimeMillis()).getYear() ){
			if(time.getMonth() == new Timestamp(System.currentTimeMillis()).getMonth()
					&& time.getDate() == new Timestamp(System.currentTimeMillis()).getDate()){
				holder.time.setText(TimeUtil.formatTimestamp(time, "HH:mm"));
			}else {
				holder.time.setText(TimeUtil.formatTimestamp(time, "MM-dd"));
			}  
		}else {
			holder.time.setText(TimeUtil.formatTimestamp(time, "yyyy-MM-dd"));
		}

		return convertView;
	} // end getView

	/**
	 * The holder is cached in each row's tag so recycled rows skip the findViewById lookups.
	 */
	final class ViewHolder {
		ImageView icon;

		TextView name;

		TextView items;

		TextView time;

		TextView description; // 勋章描述
	}

}
