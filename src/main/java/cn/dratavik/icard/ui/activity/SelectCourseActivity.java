/*
 * Lets the user find a course either through a GPS-location list or through a region list, chosen
 * with a two-entry spinner, or by typing a search keyword. Selecting a spinner entry swaps the
 * matching fragment into container_fragment and records it as currentFragment. Typing drives
 * LocationCourseFragment directly: non-empty text loads page 1 for the keyword, and empty text
 * resets its search fields and sends message 2 to its handler. While the region list is current,
 * typing shows the location fragment, and clearing the text puts the region list back.
 */
package cn.dratavik.icard.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseActivity2;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.ui.fragment.LocationCourseFragment;
import cn.dratavik.icard.ui.fragment.RegionCourseFragment;

/**
 * 搜索或选择球场
 */
public class SelectCourseActivity extends BaseActivity2 implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    FragmentManager fragmentManager;

    LocationCourseFragment locationCourseFragment;

    RegionCourseFragment regionCourseFragment;
    /**
     * Taken from the "course" extra in onCreate and public, so attached fragments can read it.
     */
    public CourseVO course;

    Spinner spinner;
    RadioButton radioOne, radioTwo;

    EditText searchEditText;

    private ArrayAdapter<String> adapter;

    FrameLayout fragmentContainer;

    /**
     * Null until the spinner first reports a selection; the text watcher skips its swapping while
     * it is null.
     */
    BaseFragment currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_course);
        // Keeps the soft keyboard hidden when the screen opens, even though the search box is on
        // it.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        findViewById(R.id.iv_back).setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();

        locationCourseFragment = new LocationCourseFragment();
        regionCourseFragment = new RegionCourseFragment();

        fragmentContainer = (FrameLayout) findViewById(R.id.container_fragment);
        spinner = (Spinner) findViewById(R.id.spinner);
        radioOne = (RadioButton) findViewById(R.id.rb_course_1);
        radioTwo = (RadioButton) findViewById(R.id.rb_course_2);

        course = (CourseVO) getIntent().getSerializableExtra("course");

        spinner.setOnItemSelectedListener(this);

        // Entry order matters: onItemSelected maps position 0 to the location fragment and any
        // other position to the region fragment.
        String[] data = {getString(R.string.gps_location), getString(R.string.course_list_2)};
        adapter = new ArrayAdapter<String>(SelectCourseActivity.this,
                R.layout.item_spinner_select, data);
        adapter.setDropDownViewResource(R.layout.item_spinner_select);
        spinner.setAdapter(adapter);

        searchEditText = (EditText) findViewById(R.id.et_search);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Swapping happens only when the region list is current; currentFragment itself is
                // not changed here, so clearing the text can restore it.
                if (currentFragment != null && !currentFragment.equals(locationCourseFragment)) {
                    if (s.toString().length() > 0) {

                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.container_fragment, locationCourseFragment);
                        transaction.commit();

                    } else {

                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.container_fragment, currentFragment);
                        transaction.commit();
                    }
                }

                // Search state is written to the location fragment on every text change, whichever
                // fragment is on screen.
                LocationCourseFragment fragment = locationCourseFragment;
                String str = s.toString();

                //判断搜索的关键字是否有输入
                if (str != null && str.toString().length() > 0) {

                    // Each keystroke restarts at page 1: typing "ab" loads page 1 for "a" and then
                    // page 1 for "ab".
                    fragment.searchMode = true;
                    fragment.searchCurrentPage = 1;
                    fragment.searchTotalPages = 1;

                    fragment.searchKeyword = str.toString();
                    fragment.loadCourses(fragment.searchKeyword, fragment.searchCurrentPage);
                } else {
                    fragment.searchMode = false;
                    fragment.searchCurrentPage = 1;
                    fragment.searchTotalPages = 1;
                    fragment.searchKeyword = null;
                    // What message 2 triggers is defined by the fragment's own handler.
                    fragment.handler.sendEmptyMessage(2);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    boolean initialized = false;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // This is the only place currentFragment is set, and each selection replaces the container
        // contents even if the same entry is chosen again.
        if (position == 0) {
            currentFragment = locationCourseFragment;
        } else {
            currentFragment = regionCourseFragment;
        }

       FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container_fragment, currentFragment);
        transaction.commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
