package cn.dratavik.icard.util;

import android.content.Context;

import cn.dratavik.icard.net.netty.action.bean.achievement.Achievement;

/**
 * What the achievement page shows: the round's achievement, and the context its texts are read
 * with.
 */
public class AchievementViewData {

    public Context context;
    public Achievement achievement;

    public AchievementViewData(Context context, Achievement achievement) {
        this.context = context;
        this.achievement = achievement;
    }
}
