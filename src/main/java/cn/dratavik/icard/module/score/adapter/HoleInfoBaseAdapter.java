/*
 * Supplies one page per hole to a ViewPager and caches each built page under its position through
 * a soft reference, so a page is rebuilt only after the garbage collector clears it. Subclasses
 * provide the hole list and build each page. While building, they call bindHoleFairway, which
 * labels the hole's fairway entry, wires a tap to the fairway dialog and decodes a small preview
 * on the shared thread pool. When the load ends, the bitmap goes into whatever page is cached for
 * that position at that moment. Calling setFairwayMap with a different map rebinds every page
 * still held in the cache.
 */
package cn.dratavik.icard.module.score.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.common.util.ImageUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.database.greendao.entity.CourseFairwayEntity;
import cn.dratavik.icard.module.components.dialog.FairwayDialog;
import cn.dratavik.icard.module.score.bean.BaseScoreParams;
import cn.dratavik.icard.module.score.bean.score.HoleInfo;
import cn.dratavik.icard.net.vo.player.HalfCourseVO;
import cn.dratavik.icard.prefs.IcardPreferences;
import cn.dratavik.icard.util.ImageLoader;
import cn.dratavik.icard.util.TextKey;
import cn.dratavik.icard.util.ThreadPools;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HoleInfoBaseAdapter extends PagerAdapter {

    /**
     * Keyed by pager position; soft references let the collector reclaim pages under memory
     * pressure, and a cleared entry is rebuilt by instantiateItem.
     */
    Map<Integer, SoftReference<View>> viewCache = new HashMap<>();

    /**
     * Fairway entries keyed by hole id; it stays null until setFairwayMap is called, and while it
     * is null every page hides its fairway view.
     */
    Map<Integer, CourseFairwayEntity> fairwayMap = null;

    private BaseScoreParams scoreParams;
    Context context;
    IcardPreferences prefs;
    FairwayDialog fairwayDialog;
    View rootView;

    public HoleInfoBaseAdapter(Context context, View rootView,
                               BaseScoreParams scoreParams,
                               IcardPreferences prefs,
                               FairwayDialog fairwayDialog) {
        this.scoreParams = scoreParams;
        this.context = context;
        this.prefs = prefs;
        this.fairwayDialog = fairwayDialog;
        this.rootView = rootView;
    }

    /**
     * item count
     */
    @Override
    public final int getCount() {
        // A missing hole list counts as zero pages instead of failing.
        return getHoles() == null ? 0 : getHoles().size();
    }

    /**
     * get ui elements
     */
    public abstract View createHoleView(int position);

    /**
     * get holes
     */
    public abstract List<? extends HoleInfo> getHoles();


    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == o;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // A page is built when its position was never cached or its soft reference has been
        // cleared; otherwise the same view is added back to the container.
        if (viewCache.get(position) == null || viewCache.get(position).get() == null) {
            View holeView = createHoleView(position);
            viewCache.put(position, new SoftReference<View>(holeView));
        }
        View view = viewCache.get(position).get();

        container.addView(view);
        return view;
    }

    /**
     * Shows the fairway image of the hole at the given position, or hides the view if there is none.
     */
    public final void bindHoleFairway(View ivFairway, int position) {
        HoleInfo hole = getHoles().get(position);
        // bind fairway
        CourseFairwayEntity fairway = null;
        if(fairwayMap != null) {
            // The lookup uses the hole id, not the pager position.
            fairway = fairwayMap.get(hole.getId());
        }
        if (fairway == null) {
            ivFairway.setVisibility(View.GONE);
        } else {

            // These labels are written onto the entity before the dialog reads it: the course
            // name, the half course chosen by position and the hole name. Positions 0 to 8 take
            // the first half course and 9 onward the second, so position 12 shows the second half
            // course's name.
            fairway.fairwayNote = scoreParams.getCourseVO().getName();
            List<HalfCourseVO> halfCourseList = scoreParams.getCourseVO().getHalfCourseList();
            fairway.fairwayExtra = position < 9 ? halfCourseList.get(0).getName() : halfCourseList.get(1).getName();
            fairway.fairwayTag = hole.getName();

            ivFairway.setVisibility(View.VISIBLE);
            // A final copy is needed so the click listener and the background task, which both run
            // later, can capture it.
            final CourseFairwayEntity fairway1 = fairway;
            ivFairway.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fairwayDialog.loadImage(fairway1);
                    fairwayDialog.show();
                }
            });
            // async load fairway
            new AsyncTask<String, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(String... params) {
                    // A key the entity already holds is reused; otherwise one is derived from the
                    // key stored in preferences.
                    TextKey aesKey = fairway1.key;
                    if (aesKey == null) {
                        aesKey = fairway1.getKey(prefs.getAesKey());
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // These options are handed to ImageLoader.load; if it decodes with them, a
                    // sample size of 8 gives a preview one eighth as wide and high, so 1600 by
                    // 1200 becomes 200 by 150.
                    options.inSampleSize = 8;
                    options.outHeight = AndroidUtils.dpToPx(context, 30.0F);
                    options.outWidth = AndroidUtils.dpToPx(context, 30.0F);
                    Bitmap bitmap = ImageLoader.load(aesKey, fairway1.fairwayLocalPath, options);
                    // Logs the decoded size divided by 1000, reported as kilobytes.
                    AppLogger.logLongMessage("dev", fairway1.holeId + "  size=" + ImageUtil.getBitmapSize(bitmap)/1000 + "kb");
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // The target is looked up through the cache rather than the passed view
                    // because, during createHoleView, the page is not cached yet; instantiateItem
                    // stores it before this runs on the main thread. A cleared reference skips the
                    // update.
                    View cacheView = viewCache.get(position).get();
                    if(cacheView != null) {
                        ((ImageView)cacheView.findViewById(R.id.iv_fairway)).setImageBitmap(bitmap);
                    }
                }
            }.executeOnExecutor(ThreadPools.commonPool);
        }
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cache entry is kept, so returning to this position reuses
        // the page.
        container.removeView(viewCache.get(position).get());
    }

    public final void setFairwayMap(Map<Integer, CourseFairwayEntity> fairwayMap) {
        // Passing the same map reference does nothing. A new map rebinds only pages whose views
        // are still alive; pages built later bind themselves in createHoleView.
        if(this.fairwayMap != fairwayMap) {
            this.fairwayMap = fairwayMap;
            for (Integer position : viewCache.keySet()) {
                SoftReference<View> reference = viewCache.get(position);
                View view = reference.get();
                if (view != null) {
                    ImageView imageView = view.findViewById(R.id.iv_fairway);
                    bindHoleFairway(imageView, position);
                }
            }
        }
    }
}
