/*
 * Shows one achievement record as medal views in a fixed layout. newInstance puts the Achievement
 * into the arguments bundle, onCreate reads it back, and onCreateView inflates the layout and
 * shows or hides its sections from the record's fields. A record with id 0 gets only the centre
 * medal block. A special-prize record gets the centre medal with its own image and label. Any
 * other record gets three medal rows and a row for each non-zero score counter. All values are
 * read once, when the view is created, and nothing updates the view later.
 */
package cn.dratavik.icard.module.score.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.fragment.BaseFragment2;
import cn.dratavik.icard.net.netty.action.bean.achievement.Achievement;
import cn.dratavik.icard.util.AchievementViewData;

/**
 * @description 成就
 */
public final class AchievementFragment extends BaseFragment2 {

    /**
     * Filled only in onCreate from the arguments bundle, so it is set again whenever the system
     * recreates the fragment from its saved arguments.
     */
    private Achievement achievement;

    /**
     * Build instances through this factory rather than the constructor, because onCreate expects
     * the "achievement" key in the arguments. The object is stored with putSerializable, so the
     * Achievement type must be Serializable.
     */
    public static BaseFragment2 newInstance(final Achievement achievement) {
        BaseFragment2 fragment = new AchievementFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("achievement", achievement);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The key must match the one used in newInstance; a missing key leaves achievement null.
        achievement = (Achievement) arguments.getSerializable("achievement");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_score_achievement, null);

