package cn.dratavik.icard.module.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import stub.backend.BackendServer;
import stub.host.AppHost;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NetMediaActivityTest {

    private static String png(BackendServer backend, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return backend.store(out.toByteArray(), "photo");
    }

    @Test
    public void aPhotoShowsItsThumbnailThenTheFullPicture() throws Exception {
        BackendServer backend = AppHost.backend();
        ICardApplication app = (ICardApplication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NetMediaActivity.class).putExtra("type", 0)
                .putExtra("file_url", png(backend, 64, 48)).putExtra("thumbnail_url", png(backend, 16, 12));
        Activity media = Robolectric.buildActivity(NetMediaActivity.class, intent).setup().get();

        AppHost.waitFor(() -> media.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        Bitmap shown = ((BitmapDrawable) ((ImageView) media.findViewById(R.id.image_view)).getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(View.GONE, media.findViewById(R.id.btn_video_play).getVisibility());
    }
}
