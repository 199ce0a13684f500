/*
 * Bottom sheet that takes the user through tipping a player with WeChat Pay in a live room. It
 * moves through payState: 0 lists up to four players, 1 shows up to four reward options once a
 * player is picked, 2 shows success with an optional coupon, and 3 shows failure with a retry.
 * onCreateDialog starts loading reward configs early. The loader, the pay helper and a broadcast
 * receiver call back into showRewardConfigs, onCouponReceived and showPayResult, which fill the
 * shared fields. The single pay button acts according to payState, and after a successful payment
 * a custom group message naming the player and reward is sent through imManager when a caller has
 * set it.
 */
package cn.dratavik.icard.module.live.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.view.CircleImageView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.pay.helper.WechatPayHelper;
import cn.dratavik.icard.module.pay.callback.CouponCallback;
import cn.dratavik.icard.module.components.dialog.MessageDialog;
import cn.dratavik.icard.module.live.callback.RewardListener;
import cn.dratavik.icard.module.live.chat.RewardInfoLoader;
import cn.dratavik.icard.module.live.model.CustomIMMessage;
import cn.dratavik.icard.module.live.model.custommessage.CMPlayTour;
import cn.dratavik.icard.module.other.activity.SimpleBrowserActivity;
import cn.dratavik.icard.net.vo.IM.CouponVO;
import cn.dratavik.icard.net.vo.IM.RewardConfigsVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;
import cn.dratavik.icard.util.ImManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择球员并微信支付的底部Dialog
 */
