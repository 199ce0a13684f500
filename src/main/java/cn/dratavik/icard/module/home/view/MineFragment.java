package cn.dratavik.icard.module.home.view;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.fragment.BaseFragment2;
import cn.dratavik.icard.database.dao.UnreadCountDao;
import cn.dratavik.icard.database.factory.DatabaseFactory;
import cn.dratavik.icard.database.provider.contract.NoticeUris;
import cn.dratavik.icard.module.about.AboutActivity;
import cn.dratavik.icard.module.components.RedDotBadge;
import cn.dratavik.icard.module.createscore.activity.AddPlayerForRadarActivity;
import cn.dratavik.icard.module.createscore.activity.ScanQRCodeActivity;
import cn.dratavik.icard.module.home.presenter.HomePresenter2;
import cn.dratavik.icard.module.home.presenter.UserInfoTask;
import cn.dratavik.icard.module.home.view2.HomeView;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.module.share.ShareUrls;
import cn.dratavik.icard.module.user.ui.BindAccountActivity;
import cn.dratavik.icard.module.user.ui.BindingTelephoneActivity;
import cn.dratavik.icard.module.user.ui.InformationActivity;
import cn.dratavik.icard.module.user.ui.InformationUpdateActivity;
import cn.dratavik.icard.module.user.ui.InviteFriendActivity;
import cn.dratavik.icard.module.user.ui.LoginActivity;
import cn.dratavik.icard.module.user.ui.MessageCenterActivity;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.player.UserVO;
import cn.dratavik.icard.util.BroadcastSender;
import cn.dratavik.icard.util.ThreadPools;

/**
 * 我的界面
 */
public final class MineFragment extends BaseFragment2 implements View.OnClickListener, HomeView {
    private RelativeLayout userInfoLayout;

    private CircleImageView avatar;

    private TextView nicknameView;

    private TextView userIdView;

    private TextView signatureView;

    private RelativeLayout rewardRecordLayout;

    private RelativeLayout bindAccountLayout;

    private RelativeLayout editPwdLayout;

    private RelativeLayout scanLayout;

    private RelativeLayout inviteLayout;

    private RelativeLayout aboutLayout;

    private RelativeLayout messageLayout;

    private ImageView messageIcon;

    private RedDotBadge messageBadge;

    private Toolbar toolbar;

    private ImageView rewardRedDot;

    private ICardApplication application;

    private BroadcastReceiver receiver;

