/*
 * Hosts a collapsible two-page scorecard whose pager holds an outer card and an inner card that
 * share this fragment's presenter. On view creation it reads its arguments, builds both children
 * and asks the presenter to load the course score. PK data then reaches both children through
 * showPk. The PK button forwards the course's PK list to listener, and the card option row folds
 * or unfolds the pager and PK selector.
 */
package cn.dratavik.icard.module.live.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.BaseFragment;
import cn.dratavik.icard.module.live.callback.LiveScoreListener;
import cn.dratavik.icard.module.live.chat.CourseScorePresenter;
import cn.dratavik.icard.net.vo.live.ScorePKVO;
import cn.dratavik.icard.net.vo.live.ViewCourseScoreLiveRespVO;
import cn.dratavik.icard.net.vo.score.GetPkRespVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 记分卡
 */
public class LiveCardFragment extends BaseFragment implements View.OnClickListener {
    ImageView arrowIcon;
    ViewPager viewPager;
    View rootView;
    View pkSelectView;
    LiveCardOutFragment outFragment;
    LiveCardInFragment inFragment;

    /**
     * Must be assigned before onCreateView, because the children copy this reference when they are
     * built there and the course score load is skipped while it is null.
     */
    public CourseScorePresenter presenter;
    private int courseScoreId;
    int parConfig;
    public Button pkButton;

    public ViewCourseScoreLiveRespVO courseScoreLive;

    /**
     * Gets the PK list on a PK button click, so it must be set by then whenever courseScoreLive is
     * non-null.
     */
    public LiveScoreListener listener;

    public static LiveCardFragment newInstance(int courseScoreId, int parConfig, int ended) {
        Bundle args = new Bundle();
        args.putInt("courseScoreId", courseScoreId);
        args.putInt("parConfig", parConfig);
        args.putInt("ended", ended);
        LiveCardFragment fragment = new LiveCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private int ended;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ended =getArguments().getInt("ended");
        // read before the child cards are made, which take it
        parConfig = getArguments().getInt("parConfig");
        rootView = inflater.inflate(R.layout.fragment_card, null);
        viewPager = rootView.findViewById(R.id.card_view_page);
        pkSelectView = rootView.findViewById(R.id.select_pk_view);
        arrowIcon = rootView.findViewById(R.id.iv_card);

        outFragment = LiveCardOutFragment.newInstance(parConfig,ended);
        inFragment = LiveCardInFragment.newInstance(parConfig,ended);
        outFragment.presenter = presenter;
        inFragment.presenter = presenter;

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(outFragment);
        fragments.add(inFragment);

        LiveCardPagerAdapter pagerAdapter = new LiveCardPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        pkButton = rootView.findViewById(R.id.bt_select_pk);
        pkButton.setOnClickListener(this);
        rootView.findViewById(R.id.card_option).setOnClickListener(this);

        arrowIcon.setBackgroundResource(R.drawable.arrow_up);
        courseScoreId = getArguments().getInt("courseScoreId");//获取课程积分ID
        if (presenter != null) {
            presenter.loadCourseScore(courseScoreId);//获取课程积分
        }
        return rootView;
    }

    /**
     * 展示PK
     */
    public final void showPk(GetPkRespVO pkInfo) {
        // Valid only after onCreateView, which creates both children. The outer card takes the
        // response for its nicknames, while the inner card also needs per-hole items built from
        // the same response before it can sum totals.
        outFragment.pkInfo = pkInfo;
        outFragment.updateNicknames();

        inFragment.pkInfo = pkInfo;
        inFragment.dataItems = CourseScorePresenter.buildScoreItems(inFragment.pkInfo);
        inFragment.updateScores();
    }

    /**
     * Hides the pager and selector together; a later card option click shows them again because
     * the toggle keys off the pager's visibility.
     */
    public final void hideViews() {
        viewPager.setVisibility(View.GONE);
        pkSelectView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (R.id.bt_select_pk == v.getId()) {
            // courseScoreLive is set from outside, and until then this click does nothing.
            if (courseScoreLive != null) {
                List<ScorePKVO> pkVOList = courseScoreLive.getCourseScorePks();
                listener.showScorePks(pkVOList);
            }
        } else if (v.getId() == R.id.card_option) {
            // The pager's visibility decides the direction and the selector and arrow follow it:
            // visible collapses both and points the arrow down, anything else expands both and
            // points it up.
            if (viewPager.getVisibility() == View.VISIBLE) {
                viewPager.setVisibility(View.GONE);
                pkSelectView.setVisibility(View.GONE);
                arrowIcon.setBackgroundResource(R.drawable.arrow_down);
            } else {
                viewPager.setVisibility(View.VISIBLE);
                pkSelectView.setVisibility(View.VISIBLE);
                arrowIcon.setBackgroundResource(R.drawable.arrow_up);
            }
        }
    }

    /**
     * Fixed list adapter whose count is the list size and whose positions index the list directly,
     * so the order added in onCreateView is the page order, with the outer card at 0 and the inner
     * card at 1.
     */
    final class LiveCardPagerAdapter extends FragmentPagerAdapter {//计分卡适配器

        List<Fragment> fragments;

        public LiveCardPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public final Fragment getItem(int position) {//在fragment中添加分数的左右滑动
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }
    }
}
