/*
 * Shows the moments of a MomentGroup passed in the intent as a swipeable full-screen pager, with
 * an info bar giving the hole, publisher and time of the current page. Bar buttons delete the
 * moment through MomentListener (this activity is the callback), save the image or video to the
 * gallery, report it to the server, or share it. Page selection and delete completion both call
 * showMomentInfo, which keeps the bar text and button visibility in step with the current entry.
 * Moments deleted here are collected and returned as the activity result on back, so the caller
 * can drop them.
 */
package cn.dratavik.icard.module.moment.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.dratavik.common.cache.VideoCache;
import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.common.util.FileUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.ImageUtil;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.TimeUtil;
import cn.dratavik.common.view.photoview.HackyViewPager;
import cn.dratavik.common.view.photoview.PhotoView;
import cn.dratavik.common.view.photoview.PhotoViewController;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.dialog.MessageDialog;
import cn.dratavik.icard.module.live.activity.NetMediaActivity;
import cn.dratavik.icard.module.moment.callback.MomentCallback;
import cn.dratavik.icard.module.moment.data.MomentEntry;
import cn.dratavik.icard.module.moment.data.MomentGroup;
import cn.dratavik.icard.module.moment.sync.MomentListener;
import cn.dratavik.icard.module.moment.sync.MomentManager;
import cn.dratavik.icard.module.share.model.ShareUserInfo;
import cn.dratavik.icard.module.share.sender.FriendShareSender;
import cn.dratavik.icard.module.share.sender.FriendShareSenderImpl;
import cn.dratavik.icard.module.share.ui.ViewShareTrigger;
import cn.dratavik.icard.module.score.bean.score.HoleInfo;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.moment.Moment;
import cn.dratavik.icard.net.vo.moment.ReportMomentReqVO;
import cn.dratavik.icard.net.vo.moment.SimpleUserInfo;
import cn.dratavik.icard.util.ScoreTextUtils;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.util.ValueUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * 动态详情展示
 */
public class MomentDetailActivity extends LegacyActivity implements View.OnClickListener, MomentCallback {
    /**
     * 启动动态详情页面
     *
     * @param activity    Activity
     * @param momentGroup 浏览数据
     */
    public static void launch(Activity activity, MomentGroup momentGroup) {
        // The caller gets request code 1000 back with the result set in onBackPressed, whose
        // intent carries the deleted moments under the "deleteMoment" key.
        Intent intent = new Intent(activity, MomentDetailActivity.class);
        intent.putExtra("params", momentGroup);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Shared by the adapter, the page listener and the info bar; its entries list is the pager's
     * data and shrinks as deletes succeed.
     */
    MomentGroup browseData;
    /**
     * Runs deletes and reports back through onComplete, because this activity is passed as the
     * MomentCallback.
     */
    private MomentListener deletePresenter;
    private HackyViewPager viewPager;
    private MomentPagerAdapter pagerAdapter;
    //当删除最后一张展示图片时，没有图片可显示
    private DataSetObserver adapterObserver;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TextView holeInfoView;
    private TextView publisherNameView;
    private TextView createTimeView;
    private View deleteButton;
    private View reportButton;
    private View saveLayout;
    private View shareLayout;
    /**
     * Created on the first successful delete, so it stays null when nothing was deleted and the
     * result extra is then null.
     */
    private ArrayList<Moment> deletedMoments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_detail);

        browseData = (MomentGroup) getIntent().getSerializableExtra("params");
        // With no group nothing else is set up, which is why onDestroy checks browseData before it
        // unregisters the observer.
        if (browseData == null) {
            return;
        }

        deletePresenter = new MomentManager(this, app.getCurrentUser().getPlayer_id());

        viewPager = findViewById(R.id.viewpager_browser);

