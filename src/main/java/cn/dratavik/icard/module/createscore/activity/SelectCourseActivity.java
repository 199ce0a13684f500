/*
 * Lets the user pick a course from one of two lists, chosen with a spinner: position 0 puts
 * LocationCourseFragment in the container and any other position puts RegionCourseFragment there.
 * The search box drives LocationCourseFragment's search fields and reloads. Typing while the
 * region list is selected swaps the location list in for the search, and clearing the box puts the
 * selected list back. A course passed in the "course" extra is kept in the public course field.
 */
package cn.dratavik.icard.module.createscore.activity;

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

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.deprecated.LegacyFragmentActivity;
import cn.dratavik.icard.module.createscore.fragment.LocationCourseFragment;
import cn.dratavik.icard.module.createscore.fragment.RegionCourseFragment;
import cn.dratavik.icard.net.vo.player.CourseVO;

/**
 * 选择球场
 */
public class SelectCourseActivity extends LegacyFragmentActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	FragmentManager fragmentManager;
	Spinner courseSpinner;
	RadioButton locationRadio, regionRadio;
	EditText keywordEdit;
	LocationCourseFragment locationFragment;
	RegionCourseFragment regionFragment;
	FrameLayout fragmentContainer;
	/**
	 * This stays null until onItemSelected runs. The text watcher skips the automatic switch
	 * while it is still null.
	 */
	BaseFragment currentFragment = null;
	boolean isSearch = false;
	private ArrayAdapter<String> adapter;
	/**
	 * Read from the "course" extra in onCreate and null when the caller passed none.
	 */
	public CourseVO course;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_course);
		// Keeps the keyboard closed when the page opens, until the user taps the search box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		findViewById(R.id.back_but).setOnClickListener(this);

		fragmentManager = getSupportFragmentManager();
		locationFragment = new LocationCourseFragment();
		regionFragment = new RegionCourseFragment();

		fragmentContainer = findViewById(R.id.coures_frameLayout);
		courseSpinner = findViewById(R.id.scourse_spinner);
		locationRadio = findViewById(R.id.rBtn_location);
		regionRadio = findViewById(R.id.rBtn_region);

		course = (CourseVO) getIntent().getSerializableExtra("course");

		// The spinner reports its initial position 0 through onItemSelected, and that call first
		// puts the location list in the container and sets currentFragment.
		courseSpinner.setOnItemSelectedListener(this);

		String[] courseArr = new String[]{getString(R.string.course_for_location), getString(R.string.course_for_region)};
		adapter = new ArrayAdapter<>(this, R.layout.course_spinner_item, courseArr);
		adapter.setDropDownViewResource(R.layout.course_spinner_item);
		courseSpinner.setAdapter(adapter);

		//搜索框
		keywordEdit = findViewById(R.id.et_key);
		keywordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				//自动切换
				if (currentFragment != null && !currentFragment.equals(locationFragment)) {
					if (s.toString().length() > 0) {
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						transaction.replace(R.id.coures_frameLayout, locationFragment);
						transaction.commit();
					} else {
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						transaction.replace(R.id.coures_frameLayout, currentFragment);
						transaction.commit();
					}
				}

				//按关键字搜索球场，关键字为空时恢复列表
				String key = s.toString();
				// A new keyword restarts paging at page 1, so results from an earlier key are not
				// continued. While the location list has no view yet (text restored before the
				// spinner's selection), only the fields are set; its onCreateView loads with them.
				boolean listShown = locationFragment.getView() != null;
				// The key is a fresh string from s, so only its length decides between searching
				// and restoring.
				if (key != null && key.length() > 0) {
					locationFragment.searching = true;
					locationFragment.searchPage = 1;
					locationFragment.page = 1;
					locationFragment.searchKey = key;
					if (listShown) {
						locationFragment.loadCourses(locationFragment.searchKey, locationFragment.searchPage);
					}
				} else {
					locationFragment.searching = false;
					locationFragment.searchPage = 1;
					locationFragment.page = 1;
					locationFragment.searchKey = null;
					if (listShown) {
						locationFragment.handler.sendEmptyMessage(2);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Any position other than 0 selects the region list.
		if (position == 0) {
			currentFragment = locationFragment;
		} else {
			currentFragment = regionFragment;
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.coures_frameLayout, currentFragment);
		transaction.commit();
		// Switching lists also closes the keyboard that the search box may have opened.
		AndroidUtils.hideSoftInput(this);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_but:
				onBackPressed();
				break;
			default:
				break;
		}
	}
}
