/*
 * Shows the result screen after a round's score is saved, built from the ScoreSaveResultVO that
 * start() puts in the intent. onCreate copies the VO into fields, wires the click handlers and the
 * share panel, and adds a recommended-activities fragment. For score type 1 it also fetches the
 * pro result in the background, renders a share-card bitmap from it, and caches the result in
 * proResultVO so the score-card button can reuse it. The paper score card is added through
 * TakePhotoDialog's callbacks: the camera writes to photoFile and the album returns a content URI.
 * onActivityResult then shows the picture and passes its path to PaperScoreUploader. photoFile is
 * kept across recreation through the saved-instance bundle.
 */
package cn.dratavik.icard.module.score.activity;

import android.Manifest;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.FileUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyFragmentActivity;
import cn.dratavik.icard.dialog.LoadingDialog;
import cn.dratavik.icard.module.activities.fragment.RecommendedActivitiesFragment;
import cn.dratavik.icard.module.home.activity.HomeActivity;
import cn.dratavik.icard.module.other.activity.FeedbackActivity;
import cn.dratavik.icard.module.score.bean.ScoreSaveResultVO;
import cn.dratavik.icard.module.score.component.sharecard.ShareCardRenderer;
import cn.dratavik.icard.module.score.dialog.TakePhotoDialog;
import cn.dratavik.icard.module.score.presenter.PaperScoreUploader;
import cn.dratavik.icard.module.share.model.ShareQrInfo;
import cn.dratavik.icard.module.share.sender.PlayerShareSender;
import cn.dratavik.icard.module.share.sender.PlayerShareSenderImpl;
import cn.dratavik.icard.module.share.ui.SharePanel;
import cn.dratavik.icard.module.share.ui.SharePresenter;
import cn.dratavik.icard.module.share.ui.ShareTrigger;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.netty.action.bean.achievement.Achievement;
import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreProRespVO;
import cn.dratavik.icard.net.vo.score.ViewCourseScoreResultRespVO;
import cn.dratavik.icard.photo.PhotoDirectory;
import cn.dratavik.icard.util.ThreadPools;

import java.io.File;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;

