/*
 * Lets the user attach a photo of a paper score card to one course score, and shows that photo
 * later. The course score id and an optional image path come from the arguments. A locally stored
 * record for the current player is shown first, then the passed path; if neither exists, an upload
 * prompt is shown. The upload button and a long-press on the photo both open TakePhotoDialog.
 * Choosing to take a photo requests camera permission and starts the camera with a temporary JPEG
 * as output. onActivityResult then displays the image and hands its path to PaperScoreUploader.
 * The pending temporary file path is kept in the saved state, so it survives recreation.
 */
package cn.dratavik.icard.module.score.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.AppLogger;
import cn.dratavik.common.util.FileUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.LogConfig;
import cn.dratavik.common.view.photoview.PhotoView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.fragment.BaseFragment2;
import cn.dratavik.icard.database.greendao.GreenDaoManager;
import cn.dratavik.icard.database.greendao.dao.PaperScoreCardDao;
import cn.dratavik.icard.database.greendao.entity.PaperScoreCardEntity;
import cn.dratavik.icard.module.score.dialog.TakePhotoDialog;
import cn.dratavik.icard.module.score.presenter.PaperScoreUploader;
import cn.dratavik.icard.photo.PhotoDirectory;

import java.io.File;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;

public final class PaperScoreCardFragment extends BaseFragment2 implements View.OnClickListener, TakePhotoDialog.TakePhotoCallback {
    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    public static String EXTRA_COURSE_SCORE_ID = "courseScoreId";
    public static String EXTRA_SCORE_IMG = "scoreImg";
    private TakePhotoDialog uploadDialog;
    private FrameLayout uploadButton;
    private TextView descText;
    private PhotoView photoView;
    /**
     * Output file of the pending camera capture. It is set just before the camera starts and read
     * in onActivityResult, which may run after this fragment has been recreated, so it is saved
     * under the "photoFile" key.
     */
    private File photoFile;
    private int courseScoreId;
    private String scoreImgPath;
    private PaperScoreCardDao scoreDao;

