package cn.dratavik.icard.ui.activity;

import cn.dratavik.common.util.RetryCallback;

// Referenced classes of package cn.dratavik.icard.ui.activity:
//            LauncherActivity

final class LauncherActivity$1
    implements RetryCallback
{

    final LauncherActivity activity;

    public final void retry()
    {
        activity.start();
    }

    LauncherActivity$1(LauncherActivity launcheractivity)
    {
        activity = launcheractivity;
    }
}
