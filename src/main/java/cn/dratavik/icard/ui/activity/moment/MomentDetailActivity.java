/*
 * Shows a swipeable pager of moments handed in through the "params" Intent extra. For the page in
 * view it fills in the title, author and time and sets which buttons are visible. From that page
 * the user can delete, report, share, or save an image or video. The params object is the shared
 * state: its items list backs the pager, and a successful delete removes the item from it and
 * notifies the adapter, which closes the screen once the list is empty. Deleted moments build up
 * in a list that goes back to the caller as the activity result on back. Saving video and
 * reporting run off the main thread in AsyncTasks and post toasts when they finish.
 */
package cn.dratavik.icard.ui.activity.moment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.co;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.VideoView;

import cn.dratavik.common.util.DateUtil;
import cn.dratavik.common.util.FileUtil;
import cn.dratavik.common.util.ImageUtil;
import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.common.cache.MediaCache;
import cn.dratavik.common.http.HttpRequester;
import cn.dratavik.common.view.photoview.HackyViewPager;
import cn.dratavik.common.view.photoview.PhotoView;
import cn.dratavik.common.view.photoview.TapListener;
import cn.dratavik.icard.R;
import cn.dratavik.icard.widget.dialog.ConfirmDialog;
import cn.dratavik.icard.storage.StoragePaths;
import cn.dratavik.icard.bean.MomentCategory;
import cn.dratavik.icard.bean.MomentItem;
import cn.dratavik.icard.share.request.MomentRequest;
import cn.dratavik.icard.share.task.ReportTask;
import cn.dratavik.icard.share.task.ReportMomentTask;
import cn.dratavik.icard.share.holder.MomentMediaHolder;
import cn.dratavik.icard.deprecated.BaseActivity;
import cn.dratavik.icard.util.ThreadPools;
import cn.dratavik.icard.util.media.MediaTypeUtil;
import cn.dratavik.icard.util.moment.MomentTypeUtil;
import cn.dratavik.icard.net.ApiClient;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.moment.Moment;
import cn.dratavik.icard.net.vo.moment.ReportMomentReqVO;
import cn.dratavik.icard.net.vo.moment.SimpleUserInfo;
import cn.dratavik.icard.ui.detail.listener.MomentDetailListener;
import cn.dratavik.icard.ui.detail.params.MomentDetailParams;
import cn.dratavik.icard.ui.action.MomentActionController;
import cn.dratavik.icard.ui.action.impl.MomentActionPresenter;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Acts as the click listener for every button here, and as the MomentDetailListener that the
 * action controller calls back with delete results.
 */
public class MomentDetailActivity extends BaseActivity implements View.OnClickListener, MomentDetailListener {
	/**
	 * Read from the "params" extra in onCreate. When it is null, no views are wired and onDestroy
	 * skips unregistering.
	 */
	MomentDetailParams detailParams;

	HackyViewPager pager;
	private MomentPagerAdapter pagerAdapter;

	private TextView titleView, nameView, timeView;

	private View deleteButton, reportButton;
	private View headerView, bottomBarView;

	/**
	 * Launches with request code 1000 so the caller gets the "deleteMoment" list in its result.
	 */
	public static void start(Activity context, MomentDetailParams detailParams) {
		Intent intent = new Intent(context, MomentDetailActivity.class);
		intent.putExtra("params", detailParams);
		context.startActivityForResult(intent, 1000);
	}