        pagerAdapter = new MomentPagerAdapter();
        adapterObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // After a delete empties the list, leaving through onBackPressed also hands the
                // deleted moments back as the result.
                if (browseData.entries.size() == 0) {
                    MomentDetailActivity.this.onBackPressed();
                }
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        };
        // Unregistered in onDestroy, which only runs that step when browseData was present,
        // matching the early return above.
        pagerAdapter.registerDataSetObserver(adapterObserver);
        viewPager.setAdapter(pagerAdapter);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and for setCurrentItem to a page other than the current one, and
                // refreshes the bar for the newly selected entry.
                MomentEntry entry = browseData.getEntry(position);
                showMomentInfo(entry);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.setOnPageChangeListener(pageChangeListener);
        saveLayout = findViewById(R.id.layout_save);
        shareLayout = findViewById(R.id.layout_share);
        findViewById(R.id.image_btn_back).setOnClickListener(this);
        findViewById(R.id.img_share_btn).setOnClickListener(this);
        findViewById(R.id.img_save_btn).setOnClickListener(this);
        holeInfoView = findViewById(R.id.tv_hole_info);
        publisherNameView = findViewById(R.id.tv_publish_name);
        createTimeView = findViewById(R.id.tv_create_time);
        deleteButton = findViewById(R.id.img_delete_btn);
        deleteButton.setOnClickListener(this);
        reportButton = findViewById(R.id.img_report_btn);
        reportButton.setOnClickListener(this);

        Moment targetMoment = browseData.moment;
        //查找目标动态所在的位置，找不到时为-1
        int index = -1;
        int size = browseData.entries.size();
        for (int i = 0; i < size; i++) {
            // The match relies on Moment.equals, so what counts as the target depends on how
            // Moment defines equality.
            if (browseData.entries.get(i).moment.equals(targetMoment)) {
                index = i;
                break;
            }
        }
        // For example, with the target at position 3 of 5, setCurrentItem(3) fires onPageSelected,
        // which fills the bar. At position 0 nothing fires, hence the check below.
        viewPager.setCurrentItem(index);
        // For index 0, or -1 which the pager clamps to 0, ViewPager fires no onPageSelected because
        // page 0 is already current, so the info bar for the first page is filled here.
        if (index <= 0 && size > 0) {
            showMomentInfo(browseData.getEntry(0));
        }
    }

    @Override
    public void onClick(View v) {
        // Each button id picks one action. The save, report and share branches read the entry at
        // the pager's current index.
        int resId = v.getId();
        if (resId == R.id.image_btn_back) {
            onBackPressed();
        } else if (resId == R.id.img_delete_btn) {
            String title = getString(R.string.delete_moment_title);
            String content = getString(R.string.delete_moment_content);
            final MessageDialog dialog = new MessageDialog(this, title, content);
            dialog.rightClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read when the user confirms, not when the dialog opened. The
                    // size check skips the delete when the list has no entry at that index.
                    int idx = viewPager.getCurrentItem();
                    if (browseData.entries.size() > idx) {
                        // The entry leaves the list only in onComplete, once the manager reports
                        // success.
                        deletePresenter.deleteMoment(browseData.getEntry(idx), MomentDetailActivity.this);
                    }
                    // The dialog closes whether or not a delete was issued.
                    dialog.dismiss();
                }
            };
            dialog.show();
        } else if (resId == R.id.img_save_btn) {
            final int idx = viewPager.getCurrentItem();
            Moment moment = browseData.getEntry(idx).moment;
            String type = moment.getType();
            final String fileUrl = moment.getFile_url();
            // Images and videos take separate paths; any other type does nothing when save is
            // tapped.
            if (ValueUtils.isImage(type)) {
                if (!TextUtils.isEmpty(fileUrl)) {
                    // The result toast is shown once the copy has run, from the gallery insert
                    // result.
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            try {
                                File file;
                                //如果获取到的不是URL路径，则直接保存
                                if (fileUrl.startsWith(File.separator)) {
                                    file = new File(fileUrl);
                                } else {
                                    // A remote URL is first fetched through ImageLoader into a
                                    // local file, which is then inserted into the gallery.
                                    file = ImageLoader.loadFile(fileUrl);
                                }
                                boolean saved = ImageUtil.insertImageToGallery(MomentDetailActivity.this, file);
                                new StringBuilder("保存图片 ").append(fileUrl).append(" 到本地结果===>")
                                        .append(saved);
                                AppLogger.log();
                                return saved;
                            } catch (Exception e) {
                                // Any failure while loading or inserting becomes false, which
                                // shows the failure toast.
                                e.printStackTrace();
                                return false;
                            }
                        }

                        @Override
                        protected void onPostExecute(Boolean saved) {
                            AndroidUtils.showToast(MomentDetailActivity.this,
                                    saved ? R.string.save_successful : R.string.save_failure);
                        }
                    }.executeOnExecutor(ThreadPools.commonPool, new Void[0]);
                } else {
                    // An empty URL fails at once, without starting a task.
                    AndroidUtils.showToast(MomentDetailActivity.this, R.string.save_failure);
                }
            } else if (ValueUtils.isVideo(type)) {
                // Unlike the image branch, this task uses execute() and so runs on AsyncTask's
                // default serial executor.
                new AsyncTask<Void, Void, File>() {
                    @Override
                    protected File doInBackground(Void... params) {
                        String path;
                        if (fileUrl.startsWith(File.separator)) {
                            path = fileUrl;
                        } else {
                            // A remote URL uses its cached file when there is one. Otherwise the
                            // file is downloaded into the cache and the path is looked up again,
                            // and a failed download ends the task with null.
                            path = VideoCache.getInstance().getCachedPath(fileUrl);
                        }
                        if (TextUtils.isEmpty(path)) {
                            if (!VideoCache.getInstance().download(fileUrl)) {
                                return null;
                            }
                            path = VideoCache.getInstance().getCachedPath(fileUrl);
                        }
                        String filePath;
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        Random random = new Random();
                        // Names follow video_yyyyMMdd_HHmmss_N, where N is a random number from 0
                        // to 99, so two saves within the same second usually get different names.
                        String fileName = "video_" + timeStamp + "_" + random.nextInt(100);
                        // The copy goes into the app's video subdirectory, so the cached or local
                        // source file is left in place.
                        filePath = app.getSubDirectory("video") + "/" + fileName + ".mp4";
                        File src = new File(path);
                        File dst = new File(filePath);
                        try {
                            // A failed copy sets dst to null, and the task then returns before
                            // touching the media store.
                            FileUtils.copyFile(src, dst);
                        } catch (Exception e) {
                            e.printStackTrace();
                            dst = null;
                        }
                        if (dst == null) {
                            return null;
                        }

                        // newId stays -1 unless the insert returns a URI. Streaming into the new
                        // entry resets it to -1 if that fails, and the final check turns -1 into a
                        // null result.
                        long newId = -1;
                        ContentValues values = new ContentValues();
                        // From Android 10 the media store owns the file and refuses the DATA column:
                        // the copy is written through the new entry instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            values.put(MediaStore.Video.Media.DATA, dst.getAbsolutePath());
                        }
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        values.put(MediaStore.Video.Media.TITLE, dst.getName());
                        values.put(MediaStore.Video.Media.DISPLAY_NAME, dst.getName());

                        Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        if (uri != null) {
                            // The id taken from the returned content URI is what marks the insert
                            // as successful.
                            newId = ContentUris.parseId(uri);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // The copied file is streamed into the media store entry in 8 KB
                                // chunks, and try-with-resources closes both streams.
                                try (OutputStream out = getContentResolver().openOutputStream(uri);
                                     InputStream in = new FileInputStream(dst)) {
                                    byte[] buf = new byte[8192];
                                    int n;
                                    while ((n = in.read(buf)) != -1) {
                                        out.write(buf, 0, n);
                                    }
                                } catch (IOException e) {
                                    newId = -1;
                                }
                            }
                        }

                        // A non-null file means success and shows the success toast. Null covers
                        // failures in the download, the copy, the insert and the stream.
                        return newId >= 0 ? dst : null;
                    }

                    @Override
                    protected void onPostExecute(File file) {
                        if (file == null) {
                            AndroidUtils.showToast(MomentDetailActivity.this, R.string.save_failure);
                            return;
                        }
                        AndroidUtils.showToast(MomentDetailActivity.this, R.string.save_successful);
                    }
                }.execute();

            }
        } else if (resId == R.id.img_report_btn) {
            // The moment is captured on the UI thread, so the background task reports the page
            // that was current when the button was tapped.
            final int idx = viewPager.getCurrentItem();
            final Moment moment = browseData.getEntry(idx).moment;
            new AsyncTask<Void, Void, ResultRespVO>() {
                @Override
                protected ResultRespVO doInBackground(Void... params) {
                    NetApi.getInstance();
                    int momentId = moment.getId();
                    int playerId = app.getCurrentUser().getPlayer_id();
                    ReportMomentReqVO reqVO = new ReportMomentReqVO();
                    reqVO.setMoment_id(momentId);
                    reqVO.setPlayer_id(playerId);
                    // Posts the moment id and the reporting player's id as JSON, and parses the
                    // reply into ResultRespVO.
                    return HttpHelper.postJson(NetApi.buildUrl("moment/reportMoment.do"),
                            JSON.toJSONString(reqVO), ResultRespVO.class);
                }

                @Override
                protected void onPostExecute(ResultRespVO result) {
                    // The server's text is shown as a toast. A null response, from a failed
                    // request, shows nothing.
                    if (result != null) {
                        AndroidUtils.showToast(MomentDetailActivity.this, result.getText());
                    } else {
                        super.onPostExecute(result);
                    }
                }
            }.executeOnExecutor(ThreadPools.commonPool, new Void[0]);
        } else if (resId == R.id.img_share_btn) {
            int idx = viewPager.getCurrentItem();
            // The share carries the moment id, a base type of 4 and the pager view, with the
            // group's holeKey sent as the name.
            int moment_id = browseData.entries.get(idx).moment.getId();
            int baseType = 4;
            ViewShareTrigger shareTrigger = new ViewShareTrigger(
                    this,
                    findViewById(R.id.viewpager_browser),
                    moment_id,
                    baseType,
                    (byte) 0);
            FriendShareSender sender = new FriendShareSenderImpl(shareTrigger);
            ShareUserInfo userInfo = new ShareUserInfo();
            userInfo.user = app.getCurrentUser();
            userInfo.name = browseData.holeKey;
            userInfo.id = moment_id;
            sender.send(getApplicationContext(), userInfo);
        }
    }

    /**
     * Tapping a photo toggles the header and footer between exit and enter slide animations.
     * barsVisible records which of the two states they were last sent to.
     */
    private PhotoViewController.OnTapListener photoTapListener = new PhotoViewController.OnTapListener() {
        @Override
        public final void onTap() {
            final View header = findViewById(R.id.header);
            final View footer = findViewById(R.id.footer);

            if (barsVisible) {
                header.startAnimation(AnimationUtils.loadAnimation(
                        MomentDetailActivity.this, R.anim.top_exit_anim));
                footer.startAnimation(AnimationUtils.loadAnimation(
                        MomentDetailActivity.this, R.anim.bottom_exit_anim));
                barsVisible = false;
            } else {
                header.startAnimation(AnimationUtils.loadAnimation(
                        MomentDetailActivity.this, R.anim.top_enter_anim));
                footer.startAnimation(AnimationUtils.loadAnimation(
                        MomentDetailActivity.this, R.anim.bottom_enter_anim));
                barsVisible = true;
            }
        }
    };

    /**
     * The same toggle as photoTapListener, used on video pages where the frame gets the click.
     * Both listeners share barsVisible, so they stay in step.
     */
    private View.OnClickListener frameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final View header = findViewById(R.id.header);
            final View footer = findViewById(R.id.footer);
            if (barsVisible) {
                header.startAnimation(AnimationUtils.loadAnimation(
                        MomentDetailActivity.this, R.anim.top_exit_anim));
                footer.startAnimation(AnimationUtils.loadAnimation(
                        MomentDetailActivity.this, R.anim.bottom_exit_anim));
                barsVisible = false;
            } else {
                header.startAnimation(AnimationUtils.loadAnimation(
                        MomentDetailActivity.this, R.anim.top_enter_anim));
                footer.startAnimation(AnimationUtils.loadAnimation(
                        MomentDetailActivity.this, R.anim.bottom_enter_anim));
                barsVisible = true;
            }
        }
    };
    //信息栏是否需要显示
    private boolean barsVisible = true;

    @Override
    protected void onDestroy() {
        // Matches the early return in onCreate: without browseData no observer was registered.
        if (browseData != null) {
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
        }
        super.onDestroy();
    }

    /**
     * Builds one page view per entry and tags it with that entry, which getItemPosition uses to
     * find where the page sits after the list changes.
     */
    private final class MomentPagerAdapter extends PagerAdapter {
        View currentView;

        @Override
        public int getItemPosition(Object object) {
            // notifyDataSetChanged calls this for each live page. A page whose entry is gone gets
            // POSITION_NONE and is destroyed, and the others move to their entry's new index. For
            // example, deleting b from [a, b, c] moves c's page from 2 to 1.
            MomentEntry entry = (MomentEntry) ((View) object).getTag();
            ArrayList<MomentEntry> list = browseData.entries;
            int count = list.size();
            for (int i = 0; i < count; i++) {
                MomentEntry it = list.get(i);
                if (it.equals(entry)) {
                    return i;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the page view itself, so removing it from
            // the container is all the cleanup needed.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated without a parent and added to the container below.
            View view = View.inflate(container.getContext(), R.layout.browser_item_layout, null);
            PhotoView imageView = view.findViewById(R.id.moment_image_view);
            imageView.setOnViewTapListener(photoTapListener);

            MomentEntry entry = browseData.entries.get(position);
            final Moment moment = entry.moment;

            // The thumbnail is shown first for every type. For images the full file is then loaded
            // into the same view.
            ImageLoader.displayImage(moment.getThumbnail(), imageView, R.drawable.moment_default_image, 0);

            if (ValueUtils.isVideo(moment.getType())) {
                View playButton = view.findViewById(R.id.btn_video_play);
                View frame = view.findViewById(R.id.frame);
                frame.setOnClickListener(frameClickListener);
                // On video pages the PhotoView is disabled and the frame gets the click listener
                // that toggles the bars.
                imageView.setEnabled(false);
                playButton.setVisibility(View.VISIBLE);
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The play button opens NetMediaActivity with the moment's file URL and
                        // thumbnail.
                        NetMediaActivity.start(MomentDetailActivity.this, 1, moment.getFile_url(), moment.getThumbnail(), true);

                    }
                });
            } else {
                ImageLoader.displayImage(moment.getFile_url(), imageView, R.drawable.moment_default_image, 0);
            }

            container.addView(view);
            // getItemPosition later reads this tag to locate the page's entry in the list.
            view.setTag(entry);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (view != null) {
                // Each time the pager checks a view against an object, that view's photo zoom is
                // reset to 1.
                PhotoView photoView = view.findViewById(R.id.moment_image_view);
                photoView.setScale(1);
            }
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page the pager currently treats as the primary one.
            currentView = (View) object;
        }

        @Override
        public int getCount() {
            // Returns 0 when the group or its list is absent.
            return browseData != null && browseData.entries != null ? browseData.entries.size() : 0;
        }
    }

    /**
     * Fills the info bar for one entry and sets the button visibility. Text fields without data
     * keep their previous text, because setText is only called when data is found.
     */
    final void showMomentInfo(MomentEntry entry) {
        if (entry == null) {
            return;
        }
        // Hole infos are keyed by holeId + holeType. With no matching info, or an id of 0, the
        // hole text is left as it was.
        HoleInfo info = browseData.holeInfos.get(entry.holeId + entry.holeType);
        if (info != null && info.getId() != 0) {
            String holeInfo = "";
            // The prefix depends on the hole type: after uses holeType, before uses holeId, and any
            // other type gets no prefix.
            if (ScoreTextUtils.isAfter(entry.holeType)) {
                holeInfo = browseData.holeType;
            } else if (ScoreTextUtils.isBefore(entry.holeType)) {
                holeInfo = browseData.holeId;
            }
            //去掉洞名中的A/B标记
            String text = info.getName();
            // Only one letter is removed. If the name contains A, every A goes and any B stays, so
            // "A1B" becomes "1B", while "1B" becomes "1".
            if (text.contains("A")){
                text = text.replace("A","");
            }else if(text.contains("B")){
                text=text.replace("B","");
            }
            holeInfo += text;
            holeInfoView.setText(holeInfo);
        }
        int playerId = entry.moment.getPlayer_id();
        // The publisher's nickname is looked up by the moment's player id. With no entry, the
        // previous name stays.
        SimpleUserInfo userInfo = browseData.userInfos.get(playerId);
        if (userInfo != null) {
            publisherNameView.setText(userInfo.getNickname());
        }
        Moment moment = entry.moment;
        // An id of 0 or less hides share, save and report. Otherwise share and save show, and
        // report is hidden only for the viewer's own moments.
        if (moment.getId() > 0) {
            shareLayout.setVisibility(View.VISIBLE);
            saveLayout.setVisibility(View.VISIBLE);
            if (moment.getPlayer_id() == app.getCurrentUser().getPlayer_id()) {
                reportButton.setVisibility(View.INVISIBLE);
            } else {
                reportButton.setVisibility(View.VISIBLE);
            }
        } else {
            shareLayout.setVisibility(View.GONE);
            saveLayout.setVisibility(View.GONE);
            reportButton.setVisibility(View.INVISIBLE);
        }


        if (StringUtils.isNotEmpty(moment.getCreate_time())) {
            // create_time holds epoch milliseconds as a string, shown as month-day hour:minute.
            // Long.parseLong throws on a string that is not numeric.
            createTimeView.setText(TimeUtil.formatTimestamp(new Timestamp(Long.parseLong(moment.getCreate_time())), "MM-dd HH:mm"));
        }
        // Only the publisher sees the delete button. INVISIBLE keeps its space in the layout.
        if (app.getCurrentUser().getPlayer_id() == playerId) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onComplete(boolean success, MomentEntry object) {
        if (success) {
            //删除数据
            browseData.entries.remove(object);
            Moment moment = object.moment;
            if (moment != null) {
                if (deletedMoments == null) {
                    deletedMoments = new ArrayList<>();
                }
                // The contains check stops a moment from being listed twice if the same delete
                // completes again.
                if (!deletedMoments.contains(moment)) {
                    deletedMoments.add(moment);
                }
            }
            // This makes the adapter re-place its pages through getItemPosition and runs the
            // observer, which closes the screen once the list is empty.
            pagerAdapter.notifyDataSetChanged();
            // The current index may stay the same, in which case no page-selected event fires.
            if (browseData.entries.size() > 0) {
                showMomentInfo(browseData.getEntry(viewPager.getCurrentItem()));
            }
        } else {
            // On failure the entry stays in the list and only a toast is shown.
            AndroidUtils.showToast(this, R.string.request_failure);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // RESULT_OK is set every time, whether or not anything was deleted. The caller reads the
        // list from the "deleteMoment" extra.
        intent.putExtra("deleteMoment", deletedMoments);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
