package cn.dratavik.icard.module.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import cn.dratavik.common.activity.CropActivity;
import cn.dratavik.common.activity.SelectPictureActivity;
import cn.dratavik.common.util.Rc4Cipher;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.other.activity.ImageSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stub.host.AppHost;
import stub.host.SignedIn;
import stub.host.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    ICardApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.backend();
        AppHost.bindPushService();
        app = (ICardApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void aPictureFromTheAlbumIsCroppedAndBecomesTheAvatar() throws Exception {
        SignedIn.user("13900000111", "Avatar Golfer");
        Activity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        info.findViewById(R.id.ll_information_ilarge_icon).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.btn_select_album).performClick();

        Intent toPicker = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SelectPictureActivity.class, toPicker).setup().get();
        Intent toGallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, toGallery.getAction());
        File picture = File.createTempFile("album", ".jpg", app.getExternalCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 60));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(picker).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent toCrop = shadowOf(picker).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(CropActivity.class, toCrop).setup().get();
        Views.withText(crop, crop.getString(android.R.string.ok)).performClick();
        shadowOf(picker).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(info).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        AppHost.waitFor(() -> app.getCurrentUser().getSmall_icon() != null);
        String icon = AppHost.backend().userByTel("13900000111").getString("small_icon");
        assertEquals(icon, app.getCurrentUser().getSmall_icon());
        assertTrue(AppHost.backend().files.get(icon.substring(icon.lastIndexOf('/') + 1)).length > 0);

        info.findViewById(R.id.iv_information_ilarge_icon).performClick();
        Activity viewer = AppHost.next(info);
        assertEquals(ImageSelectActivity.class, viewer.getClass());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_image_gallery)).getAdapter().getCount());
    }

    @Test
    public void logoutForgetsTheUserAndTellsHome() throws Exception {
        SignedIn.user("13900000112", "Leaving Golfer");
        Activity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        info.findViewById(R.id.bt_information_login_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_right).performClick();

        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("logout", shadowOf(info).getResultIntent().getStringExtra("action"));
        assertNull(app.getCurrentUser());
        assertEquals("", Rc4Cipher.decrypt(app.getDataStore().get("password", "")));
    }
}
