package cn.dratavik.icard.module.createscore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dratavik.common.util.StringUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.net.vo.player.CourseVO;

import java.util.List;

/**
 * Course rows (course_list_item): distance, name and the location sign. The course chosen before
 * (same id) is named in the highlight colour. Each row's tag is its CourseViewHolder, whose course
 * the list's click handler reads.
 */
public final class CourseListAdapter extends BaseAdapter {

    private final Context context;
    private List<CourseVO> courses;
    private final CourseVO selectedCourse;

    public CourseListAdapter(Context context, List<CourseVO> courses, CourseVO selectedCourse) {
        this.context = context;
        this.courses = courses;
        this.selectedCourse = selectedCourse;
    }

    public void setCourses(List<CourseVO> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        if (convertView == null) {
            holder = new CourseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.course_list_item, null);
            holder.distanceView = convertView.findViewById(R.id.tv_distance);
            holder.courseNameView = convertView.findViewById(R.id.tv_course_name);
            holder.progressBar = convertView.findViewById(R.id.progressbar);
            holder.signIcon = convertView.findViewById(R.id.img_location_sign);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        CourseVO course = courses.get(position);
        holder.course = course;
        holder.progressBar.setVisibility(View.GONE);
        holder.distanceView.setText(StringUtils.formatDistance(course.getDistance()));
        holder.courseNameView.setText(course.getName());
        boolean selected = selectedCourse != null && selectedCourse.getId() == course.getId();
        holder.courseNameView.setTextColor(context.getResources().getColor(
                selected ? R.color.main_light_blue : R.color.black));
        holder.signIcon.setVisibility(View.VISIBLE);
        return convertView;
    }

    public static final class CourseViewHolder {
        public CourseVO course;
        TextView distanceView;
        TextView courseNameView;
        ProgressBar progressBar;
        ImageView signIcon;
    }
}