	/**
	 * Does the same bar toggle as toggleClickListener, but as a TapListener. The views are looked
	 * up again on each tap, and barsVisible flips right after the animations start.
	 */
	TapListener tapListener = new TapListener() {
		@Override
		public final void onTap() {
			View top = findViewById(R.id.top_area);
			View bottom = findViewById(R.id.bottom_area);
			if (barsVisible) {
				top.startAnimation(AnimationUtils.loadAnimation(MomentDetailActivity.this, R.anim.top_slide_out));
				bottom.startAnimation(AnimationUtils.loadAnimation(MomentDetailActivity.this, R.anim.bottom_slide_out));
				barsVisible = false;
			} else {
				top.startAnimation(AnimationUtils.loadAnimation(MomentDetailActivity.this, R.anim.top_slide_in));
				bottom.startAnimation(AnimationUtils.loadAnimation(MomentDetailActivity.this, R.anim.bottom_slide_in));
				barsVisible = true;
			}
		}
	};
	View.OnClickListener toggleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final View top = findViewById(R.id.top_area);
			final View bottom = findViewById(R.id.bottom_area);
			if (barsVisible) {
				top.startAnimation(AnimationUtils.loadAnimation(MomentDetailActivity.this, R.anim.top_slide_out));
				bottom.startAnimation(AnimationUtils.loadAnimation(MomentDetailActivity.this, R.anim.bottom_slide_out));
				barsVisible = false;
			} else {
				top.startAnimation(AnimationUtils.loadAnimation(MomentDetailActivity.this, R.anim.top_slide_in));
				bottom.startAnimation(AnimationUtils.loadAnimation(MomentDetailActivity.this, R.anim.bottom_slide_in));
				barsVisible = true;
			}
		}
	};

	/**
	 * Starts true because the bars are shown at launch. Both toggles read and flip it, and it is
	 * their only record of which way to animate next.
	 */
	boolean barsVisible = true;

	/**
	 * Created on the first successful delete. It stays null if nothing is deleted, so the result
	 * extra is then null.
	 */
	private ArrayList<Moment> deletedMoments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moment_detail_activity);
		detailParams = (MomentDetailParams) getIntent().getSerializableExtra("params");
		if (detailParams != null) {
			// Bound to the current player's id. The delete confirmation calls perform on it, and
			// the result comes back through onDeleteResult.
			actionController = new MomentActionPresenter(this, session.currentPlayer().getPlayer_id());
			pager = (HackyViewPager) findViewById(R.id.moment_pager);
			pagerAdapter = new MomentPagerAdapter(this);
			// After a delete notifies the adapter, an empty items list leaves through
			// onBackPressed, so the deletions still reach the caller.
			adapterObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();
					if (detailParams.items.size() == 0) {
						onBackPressed();
					}
				}

				@Override
				public void onInvalidated() {
					super.onInvalidated();
				}
			};
			pagerAdapter.registerObserver(adapterObserver);
			pager.setAdapter(pagerAdapter);

			// The listener's a callback rebinds the header and buttons to the item at the given
			// position.
			pageChangeListener = new co() {

				@Override
				public final void a(int position) {
					bindMoment(detailParams.getItem(position));
				}
			};
			pager.setOnPageChangeListener(pageChangeListener);

			bottomBarView = findViewById(R.id.bottom_bar);
			headerView = findViewById(R.id.header);
			findViewById(R.id.top_bar_back).setOnClickListener(this);
			findViewById(R.id.mediaShare).setOnClickListener(this);
			findViewById(R.id.mediaSave).setOnClickListener(this);

			titleView = (TextView) findViewById(R.id.title);
			nameView = (TextView) findViewById(R.id.name);
			timeView = (TextView) findViewById(R.id.time);

			deleteButton = findViewById(R.id.btn_delete);
			deleteButton.setOnClickListener(this);

			reportButton = findViewById(R.id.btn_report);
			reportButton.setOnClickListener(this);

			// Finds the selected moment in items by equals and stops at the first match. If it is
			// selected at position 2, the pager is set to 2. If there is no match, index stays -1.
			Moment cursor = detailParams.selectedMoment;
			// 未找到时为 -1
			int index = -1;
			for (int i = 0, size = detailParams.items.size(); i < size; i++) {
				MomentItem item = detailParams.items.get(i);
				if (item.moment.equals(cursor)) {
					index = i;
					break;
				}
			}
			pager.setCurrentItem(index);
			// 默认第一项直接显示
			if (index <= 0) {
				bindMoment(detailParams.getItem(0));
			}

		}
	}

	DataSetObserver adapterObserver;
	private co pageChangeListener;

	@Override
	protected void onDestroy() {
		// Mirrors the check in onCreate: the adapter and observer exist only when params were
		// present.
		if (detailParams != null) {
			pagerAdapter.unregisterObserver(adapterObserver);
		}
		super.onDestroy();
	}

	/**
	 * A null item leaves every view unchanged. The category key is typeId joined to typeCode as a
	 * string, so typeId 3 and typeCode "img" look up "3img". A missing category or user leaves the
	 * title or name text as it was. Delete shows only for the current player's moments, and report
	 * shows only for others' moments that have an id above zero.
	 */
	final void bindMoment(MomentItem item) {
		if (item != null) {

			int typeId = item.typeId;
			String typeCode = item.typeCode;
			MomentCategory looungeCategory = detailParams.categories.get(typeId + typeCode);
			if (looungeCategory != null) {
				// Stays empty when the type is neither video nor image, so the title is then just
				// the category name.
				String category = "";
				if (MomentTypeUtil.isVideo(item.typeCode)) {
					category = detailParams.videoLabel;
				} else if (MomentTypeUtil.isImage(item.typeCode)) {
					category = detailParams.imageLabel;
				}

				titleView.setText(category + looungeCategory.getName());
			}
			int player_id = item.moment.getPlayer_id();
			SimpleUserInfo player = detailParams.users.get(player_id);
			if (player != null) {
				nameView.setText(player.getNickname());
			}
			Moment moment = item.moment;
			// Moments with an id of zero or below get no header, no bottom bar and no report
			// button.
			if (moment.getId() > 0) {
				bottomBarView.setVisibility(View.VISIBLE);
				headerView.setVisibility(View.VISIBLE);
				if (moment.getPlayer_id() == session.currentPlayer().getPlayer_id()) {
					reportButton.setVisibility(View.INVISIBLE);
				} else {
					reportButton.setVisibility(View.VISIBLE);
				}
			} else {
				bottomBarView.setVisibility(View.GONE);
				headerView.setVisibility(View.GONE);
				reportButton.setVisibility(View.INVISIBLE);
			}
			// create_time must hold a decimal millisecond count. Long.parseLong throws
			// NumberFormatException on anything else.
			Timestamp timestamp = new Timestamp(Long.parseLong(moment.getCreate_time()));
			String displayTime = DateUtil.format(timestamp, "MM-dd HH:mm");
			timeView.setText(displayTime);

			if (session.currentPlayer().getPlayer_id() == player_id) {
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	MomentActionController actionController;

	@Override
	public final void onDeleteResult(final boolean success, final MomentItem item) {
		if (success) {
			detailParams.items.remove(item);
			Moment moment = item.moment;
			if (moment != null) {
				if (deletedMoments == null) {
					deletedMoments = new ArrayList<Moment>();
				}
				if (!deletedMoments.contains(moment)) {
					deletedMoments.add(moment);
				}
			}
			pagerAdapter.observable.notifyChanged();

		} else {
			ToastUtil.show(this, R.string.media_delete_fail);
		}
	}

	@Override
	public void onBackPressed() {
		// Always returns RESULT_OK, whether or not anything was deleted. The list is attached even
		// when it is null.
		Intent data = new Intent();
		data.putExtra("deleteMoment", deletedMoments);
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.top_bar_back) {
			onBackPressed();
		} else if (vid == R.id.btn_delete) {
			// 执行删除操作
			String confirmTitle = this.getString(R.string.dialog_title_delete_warn);
			String confirmText = this.getString(R.string.moment_delete);
			final ConfirmDialog dialog = new ConfirmDialog(this, confirmTitle, confirmText);
			dialog.onConfirmListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the current page when the user confirms, not when the dialog opens.
					// The size check skips perform when the position is past the end of items.
					int currentItem = pager.getCurrentItem();
					if (detailParams.items.size() > currentItem) {
						actionController.perform(detailParams.getItem(currentItem), MomentDetailActivity.this);
					}
					dialog.dismiss();
				}
			};
			dialog.show();

		} else if (vid == R.id.mediaSave) {
			final int currentItem = pager.getCurrentItem();
			Moment cursor = detailParams.getItem(currentItem).moment;

			final String type = cursor.getType();
			final String fileUrl = cursor.getFile_url();
			if (MediaTypeUtil.isImage(type)) {
				try {
					// An empty URL fails at once, before any cache lookup.
					if (TextUtils.isEmpty(fileUrl)) {
						ToastUtil.show(this, R.string.media_saving_fail);
					} else {
						// 先检测本地缓存文件
						File cache = null;
						// A URL starting with the file separator is taken as a local absolute
						// path. Any other URL is looked up in the ImageLoader disk cache, keyed by
						// the URL.
						if (fileUrl.startsWith(File.separator)) {
							cache = new File(fileUrl);
						} else {
							// 再获取网络存储的媒体文件缓存
							cache = ImageLoader.getInstance().getDiskCache().get(fileUrl);
						}
						if (cache != null && cache.exists()) {
							// Decodes the cached file, saves a new copy into the app image
							// directory, then registers that copy with the gallery. Every failed
							// step, and any exception, ends in the same failure toast.
							Bitmap bitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());

							File imageStorageDir = StoragePaths.imageDir();
							File bitmapFile = ImageUtil.saveBitmap(bitmap, imageStorageDir);
							if (bitmapFile != null) {
								boolean success = ImageUtil.addToGallery(this, bitmapFile);
								if (success) {
									ToastUtil.show(this, R.string.media_saving_success);
								} else {
									ToastUtil.show(this, R.string.media_saving_fail);
								}
							} else {
								ToastUtil.show(this, R.string.media_saving_fail);

							}
						} else {
							// 图片缓存文件不存在
							ToastUtil.show(this, R.string.media_saving_fail);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(this, R.string.media_saving_fail);
				}

			} else if (MediaTypeUtil.isVideo(type)) {
				new AsyncTask<Void, Void, File>() {

					// Runs on a background thread. A local path is used as is, and a remote URL is
					// turned into its media-cache path. An empty path with no cache entry returns
					// null, which onPostExecute reports as a failure.
					private File prepareVideoFile() {

						// 先检测视频缓存
						String srcPath = fileUrl;
						if (!srcPath.startsWith(File.separator)) {
							srcPath = MediaCache.getInstance().getCachedPath(fileUrl);
						}
						if (TextUtils.isEmpty(srcPath)) {
							// 文件地址不在缓存
							if (!MediaCache.getInstance().isCached(fileUrl)) {
								return null;
							} else {
								srcPath = MediaCache.getInstance().getCachedPath(fileUrl);

							}
						}
						// The name joins a yyyyMMdd_HHmmss stamp with a random suffix from 0 to
						// 99. Two saves in the same second then rarely get the same file name.
						String oldTitle = "video_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + new Random().nextInt(100);
						String newName = session.getStorageDir("video") + "/" + oldTitle + ".mp4";

						File srcFile = new File(srcPath);
						File destFile = new File(newName);

						boolean copyDone = false;
						try {
							FileUtil.copyFile(srcFile, destFile);
							copyDone = true;
						} catch (Exception e) {
							copyDone = false;
							e.printStackTrace();
						}
						// Returns null when the copy threw, so no half-written file is registered.
						return copyDone ? destFile : null;
					}

					@Override
					protected File doInBackground(Void... params) {
						return prepareVideoFile();
					}

					@Override
					protected void onPostExecute(File result) {
						// Runs on the main thread. It inserts a MediaStore video row pointing at
						// the copied file. A null Uri gives id -1, which shows the failure toast.
						if (result != null) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Video.Media.DATA, result.getAbsolutePath());
							values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
							values.put(MediaStore.Video.Media.TITLE, result.getName());
							values.put(MediaStore.Video.Media.DISPLAY_NAME, result.getName());
							// 将其加入系统媒体库
							ContentResolver resolver = MomentDetailActivity.this.getContentResolver();
							Uri rs = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
							long videoId = rs != null ? ContentUris.parseId(rs) : -1;
							if (videoId >= 0) {
								ToastUtil.show(MomentDetailActivity.this, R.string.media_saving_success);
							} else {
								ToastUtil.show(MomentDetailActivity.this, R.string.media_saving_fail);

							}
						} else {
							ToastUtil.show(MomentDetailActivity.this, R.string.media_saving_fail);
						}

					}

				}.execute();

			}
		} else if (vid == R.id.btn_report) {
			final int currentItem = pager.getCurrentItem();
			final Moment moment = detailParams.getItem(currentItem).moment;

			// Runs on ThreadPools.backgroundExecutor. It sends the moment id and the current
			// player id as a JSON POST to moment/reportMoment.do.
			new AsyncTask<Void, Void, ResultRespVO>() {

				@Override
				protected ResultRespVO doInBackground(Void... params) {
					ApiClient.init();
					String api = ApiClient.url("moment/reportMoment.do");
					int moment_id = moment.getId();
					int player_id = session.currentPlayer().getPlayer_id();

					ReportMomentReqVO reqVO = new ReportMomentReqVO();
					reqVO.setMoment_id(moment_id);
					reqVO.setPlayer_id(player_id);

					String postData = JSON.toJSONString(reqVO);

					ResultRespVO clientResult = HttpRequester.post(api, postData, ResultRespVO.class);

					return clientResult;

				}

				@Override
				protected void onPostExecute(ResultRespVO result) {
					// Shows the server's text, whatever the outcome. A null response shows
					// nothing.
					if (result != null) {
						ToastUtil.show(MomentDetailActivity.this, result.getText());
					} else {
						super.onPostExecute(result);
					}
				}
			}.executeOnExecutor(ThreadPools.backgroundExecutor);

		} else if (vid == R.id.mediaShare) {

			final int currentItem = pager.getCurrentItem();
			// Uses items.get directly, so the current page must still be inside the list.
			final int momentId = detailParams.items.get(currentItem).moment.getId();

			// The holder gets the pager view, the moment id and 4. ReportMomentTask then runs with
			// a request carrying the player, source and moment id.
			MomentMediaHolder holder = new MomentMediaHolder(this, findViewById(R.id.moment_pager), momentId, 4);
			ReportTask task = new ReportMomentTask(holder);

			MomentRequest request = new MomentRequest();
			request.player = session.currentPlayer();
			request.source = detailParams.source;
			request.momentId = momentId;
			task.run(getApplicationContext(), request);
		}
	}

	@Override
	protected void onPause() {
		// If the current page's video view is on screen, switches it back to the photo and the
		// pause overlay. Coming back from the pause then shows the still frame instead of the
		// video surface.
		super.onPause();
		if (pagerAdapter.currentView != null) {
			VideoView videoView = (VideoView) pagerAdapter.currentView.findViewById(R.id.videoView);
			if (videoView.isShown()) {
				videoView.setVisibility(View.GONE);
				PhotoView photoView = (PhotoView) pagerAdapter.currentView.findViewById(R.id.moment_photo_pv);
				photoView.setVisibility(View.VISIBLE);
				pagerAdapter.currentView.findViewById(R.id.pause_view).setVisibility(View.VISIBLE);
			}
		}
	}


}
