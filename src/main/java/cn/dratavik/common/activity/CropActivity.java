package cn.dratavik.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dratavik.common.R;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageUtil;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen started by SelectPictureActivity (request 203). It reads the picture from the
 * extra CROP_IMAGE_EXTRA_SOURCE and the options from CROP_IMAGE_EXTRA_OPTIONS, shows a square crop
 * window (drawn as a circle for the oval shape) over the picture, which the user moves and zooms,
 * and on OK writes the cropped part as JPEG to the options' output uri (sized by the requested
 * size options) and answers RESULT_OK with a {@link CropImage.ActivityResult} in
 * CROP_IMAGE_EXTRA_RESULT. Cancel and Back answer RESULT_CANCELED.
 */
public class CropActivity extends Activity {
    private CropImageOptions options;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        options = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (options == null) {
            options = new CropImageOptions();
        }
        int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        Bitmap bitmap = source != null ? loadBitmap(this, source, maxSide) : null;
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.img_file_error), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        cropView = new CropView(this, bitmap, options.cropShape == CropImageView.CropShape.OVAL,
                options.guidelines == CropImageView.Guidelines.ON);
        root.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int pad = AndroidUtils.dpToPx(this, 16);
        TextView cancelButton = new TextView(this);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setPadding(pad, pad, pad, pad);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        bar.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView okButton = new TextView(this);
        okButton.setText(android.R.string.ok);
        okButton.setTextColor(Color.WHITE);
        okButton.setGravity(Gravity.CENTER);
        okButton.setPadding(pad, pad, pad, pad);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        bar.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** Decodes the picture no larger than about maxSide pixels, turned upright by its EXIF rotation. */
    private static Bitmap loadBitmap(Context context, Uri uri, int maxSide) {
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= maxSide || bounds.outHeight / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            if (bitmap != null && "file".equals(uri.getScheme())) {
                int rotation = ImageUtil.readExifRotation(uri.getPath());
                if (rotation != 0) {
                    bitmap = ImageUtil.rotateBitmap(bitmap, rotation);
                }
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private void saveCrop() {
        Bitmap cropped = cropView.getCroppedBitmap();
        if (cropped == null) {
            return;
        }
        Bitmap output = resize(cropped, options.outputRequestWidth, options.outputRequestHeight,
                options.outputRequestSizeOptions);
        Uri target = options.outputUri;
        OutputStream out = null;
        try {
            if (target == null || Uri.EMPTY.equals(target)) {
                target = Uri.fromFile(File.createTempFile("cropped", ".jpg", getCacheDir()));
            }
            out = getContentResolver().openOutputStream(target);
            output.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.img_file_error), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        Intent data = new Intent();
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(target));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Applies the requested size: RESIZE_INSIDE shrinks to fit inside width x height, RESIZE_FIT
     * scales to fit (up or down), RESIZE_EXACT scales to exactly width x height; NONE and SAMPLING
     * keep the cropped size.
     */
    private static Bitmap resize(Bitmap bitmap, int width, int height, CropImageView.RequestSizeOptions mode) {
        if (width <= 0 || height <= 0 || mode == null) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (mode == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        float scale = Math.min(width / (float) w, height / (float) h);
        if (mode == CropImageView.RequestSizeOptions.RESIZE_FIT
                || (mode == CropImageView.RequestSizeOptions.RESIZE_INSIDE && scale < 1f)) {
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
        }
        return bitmap;
    }

    /**
     * Shows the picture under a fixed square crop window; drag moves and pinch zooms the picture,
     * which always covers the window.
     */
    static final class CropView extends View {
        private final Bitmap bitmap;
        private final boolean oval;
        private final boolean guidelines;
        private final Matrix matrix = new Matrix();
        private final RectF window = new RectF();
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        private final Paint dimPaint = new Paint();
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path dimPath = new Path();
        private final ScaleGestureDetector scaleDetector;
        private float lastX;
        private float lastY;
        private boolean touching;

        CropView(Context context, Bitmap bitmap, boolean oval, boolean guidelines) {
            super(context);
            this.bitmap = bitmap;
            this.oval = oval;
            this.guidelines = guidelines;
            dimPaint.setColor(0xaa000000);
            linePaint.setColor(Color.WHITE);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(AndroidUtils.dpToPx(context, 1));
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    keepWindowCovered();
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            float side = Math.min(w, h) * 0.8f;
            window.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
            float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        }

        /** Scales up to cover the window if needed, then moves the picture so no gap shows inside it. */
        private void keepWindowCovered() {
            RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(shown);
            if (shown.width() < window.width() || shown.height() < window.height()) {
                float f = Math.max(window.width() / shown.width(), window.height() / shown.height());
                matrix.postScale(f, f, window.centerX(), window.centerY());
                shown.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                matrix.mapRect(shown);
            }
            float dx = 0;
            float dy = 0;
            if (shown.left > window.left) {
                dx = window.left - shown.left;
            } else if (shown.right < window.right) {
                dx = window.right - shown.right;
            }
            if (shown.top > window.top) {
                dy = window.top - shown.top;
            } else if (shown.bottom < window.bottom) {
                dy = window.bottom - shown.bottom;
            }
            matrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    touching = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        keepWindowCovered();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            dimPath.reset();
            dimPath.setFillType(Path.FillType.EVEN_ODD);
            dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (oval) {
                dimPath.addOval(window, Path.Direction.CW);
            } else {
                dimPath.addRect(window, Path.Direction.CW);
            }
            canvas.drawPath(dimPath, dimPaint);
            if (oval) {
                canvas.drawOval(window, linePaint);
            } else {
                canvas.drawRect(window, linePaint);
            }
            if (guidelines || touching) {
                float third = window.width() / 3f;
                for (int i = 1; i < 3; i++) {
                    canvas.drawLine(window.left + third * i, window.top, window.left + third * i, window.bottom, linePaint);
                    canvas.drawLine(window.left, window.top + third * i, window.right, window.top + third * i, linePaint);
                }
            }
        }

        /** The part of the picture inside the crop window, at the picture's own resolution. */
        Bitmap getCroppedBitmap() {
            Matrix inverse = new Matrix();
            if (window.isEmpty() || !matrix.invert(inverse)) {
                return null;
            }
            RectF src = new RectF(window);
            inverse.mapRect(src);
            int left = Math.max(0, Math.round(src.left));
            int top = Math.max(0, Math.round(src.top));
            int right = Math.min(bitmap.getWidth(), Math.round(src.right));
            int bottom = Math.min(bitmap.getHeight(), Math.round(src.bottom));
            if (right <= left || bottom <= top) {
                return null;
            }
            return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        }
    }
}
