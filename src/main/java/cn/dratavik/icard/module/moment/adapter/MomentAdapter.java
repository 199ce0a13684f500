/*
 * Binds one hole's moments into square grid cells. Each cell shows a thumbnail, a play overlay for
 * videos, and an upload-state overlay driven by the moment's local status. Cells for moments not
 * yet uploaded can restart their upload through a DAO call run on a database thread pool. Tapping
 * a thumbnail or play button opens the detail screen with a MomentGroup, built once from the hole
 * list, user list and names that HoleMomentAdapter assigns to the package-private fields after
 * construction.
 */
package cn.dratavik.icard.module.moment.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.database.dao.MomentRecordDao;
import cn.dratavik.icard.database.factory.DatabaseFactory;
import cn.dratavik.icard.module.moment.activity.MomentDetailActivity;
import cn.dratavik.icard.module.moment.data.MomentGroup;
import cn.dratavik.icard.net.vo.moment.HoleMoment;
import cn.dratavik.icard.net.vo.moment.Moment;
import cn.dratavik.icard.net.vo.moment.SimpleUserInfo;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.util.ValueUtils;

import java.util.List;

/**
 * 时刻相关适配器，同时处理上传状态。
 * 
 */
public final class MomentAdapter extends BaseAdapter {

    /**
     * 时刻viewHolder
     */
    static final class MomentViewHolder {
        View                                grayLayout;
        ImageView                           stateView;
        ImageView                           thumbnailView;
        ImageView                           grayView;
        ImageView                           playView;
    }

    private Activity                        activity;

    /**
     * The moments of one hole; getCount treats null as empty.
     */
    private List<Moment>                    moments;                                                    // 时刻内容

    List<HoleMoment>                        holeMoments;

    List<SimpleUserInfo>                    userInfos;

    /**
     * Created on the first getView call with code 1004, then reused for later rows and retry
     * clicks.
     */
    MomentRecordDao                         momentDao;

    /**
     * Set from the constructor's type argument; it is used only as the first argument of
     * clearAutoUpload.
     */
    int                                     layoutType;

    /**
     * holeTypeCode, holeId and mode are also passed to clearAutoUpload, so they must be set before
     * any retry click.
     */
    String                                  holeTypeCode;

    int                                     holeId;

    int                                     mode;

    /**
     * Width and height in pixels of every newly inflated cell; it stays 0 unless set before the
     * first getView call.
     */
    int                                     itemSize;

    /**
     * holeName, courseName and holeType are copied into the MomentGroup on the first thumbnail or
     * play click.
     */
    String                                  holeName;
    String                                  courseName;
    String                                  holeType;

    /**
     * 构造函数
     */
    public MomentAdapter(Activity activity, int type, List<Moment> list) {
        this.activity = activity;
        this.layoutType = type;
        this.moments = list;
    }

    /**
     * 加载缩略图
     * 
     * @param  holder   时刻viewHolder
     * @param  imageUrl 图片地址
     */
    private static void loadThumbnail(MomentViewHolder holder, String imageUrl) {
        ImageLoader.displayImage(imageUrl, holder.thumbnailView, R.drawable.moment_default_image, 0);
    }

