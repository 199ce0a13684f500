/*
 * Builds one hole-information view per hole for the base adapter, using ProScoreParams for the
 * half-course name, hole name, par and tee yardage. The yardage carries an icon for the player's
 * tee type. createHoleView takes an index into getHoleScoreInfos(), the same list that getHoles
 * returns, so both share one ordering.
 */
package cn.dratavik.icard.module.score.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.dialog.FairwayDialog;
import cn.dratavik.icard.module.score.bean.proscore.ProHoleScoreInfo;
import cn.dratavik.icard.module.score.bean.proscore.ProScoreParams;
import cn.dratavik.icard.module.score.bean.score.HoleInfo;
import cn.dratavik.icard.net.vo.player.HalfCourseVO;
import cn.dratavik.icard.prefs.IcardPreferences;

import java.util.List;

/**
 * des: 洞信息列表
 */
public final class ProHoleInfoAdapter extends HoleInfoBaseAdapter {

	public ProHoleInfoAdapter(Context context,
							  View contentView,
							  ProScoreParams proScoreParams,
							  IcardPreferences icardPreferences,
							  FairwayDialog fairwayDialog) {
		super(context, contentView, proScoreParams, icardPreferences, fairwayDialog);
		this.proScoreParams = proScoreParams;
	}

	/**
	 * 洞信息列表
	 */
	@Override
	public View createHoleView(int index) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.item_pro_score_hole_info, null);
		TextView tvHoleName = itemView.findViewById(R.id.tv_hole_name);
		TextView tvHalfCourseName = itemView.findViewById(R.id.tv_half_course_name);
		TextView tvHolePar = itemView.findViewById(R.id.tv_hole_par);
		TextView tvYard = itemView.findViewById(R.id.tv_yard);

		// index must lie within getHoleScoreInfos().
		ProHoleScoreInfo proHoleScoreInfo = proScoreParams.getHoleScoreInfos().get(index);

		List<HalfCourseVO> halfCourseList = proScoreParams.getCourseVO().getHalfCourseList();
		// Indices 0–8 take the first half course's name and all later indices the second, so the
		// half-course list needs two entries once index reaches 9.
		tvHalfCourseName.setText(index < 9 ? halfCourseList.get(0).getName() : halfCourseList.get(1).getName());

		String name = proHoleScoreInfo.getName();
		// Tee types 1 to 5 each map to an icon; any other value leaves topDrawable null, which
		// hides the yardage.
		Drawable topDrawable = null;

		// 根据用户发球区区别显示发球图标
		switch (proScoreParams.getTeeType()) {
			case 1:
				topDrawable = context.getResources().getDrawable(R.mipmap.ic_tee_black);
				break;
			case 2:
				topDrawable = context.getResources().getDrawable(R.mipmap.ic_tee_gold);
				break;
			case 3:
				topDrawable = context.getResources().getDrawable(R.mipmap.ic_tee_blue);
				break;
			case 4:
				topDrawable = context.getResources().getDrawable(R.mipmap.ic_tee_white);
				break;
			case 5:
				topDrawable = context.getResources().getDrawable(R.mipmap.ic_tee_red);
				break;
		}
		// The yardage is shown only when there is an icon and a positive tee distance; its text is
		// set either way.
		if (null != topDrawable && proHoleScoreInfo.getTee() > 0) {
			tvYard.setVisibility(View.VISIBLE);
			tvYard.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		} else {
			tvYard.setVisibility(View.GONE);
		}
		tvYard.setText(proHoleScoreInfo.getTee() + "y");
		// The first character is dropped from names longer than one character, so 'A7' shows '7';
		// a null or one-character name is shown as is.
		tvHoleName.setText((null != name && name.length() > 1) ? name.substring(1, name.length()) : name);
		tvHolePar.setText(proHoleScoreInfo.getPar() + "");

		return itemView;
	}

	@Override
	public List<? extends HoleInfo> getHoles() {
		return proScoreParams.getHoleScoreInfos();
	}

	private ProScoreParams proScoreParams;
}
