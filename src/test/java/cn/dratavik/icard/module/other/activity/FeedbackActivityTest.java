package cn.dratavik.icard.module.other.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;

import android.net.Uri;
import android.provider.MediaStore;

import cn.dratavik.common.activity.PhotoPreviewActivity;
import cn.dratavik.common.activity.SelectPictureActivity;
import cn.dratavik.common.album.ui.MatisseActivity;
import cn.dratavik.common.view.EditTextCountable;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.host.AppHost;
import stub.host.CameraApp;
import stub.host.DeviceAlbum;
import stub.host.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    ICardApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
        DeviceAlbum.install();
    }

    /** Picks pictures in the album picker the feedback form opens from its add cell. */
    private void pickFromAlbum(Activity feedback, int... positions) throws Exception {
        GridView grid = (GridView) feedback.findViewById(R.id.diary_edit_grid);
        grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), grid.getChildCount() - 1, 0);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_album).performClick();
        Intent toAlbum = shadowOf(feedback).getNextStartedActivityForResult().intent;
        Activity album = Robolectric.buildActivity(MatisseActivity.class, toAlbum).setup().get();
        GridView pictures = (GridView) ((android.view.ViewGroup) ((android.view.ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        AppHost.waitFor(() -> pictures.getAdapter().getCount() > 0);
        for (int position : positions) {
            pictures.performItemClick(null, position, position);
        }
        stub.host.Views.withText(album, album.getString(android.R.string.ok) + "(" + Math.min(positions.length, 3) + "/3)").performClick();
        shadowOf(feedback).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    @Test
    public void feedbackWithTwoAlbumPicturesStoresBothOnTheServer() throws Exception {
        SignedIn.user("13900000141", "Critic");
        File first = DeviceAlbum.addPicture("first.jpg", Color.RED);
        File second = DeviceAlbum.addPicture("second.jpg", Color.BLUE);
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        pickFromAlbum(feedback, 0, 1);
        ((EditTextCountable) feedback.findViewById(R.id.add_feedback_edittext_countable)).setText("Hole 7 tee is moved");
        feedback.findViewById(R.id.bt_post).performClick();
        AppHost.waitFor(feedback::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        JSONObject stored = AppHost.backend().shell.feedbacks.values().stream()
                .filter(f -> "Hole 7 tee is moved".equals(f.getString("content"))).findFirst().get();
        assertEquals("region", stored.getString("type"));
        List<byte[]> uploaded = new ArrayList<>();
        for (Object url : stored.getJSONArray("files")) {
            uploaded.add(AppHost.backend().files.get(url.toString().substring(url.toString().lastIndexOf('/') + 1)));
        }
        assertEquals(2, uploaded.size());
        assertTrue(uploaded.stream().anyMatch(b -> Arrays.equals(b, read(first))));
        assertTrue(uploaded.stream().anyMatch(b -> Arrays.equals(b, read(second))));
    }

    @Test
    public void aPhotoFromTheCameraIsPreviewedAndSentWithTheFeedback() throws Exception {
        SignedIn.user("13900000143", "Photographer");
        CameraApp.install();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        GridView grid = (GridView) feedback.findViewById(R.id.diary_edit_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();

        Intent toPicker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SelectPictureActivity.class, toPicker).setup().get();
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        CameraApp.takePicture(capture, Color.YELLOW);
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        Intent toPreview = shadowOf(picker).getNextStartedActivityForResult().intent;
        Activity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, toPreview).setup().get();
        preview.findViewById(R.id.btn_send_origin_image).performClick();
        shadowOf(picker).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(feedback).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        File photo = new File(shadowOf(picker).getResultIntent().getStringExtra("file_path"));
        assertTrue(photo.length() > 0);
        ((EditTextCountable) feedback.findViewById(R.id.add_feedback_edittext_countable)).setText("Bunker on 3 is flooded");
        feedback.findViewById(R.id.bt_post).performClick();
        AppHost.waitFor(feedback::isFinishing);
        JSONObject stored = AppHost.backend().shell.feedbacks.values().stream()
                .filter(f -> "Bunker on 3 is flooded".equals(f.getString("content"))).findFirst().get();
        String url = stored.getJSONArray("files").getString(0);
        assertTrue(Arrays.equals(read(photo), AppHost.backend().files.get(url.substring(url.lastIndexOf('/') + 1))));
    }

    /** The intent as Android hands it to the started activity: a copy made through a Parcel. */
    private static Intent parceled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void emptyFeedbackIsRefusedAndPicturesStopAtThreeUntilOneIsDeleted() throws Exception {
        SignedIn.user("13900000142", "Critic");
        for (int i = 0; i < 4; i++) DeviceAlbum.addPicture("p" + i + ".jpg");
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditTextCountable) feedback.findViewById(R.id.add_feedback_edittext_countable)).setText("   ");
        feedback.findViewById(R.id.bt_post).performClick();
        assertEquals(app.getString(R.string.msg_feedback_content_err), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        pickFromAlbum(feedback, 3, 0, 1, 2);
        GridView grid = (GridView) feedback.findViewById(R.id.diary_edit_grid);
        AppHost.waitFor(() -> grid.getChildCount() == 3 && !grid.getChildAt(2).findViewById(R.id.add_btn).isShown());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent toGallery = shadowOf(feedback).getNextStartedActivityForResult().intent;
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, parceled(toGallery)).setup().get();
        gallery.findViewById(R.id.gallery_delete_but).performClick();
        gallery.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        shadowOf(feedback).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        AppHost.waitFor(() -> grid.getChildAt(2).findViewById(R.id.add_btn).isShown());
    }

    @Test
    public void aPictureTurnedInThePreviewIsSentTurned() throws Exception {
        File picture = DeviceAlbum.addPicture("tee.jpg", Color.GREEN); // 40 x 30
        Activity picker = Robolectric.buildActivity(SelectPictureActivity.class,
                new Intent(app, SelectPictureActivity.class).putExtra("type", "photo")).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent toPreview = shadowOf(picker).getNextStartedActivityForResult().intent;
        Activity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, toPreview).setup().get();
        ImageView photo = (ImageView) preview.findViewById(R.id.iv_photo);
        Drawable placeholder = photo.getDrawable();
        AppHost.waitFor(() -> photo.getDrawable() != placeholder);
        preview.findViewById(R.id.btn_rotate).performClick();
        AppHost.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight() > ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        preview.findViewById(R.id.btn_done).performClick();
        AppHost.waitFor(preview::isFinishing);
        shadowOf(picker).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(picker).getResultIntent().getStringExtra("file_path"), size);
        assertEquals(30, size.outWidth);
        assertEquals(40, size.outHeight);
    }
}
