/*
 * Collects a feedback text, a category and up to three images, then posts them to the server.
 * Images come in through TakePhotoDialog callbacks, which open either the camera picker (request
 * 1002) or the album picker (1001); tapping a chosen image opens GalleryActivity (1003), which
 * returns the edited list. Each of these results replaces or extends imagePaths and sends the
 * handler what 1 to refresh the grid. Posting runs on a pool thread: it sends the text, uploads
 * each image against the returned feedback id, and sends the handler what 2 so the outcome is
 * shown on the UI thread.
 */
package cn.dratavik.icard.module.other.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;


import cn.dratavik.common.activity.SelectPictureActivity;
import cn.dratavik.common.album.AlbumConfig;
import cn.dratavik.common.album.AlbumHost;
import cn.dratavik.common.album.MimeType;
import cn.dratavik.common.album.engine.impl.GlideImageLoader;
import cn.dratavik.common.album.ui.MatisseActivity;
import cn.dratavik.common.http.HttpHelper;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.util.UriUtil;
import cn.dratavik.common.view.EditTextCountable;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.module.other.adapter.ImageGridAdapter;
import cn.dratavik.icard.module.score.dialog.TakePhotoDialog;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.user.FeedBackReqVO;
import cn.dratavik.icard.net.vo.user.FeedBackRespVO;
import cn.dratavik.icard.net.vo.user.FeedBackUploadReqVO;
import cn.dratavik.icard.util.ThreadPools;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;

public class FeedbackActivity extends LegacyActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TakePhotoDialog.TakePhotoCallback {

    private static final String TAG = FeedbackActivity.class.getName();

    Spinner typeSpinner;
    EditTextCountable contentInput;
    GridView imageGrid;
    ProgressDialog progressDialog;

    /**
     * Created on the first tap of the add cell in onItemClick; the dialog callbacks below dismiss
     * it, so they run only after it exists.
     */
    private TakePhotoDialog shareDialog;