public final class PlayTourDialogFragment extends DialogFragment implements
        View.OnClickListener, CouponCallback, RewardListener
{
    LinearLayout playerListLayout;
    View wechatPayLayout, playTourLayout;
    TextView playTourTitle, payTitle;
    ImageView couponImage;
    Button payButton;
    List<RewardConfigsVO> rewardConfigs;
    CouponVO coupon;
    PlayerVO player;
    RewardConfigsVO selectedReward;
    RewardInfoLoader presenter;
    WechatPayHelper payManager;
    ProgressDialog progressDialog;
    BroadcastReceiver payResultReceiver;
    /**
     * Set from outside. When it is null, a successful payment still shows its result, but no group
     * message is sent.
     */
    public ImManager imManager;
    MessageDialog errorDialog;
    /**
     * Fixed slots taken from the layout in onCreateDialog, four players and four rewards; entries
     * past the fourth are never shown.
     */
    List<View> playerViews = new ArrayList();
    List<View> rewardViews = new ArrayList();
    /**
     * 0 is the player list, 1 is choosing a reward, 2 is paid and 3 is failed; onClick reads it to
     * decide what the pay button does.
     */
    int payState = 0;
    List<PlayerVO> players;
    int roomId;

    /**
     * For the system, which rebuilds the dialog this way; the players and room come back from the
     * arguments.
     */
    public PlayTourDialogFragment()
    {
    }

    public PlayTourDialogFragment(List<PlayerVO> players, int roomId)
    {
        Bundle arguments = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable value.
        // onCreateDialog reads both values back, so a rebuilt fragment gets them too.
        arguments.putSerializable("players", new ArrayList<>(players));
        arguments.putInt("roomId", roomId);
        setArguments(arguments);
    }

    private void populatePlayers()
    {
        playerListLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < playerViews.size(); i++) {
            final View playerView = playerViews.get(i);
            // Slots past the player count are hidden: with two players, slots 3 and 4 become GONE.
            if (i < players.size()) {
                playerView.setVisibility(View.VISIBLE);
                final PlayerVO playerVo = players.get(i);
                CircleImageView headPortrait =
                        playerView.findViewById(R.id.img_head_portrait);
                TextView userName = playerView.findViewById(R.id.lv_user_name);
                ImageLoader.displayImage(playerVo.getSmall_icon(), headPortrait,
                        R.drawable.user_head_portrait, 0);
                userName.setText(playerVo.getNickname());

                playerView.findViewById(R.id.btn_play_tour).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v)
                            {
                                // A player with no user id cannot be tipped, so the error message
                                // is shown and the sheet stays on the list.
                                if ((playerVo == null)
                                        || (StringUtils.isEmpty(playerVo.getUser_id()))) {
                                    PlayTourDialogFragment.this.errorDialog.show();
                                } else {
                                    PlayTourDialogFragment.this.player = playerVo;
                                    // The reward step starts directly from here; if configs have
                                    // not arrived yet, it only asks the loader again.
                                    PlayTourDialogFragment.this.onRewardsReady();
                                }
                            }
                        });

            } else {
                playerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRewardsReady()
    {
        // Configs are still missing because showRewardConfigs has not run yet, so a second load is
        // started with true and the screen stays as it is.
        if (rewardConfigs == null) {
            presenter.loadRewardInfos(true);
        } else {
            // From this state on, the pay button starts a payment.
            payState = 1;
            playTourTitle.setText(getString(R.string.play_tour_to, new Object[] { player.getNickname() }));
            playerListLayout.setVisibility(View.GONE);
            wechatPayLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < rewardViews.size(); i++) {
                final View rewardView = rewardViews.get(i);
                if ((rewardConfigs != null) && (i < rewardConfigs.size())) {
                    rewardView.setVisibility(View.VISIBLE);
                    final RewardConfigsVO rewardConfig = rewardConfigs.get(i);
                    ImageView ballIcon = rewardView.findViewById(R.id.img_ball_icon);
                    TextView ballName =
                            rewardView.findViewById(R.id.img_ball_name);
                    TextView ballCount =
                            rewardView.findViewById(R.id.img_ball_count);

                    // Icons follow the slot position, not the reward id.
                    switch (i) {
                    case 0:
                        ballIcon.setImageResource(R.drawable.play_tour_ball_1);
                        break;
                    case 1:
                        ballIcon.setImageResource(R.drawable.play_tour_ball_2);
                        break;
                    case 2:
                        ballIcon.setImageResource(R.drawable.play_tour_ball_3);
                        break;
                    case 3:
                        ballIcon.setImageResource(R.drawable.play_tour_ball_4);
                        break;
                    }

                    ballName.setText(rewardConfig.getComment());
                    ballCount.setText(getString(R.string.play_tour_ball_count,
                            new Object[] { Long.valueOf(rewardConfig.getCount()) }));
                    rewardView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            // The chosen view gets the highlight and every other slot gets a plain
                            // background, so exactly one option looks selected.
                            selectedReward = rewardConfig;
                            for (View rv : rewardViews) {
                                if (rv.equals(v))
                                    rv.setBackgroundResource(R.drawable.play_tour_ball_select);
                                else {
                                    rv.setBackgroundResource(R.color.lucency);
                                }
                            }
                        }
                    });
                    // Preselects the last shown option. With three configs and four slots the
                    // minimum is 3, so the slot at index 2 is clicked; with no configs nothing is
                    // clicked.
                    if (i + 1 == Math.min(rewardConfigs.size(), rewardViews.size()))
                        rewardView.callOnClick();
                }
                else {
                    rewardView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCouponReceived(CouponVO coupon)
    {
        // Stored for showPayResult. A coupon that arrives after the result is shown changes what
        // the button does in state 2, but not its text.
        this.coupon = coupon;
    }

    @Override
    public void showRewardConfigs(List<RewardConfigsVO> rewards)
    {
        // Only stores the list; the reward options are built the next time onRewardsReady runs.
        rewardConfigs = rewards;
    }

    public void showPayResult(boolean succeed)
    {
        // Both outcomes hide the reward list and reveal the coupon area. Failure then makes the
        // image invisible while it keeps its space in the layout.
        playTourLayout.setVisibility(View.GONE);
        couponImage.setVisibility(View.VISIBLE);
        if (succeed) {
            payState = 2;
            payTitle.setText(R.string.play_tour_succeed);
            playTourTitle.setText("");
            // With a coupon the button becomes a link to it; without one it closes the sheet.
            if (coupon != null) {
                playTourTitle.setText(R.string.coupon_msg);
                ImageLoader.displayImage(coupon.getFile_url(), couponImage,
                        R.drawable.activities_image_default, 0);

                payButton.setText(R.string.get_coupon);
            } else {
                payButton.setText(R.string.done);
            }
        } else {
            payState = 3;
            couponImage.setVisibility(View.INVISIBLE);
            payTitle.setText(R.string.play_tour_defeated);
            playTourTitle.setText(R.string.play_tour_defeated_hint);
            payButton.setText(R.string.re_pay);
        }
    }

    @Override
    public void onClick(View v)
    {
        // payState 0 has no case, so the button does nothing before a player and a reward are
        // chosen.
        if (v.getId() == R.id.btn_wechat_pay) {
            if (payState == 1) {
                // The spinner is hidden again only in onResume, not in showPayResult.
                progressDialog.show();
                payManager.startPay(this.selectedReward.getId(), this.roomId, this.player.getPlayer_id());
            } else if (payState == 2) {
                // The coupon link opens with type 0 and id 0, and the sheet stays open behind it.
                if (this.coupon != null)
                    SimpleBrowserActivity.start(getActivity(), 0, 0, this.coupon.getLink_url());
                else
                    dismiss();
            }
            else if (payState == 3) {
                // A retry reuses the player and reward chosen before the failure.
                progressDialog.show();
                payManager.startPay(this.selectedReward.getId(), this.roomId, this.player.getPlayer_id());
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Arguments are read before populatePlayers needs them, whether the fragment came from the
        // two-argument constructor or was rebuilt.
        this.players = (List<PlayerVO>) getArguments().getSerializable("players");
        this.roomId = getArguments().getInt("roomId");
        Dialog dialog = new Dialog(getActivity(), R.style.bottom_bialog);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_play_tour);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = 80;
        lp.width = -1;
        window.setAttributes(lp);

        // Created here because onClick and onResume both use it; onResume expects this to have
        // run.
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setCancelable(true);
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setMessage(getString(R.string.loading));

        this.presenter = new RewardInfoLoader(this);
        this.payManager = new WechatPayHelper(getActivity(), this);
        // Fetching starts as soon as the sheet is built, so configs are often in place when a
        // player is picked. false here and true in onRewardsReady are passed straight to the
        // loader.
        this.presenter.loadRewardInfos(false);

        this.playerListLayout = dialog.findViewById(R.id.ll_user_list);
        this.wechatPayLayout = dialog.findViewById(R.id.ll_wechat_pay);
        this.playTourLayout = dialog.findViewById(R.id.ll_play_tour);

        this.playerViews.add(dialog.findViewById(R.id.ll_player1));
        this.playerViews.add(dialog.findViewById(R.id.ll_player2));
        this.playerViews.add(dialog.findViewById(R.id.ll_player3));
        this.playerViews.add(dialog.findViewById(R.id.ll_player4));

        this.rewardViews.add(dialog.findViewById(R.id.ll_play_tour_ball_1));
        this.rewardViews.add(dialog.findViewById(R.id.ll_play_tour_ball_2));
        this.rewardViews.add(dialog.findViewById(R.id.ll_play_tour_ball_3));
        this.rewardViews.add(dialog.findViewById(R.id.ll_play_tour_ball_4));

        this.playTourTitle = dialog.findViewById(R.id.tv_play_tour_to);
        this.payTitle = dialog.findViewById(R.id.tv_pay_title);
        this.couponImage = dialog.findViewById(R.id.img_coupon);
        this.payButton = dialog.findViewById(R.id.btn_wechat_pay);
        this.payButton.setOnClickListener(this);
        this.errorDialog = new MessageDialog(getActivity(), R.string.play_tour_err);

        // Runs only after every view field and errorDialog exist, because it reads the player
        // slots and its click handler may show errorDialog.
        populatePlayers();
        this.payResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives -1, which counts as failure like any nonzero value; only 0
                // means success.
                int payResult = intent.getIntExtra("wechat_pay_result_broadcast_result", -1);
                if (payResult == 0) {
                    if (PlayTourDialogFragment.this.imManager != null) {
                        String content = "";
                        // Reward ids 1 to 4 pick one of four message templates filled with the
                        // reward count. Any other id leaves the text empty, but the message is
                        // still sent.
                        switch (PlayTourDialogFragment.this.selectedReward.getId()) {
                        case 1:
                            content = PlayTourDialogFragment.this.getActivity()
                                    .getString(R.string.play_tour_im_msg_1,
                                            new Object[] { Long.valueOf(PlayTourDialogFragment.this
                                                    .selectedReward.getCount()) });
                            break;
                        case 2:
                            content = PlayTourDialogFragment.this.getActivity()
                                    .getString(R.string.play_tour_im_msg_2,
                                            new Object[] { Long.valueOf(PlayTourDialogFragment.this
                                                    .selectedReward.getCount()) });
                            break;
                        case 3:
                            content = PlayTourDialogFragment.this.getActivity()
                                    .getString(R.string.play_tour_im_msg_3,
                                            new Object[] { Long.valueOf(PlayTourDialogFragment.this
                                                    .selectedReward.getCount()) });
                            break;
                        case 4:
                            content = PlayTourDialogFragment.this.getActivity()
                                    .getString(R.string.play_tour_im_msg_4,
                                            new Object[] { Long.valueOf(PlayTourDialogFragment.this
                                                    .selectedReward.getCount()) });
                            break;
                        default:
                            break;
                        }

                        CMPlayTour cm =
                                new CMPlayTour(PlayTourDialogFragment.this.roomId,
                                        PlayTourDialogFragment.this.player.getNickname(),
                                        content);
                        PlayTourDialogFragment.this.imManager.sendGroupMessage(
                                PlayTourDialogFragment.this.roomId, new CustomIMMessage(cm)
                                        .getMessage());
                    }
                    // The success screen is shown whether or not a group message was sent.
                    PlayTourDialogFragment.this.showPayResult(true);
                }
                else {
                    PlayTourDialogFragment.this.showPayResult(false);
                }
            }
        };
        IntentFilter filter = new IntentFilter("wechat_pay_result_broadcast_action");
        // RECEIVER_NOT_EXPORTED exists from API 33, so on those versions it keeps the pay
        // broadcast inside the app; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(this.payResultReceiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(this.payResultReceiver, filter);
        }
        return dialog;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Undoes the registration made in onCreateDialog, on the same activity.
        getActivity().unregisterReceiver(this.payResultReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Clears any spinner left by startPay each time the fragment resumes, whether or not a
        // result broadcast has come.
        if (this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }
}