    /**
     * Both values are stored as arguments so they survive recreation. scoreImg may be null or
     * empty; the prompt then stays unless a local record exists.
     */
    public static PaperScoreCardFragment newInstance(int courseScoreId, String scoreImg) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_COURSE_SCORE_ID, courseScoreId);
        args.putString(EXTRA_SCORE_IMG, scoreImg);
        PaperScoreCardFragment fragment = new PaperScoreCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending capture path, so a camera result that arrives after recreation
        // still finds its file in onActivityResult.
        if (savedInstanceState != null) {
            String savedPhotoPath = savedInstanceState.getString("photoFile");
            if (savedPhotoPath != null) {
                photoFile = new File(savedPhotoPath);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending capture is saved. With no photo file the key is absent, and onCreate
        // leaves photoFile null.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paper_score_card, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();

        uploadButton = view.findViewById(R.id.btn_upload_paper_score_card);
        descText = view.findViewById(R.id.tv_desc);
        uploadButton.setOnClickListener(this);
        descText.setText(R.string.upload_card);

        // The arguments must come from newInstance. getInt returns 0 when the id key is missing.
        courseScoreId = args.getInt(EXTRA_COURSE_SCORE_ID);
        scoreImgPath = args.getString(EXTRA_SCORE_IMG);
        view.findViewById(R.id.btn_upload_paper_score_card).setOnClickListener(this);
        photoView = view.findViewById(R.id.iv_paper_score_card);
        // One dialog serves both the button and the long-press. Its callback is this fragment, so
        // the user's choice arrives at onTakePhoto, onTakeVideo or onSelectAlbum.
        uploadDialog = TakePhotoDialog.newInstance(this, false, false);
        uploadDialog.callback = this;
        // Starts in the prompt state. The branches below switch to the photo only when a non-empty
        // image path is found.
        showUploadPrompt(true);
        scoreDao = (PaperScoreCardDao) GreenDaoManager.getDao(10001);

        // A long-press on a shown photo reopens the dialog, so the image can be replaced.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                uploadDialog.show(getFragmentManager(), null);
                return true;
            }
        });
        uploadButton.setOnClickListener(this);

        // A local record for this player and course wins over the scoreImg argument: if both
        // exist, originFilePath is displayed and scoreImg is ignored. A record with an empty path
        // counts as no record.
        PaperScoreCardEntity entity = scoreDao.findPaperScore(app.getPlayer().getPlayer_id(), courseScoreId);
        if (entity != null && !TextUtils.isEmpty(entity.originFilePath)) {
            showUploadPrompt(false);
            ImageLoader.displayImage(entity.originFilePath, photoView, R.drawable.image_default_1_1, 0);
        } else if (!TextUtils.isEmpty(scoreImgPath)) {
            showUploadPrompt(false);
            photoView.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.GONE);
            ImageLoader.displayImage(scoreImgPath, photoView, R.drawable.image_default_1_1, 0);
        }
    }

    /**
     * Switches between two exclusive states. In the prompt state the button and description are
     * visible and the photo is gone; in the photo state it is the reverse.
     */
    private void showUploadPrompt(boolean show) {
        if (show) {
            photoView.setVisibility(View.GONE);
            uploadButton.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
        } else {
            photoView.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the upload button is handled; any other view using this listener falls through the
        // switch.
        switch (v.getId()) {
            case R.id.btn_upload_paper_score_card:
                uploadDialog.show(getFragmentManager(), null);
                break;
        }
    }

    @Override
    public void onTakePhoto() {
        // Permission is requested first. The callback receives a Boolean, and a denial shows the
        // same message as a device without a camera.
        RxPermissions permReq = new RxPermissions(getActivity());
        permReq.request(Manifest.permission.CAMERA).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                boolean granted = (boolean) o;
                if (granted) {
                    if (AndroidUtils.hasCamera(getActivity())) {
                        // A new temporary file is made on every attempt and replaces any earlier
                        // pending one. A null result means it could not be created, so the camera
                        // is not started.
                        photoFile = FileUtils.createTempJpegFile(PhotoDirectory.getPhotoDir());
                        if (photoFile == null) {
                            Toast.makeText(getActivity(), R.string.capture_photo_error, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            Uri photoUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 判断版本是否在7.0以上
                                photoUri = FileProvider.getUriForFile(getActivity(),
                                        "cn.dratavik.icard.fileprovider",
                                        photoFile);

                                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                photoUri = Uri.fromFile(photoFile);
                            }

                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            // Request code 16 routes the result back to this fragment's camera
                            // branch in onActivityResult.
                            getActivity().startActivityFromFragment(PaperScoreCardFragment.this, captureIntent, 16);
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.msg_camera_framework_bug, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AndroidUtils.showToast(getActivity(), R.string.msg_camera_framework_bug);
                }
            }
        });
    }

    @Override
    public void onTakeVideo() {

    }

    @Override
    public void onSelectAlbum() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16: camera capture, 17: picked image
        if (requestCode == 16) {
            // Precondition: photoFile was set when the camera was launched, or restored in
            // onCreate.
            File photoFile = this.photoFile;
            String tag = LogConfig.TAG;
            new StringBuilder("photoFile,path==> ").append(photoFile.getAbsolutePath()).append(",size=======>")
                    .append(photoFile.length());
            AppLogger.debug();

            // On success, the captured file is shown and its path is saved through
            // PaperScoreUploader under the current player and course score id. On cancel, the
            // temporary file is deleted, so aborted captures leave no files in the photo
            // directory.
            if (resultCode == Activity.RESULT_OK) {
                showUploadPrompt(false);
                ImageLoader.displayImage(photoFile.getPath(), photoView, R.drawable.image_default_1_1, 0);

                PaperScoreUploader.getInstance().saveScoreCard(app.getPlayer().getPlayer_id(),
                        courseScoreId, photoFile.getPath());
            } else {
                if (photoFile.exists()) {
                    photoFile.delete();
                }
            }
        } else if (requestCode == 17) {
            // Only content Uris are resolved. The file path is read from the MediaStore DATA
            // column through a CursorLoader.
            if (resultCode == Activity.RESULT_OK && data != null) {
                final Uri uri = data.getData();
                if ("content".equals(uri.getScheme())) {
                    // 获取单个媒体文件的路径
                    LoaderManager manager = getLoaderManager();
                    // restartLoader with a fixed id discards any earlier load under that id, so a
                    // new pick runs a fresh query instead of reusing the previous cursor.
                    manager.restartLoader(R.id.image_load, null, new LoaderManager.LoaderCallbacks() {
                        @Override
                        public Loader onCreateLoader(int i, Bundle bundle) {
                            return new CursorLoader(getActivity(), uri, null, null, null, null);
                        }

                        @Override
                        public void onLoadFinished(Loader loader, Object o) {
                            Cursor cursor = (Cursor) o;
                            int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                            // Only the first row is used. An empty cursor leaves the view
                            // unchanged and saves nothing.
                            if (cursor.moveToFirst()) {
                                String mediaPath = cursor.getString(column_index);
                                showUploadPrompt(false);
                                ImageLoader.displayImage(mediaPath, photoView, R.drawable.image_default_1_1, 0);

                                PaperScoreUploader.getInstance().saveScoreCard(app.getPlayer().getPlayer_id(),
                                        courseScoreId, mediaPath);
                            }
                        }

                        @Override
                        public void onLoaderReset(Loader loader) {

                        }
                    });
                }
            }
        }
    }
}