        // Every read below goes through data.achievement and data.context, so the wrapper needs an
        // attached activity at this point.
        AchievementViewData data = new AchievementViewData(getActivity(), achievement);
        // An id of 0 means there is no record to show, and the else branch at the end handles it.
        if (data.achievement.getId() != 0) {
            // A special prize of 1 replaces the whole medal display with the single centre medal;
            // the three medal rows and the counters stay as the layout defines them.
            if (data.achievement.getSpecial_prize() == 1) {
                // 蜜蜂大奖
                ImageView ivCenterMedal = v.findViewById(R.id.iv_center_medal);
                ivCenterMedal.setImageResource(R.drawable.achievement_honey_bee);
                TextView tvCenterMedal = v.findViewById(R.id.tv_center_medal);
                tvCenterMedal.setText(R.string.honey_bee);
                v.findViewById(R.id.layout_center_medal).setVisibility(View.VISIBLE);
            } else {

                // Medal rows are shown before they are filled, and the individual row's title is
                // only revealed further down when a personal prize exists.
                v.findViewById(R.id.layout_medal).setVisibility(View.VISIBLE);

                ImageView ivOccupationMedal = v.findViewById(R.id.iv_occupation_medal);
                // Prize levels 1 to 5 pick the numbered drawable and any other value falls back to
                // the plain occupation_medal image. The two stadium and individual chains below
                // follow the same pattern.
                ivOccupationMedal.setImageResource(data.achievement.getSystem_prize() == 1 ? R.drawable.occupation_medal_1 :
                                data.achievement.getSystem_prize() == 2 ? R.drawable.occupation_medal_2 :
                                        data.achievement.getSystem_prize() == 3 ? R.drawable.occupation_medal_3 :
                                                data.achievement.getSystem_prize() == 4 ? R.drawable.occupation_medal_4 :
                                                        data.achievement.getSystem_prize() == 5 ? R.drawable.occupation_medal_5 : R.drawable.occupation_medal
                );
                TextView tvOccupationMedal = v.findViewById(R.id.tv_occupation_medal);
                // Only levels 1 to 4 are matched here, so any other system prize value, 5
                // included, gets the occupation_medal_5 label.
                tvOccupationMedal.setText(data.achievement.getSystem_prize() == 1 ? R.string.occupation_medal_1 :
                                data.achievement.getSystem_prize() == 2 ? R.string.occupation_medal_2 :
                                        data.achievement.getSystem_prize() == 3 ? R.string.occupation_medal_3 :
                                                data.achievement.getSystem_prize() == 4 ? R.string.occupation_medal_4 : R.string.occupation_medal_5
                );
                TextView tvOccupationMedalDesc = v.findViewById(R.id.tv_occupation_medal_desc);
                // Level 5 uses the fixed "non" text. Any other level formats occupation_medal with
                // getSystem_prize_per(), for example a per value of 30 is passed as the single
                // format argument.
                tvOccupationMedalDesc.setText(data.achievement.getSystem_prize() == 5 ? data.context.getString(R.string.occupation_medal_non) : data.context.getString(R.string.occupation_medal, data.achievement.getSystem_prize_per()));

                ImageView ivStadiumMedal = v.findViewById(R.id.iv_stadium_medal);
                ivStadiumMedal.setImageResource(data.achievement.getCourse_prize() == 1 ? R.drawable.stadium_medal_1 :
                                data.achievement.getCourse_prize() == 2 ? R.drawable.stadium_medal_2 :
                                        data.achievement.getCourse_prize() == 3 ? R.drawable.stadium_medal_3 :
                                                data.achievement.getCourse_prize() == 4 ? R.drawable.stadium_medal_4 :
                                                        data.achievement.getCourse_prize() == 5 ? R.drawable.stadium_medal_5 : R.drawable.stadium_medal
                );
                TextView tvStadiumMedal = v.findViewById(R.id.tv_stadium_medal);
                tvStadiumMedal.setText(data.achievement.getCourse_prize() == 1 ? R.string.stadium_medal_1 :
                                data.achievement.getCourse_prize() == 2 ? R.string.stadium_medal_2 :
                                        data.achievement.getCourse_prize() == 3 ? R.string.stadium_medal_3 :
                                                data.achievement.getCourse_prize() == 4 ? R.string.stadium_medal_4 : R.string.stadium_medal_5
                );
                TextView tvStadiumMedalDesc = v.findViewById(R.id.tv_stadium_medal_desc);
                tvStadiumMedalDesc.setText(data.achievement.getCourse_prize() == 5 ? data.context.getString(R.string.stadium_medal_non) : data.context.getString(R.string.stadium_medal, data.achievement.getCourse_prize_per()));

                // A personal prize of 0 skips the image and title, and the title stays hidden, but
                // the description below is still set and shown.
                if (data.achievement.getPersonal_prize() != 0) {
                    ImageView ivIndividualMedal = v.findViewById(R.id.iv_individual_medal);
                    ivIndividualMedal.setImageResource(data.achievement.getPersonal_prize() == 1 ? R.drawable.individual_medal_1 :
                                    data.achievement.getPersonal_prize() == 2 ? R.drawable.individual_medal_2 :
                                            data.achievement.getPersonal_prize() == 3 ? R.drawable.individual_medal_3 :
                                                    data.achievement.getPersonal_prize() == 4 ? R.drawable.individual_medal_4 :
                                                            data.achievement.getPersonal_prize() == 5 ? R.drawable.individual_medal_5 : R.drawable.individual_medal
                    );
                    TextView tvIndividualMedal = v.findViewById(R.id.tv_individual_medal);
                    tvIndividualMedal.setText(data.achievement.getPersonal_prize() == 1 ? R.string.individual_medal_1 :
                                    data.achievement.getPersonal_prize() == 2 ? R.string.individual_medal_2 :
                                            data.achievement.getPersonal_prize() == 3 ? R.string.individual_medal_3 :
                                                    data.achievement.getPersonal_prize() == 4 ? R.string.individual_medal_4 : R.string.individual_medal_5
                    );
                    tvIndividualMedal.setVisibility(View.VISIBLE);
                }
                TextView tvIndividualMedalDesc = v.findViewById(R.id.tv_individual_medal_desc);
                // Three cases: 0 gives individual_medal_0 and 5 gives individual_medal_non.
                // Anything else formats individual_medal with the prize level itself, not a
                // percentage, so level 3 is passed as 3.
                tvIndividualMedalDesc.setText(
                        data.achievement.getPersonal_prize() == 0 ? data.context.getString(R.string.individual_medal_0) :
                                data.achievement.getPersonal_prize() == 5 ? data.context.getString(R.string.individual_medal_non) :
                                        data.context.getString(R.string.individual_medal, data.achievement.getPersonal_prize()
                                        ));
                tvIndividualMedalDesc.setVisibility(View.VISIBLE);

                // Set when at least one counter row is shown, so that the enclosing
                // ll_score_achievement block is revealed only when it has content. For example,
                // counts hio 0, eagle 0 and birdie 2 reveal only the birdie row plus the block.
                boolean isShowAchievement = false;
                if (data.achievement.getHio_count() != 0) {
                    TextView tvAchievement = v.findViewById(R.id.tv_achievement_hio);
                    tvAchievement.setText(data.context.getString(R.string.achievement_counter, data.achievement.getHio_count()));
                    v.findViewById(R.id.ll_achievement_hio).setVisibility(View.VISIBLE);
                    isShowAchievement = true;
                }

                if (data.achievement.getDouble_eagle_count() != 0) {
                    TextView tvAchievement = v.findViewById(R.id.tv_achievement_double_eagle);
                    tvAchievement.setText(data.context.getString(R.string.achievement_counter, data.achievement.getDouble_eagle_count()));
                    v.findViewById(R.id.ll_achievement_double_eagle).setVisibility(View.VISIBLE);
                    isShowAchievement = true;
                }
                if (data.achievement.getEagle_count() != 0) {
                    TextView tvAchievement = v.findViewById(R.id.tv_achievement_eagle);
                    tvAchievement.setText(data.context.getString(R.string.achievement_counter, data.achievement.getEagle_count()));
                    v.findViewById(R.id.ll_achievement_eagle).setVisibility(View.VISIBLE);
                    isShowAchievement = true;
                }
                if (data.achievement.getBird_count() != 0) {
                    TextView tvAchievement = v.findViewById(R.id.tv_achievement_birdie);
                    tvAchievement.setText(data.context.getString(R.string.achievement_counter, data.achievement.getBird_count()));
                    v.findViewById(R.id.ll_achievement_birdie).setVisibility(View.VISIBLE);
                    isShowAchievement = true;
                }
                if (data.achievement.getPar_count() != 0) {
                    TextView tvAchievement = v.findViewById(R.id.tv_achievement_par);
                    tvAchievement.setText(data.context.getString(R.string.achievement_counter, data.achievement.getPar_count()));
                    v.findViewById(R.id.ll_achievement_par).setVisibility(View.VISIBLE);
                    isShowAchievement = true;
                }

                // When every counter is 0 the block keeps whatever visibility the layout gives it.
                if (isShowAchievement)
                    v.findViewById(R.id.ll_score_achievement).setVisibility(View.VISIBLE);
            }
        } else {
            // Hides the medal rows and the counter block and shows the centre medal, leaving its
            // image and text as the layout defines them.
            v.findViewById(R.id.layout_medal).setVisibility(View.GONE);
            v.findViewById(R.id.ll_score_achievement).setVisibility(View.GONE);
            v.findViewById(R.id.layout_center_medal).setVisibility(View.VISIBLE);
        }

        return v;
    }
}
