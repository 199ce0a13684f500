/*
 * Shows one finished round in one of two modes, chosen by which Serializable extra the two static
 * starters put in the intent. With a ViewCourseScoreResultRespVO it offers the tabs in
 * contentSwitcher (result, settings, achievement, paper card) and a second switch, cardGroup,
 * between the normal score card and a PK card. It also starts a share with the round's QR info.
 * With only a ViewCourseScoreProRespVO it hides the tabs that read scoreResult and shows
 * ProScoreCardFragment. It renders a share card bitmap off the main thread before sending the
 * share. onCheckedChanged swaps fragments into container_layout and creates most of them lazily.
 */
package cn.dratavik.icard.module.score.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.components.slidingmenu.SlidingMenu;
import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.score.component.sharecard.ShareCardRenderer;
import cn.dratavik.icard.module.score.dialog.HistorySelectFragment;
import cn.dratavik.icard.module.score.fragment.AchievementFragment;
import cn.dratavik.icard.module.score.fragment.PaperScoreCardFragment;
import cn.dratavik.icard.module.score.fragment.PkCardFragment;
import cn.dratavik.icard.module.score.fragment.ProScoreCardFragment;
import cn.dratavik.icard.module.score.fragment.ScoreResultFragment;
import cn.dratavik.icard.module.score.fragment.ScoreSetFragment;
import cn.dratavik.icard.module.score.presenter.ScoreActionListener;
import cn.dratavik.icard.module.score.presenter.ScoreActionListenerImpl;
import cn.dratavik.icard.module.score.view.SearchInputListener;
import cn.dratavik.icard.module.share.model.ShareQrInfo;
import cn.dratavik.icard.module.share.sender.PlayerShareSender;
import cn.dratavik.icard.module.share.sender.PlayerShareSenderImpl;
import cn.dratavik.icard.module.share.ui.SharePanel;
import cn.dratavik.icard.module.share.ui.SharePresenter;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.HalfCourseScoreVO;
import cn.dratavik.icard.net.vo.player.HalfCourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.net.vo.score.ScoreDetailResult;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreProRespVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultRespVO;
import cn.dratavik.icard.ui.base.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class ScoreHistoryActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PkCardFragment.Listener, SearchInputListener {
    private RadioGroup contentSwitcher;
    private ScoreResultFragment scoreCardFragment;
    private PkCardFragment pkFragment;
    private Fragment achievementFragment;
    private Fragment settingFragment;
    private PaperScoreCardFragment paperScoreFragment;
    private ProScoreCardFragment proScoreFragment;
    private ScoresVO scoreInfo;
    /**
     * Exactly one of scoreResult and proScoreResult is expected to be non-null. Code throughout
     * tests scoreResult for null to choose the mode.
     */
    private ViewCourseScoreResultRespVO scoreResult;
    private ViewCourseScoreProRespVO proScoreResult;
    private ScoreActionListener presenter;
    private SlidingMenu slidingMenu;
    private TextView startTimeView;
    private TextView drawerCourseName;
    private RadioButton pkCardOption;
    private UserVO user;
    private RadioGroup cardGroup;
    /**
     * Id and image URL handed to PaperScoreCardFragment; onCreate fills them from whichever result
     * was passed in.
     */
    private int courseScoreId;
    private String scoreImgUrl;

    /**
     * Opens the sliding menu when a message with what 1 arrives; onCreate posts one 500 ms after
     * setup.
     */
    Handler openMenuHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                slidingMenu.setMenuOpen(true);
            }
        }
    };

    //启动计分卡
    public static void startScoreActivity(Context context, ScoresVO score, ViewCourseScoreResultRespVO scoreResult){
        Intent intent=new Intent(context,ScoreHistoryActivity.class);
        intent.putExtra("scoreInfo", score);
        // Hole types are built on the score results before the result is attached to the intent,
        // so the opened screen gets them already processed.
        ScoreDetailResult.buildHoleType(scoreResult.getScoreResults());
        intent.putExtra("scoreResult",scoreResult);
        context.startActivity(intent);
    }

    public static void startProScoreActivity(Context context, int course_score_id, ViewCourseScoreProRespVO proScoreResult) {
        Intent intent=new Intent(context,ScoreHistoryActivity.class);
        // The course score id and ended flag are written onto the response itself. onCreate later
        // reads the id back from it for courseScoreId and sharing.
        proScoreResult.setCourse_score_id(course_score_id);
        proScoreResult.setEnded(true);
        intent.putExtra("proScoreResult", proScoreResult);
        context.startActivity(intent);
    }

    @Override
    public final void onPerfectionRequested() {
        // Hides the mask layer; onLessRequested shows it again.
        findViewById(R.id.mask_layer).setVisibility(View.GONE);
    }

    @Override
    public final void onKeywordChanged(String keyword) {
        // The keyword text goes into the drawer's course name view, while a submitted keyword goes
        // into the start time view.
        drawerCourseName.setText(keyword);
    }

    @Override
    public final void onKeywordSubmitted(String keyword) {
        startTimeView.setText(keyword);
    }

    @Override
    public final void onLessRequested() {
        findViewById(R.id.mask_layer).setVisibility(View.VISIBLE);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Two radio groups share this callback and are told apart by identity.
        if(group==contentSwitcher){
            FragmentTransaction tran=getFragmentManager().beginTransaction();
            if(checkedId==R.id.rb_score_result){
                // In pro mode scoreResult is null, so the result tab falls back to the cached pro
                // fragment.
                if(scoreResult!=null){
                    if(scoreCardFragment==null){
                        scoreCardFragment= ScoreResultFragment.newInstance(scoreInfo,scoreResult.getUserInfos(),scoreResult.getScoreResults(),scoreResult.getHalfCourseList(), true);
                        scoreCardFragment.showMomentButton=true;
                        scoreCardFragment.sharedToMoment=true;
                    }
                    // Fragments are cached in fields and reused; replace swaps the current one
                    // out.
                    tran.replace(R.id.container_layout,scoreCardFragment);
                }else{
                    if(proScoreFragment==null){
                        proScoreFragment=ProScoreCardFragment.newInstance(proScoreResult);
                    }
                    tran.replace(R.id.container_layout, proScoreFragment);
                }
            }else if(checkedId==R.id.rb_score_setting){
                if(settingFragment==null){
                    // Settings and achievement read scoreResult; in pro mode onCreate hides these
                    // tabs so these branches are not reached.
                    settingFragment= ScoreSetFragment.newInstance(scoreInfo, scoreResult.getUserInfos(), scoreResult.getHalfCourseList());
                }
                tran.replace(R.id.container_layout,settingFragment);
            }else if(checkedId==R.id.rb_score_achievement){
                if(achievementFragment==null){
                    achievementFragment= AchievementFragment.newInstance(scoreResult.getAchievement());
                }
                tran.replace(R.id.container_layout, achievementFragment);
            }else if(checkedId==R.id.rb_paper_score_card){
                if(paperScoreFragment==null){
                    paperScoreFragment=PaperScoreCardFragment.newInstance(courseScoreId,scoreImgUrl);
                }
                tran.replace(R.id.container_layout,paperScoreFragment);
            }
            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved, at the cost of that change possibly being lost on restore.
            tran.commitAllowingStateLoss();
        }else if(group==cardGroup){
            RadioButton scoreCardOption;
            // A fresh ScoreResultFragment is built each time here, unlike the cached one used by
            // the result tab, and it replaces the cached field.
            if(checkedId==R.id.score_card_option){
                FragmentTransaction tran=getFragmentManager().beginTransaction();
                scoreCardFragment= ScoreResultFragment.newInstance(scoreInfo,scoreResult.getUserInfos(),scoreResult.getScoreResults(),scoreResult.getHalfCourseList(), true);
                scoreCardFragment.showMomentButton=true;
                scoreCardFragment.sharedToMoment=true;
                tran.replace(R.id.container_layout,scoreCardFragment);
                tran.commitAllowingStateLoss();
                // The listener is removed while rb_score_result is checked. Otherwise the check
                // would re-enter this method for contentSwitcher and replace the fragment just
                // committed.
                contentSwitcher.setOnCheckedChangeListener(null);
                scoreCardOption=findViewById(R.id.rb_score_result);
                scoreCardOption.setChecked(true);
                contentSwitcher.setOnCheckedChangeListener(this);
            }else if(checkedId==R.id.pk_card_option){
                // The PK fragment is rebuilt on every selection and given a ScoreParams assembled
                // from scoreInfo and scoreResult.
                pkFragment=PkCardFragment.newInstance(scoreInfo.getId(),scoreInfo.getPlayer_id());
                ScoreParams params=new ScoreParams();
                params.setConfig(scoreInfo.getConfig());
                params.setCourseName(scoreInfo.getName());
                params.setCourseScoreId(scoreInfo.getId());
                params.setCreateTime(scoreInfo.getCreate_time());
                List<HalfCourseVO> halfCourse=scoreResult.getHalfCourseList();
                List<String> halfCourseName=new ArrayList<>();
                // Collects each half course's name in list order. The list must be non-empty,
                // since the slots below read index 0 and size-1.
                for(HalfCourseVO vo:halfCourse){
                    halfCourseName.add(vo.getName());
                }
                params.setHalfCourseNames(halfCourseName);
                params.setHoleScoreInfos(ScoreDetailResult.build(scoreResult.getScoreResults()));
                CourseVO courseVO=new CourseVO();
                courseVO.setName(scoreInfo.getName());
                courseVO.setId(scoreInfo.getCourse_id());
                courseVO.setHalfCourseList(scoreResult.getHalfCourseList());
                HalfCourseScoreVO halfScoreVo=new HalfCourseScoreVO();
                // The first half course fills slot one and the last fills slot two, so a round of
                // one half course uses it for both.
                halfScoreVo.setHalf_course_id_one(scoreResult.getHalfCourseList().get(0).getId());
                halfScoreVo.setHalf_course_name_one(scoreResult.getHalfCourseList().get(0).getName());
                halfScoreVo.setHalf_course_id_two(scoreResult.getHalfCourseList().get(halfCourse.size()-1).getId());
                halfScoreVo.setHalf_course_name_two(scoreResult.getHalfCourseList().get(halfCourse.size()-1).getName());
                courseVO.setHalfCourseScore(halfScoreVo);
                params.setCourseVO(courseVO);
                // Players are built from the result's user infos. onCreate disables this option
                // when there are fewer than two, so a PK card always gets at least two.
                List<PlayerVO> playerVOs=PlayerVO.build(scoreResult.getUserInfos());
                params.setPlayerVOs(playerVOs);
                pkFragment.scoreParams=params;
                FragmentTransaction tran=getFragmentManager().beginTransaction();
                tran.replace(R.id.container_layout,pkFragment);
                tran.commitAllowingStateLoss();
                contentSwitcher.setOnCheckedChangeListener(null);
                scoreCardOption=findViewById(R.id.rb_score_result);
                scoreCardOption.setChecked(true);
                contentSwitcher.setOnCheckedChangeListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_btn_back:
                finish();
                break;
            case R.id.btn_more_setting:
                DialogFragment optionFm=null;
                if (this.scoreResult != null) {
                    // The more-settings dialog gets the round's type and id in normal mode, or a
                    // null type and the pro course score id in pro mode.
                    optionFm = HistorySelectFragment.newInstance(scoreInfo.getType(), scoreInfo.getId());
                } else {
                    optionFm = HistorySelectFragment.newInstance(null, proScoreResult.getCourse_score_id());
                }
                optionFm.show(getFragmentManager(), null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_history);
        contentSwitcher =findViewById(R.id.rg_content_switcher);
        // The extras fill exactly one of scoreResult and proScoreResult, depending on which
        // starter method built the intent.
        scoreResult=(ViewCourseScoreResultRespVO)getIntent().getSerializableExtra("scoreResult");
        scoreInfo=(ScoresVO)getIntent().getSerializableExtra("scoreInfo");
        proScoreResult=(ViewCourseScoreProRespVO)getIntent().getSerializableExtra("proScoreResult");
        user=((ICardApplication) getApplication()).getCurrentUser();

        drawerCourseName=findViewById(R.id.tv_drawer_course_name);
        startTimeView =findViewById(R.id.tv_start_time);
        ((RadioButton)findViewById(R.id.rb_score_result)).setChecked(true);

        findViewById(R.id.image_btn_back).setOnClickListener(this);
        findViewById(R.id.btn_more_setting).setOnClickListener(this);

        slidingMenu=findViewById(R.id.sliding_menu);
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.init();
        Message msg=openMenuHandler.obtainMessage();msg.what=1;
        // The menu opens half a second later through openMenuHandler instead of during onCreate.
        openMenuHandler.sendMessageDelayed(msg,500);//延迟打开

        // Attached only after the initial check, so later tab changes go through onCheckedChanged.
        contentSwitcher.setOnCheckedChangeListener(this);
        if(scoreResult!=null){
            findViewById(R.id.iv_qr_code).setVisibility(View.VISIBLE);
            courseScoreId=scoreInfo.getId();
            scoreImgUrl=scoreResult.getScore_img_url();
            presenter=new ScoreActionListenerImpl(this);
            // The presenter receives the round as both a click and a long click.
            presenter.onScoreClick(scoreInfo);
            presenter.onScoreLongClick(scoreInfo);
            cardGroup=findViewById(R.id.card_group);
            cardGroup.setVisibility(View.VISIBLE);
            cardGroup.setOnCheckedChangeListener(this);
            RadioButton scoreCardOption=findViewById(R.id.score_card_option);
            // cardGroup's listener is already attached, so this check runs onCheckedChanged for
            // score_card_option, which puts the first ScoreResultFragment into the container.
            scoreCardOption.setChecked(true);
            pkCardOption=findViewById(R.id.pk_card_option);
            // A PK card needs at least two players, so with one user info the option stays
            // disabled.
            if(scoreResult.getUserInfos().size()<2){
                pkCardOption.setEnabled(false);
            }
            // 初始化分享界面
            SharePanel sharePanel = new SharePanel(findViewById(R.id.layout_share), false);
            SharePresenter sharePresenter = new SharePresenter(sharePanel, scoreInfo.getId());
            PlayerShareSender sender = new PlayerShareSenderImpl(sharePresenter);
            ShareQrInfo info = new ShareQrInfo();
            info.user = user;
            info.name = scoreInfo.getName();
            info.id = scoreInfo.getId();
            info.description = scoreInfo.getScore_no();
            // The normal-mode share is sent right away without a bitmap, and its last flag is
            // false, unlike the pro path.
            sender.send(this.getApplicationContext(), info, false);
        }else{
            findViewById(R.id.iv_qr_code).setVisibility(View.GONE);
            // A pro result has no settings or achievement to show (those tabs read scoreResult).
            findViewById(R.id.rb_score_setting).setVisibility(View.GONE);
            findViewById(R.id.rb_score_achievement).setVisibility(View.GONE);
            courseScoreId=proScoreResult.getCourse_score_id();
            scoreImgUrl=proScoreResult.getScore_img_url();
            final ViewCourseScoreProRespVO proScoreResult = this.proScoreResult;
            //展示赛事成绩
            ProScoreCardFragment proScoreCardFragment= (ProScoreCardFragment) getFragmentManager().findFragmentByTag("ProScoreCardFragment");
            if(proScoreCardFragment==null){
                proScoreCardFragment=ProScoreCardFragment.newInstance(proScoreResult);
            }
            // It is added only when it is not already attached, which avoids a second copy in
            // container_layout.
            if(!proScoreCardFragment.isAdded()){
                getFragmentManager().beginTransaction().add(R.id.container_layout,proScoreCardFragment,"ProScoreCardFragment").commit();
            }
            this.proScoreFragment = proScoreCardFragment;

            // 初始化分享界面
            SharePanel sharePanel = new SharePanel(findViewById(R.id.layout_share), true);
            SharePresenter sharePresenter = new SharePresenter(sharePanel, proScoreResult.getCourse_score_id());
            final PlayerShareSender sender = new PlayerShareSenderImpl(sharePresenter);
            final ShareQrInfo info = new ShareQrInfo();
            info.user = user;
            info.name = proScoreResult.getCourse_name();
            info.id = proScoreResult.getCourse_score_id();
            info.description = proScoreResult.getScore_no();

            // The share presenter is dismissed before the card is rendered; the share is sent
            // later, once the bitmap is ready.
            sharePresenter.dismiss();
            // The render runs on ThreadPools.commonPool instead of AsyncTask's default executor.
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    // Rendering runs on ThreadPools.commonPool. onPostExecute then attaches the
                    // bitmap and sends the share on the main thread.
                    Bitmap qrBitmap = new ShareCardRenderer().renderShareCard(ScoreHistoryActivity.this, proScoreResult);
                    return qrBitmap;
                }

                @Override
                protected void onPostExecute(Object qrBitmap) {
                    info.qrBitmap = (Bitmap) qrBitmap;
                    sender.send(getApplicationContext(), info, true);
                }
            }.executeOnExecutor(ThreadPools.commonPool, new Void[0]);

            // In pro mode the header and drawer are filled straight from the pro result: course
            // name in both views and its start time below.
            String courseName = proScoreResult.getCourse_name();
            drawerCourseName.setText(courseName);
            TextView courseNameTxt = findViewById(R.id.tv_course_name);
            courseNameTxt.setText(courseName);
            courseNameTxt.setVisibility(View.VISIBLE);
            startTimeView.setText(proScoreResult.getStartTime());
        }
    }
}
