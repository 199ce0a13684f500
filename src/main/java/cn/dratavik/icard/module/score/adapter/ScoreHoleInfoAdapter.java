/*
 * Builds the pager page for one scored hole from ScoreParams. It inflates the hole layout, fills
 * in the half-course name, hole name and par, then hands the fairway image view to the base
 * class's bindHoleFairway. getHoles returns the same list that createHoleView indexes, so the page
 * count and fairway lookups line up with the pages built.
 */
package cn.dratavik.icard.module.score.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.dialog.FairwayDialog;
import cn.dratavik.icard.module.score.bean.score.HoleInfo;
import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.net.vo.player.HalfCourseVO;
import cn.dratavik.icard.prefs.IcardPreferences;

import java.util.List;

public final class ScoreHoleInfoAdapter extends HoleInfoBaseAdapter {

    /**
     * Kept under its own ScoreParams type so getHoleScoreInfos is reachable; the base class holds
     * the same object privately as BaseScoreParams.
     */
    ScoreParams scoreParams ;

    public ScoreHoleInfoAdapter(Context context,
                                View rootView,
                                ScoreParams scoreParams,
                                IcardPreferences prefs,
                                FairwayDialog fairwayDialog) {
        super(context, rootView, scoreParams, prefs, fairwayDialog);
        this.scoreParams = scoreParams;
        this.context = context;
        this.prefs = prefs;
        this.fairwayDialog = fairwayDialog;
        this.rootView = rootView;
    }

    @Override
    public View createHoleView(int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_score_hole_info, null);
        TextView tvHoleName = view.findViewById(R.id.tv_hole_name);
        TextView tvHalfCourseName = view.findViewById(R.id.tv_half_course_name);
        TextView tvHolePar = view.findViewById(R.id.tv_hole_par);
        ImageView ivFairway = view.findViewById(R.id.iv_fairway);

        HoleScoreInfo hole = scoreParams.getHoleScoreInfos().get(position);
        List<HalfCourseVO> halfCourseList = scoreParams.getCourseVO().getHalfCourseList();
        // Positions 0 to 8 show the first half course and later positions the second, matching the
        // label bindHoleFairway puts on the fairway entry.
        tvHalfCourseName.setText(position < 9 ? halfCourseList.get(0).getName() : halfCourseList.get(1).getName());

        String holeName = hole.getName();
        // Drops the first character when the name has two or more, so "H7" shows as "7"; a null or
        // single-character name is shown unchanged.
        if (holeName != null && holeName.length() > 1) {
            holeName = holeName.substring(1, holeName.length());
        }
        tvHoleName.setText(holeName);
        // Concatenating with an empty string turns the par value into text for setText.
        tvHolePar.setText(hole.getPar() + "");
        bindHoleFairway(ivFairway, position);
        return view;
    }

    @Override
    public List<? extends HoleInfo> getHoles() {
        return scoreParams.getHoleScoreInfos();
    }
}
