/*
 * Feeds an expandable list where each group is a RegionVO and its children are the CourseVOs that
 * coursesByRegion holds for that region. The constructor calls filterRegions, which moves the
 * first region whose name contains keyword to the top. getGroupView then labels groups 0 and 1
 * when that top region still matches. A region without a map entry reports one child, which
 * getChildView draws as a progress bar with the name, distance and icon hidden. Rows are bound
 * through view holders kept in each view's tag, and CourseViewHolder exposes the bound course
 * publicly.
 */
package cn.dratavik.icard.module.createscore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.RegionVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 区域球场列表适配器
 */
public final class RegionCourseAdapter extends BaseExpandableListAdapter {

    Context context;
    public List<RegionVO> regions; // 区域集合
    /**
     * Lookups depend on RegionVO equals and hashCode; a region with no key shows a single
     * progress-bar child instead of courses.
     */
    public HashMap<RegionVO, List<CourseVO>> coursesByRegion; // 球场map
    CourseVO selectedCourse; // 所选的球场
    /**
     * Read by filterRegions and getGroupView; null turns off both the reordering and the group
     * labels.
     */
    public String keyword; // 检索时的关键字

    /**
     * @param context 上下文
     * @param regions 区域
     * @param coursesByRegion 球场
     * @param selectedCourse 选中的球场
     * @param keyword 关键字
     */
    public RegionCourseAdapter(Context context, List<RegionVO> regions,
            HashMap<RegionVO, List<CourseVO>> coursesByRegion, CourseVO selectedCourse,
            String keyword) {
        super();
        this.context = context;
        this.regions = regions;
        this.coursesByRegion = coursesByRegion;
        this.selectedCourse = selectedCourse;
        this.keyword = keyword;
        filterRegions();
    }


    /**
     * Moves the first region whose name contains keyword to the front without dropping others:
     * regions [A, Bx, C] with keyword "x" become [Bx, A, C]. With a null list, a null keyword or
     * no match the order is left as is.
     */
    public final void filterRegions() {
        if (this.regions == null || this.keyword == null) {
            return;
        }
        RegionVO currentRegion = null;
        for (RegionVO region : this.regions) {
            // 判断区域名字（region）是否包含关键字
            if (region.getName().indexOf(this.keyword) >= 0) {
                currentRegion = region;
                break;
            }
        }
        if (currentRegion != null) {
            // A new list is built and assigned, so the list passed to the constructor keeps its
            // original order.
            List<RegionVO> sortedItems = new ArrayList<RegionVO>();
            sortedItems.add(currentRegion);
            for (RegionVO region : this.regions) {
                // Skipping by equals also leaves out any further region equal to the moved one.
                if (!currentRegion.equals(region)) {
                    sortedItems.add(region);
                }
            }
            // Because regions and keyword are public, code that changes them later must call
            // filterRegions again to reapply this order.
            this.regions = sortedItems;
        }
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        // New rows are inflated once and their child views cached in a CourseViewHolder tag;
        // recycled rows reuse it.
        if (convertView == null) {
            holder = new CourseViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.course_list_item, null);
            holder.distanceView = convertView.findViewById(R.id.tv_distance);
            holder.courseNameView = convertView.findViewById(R.id.tv_course_name);
            holder.progressBar = convertView.findViewById(R.id.progressbar);
            holder.signIcon = convertView.findViewById(R.id.img_location_sign);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        RegionVO region = this.regions.get(groupPosition);
        // getChildrenCount reports one child for a region missing from the map, and that row is
        // drawn here as a spinner.
        if (this.coursesByRegion.containsKey(region)) {
            List<CourseVO> courses = this.coursesByRegion.get(region);
            // childPosition stays within courses because getChildrenCount returned courses.size()
            // for this region.
            CourseVO course = courses.get(childPosition);
            // Stored on the holder so code holding the row view can read which course it shows
            // through the tag.
            holder.course = course;
            holder.progressBar.setVisibility(View.GONE);
            holder.distanceView.setVisibility(View.VISIBLE);
            // 格式化距离，并显示
            holder.distanceView.setText(StringUtils.formatDistance(course.getDistance()));
            holder.courseNameView.setVisibility(View.VISIBLE);
            holder.courseNameView.setText(course.getName());
            holder.signIcon.setVisibility(View.VISIBLE);
        } else {
            // 显示加载滚动条，其它隐藏
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.distanceView.setVisibility(View.GONE);
            holder.courseNameView.setVisibility(View.GONE);
            holder.signIcon.setVisibility(View.GONE);
        }
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // A null regions list or a region without a map entry gives one child, the spinner row; an
        // empty course list gives zero.
        if (this.regions == null) {
            return 1;
        } else {
            if (this.coursesByRegion != null && this.coursesByRegion.size() > 0
                    && this.coursesByRegion.containsKey(this.regions.get(groupPosition))) {
                List<CourseVO> courses = this.coursesByRegion.get(this.regions.get(groupPosition));
                return courses.size();
            } else {
                return 1;
            }
        }
    }


    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }


    @Override
    public int getGroupCount() {
        return this.regions == null ? 0 : this.regions.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        RegionViewHolder holder;
        if (convertView == null) {
            holder = new RegionViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.region_list_item, null);
            holder.regionNameView = convertView.findViewById(R.id.tv_region_name);
            holder.moldView = convertView.findViewById(R.id.tv_mold);
            convertView.setTag(holder);
        } else {
            holder = (RegionViewHolder) convertView.getTag();
        }
        // The labels only apply while a keyword is set and the top region's name contains it.
        // Group 0 is the region that filterRegions moved to the top: it gets the current_province
        // label and the highlight colour. Group 1 gets othe_province. All later groups get no label.
        if (this.keyword != null && this.regions.get(0).getName().indexOf(this.keyword) >= 0) {
            // Reset to black before group 0 turns blue, because a recycled view may carry the blue
            // colour from group 0.
            holder.regionNameView.setTextColor(context.getResources().getColor
                    (R.color.black));
            if (groupPosition == 0) {
                holder.moldView.setVisibility(View.VISIBLE);
                holder.moldView.setText(context.getString(R.string.current_province));
                holder.regionNameView.setTextColor(context.getResources().getColor
                        (R.color.main_light_blue));
            } else if (groupPosition == 1) {
                holder.moldView.setVisibility(View.VISIBLE);
                holder.moldView.setText(context.getString(R.string.othe_province));
            } else {
                holder.moldView.setVisibility(View.GONE);
            }
        }
        RegionVO region = this.regions.get(groupPosition);
        holder.regionNameView.setText(region.getName());
        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        // getGroupId and getChildId both return 0, so ids cannot be stable.
        return false;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row, including the spinner row, accepts selection.
        return true;
    }

    /**
     * 区域显示的内容
     *
     */
    final class RegionViewHolder {
        TextView regionNameView;
        TextView moldView;
    }

    /**
     * 球场显示的内容
     */
    public final class CourseViewHolder {
        /**
         * Assigned only when a real course is bound; read through the row's tag.
         */
        public CourseVO course;
        TextView distanceView; // 距离
        TextView courseNameView; // 球场名称
        ProgressBar progressBar; // 进度条
        ImageView signIcon; // 定位图标
    }
}
