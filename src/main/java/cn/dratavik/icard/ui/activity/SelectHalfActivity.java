package cn.dratavik.icard.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.HalfCourseScoreVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.ui.adapter.HalfCourseAdapter;
import cn.dratavik.icard.ui.view.ExtendGridView;

import java.util.List;

/**
 * Lets the user pick two half courses of a course and hands the choice back to the caller. The
 * course comes in as the "mCourseVo" extra; its half-course list feeds two HalfCourseAdapter grids
 * tagged 1 and 2, each preselected from the course's current HalfCourseScore ids. Confirm needs at
 * least one grid to have a selection, stores both ids (either may be null) as a new
 * HalfCourseScoreVO on the course, and returns it under "course" with RESULT_OK; otherwise a hint
 * toast is shown. The back icon finishes without calling setResult.
 */
public class SelectHalfActivity extends BaseActivity implements View.OnClickListener {


    final int half = 1;

    ExtendGridView playersGridView;

    ExtendGridView courseGridView;

    TextView titleView;

    private List<PlayerVO> selectedPlayers;

    HalfCourseAdapter firstHalfAdapter, secondHalfAdapter;


    private CourseVO course;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_half);

        selectedPlayers = (List<PlayerVO>) getIntent().getSerializableExtra("selectPlayList");

        playersGridView = (ExtendGridView) findViewById(R.id.gv_players);
		courseGridView = (ExtendGridView) findViewById(R.id.gv_course);
        titleView = (TextView) findViewById(R.id.tv_course_title);

        // The gv_players grid shows the first-half choices and gv_course shows the second-half
        // choices.
        firstHalfAdapter = new HalfCourseAdapter(this, 1);
		secondHalfAdapter = new HalfCourseAdapter(this, 2);
        playersGridView.setAdapter(firstHalfAdapter);
        courseGridView.setAdapter(secondHalfAdapter);
		
		findViewById(R.id.btn_confirm).setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);

        CourseVO courseVO = (CourseVO) getIntent().getSerializableExtra("mCourseVo");

        // When the extra is absent, the title and both grids stay empty and course stays null.
        if (courseVO != null) {
            course = courseVO;
            titleView.setText(course.getName());
            // Both adapters get the same half-course list, each with its own preselected id.
            firstHalfAdapter.setData(course.getHalfCourseList(), course.getHalfCourseScore().getHalf_course_id_one());
            secondHalfAdapter.setData(course.getHalfCourseList(), course.getHalfCourseScore().getHalf_course_id_two());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Example: a first-half pick with nothing chosen in the second grid is saved as
                // HalfCourseScoreVO(firstId, null) and still accepted.
                if(firstHalfAdapter.selectedId != null || secondHalfAdapter.selectedId != null) {

                    course.setHalfCourseScore(new HalfCourseScoreVO(firstHalfAdapter.selectedId, secondHalfAdapter.selectedId));
                    // The launch intent is reused as the result, so its original extras go back to
                    // the caller along with the updated course.
                    Intent i = getIntent();
                    i.putExtra("course", course);
                    setResult(RESULT_OK, i);

                    finish();
                } else {
                    ToastUtil.show(this, R.string.selected_course_half_hint);
                }
                break;

            case R.id.iv_back:
                finish();
                break;
        }

    }
}
