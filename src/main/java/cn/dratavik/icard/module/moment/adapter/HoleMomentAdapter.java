/*
 * Feeds a list of holes to a list view, one row per HoleMoment. Each row shows the hole's label
 * and either a grid of its moments or an empty-state title. For a row with moments it builds a
 * nested MomentAdapter and hands it the full hole list, the user list and the naming fields held
 * here, so the grid can open a detail screen. The public fields courseType, courseName and
 * halfCourseName are read on every getView call, so they should be set before rows are drawn.
 */
package cn.dratavik.icard.module.moment.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.moment.HoleMoment;
import cn.dratavik.icard.net.vo.moment.Moment;
import cn.dratavik.icard.net.vo.moment.SimpleUserInfo;
import cn.dratavik.icard.util.ScoreTextUtils;

import java.util.List;

/**
 * 时刻正面（球场时刻）适配器
 * 
 */
public final class HoleMomentAdapter extends BaseAdapter {

    /**
     * 球洞viewHolder
     */
    private static final class HoleViewHolder {
        View                   noMomentLayout;    // 无时刻布局
        GridView               gridView;          // 相片列表
        TextView               holeInfoView;      // 半场名称
        TextView               holeNameView;      // 球洞名称
        TextView               noMomentTitleView; // 无时刻标题
        TextView               noMoreView;        // 已到底部标题
    }

    private Activity           activity;

    /**
     * Copied into MomentAdapter.itemSize, the width and height given to each new grid cell; it
     * stays 0 unless set.
     */
    public int                 courseType;

    /**
     * Shared with every nested MomentAdapter; getCount treats null as empty.
     */
    public List<HoleMoment>    holeMoments;       // 时刻内容

    private List<SimpleUserInfo> userInfos;

    /**
     * Set from the holeName constructor argument and passed on as MomentAdapter.holeName.
     */
    private String             holeId;

    private int                mode;

    /**
     * Set from the type argument and passed on as MomentAdapter's layoutType.
     */
    private int                columns;

    public String              halfCourseName;

    public String              courseName;

    /**
     * 构造函数
     * 
     * @param activity
     * @param list
     * @param type
     */
    public HoleMomentAdapter(Activity activity, List<HoleMoment> list, List<SimpleUserInfo> userInfos,
                             String holeName, int mode, int type) {
        this.activity = activity;
        this.holeMoments = list;
        this.userInfos = userInfos;
        this.holeId = holeName;
        this.mode = mode;
        this.columns = type;
    }

    @Override
    public int getCount() {
        return holeMoments == null ? 0 : holeMoments.size();
    }

    @Override
    public Object getItem(int position) {
        return holeMoments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoleViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.moment_timeline_item, null);

            viewHolder = new HoleViewHolder();
            viewHolder.noMomentLayout = convertView.findViewById(R.id.ll_no_moment);
            viewHolder.holeInfoView = convertView.findViewById(R.id.tv_hole_info);
            viewHolder.holeNameView = convertView.findViewById(R.id.tv_hole_name);
            viewHolder.gridView = convertView.findViewById(R.id.grid_hole_moment);
            viewHolder.noMoreView = convertView.findViewById(R.id.tv_no_more);

            viewHolder.noMomentTitleView = convertView.findViewById(R.id.tv_no_moment_title);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row still carries the previous hole's state. Clearing the grid adapter
            // and hiding the grid and both extra views keeps one hole's moments or end marker from
            // showing on another.
            viewHolder = (HoleViewHolder) convertView.getTag();
            // 刷新前，恢复原样
            viewHolder.gridView.setAdapter(null);
            viewHolder.gridView.setVisibility(View.INVISIBLE);
            viewHolder.noMoreView.setVisibility(View.GONE);
            viewHolder.noMomentLayout.setVisibility(View.GONE);
        }
        HoleMoment holeMoment = holeMoments.get(position);
        MomentAdapter momentAdapter = null;
        List<Moment> moments = holeMoment.getMomentList();
        // A null list and an empty list both count as having no moments; in that case no nested
        // adapter is built.
        boolean momentExist = !(moments == null || moments.size() == 0);
        if (momentExist) {
            // A new MomentAdapter is built each time a row with moments is bound. Its lazily
            // created DAO and its momentGroup therefore start fresh every time.
            momentAdapter = new MomentAdapter(activity, columns, moments);
            momentAdapter.holeTypeCode = holeMoment.getHole_type();
            momentAdapter.holeId = holeMoment.getHole_Id();
            momentAdapter.mode = mode;
            momentAdapter.itemSize = courseType;

            // 初始化参数
            momentAdapter.holeMoments = holeMoments;
            momentAdapter.userInfos = userInfos;
            momentAdapter.holeName = holeId;
            momentAdapter.courseName = courseName;
            momentAdapter.holeType = halfCourseName;
        }

        // With no moments, the title fills the no-moment format with a label plus the stripped
        // hole name. For example, courseName "East" with stripLetters giving "3" yields "East 3".
        // When there is no label, only the stripped name is used.
        if (!momentExist) {
            String holeName = holeMoment.getHole_name();
            String holeType = holeMoment.getHole_type();

            viewHolder.noMomentLayout.setVisibility(View.VISIBLE);
            String titleFormat = viewHolder.noMomentLayout.getContext().getString(R.string.no_moment_title);
            String holeTypeName = null;
            if (ScoreTextUtils.isBefore(holeType)) {
                holeTypeName = courseName;
            } else if (ScoreTextUtils.isAfter(holeType)) {
                holeTypeName = halfCourseName;
            }
            String holeInfo = !TextUtils.isEmpty(holeTypeName) ? (holeTypeName + " " + ScoreTextUtils
                    .stripLetters(holeName)) : ScoreTextUtils.stripLetters(holeName);
            viewHolder.noMomentTitleView.setText(String.format(titleFormat, holeInfo));
        } else if (momentAdapter.getCount() > 0) {
            // This is the only place the grid is made visible, so a recycled row that has no
            // moments keeps its grid hidden.
            viewHolder.gridView.setAdapter(momentAdapter);
            viewHolder.gridView.setVisibility(View.VISIBLE);
        }

        int holeId = holeMoment.getHole_Id();
        String holeName = holeMoment.getHole_name();
        String holeType = holeMoment.getHole_type();
        viewHolder.holeNameView.setText(ScoreTextUtils.stripLetters(holeName));
        String holeTypeName = null;
        // isBefore picks courseName and isAfter picks halfCourseName; a hole type matching neither
        // leaves the header label empty.
        if (ScoreTextUtils.isBefore(holeType)) {
            holeTypeName = courseName;
        } else if (ScoreTextUtils.isAfter(holeType)) {
            holeTypeName = halfCourseName;
        }
        // The header shows the label, or is cleared when no label exists.
        if (!TextUtils.isEmpty(holeTypeName)) {
            viewHolder.holeInfoView.setText(holeTypeName);
        } else {
            viewHolder.holeInfoView.setText("");
        }

        // A hole id of 0 overrides both the name and the label set above, so this check must stay
        // after them.
        if (holeId == 0) {
            // 补洞
            viewHolder.holeNameView.setText("");
            viewHolder.holeInfoView.setText(R.string.make_up);
        }
        // Only the last row shows the end marker. The reset on reuse hides it again when the view
        // is recycled for another position.
        if (position == getCount() - 1) {
            // 已到底部
            viewHolder.noMoreView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