    ImageGridAdapter imageAdapter;
    /**
     * Image references: content URI strings from the album or file paths from the camera. The
     * adapter and GalleryActivity get this list, and some result branches replace the list object,
     * so the adapter is pointed at it again on every refresh.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    String filePath = "";
    String storeId = "";

    /**
     * Built when the activity is constructed, on the main thread, so messages sent from the upload
     * worker are handled on the UI thread: what 1 refreshes the grid and what 2 carries the post
     * result in obj.
     */
    Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {

            if (msg.what == 1) {
                // The adapter holds its own reference, which goes stale whenever imagePaths is
                // replaced by a new list, so it is reassigned before notifying.
                imageAdapter.imagePaths = imagePaths;
                imageAdapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                ResultRespVO result = (ResultRespVO) msg.obj;
                progressDialog.cancel();
                // Only a non-null result with a success status closes the screen with RESULT_OK; a
                // null or failed result shows a generic failure toast and keeps the input for
                // another try.
                if (result != null && result.resultStatus()) {
                    AndroidUtils.showToast(FeedbackActivity.this, result.getText());
                    if (result.resultStatus()) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else {
                    AndroidUtils.showToast(FeedbackActivity.this, R.string.action_fail);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        storeId = getIntent().getStringExtra("storeId");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        findViewById(R.id.bt_post).setOnClickListener(this);
        // The counting text field is itself a click target; onClick uses it to toggle the soft
        // keyboard.
        findViewById(R.id.add_feedback_edittext_countable).setOnClickListener(this);
        findViewById(R.id.back_but).setOnClickListener(this);

        typeSpinner = findViewById(R.id.spinner_feedback_type);
        contentInput = findViewById(R.id.add_feedback_edittext_countable);
        imageGrid = findViewById(R.id.diary_edit_grid);
        imageGrid.setOnItemClickListener(this);

        imageAdapter = new ImageGridAdapter(this, imagePaths);
        imageGrid.setAdapter(imageAdapter);

        // The order here matters: spinner positions 0, 1 and 2 map to the request types "region",
        // "golfCard" and "activity" in the post task.
        final String[] types = new String[]{getString(R.string.lv_feedback_course),
                getString(R.string.lv_feedback_icard),
                getString(R.string.lv_feedback_activity)};
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, R.layout.feedback_type_item, types) {

            @Override
            public View getDropDownView(final int position, View convertView, ViewGroup parent) {
                // Each drop-down row is inflated fresh instead of reusing convertView, then shows
                // types[position].
                convertView = FeedbackActivity.this.getLayoutInflater().inflate(R.layout.feedback_type_item, null);
                ((TextView) convertView.findViewById(R.id.tv_feedback_type)).setText(types[position]);
                return convertView;
            }
        };

        typeSpinner.setAdapter(typeAdapter);
        // Optional prefill from the launching intent; the text is applied only when it is
        // non-empty and feedback_type is exactly 1.
        String content = getIntent().getStringExtra("feedback_content");
        int feedbackType = getIntent().getIntExtra("feedback_type", 0);
        if (StringUtils.isNotEmpty(content) && feedbackType > 0) {
            if (feedbackType == 1) {
                imageGrid.setSelection((0));
                contentInput.setText(content);
            }
        }

    }

    @Override
    public void onClick(final View v) {

        if (v.getId() == R.id.add_feedback_edittext_countable) {
            // A zero-delay Timer runs the keyboard toggle on its own thread just after the click,
            // and the task cancels that timer so the thread ends after one run; toggleSoftInput
            // shows the keyboard if it is hidden and hides it if it is shown.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    timer.cancel();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 0);

        } else if (v.getId() == R.id.bt_post) {

            // Leading and trailing whitespace is dropped, so input made only of spaces counts as
            // empty and is rejected before any network call.
            final String content = contentInput.getText().trim();

            if (StringUtils.isEmpty(content)) {
                AndroidUtils.showToast(this, getString(R.string.msg_feedback_content_err));
                return;
            }

            progressDialog.show();
            ThreadPools.commonPool.execute(new Runnable() {
                @Override
                public final void run() {

                    // Both coordinates stay "0" when there is no last known location and are
                    // parsed back to doubles for the request, so an unknown location is sent as
                    // 0,0.
                    String lon = "0";
                    String lat = "0";

                    if (app.lastLocation != null) {
                        lon = app.lastLocation.getLongitude() + "";
                        lat = app.lastLocation.getLatitude() + "";
                    }

                    String type = "region";
                    // Read on the worker thread; a position outside 0 to 2 keeps the default
                    // "region".
                    int t_index = typeSpinner.getSelectedItemPosition();

                    if (t_index == 0) {
                        type = "region";
                    } else if (t_index == 1) {
                        type = "golfCard";
                    } else if (t_index == 2) {
                        type = "activity";
                    }

                    // Runs on a pool thread, and app.getCurrentUser() must be non-null here.
                    FeedBackReqVO request = new FeedBackReqVO(app.getCurrentUser().getUser_id(), type, content, Double.parseDouble(lon), Double.parseDouble(lat));
                    // Blocking call that sends the request as JSON to feedback/feedBack.do and
                    // parses the reply as FeedBackRespVO; a null reply is handled by the checks
                    // below.
                    FeedBackRespVO result = HttpHelper.postJson(NetApi.buildUrl("feedback/feedBack.do"),
                            JSON.toJSONString(request), FeedBackRespVO.class);
                    // Images are uploaded only after the text post succeeds, because each upload
                    // needs the returned feedback id; the upload replies are discarded, and the
                    // message below carries only the text post's result.
                    if (result != null && imagePaths.size() > 0) {

                        if (result.resultStatus()) {

                            for (String path : imagePaths) {
                                FeedBackUploadReqVO uploadRequest = new FeedBackUploadReqVO(result.getFeedback_id());
                                // Album picks are content URIs, camera shots file paths: both name a file.
                                HttpHelper.uploadFile(NetApi.buildUrl("feedback/feedBackUpload.do"),
                                        UriUtil.getPathFromUri(FeedbackActivity.this, Uri.parse(path)), JSON.toJSONString(uploadRequest), ResultRespVO.class);
                            }

                        }
                    }

                    // The response goes to the handler, so the toast and finish happen on the UI
                    // thread.
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            });

        } else if (v.getId() == R.id.back_but) {
            onBackPressed();
        }
    }

    @Override
    public final void onTakePhoto() {
        shareDialog.dismiss();
        // Three is the image limit, the same as maxSelectable in the album config; once three
        // images are chosen the camera is refused with a toast.
        if (imagePaths.size() >= 3) {
            AndroidUtils.showToast(this, getString(R.string.msg_feedback_img_err));
        } else {
            // Camera permission is requested at runtime, and the callback receives a Boolean grant
            // flag; only a grant opens the camera picker with request code 1002.
            new RxPermissions(this)
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Action1() {
                        @Override
                        public final void call(final Object pass) {
                            if ((boolean) pass) {
                                Intent intent = new Intent(FeedbackActivity.this, SelectPictureActivity.class);
                                intent.putExtra("type", "camera");
                                startActivityForResult(intent, 1002);
                            } else {
                                AndroidUtils.showToast(FeedbackActivity.this, R.string.msg_camera_framework_bug);
                            }
                        }
                    });
        }
    }

    @Override
    public final void onTakeVideo() {
    }

    @Override
    public final void onSelectAlbum() {
        // Column count used when neither gridExpectedSize nor spanCount is set on the config.
        int defaultSpanCount = 3;
        shareDialog.dismiss();

        // The current images are passed as preselected URIs, so the album opens with them already
        // checked and its result can replace the whole list.
        List<Uri> selectedUris = new ArrayList<>();
        for (String path : imagePaths) {
            selectedUris.add(Uri.parse(path));
        }

        AlbumHost host = new AlbumHost(this);
        Set<MimeType> allowedTypes = MimeType.all();
        AlbumConfig albumConfig = new AlbumConfig(host, allowedTypes);

        albumConfig.countable = true;
        albumConfig.maxSelectable = 3;
        albumConfig.selectedIndex = -1;
        albumConfig.thumbnailScale = 0.85f;
        albumConfig.themeId = R.style.Matisse_Zhihu;
        albumConfig.selectedUris = selectedUris;
        albumConfig.imageEngine = new GlideImageLoader();

        // The host keeps the activity in a reference that can be cleared; if it is gone, nothing
        // is launched.
        Activity activity = albumConfig.host.activityRef.get();
        if (activity != null) {
            // From here each config value is copied into the spec that the album screen reads,
            // with defaults and range checks applied on the way.
            albumConfig.spec.mimeTypes = albumConfig.mimeTypes;
            if (albumConfig.themeId == 0) {
                albumConfig.themeId = cn.dratavik.common.R.style.Matisse_Zhihu;
            }
            albumConfig.spec.themeId = albumConfig.themeId;
            albumConfig.spec.selectedIndex = albumConfig.selectedIndex;
            // a single selection cannot be countable
            if (albumConfig.maxSelectable <= 1) {
                albumConfig.spec.countable = false;
                albumConfig.spec.maxSelectable = 1;
            } else {
                albumConfig.spec.countable = albumConfig.countable;
                albumConfig.spec.maxSelectable = albumConfig.maxSelectable;
            }
            if (albumConfig.filters != null && albumConfig.filters.size() > 0) {
                albumConfig.spec.filters = albumConfig.filters;
            }
            albumConfig.spec.capture = albumConfig.capture;
            if (albumConfig.capture) {
                if (albumConfig.captureStrategy == null) {
                    throw new IllegalArgumentException("Don't forget to set CaptureStrategy.");
                }
                albumConfig.spec.captureStrategy = albumConfig.captureStrategy;
            }
            if (albumConfig.gridExpectedSize > 0) {
                albumConfig.spec.gridExpectedSize = albumConfig.gridExpectedSize;
            } else {
                // gridExpectedSize wins when positive; otherwise spanCount is used if positive, or
                // else 3 columns.
                albumConfig.spec.spanCount = albumConfig.spanCount > 0 ? albumConfig.spanCount : defaultSpanCount;
            }
            // A scale outside 0 to 1 throws, and an exact 0 is then replaced by 0.5; the 0.85 set
            // above passes unchanged.
            if (albumConfig.thumbnailScale < 0.0F || albumConfig.thumbnailScale > 1.0F) {
                throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
            }
            if (albumConfig.thumbnailScale == 0.0F) {
                albumConfig.thumbnailScale = 0.5F;
            }
            if (albumConfig.selectedUris != null && albumConfig.selectedUris.size() > 0) {
                albumConfig.spec.selectedUris = albumConfig.selectedUris;
            }
            albumConfig.spec.thumbnailScale = albumConfig.thumbnailScale;
            albumConfig.spec.imageEngine = albumConfig.imageEngine;

            Intent intent = new Intent(activity, MatisseActivity.class);
            AlbumHost albumHost = albumConfig.host;
            Fragment fragment;
            // The picker is started from the fragment when the host holds one, otherwise from the
            // activity, and the result with code 1001 returns to whichever started it.
            if (albumHost.fragmentRef != null) {
                fragment = albumHost.fragmentRef.get();
            } else {
                fragment = null;
            }
            if (fragment != null) {
                fragment.startActivityForResult(intent, 1001);
            } else {
                activity.startActivityForResult(intent, 1001);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Only RESULT_OK is handled, so a cancelled picker or gallery leaves imagePaths as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // 多选择图片后返回

                ArrayList<String> allFileList = new ArrayList<>();
                // The album returns its URIs under "extra_result_selection"; their string forms
                // replace imagePaths completely, since the selection already included the earlier
                // images.
                ArrayList<Uri> result = data.getParcelableArrayListExtra("extra_result_selection");
                Iterator<Uri> it = result.iterator();
                while (it.hasNext()) {
                    String fileName = it.next().toString();
                    allFileList.add(fileName);
                }

                imagePaths = allFileList;
                handler.sendEmptyMessage(1);

            } else if (requestCode == 1002) {
                // 拍摄照片后返回

                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断SD卡是否可用
                    AndroidUtils.showToast(this, "检查到SD卡不可用!");
                    return;
                }

                data.getStringExtra("original_file_path");
                filePath = data.getStringExtra("file_path");

                // A null, empty or non-existent file path is dropped without a message.
                if (filePath == null || filePath.equals("") || !new File(filePath).exists()) {
                    return;
                }

                // A camera shot is appended, so the list grows by one; the three-image limit was
                // checked before the camera was opened.
                imagePaths.add(filePath);
                handler.sendEmptyMessage(1);

            } else if (requestCode == 1003) {
                ArrayList<String> tmpFileList = data.getStringArrayListExtra("selectFileList");

                // GalleryActivity returns the list after any deletions; a different size means
                // images were removed, so the list is replaced and the grid refreshed, while an
                // equal size skips the refresh.
                if (tmpFileList.size() != imagePaths.size()) {
                    imagePaths = tmpFileList;
                    handler.sendEmptyMessage(1);
                }
            }

        }

    }

    @Override
    protected void onRestart() {
        // Runs the same zero-delay keyboard toggle as a tap on the text field, each time the
        // screen returns from a stopped state.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                timer.cancel();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
        super.onRestart();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The adapter tags each cell with a ViewHolder. When its add button is GONE the cell shows
        // an image and opens the gallery at that position; otherwise it is the add cell and shows
        // the photo dialog.
        ImageGridAdapter.ViewHolder holder = (ImageGridAdapter.ViewHolder) view.getTag();

        if (holder != null && holder.addButton.getVisibility() == View.GONE) {

            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("imgList", imagePaths);
            intent.setClass(this, GalleryActivity.class);
            startActivityForResult(intent, 1003);
        } else {
            if (shareDialog == null) {
                shareDialog = TakePhotoDialog.newInstance(this, true, false);
            }
            shareDialog.show2(this);
        }
    }
}
