/*
 * Receives the list of reward configurations and a signal once rewards are ready.
 */
package cn.dratavik.icard.module.live.callback;

import cn.dratavik.icard.net.vo.IM.RewardConfigsVO;

import java.util.List;

/**
 * 打赏
 */
public interface RewardListener {

    void showRewardConfigs(List<RewardConfigsVO> rewardConfigsVOS);

    void onRewardsReady();
}