    /**
     * 创建一个旋转动画
     * 
     * @param  context 上下文环境
     */
    static Animation createRotateAnimation(Context context) {
        // Each call returns a new Animation instance, so every spinning state icon gets its own.
        Animation rotatAnim = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.rotate_360);
        // 设置均速旋转
        rotatAnim.setInterpolator(new LinearInterpolator());
        return rotatAnim;
    }

    @Override
    public int getCount() {
        return moments == null ? 0 : moments.size();
    }

    @Override
    public Object getItem(int position) {
        return moments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MomentViewHolder viewHolder;
        // A new cell gets square layout params with itemSize on each side; a recycled cell keeps
        // the size it was given when inflated.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.moment_unit, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemSize, itemSize);
            convertView.setLayoutParams(params);

            viewHolder = new MomentViewHolder();
            viewHolder.thumbnailView = convertView.findViewById(R.id.iv_thumbnail);
            viewHolder.grayView = convertView.findViewById(R.id.iv_video_gray);
            viewHolder.playView = convertView.findViewById(R.id.btn_video_play);
            viewHolder.grayLayout = convertView.findViewById(R.id.rl_gray_layout);
            viewHolder.stateView = convertView.findViewById(R.id.iv_state);
            convertView.setTag(viewHolder);
        } else {
            // A recycled cell may still hold another moment's listeners, tags, overlays or a
            // running spin. Clearing them all means the branches below only need to turn on what
            // applies.
            viewHolder = (MomentViewHolder) convertView.getTag();
            // 刷新之前，恢复原样
            viewHolder.thumbnailView.setOnClickListener(null);
            viewHolder.thumbnailView.setTag(null);
            viewHolder.thumbnailView.setImageResource(R.drawable.moment_default_image);
            viewHolder.grayView.setVisibility(View.GONE);
            viewHolder.playView.setOnClickListener(null);
            viewHolder.playView.setTag(null);
            viewHolder.playView.setVisibility(View.GONE);
            viewHolder.grayLayout.setBackgroundResource(android.R.color.transparent);
            viewHolder.grayLayout.setVisibility(View.GONE);
            viewHolder.grayLayout.setOnClickListener(null);
            viewHolder.stateView.setImageResource(android.R.color.transparent);
            viewHolder.stateView.setVisibility(View.GONE);
            viewHolder.stateView.clearAnimation();
        }

        if (momentDao == null) {
            momentDao = (MomentRecordDao) DatabaseFactory.createDatabase(convertView.getContext()
                    .getApplicationContext(), 1004);
        }

        final Moment moment = moments.get(position);

        // The thumbnail URL is always requested first. An image with an empty thumbnail URL then
        // loads its full file URL into the same view.
        loadThumbnail(viewHolder, moment.getThumbnail());
        if (ValueUtils.isImage(moment.getType()) && TextUtils.isEmpty(moment.getThumbnail())) {
            loadThumbnail(viewHolder, moment.getFile_url());
        }
        if (ValueUtils.isVideo(moment.getType())) {
            moment.getId();
            viewHolder.playView.setVisibility(View.VISIBLE);
            viewHolder.grayView.setVisibility(View.VISIBLE);
        }
        int localStatus = moment.getLocalStatus();
        // Status 0 leaves the upload overlay hidden; every other value shows the state icon and
        // the overlay layer.
        boolean isUploaded = (localStatus == 0);
        if (!isUploaded) {
            viewHolder.stateView.setVisibility(View.VISIBLE);
            viewHolder.grayLayout.setVisibility(View.VISIBLE);
            // Status 1 gets the dark background and a spinning icon but no click handler, so a tap
            // does nothing while the moment is in this state.
            if (localStatus == 1) {
                // 正在上传
                viewHolder.grayLayout.setBackgroundResource(R.drawable.moment_darkgray_bottom);
                viewHolder.stateView.setImageResource(R.drawable.moment_upload_ing_icon);
                Animation rotateAnim = createRotateAnimation(viewHolder.stateView.getContext());
                viewHolder.stateView.startAnimation(rotateAnim);
            } else {
                // Statuses 2 and 3 differ only in background; any other non-zero value keeps
                // whatever background the cell already has. All of them get the cloud icon and a
                // retry handler.
                if (localStatus == 2) {
                    viewHolder.grayLayout.setBackgroundResource(R.drawable.moment_darkgray_bottom);
                } else if (localStatus == 3) {
                    viewHolder.grayLayout.setBackgroundResource(R.drawable.moment_rink_bottom);
                }
                viewHolder.stateView.setImageResource(R.drawable.upload_to_cloud_icon);
                viewHolder.grayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The icon switches to the spinner at once and the DAO call runs on the
                        // database pool, so the tap does not wait for it. The status shown is not
                        // re-read afterwards.
                        viewHolder.stateView.setImageResource(R.drawable.moment_upload_ing_icon);
                        Animation rotateAnim = createRotateAnimation(v.getContext());
                        viewHolder.stateView.startAnimation(rotateAnim);
                        // 继续上传
                        ThreadPools.databasePool.execute(new Runnable() {
                            @Override
                            public void run() {
                                momentDao.clearAutoUpload(layoutType, moment.getLocalId(), mode, holeId, holeTypeCode);
                            }
                        });
                    }
                });
            }
        }

        // 视频
        if (ValueUtils.isVideo(moment.getType())) {
            // Only videos wire the play button and only images wire the thumbnail, so a moment of
            // neither type gets no click handler. The tag carries the moment to clickListener.
            viewHolder.playView.setTag(moment);
            viewHolder.playView.setOnClickListener(clickListener);
        } else if (ValueUtils.isImage(moment.getType())) {
            viewHolder.thumbnailView.setTag(moment);
            viewHolder.thumbnailView.setOnClickListener(clickListener);
        }
        return convertView;
    }

    /**
     * Built on the first click and reused for every later click on this adapter; only its moment
     * field changes from click to click.
     */
    private MomentGroup momentGroup = null;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 初始化参数
            if (momentGroup == null) {
                momentGroup = new MomentGroup();

                // Hole infos, flattened entries and a user index are all derived from the
                // holeMoments and userInfos lists that HoleMomentAdapter shares with this adapter.
                momentGroup.holeInfos = MomentGroup.buildHoleInfos(holeMoments);
                momentGroup.entries = MomentGroup.flattenEntries(holeMoments);
                momentGroup.userInfos = MomentGroup.indexUsers(userInfos);
                momentGroup.holeKey = holeName;
                momentGroup.holeId = courseName;
                momentGroup.holeType = holeType;
            }

            // The tag set in getView supplies the moment that was tapped.
            Moment moment = (Moment) v.getTag();
            momentGroup.moment = moment;

            MomentDetailActivity.launch(activity, momentGroup);
        }
    };
}
