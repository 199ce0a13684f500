package cn.dratavik.icard.ui.activity;

import cn.dratavik.common.util.AppInitializer;

// Referenced classes of package cn.dratavik.icard.ui.activity:
//            LauncherActivity

final class LauncherActivity$2
    implements Runnable
{

    final LauncherActivity activity;

    public final void run()
    {
        AppInitializer.init(activity);
    }

    LauncherActivity$2(LauncherActivity launcheractivity)
    {
        activity = launcheractivity;
    }
}