public class ScoreSaveResultActivity extends LegacyFragmentActivity implements View.OnClickListener,
        RecommendedActivitiesFragment.OnNoMatchesListener, TakePhotoDialog.TakePhotoCallback {
    /**
     * These defaults are replaced in onCreate by values copied from resultVO. They later fill the
     * ScoresVO built in onClick and the share info.
     */
    private int courseScoreId = -1;
    private int totalScore = -1;
    private int totalHole = 0;
    private String scoreNo = "";
    private String courseName = "";
    private String pkType;
    private int config = 0;
    private long createTime;

    private Achievement achievement;

    /**
     * The temporary JPEG that the camera app writes into through EXTRA_OUTPUT. It is saved under
     * the "photoFile" key, so onActivityResult can still find it if the activity is recreated
     * while the camera is open.
     */
    private File photoFile;

    private ImageView cardImage;
    private LinearLayout uploadCardLayout;
    private LinearLayout paperCardLayout;

    private LoadingDialog loadingDialog;
    private TakePhotoDialog shareDialog;

    /**
     * Set in onCreate from the "mParams" extra; getScoreType() == 1 selects the pro path in both
     * onCreate and onClick.
     */
    ScoreSaveResultVO resultVO;
    /**
     * Filled on a background thread by onCreate's pro fetch. The task in onClick returns it
     * instead of fetching again when it is already set.
     */
    ViewCourseScoreProRespVO proResultVO;

    /**
     * The VO goes under "mParams", the key onCreate reads back with getSerializableExtra.
     */
    public static void start(Context context, ScoreSaveResultVO vo) {
        Intent intent = new Intent(context, ScoreSaveResultActivity.class);
        intent.putExtra("mParams", vo);
        context.startActivity(intent);
    }

    /**
     * Swaps the upload prompt for the paper-card view, clears the tip text and loads the image
     * with a placeholder drawable.
     */
    private void showPhoto(String path) {
        paperCardLayout.setVisibility(View.VISIBLE);
        uploadCardLayout.setVisibility(View.GONE);
        TextView card_save_tip = findViewById(R.id.tv_card_save_tip);
        card_save_tip.setText("");
        ImageLoader.displayImage(path, cardImage, R.drawable.image_default_1_1, 0);
    }

    /**
     * Does nothing when the dialog is null or already hidden, so both result callbacks and
     * onDestroy can call it.
     */
    final void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public final void onTakePhoto() {
        // RxPermissions passes the grant result as a Boolean; a denial shows the same message as a
        // device without a camera.
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(new Action1() {
            @Override
            public final void call(Object aBoolean) {
                if ((Boolean) aBoolean) {
                    boolean hasCamera = AndroidUtils.hasCamera(ScoreSaveResultActivity.this);
                    if (hasCamera) {
                        // A null file means the temp file could not be created, and the user gets
                        // an error toast instead of the camera.
                        photoFile = FileUtils.createTempJpegFile(PhotoDirectory.getPhotoDir());
                        if (photoFile == null) {
                            Toast.makeText(ScoreSaveResultActivity.this, R.string.capture_photo_error,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri photoURI;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                photoURI = FileProvider.getUriForFile(ScoreSaveResultActivity.this,
                                        "cn.dratavik.icard.fileprovider", photoFile);
                                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                photoURI = Uri.fromFile(photoFile);
                            }
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                            // Request code 16 is matched in onActivityResult, which reads
                            // photoFile rather than the returned intent.
                            startActivityForResult(takePictureIntent, 16);
                        }
                    } else {
                        Toast.makeText(ScoreSaveResultActivity.this, R.string.msg_camera_framework_bug,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ScoreSaveResultActivity.this, R.string.msg_camera_framework_bug,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public final void onTakeVideo() {

    }

    @Override
    public final void onSelectAlbum() {
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 17; the picked image comes back as a URI in the result intent's data.
        startActivityForResult(intent, 17);
    }

    @Override
    public final void onNoMatches() {
        // Called by the recommended-activities fragment when it has nothing to show; hides its
        // container and shows a tip in its place.
        findViewById(R.id.fragment_content).setVisibility(View.GONE);
        findViewById(R.id.tv_activities_tips).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch uses photoFile because the image was written to EXTRA_OUTPUT. A
        // cancelled capture deletes the temp file instead of uploading it.
        if (requestCode == 16) {
            File file = photoFile;
            if (file == null) {
                return;
            }
            new StringBuilder("photoFile,size===>").append(file.length());
            if (resultCode == RESULT_OK) {
                showPhoto(file.getPath());
                // The upload is keyed by the current player's id and this round's courseScoreId,
                // with the local file path.
                PaperScoreUploader.getInstance().saveScoreCard(app.getCurrentUser().getPlayer_id(), courseScoreId,
                        file.getPath());
            } else if (file.exists()) {
                file.delete();
            }
        } else if (requestCode == 17) {
            if (resultCode == RESULT_OK && data != null) {
                final Uri contentUri = data.getData();
                // Only content-scheme URIs are resolved to a file path; other schemes are ignored
                // and nothing is shown.
                if ("content".equals(contentUri.getScheme())) {
                    // restartLoader with the fixed id R.id.image_load drops any earlier query, so
                    // a second pick loads the new URI and not the cached result of the first.
                    this.getLoaderManager()
                            .restartLoader(R.id.image_load, null, new LoaderManager.LoaderCallbacks() {
                                @Override
                                public final Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                                    // A null projection returns every column, so "_data" is
                                    // included when the provider has it.
                                    return new CursorLoader(ScoreSaveResultActivity.this, contentUri, null, null,
                                            null, null);

                                }

                                @Override
                                public final void onLoadFinished(Loader loader, Object o) {
                                    Cursor cursor = (Cursor) o;
                                    // The "_data" column holds the file path. Without that
                                    // column, or with an empty cursor, nothing is shown or
                                    // uploaded.
                                    final int columnIndex = cursor.getColumnIndex("_data");
                                    if (columnIndex >= 0 && cursor.moveToFirst()) {
                                        String path = cursor.getString(columnIndex);
                                        showPhoto(path);
                                        PaperScoreUploader.getInstance()
                                                .saveScoreCard(app.getCurrentUser().getPlayer_id(), courseScoreId, path);
                                    }

                                }

                                @Override
                                public final void onLoaderReset(Loader loader) {

                                }
                            });
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back goes to HomeActivity explicitly and finishes, rather than just popping to the
        // previous screen.
        if (id == R.id.image_btn_back) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else if (id == R.id.btn_card) {
            // With no current user the click is ignored, because the player id below comes from
            // that user.
            if (app.getCurrentUser() == null) {
                return;
            }
            // Users with origin 0 are sent to the score-card list instead of this round's score
            // view.
            if (app.getCurrentUser().getOrigin() == 0) {
                Intent intent = new Intent(this, ScoreCardListActivity.class);
                startActivity(intent);
                finish();
            } else {
                // The loading dialog is dismissed in each branch's callback, and in onDestroy if
                // the screen closes first.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                final int player_id = app.getCurrentUser().getPlayer_id();

                // Pro scores are loaded on a background task. It reuses proResultVO when
                // onCreate's fetch has finished, and otherwise asks the server again.
                if (resultVO.getScoreType() == 1) {
                    new AsyncTask<Void, Void, ViewCourseScoreProRespVO>() {
                        // The id is copied into the task when it is created, and that copy is used
                        // for the request and the result.
                        private final int course_score_id = courseScoreId;

                        @Override
                        protected ViewCourseScoreProRespVO doInBackground(Void... voids) {
                            if (proResultVO != null) {
                                return proResultVO;
                            } else {
                                return NetApi.viewCourseScorePro(course_score_id);
                            }
                        }

                        @Override
                        protected void onPostExecute(ViewCourseScoreProRespVO vo) {
                            dismissProgress();
                            // A null response or a failed status both show the network-failure
                            // toast.
                            if (vo != null && vo.resultStatus()) {
                                vo.setCourse_score_id(course_score_id);
                                ScoreHistoryActivity.startProScoreActivity(ScoreSaveResultActivity.this, course_score_id, vo);
                            } else {
                                AndroidUtils.showToast(ScoreSaveResultActivity.this, R.string.network_connect_fail);
                            }
                        }
                    }.executeOnExecutor(ThreadPools.commonPool);
                } else {
                    // netManager reports through this Handler. Only message 1004 is handled, and
                    // only that message dismisses the progress dialog.
                    netManager.asyncViewCourseScoreResult(courseScoreId, player_id, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1004) {
                                ViewCourseScoreResultRespVO resp = (ViewCourseScoreResultRespVO) msg.obj;
                                if (resp != null) {
                                    if (resp.resultStatus()) {
                                        // The ScoresVO is rebuilt from the fields copied in
                                        // onCreate, with the end time set to the moment the
                                        // response arrives.
                                        ScoresVO scores = new ScoresVO();
                                        scores.setId(courseScoreId);
                                        scores.setConfig(config);
                                        scores.setName(courseName);
                                        scores.setCreate_time(createTime);
                                        scores.setEnd_time(System.currentTimeMillis());
                                        scores.setType(pkType);
                                        scores.setTotal_hole(totalHole);
                                        scores.setTotalScore(totalScore);
                                        scores.setPlayer_id(player_id);
                                        scores.setScore_no(scoreNo);
                                        ScoreHistoryActivity.startScoreActivity(ScoreSaveResultActivity.this, scores, resp);
                                    } else {
                                        AndroidUtils.showToast(ScoreSaveResultActivity.this, resp.getText());
                                    }
                                } else {
                                    // A null response object is reported as a timeout.
                                    AndroidUtils.showToast(ScoreSaveResultActivity.this, R.string.timeout);
                                }

                                dismissProgress();
                            }
                        }
                    });
                }
            }
        } else if (id == R.id.btn_feedback) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        } else if (id == R.id.btn_upload_card) {
            // The upload prompt and the existing paper image open the same dialog, so a shown
            // photo can be replaced by a new one.
            shareDialog.show(getFragmentManager(), null);
        } else if (id == R.id.iv_paper_card) {
            shareDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // photoFile is restored before anything else, so a camera result delivered after
        // recreation still finds its file.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        setContentView(R.layout.activity_save_score_result);
        loadingDialog = new LoadingDialog(this);
        shareDialog = TakePhotoDialog.newInstance(this, false, false);
        // The fields below are copied once from this VO and are not refreshed afterwards.
        resultVO = (ScoreSaveResultVO) getIntent().getSerializableExtra("mParams");
        createTime = resultVO.getCreateTime();
        courseScoreId = resultVO.getCourseScoreId();
        totalScore = resultVO.getTotalScore();
        totalHole = resultVO.getTotalHole();
        scoreNo = resultVO.getScoreNo();
        courseName = resultVO.getCourseName();
        pkType = resultVO.getPkType();
        config = resultVO.getConfig();
        achievement = resultVO.getAchievement();

        findViewById(R.id.image_btn_back).setOnClickListener(this);
        findViewById(R.id.btn_card).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);

        cardImage = findViewById(R.id.iv_paper_card);
        uploadCardLayout = findViewById(R.id.btn_upload_card);
        uploadCardLayout.setOnClickListener(this);
        cardImage.setOnClickListener(this);

        paperCardLayout = findViewById(R.id.ll_paper_card);

        // The panel is built in pro mode when the score type is 1.
        SharePanel sharePanel = new SharePanel(findViewById(R.id.layout_share),
                resultVO.getScoreType() == 1);
        ShareTrigger presenter = new SharePresenter(sharePanel, courseScoreId);
        final PlayerShareSender shareSender = new PlayerShareSenderImpl(presenter);
        final ShareQrInfo shareQrInfo = new ShareQrInfo();
        shareQrInfo.user = app.getCurrentUser();
        shareQrInfo.name = courseName;
        shareQrInfo.id = courseScoreId;
        shareQrInfo.description = scoreNo;

        // For pro scores the QR layout is hidden and the presenter dismissed. The share is sent
        // only after the background render, with the card bitmap as qrBitmap, or null if the fetch
        // failed. Other score types send at once without a bitmap.
        if (resultVO.getScoreType() == 1) {
            findViewById(R.id.ll_qr_code).setVisibility(View.GONE);
            presenter.dismiss();
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... voids) {
                    ViewCourseScoreProRespVO resp = NetApi.viewCourseScorePro(courseScoreId);
                    Bitmap scoreCard = null;
                    if (resp != null && resp.resultStatus()) {
                        // Written on the executor thread and read later by the card button's task
                        // in onClick.
                        proResultVO = resp;
                        // The round's creation time from the VO is set on the response before the
                        // card is rendered from it.
                        proResultVO.setCreateTime(createTime);
                        ShareCardRenderer renderer = new ShareCardRenderer();
                        scoreCard = renderer.renderShareCard(ScoreSaveResultActivity.this, proResultVO);
                    }

                    return scoreCard;
                }

                @Override
                protected void onPostExecute(final Bitmap scoreCard) {
                    // onPostExecute runs on the UI thread, so the share is sent from there with
                    // the application context.
                    shareQrInfo.qrBitmap = scoreCard;
                    shareSender.send(ScoreSaveResultActivity.this.getApplicationContext(), shareQrInfo,
                            resultVO.getScoreType() == 1);
                }
            }.executeOnExecutor(ThreadPools.commonPool);
        } else {
            shareSender.send(getApplicationContext(), shareQrInfo, resultVO.getScoreType() == 1);
        }

        // The fragment is keyed by courseScoreId and may call back onNoMatches.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, RecommendedActivitiesFragment.newInstance(courseScoreId));
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads, only when a capture has started.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getPath());
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing first avoids leaving a dialog window attached to a destroyed activity.
        dismissProgress();
        super.onDestroy();
    }
}
