/*
 * Shows a course's halves in two grids and returns the course with the chosen pair. onCreate reads
 * the course from "mCourseVo" and preselects each grid from the ids in its current
 * HalfCourseScoreVO. On confirm, the selections are packed into a new HalfCourseScoreVO and set on
 * the course. The course is then returned under "course" with RESULT_OK, using the launching
 * intent.
 */
package cn.dratavik.icard.module.createscore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.components.ExtendGridView;
import cn.dratavik.icard.module.createscore.adapter.HalfCourseAdapter;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.HalfCourseScoreVO;
import cn.dratavik.icard.net.vo.player.HalfCourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.ui.base.BaseActivity;

import java.util.List;

/**
 * 选择前后场
 */
public class SelectHalfActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null when the "mCourseVo" extra is missing, and in that case both grids stay empty.
     */
    private CourseVO course;

    HalfCourseAdapter firstHalfAdapter, secondHalfAdapter;
    ExtendGridView firstHalfGrid, secondHalfGrid;
    TextView courseNameView;
    final int halfType = 1;
    private List<PlayerVO> players;

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == R.id.tv_confirm) {
            // At least one half must be chosen. HalfCourseScoreVO takes no null half, so a lone
            // choice is passed for both, which gives a one-half course.
            if (firstHalfAdapter.selected == null && secondHalfAdapter.selected == null) {
                AndroidUtils.showToast(this, R.string.msg_select_half_err);
            } else {
                // Example: with only B chosen in the second grid, first becomes B and second falls
                // back to first, giving (B, B). With A and B chosen, the pair is (A, B).
                HalfCourseVO first = firstHalfAdapter.selected != null ? firstHalfAdapter.selected : secondHalfAdapter.selected;
                HalfCourseVO second = secondHalfAdapter.selected != null ? secondHalfAdapter.selected : first;
                course.setHalfCourseScore(new HalfCourseScoreVO(first, second));
                // Reusing the launching intent keeps its other extras next to the updated course.
                Intent data = getIntent();
                data.putExtra("course", course);
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (i == R.id.back_but) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_half);
        setTitleText(getString(R.string.lv_select_half));

        players = (List<PlayerVO>) getIntent().getSerializableExtra("selectPlayList");

        firstHalfGrid = findViewById(R.id.gv_first_half);
        secondHalfGrid = findViewById(R.id.gv_second_half);
        courseNameView = findViewById(R.id.tv_localtion_course);

        firstHalfAdapter = new HalfCourseAdapter(this, 1);
        secondHalfAdapter = new HalfCourseAdapter(this, 2);

        firstHalfGrid.setAdapter(firstHalfAdapter);
        secondHalfGrid.setAdapter(secondHalfAdapter);

        findViewById(R.id.tv_confirm).setOnClickListener(this);

        CourseVO courseVo = (CourseVO) getIntent().getSerializableExtra("mCourseVo");

        if (courseVo != null) {
            course = courseVo;

            courseNameView.setText(course.getName());
            // Both grids receive the full half-course list, and only the preselected id differs
            // between them.
            firstHalfAdapter.setData(course.getHalfCourseList(), course.getHalfCourseScore().getHalf_course_id_one());
            secondHalfAdapter.setData(course.getHalfCourseList(), course.getHalfCourseScore().getHalf_course_id_two());
        }
    }
}