    private HomePresenter2 presenter2;

    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            refreshBadges();
        }
    };

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userInfoLayout = view.findViewById(R.id.rl_user_info);
        avatar = view.findViewById(R.id.iv_avatar);
        nicknameView = view.findViewById(R.id.tv_nickname);
        userIdView = view.findViewById(R.id.tv_user_id);
        signatureView = view.findViewById(R.id.tv_signature);
        rewardRecordLayout = view.findViewById(R.id.rl_reward_record);
        bindAccountLayout = view.findViewById(R.id.rl_bind_account);
        editPwdLayout = view.findViewById(R.id.rl_edit_pwd);
        scanLayout = view.findViewById(R.id.rl_scan);
        inviteLayout = view.findViewById(R.id.rl_invite);
        aboutLayout = view.findViewById(R.id.rl_about);
        messageLayout = view.findViewById(R.id.rl_message);
        messageIcon = view.findViewById(R.id.iv_message);
        messageBadge = RedDotBadge.attachTo(getActivity(), messageIcon);
        toolbar = view.findViewById(R.id.toolbar);
        rewardRedDot = view.findViewById(R.id.iv_reward_red_dot);

        // 为沉浸式状态栏顶出空间
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(toolbar.getPaddingLeft(), AndroidUtils.getStatusBarHeight(getActivity()), toolbar.getPaddingRight(),
                               toolbar.getPaddingBottom());
        }

        bindAccountLayout.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        editPwdLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        rewardRecordLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);

        application = (ICardApplication) getActivity().getApplication();
        presenter2 = new HomePresenter2(getActivity(), this, NetApi.getInstance(), application,
                                        (UnreadCountDao) DatabaseFactory.createDatabase(getActivity(), 1007));
        if (application.getCurrentUser().getOrigin() == 1) {
            HomePresenter2 presenter = this.presenter2;
            String userId = application.getCurrentUser().getUser_id();
            presenter.view.refresh();
            new UserInfoTask(presenter, presenter.view, userId).executeOnExecutor(ThreadPools.commonPool);
        }

        refreshBadges();

        ContentResolver resolver = getActivity().getContentResolver();
        resolver.registerContentObserver(NoticeUris.insertNoticeUri, true, contentObserver);
        resolver.registerContentObserver(NoticeUris.unreadNoticeCountAlias, true, contentObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refreshBadges() {
        int messageCount = presenter2.recordDao.getUnreadCount(presenter2.application.getCurrentUser().getPlayer_id(), 1);
        int rewardCount = presenter2.recordDao.getUnreadCount(presenter2.application.getCurrentUser().getPlayer_id(), 3);
        if (messageCount > 0) {
            messageBadge.showDot();
        }
        if (rewardCount > 0) {
            rewardRedDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {
        if (application == null || presenter2 == null || application.getCurrentUser() == null) {
            return;
        }
        UserVO player = application.getCurrentUser();
        ImageLoader.displayImage(player.getSmall_icon(), avatar, R.drawable.user_head_portrait, 0);
        nicknameView.setText(player.getNickname());
        userIdView.setText(getString(R.string.user_id, player.getInvitation_code()));
        signatureView.setText(player.getSignature());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastSender.unregisterReceiver(getActivity(), receiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (data != null && data.getStringExtra("action") != null && data.getStringExtra("action").equals("logout")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        ActivityOptionsCompat compat = null;
        switch (v.getId()) {
            case R.id.rl_invite:
                InviteFriendActivity.startWithTransition(getActivity(), v);
                break;
            case R.id.rl_about:
                AboutActivity.launch(getActivity(), v);
                break;
            case R.id.rl_edit_pwd:
                compat = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                if (StringUtils.isEmpty(application.getCurrentUser().getTelnumber())) {
                    getActivity().startActivityFromFragment(this, new Intent(getActivity(), BindingTelephoneActivity.class),
                                                            1, compat.toBundle());
                } else {
                    Intent intent = new Intent(getActivity(), InformationUpdateActivity.class);
                    intent.putExtra("option", "password");
                    getActivity().startActivityFromFragment(this, intent, 2, compat.toBundle());
                }
                break;
            case R.id.rl_bind_account:
                BindAccountActivity.start(getActivity(), v);
                break;
            case R.id.rl_scan:
                ScanQRCodeActivity.startScan(getActivity(), AddPlayerForRadarActivity.REQUEST_RECORD, "addPlayer");
                break;
            case R.id.rl_user_info:
                compat = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                getActivity().startActivityFromFragment(this, new Intent(getActivity(), InformationActivity.class),
                                                        1001, compat.toBundle());
                break;
            case R.id.rl_reward_record:
                if (rewardRedDot.getVisibility() == View.VISIBLE) {
                    rewardRedDot.setVisibility(View.GONE);
                    presenter2.submitAction(3);
                }
                SimpleBrowserActivity.startUrl(getActivity(),
                                               String.format(ShareUrls.buildShareUrl("live/my-reward.html?user_id=%1$s&t=%2$s"),
                                                             application.getCurrentUserId(), System.currentTimeMillis()));
                break;
            case R.id.rl_message:
                if (messageBadge.dotView != null && messageBadge.dotView.getVisibility() == View.VISIBLE) {
                    presenter2.submitAction(1);
                    messageBadge.hideDot();
                }
                MessageCenterActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

}
