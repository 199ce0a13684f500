package cn.dratavik.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.dratavik.common.R;

/**
 * An ImageView that shows its picture center-cropped inside a circle, with an optional border
 * (XML attributes civ_border_width and civ_border_color). Used for head portraits.
 */
public class CircleImageView extends ImageView {
    private static final int COLOR_DRAWABLE_SIZE = 2;

    private final RectF drawableRect = new RectF();
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;

    private Bitmap bitmap;
    /** Bitmap this view draws non-bitmap drawables into (e.g. Glide's cross-fade); reused while the size stays. */
    private Bitmap drawnBitmap;
    /** Set when such a drawable asked to be redrawn; onDraw then draws it again into drawnBitmap. */
    private boolean drawableDirty;
    private float drawableRadius;
    private float borderRadius;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
        a.recycle();
        init();
    }

    private void init() {
        super.setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        initBitmap();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        if (color != borderColor) {
            borderColor = color;
            borderPaint.setColor(color);
            invalidate();
        }
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int width) {
        if (width != borderWidth) {
            borderWidth = width;
            setup();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initBitmap();
    }

    /** A drawable that animates itself (a cross-fade, a GIF) is drawn again on each frame. */
    @Override
    public void invalidateDrawable(Drawable dr) {
        if (dr == getDrawable() && !(dr instanceof BitmapDrawable)) {
            drawableDirty = true;
            invalidate();
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawableDirty) {
            drawableDirty = false;
            initBitmap();
        }
        if (bitmap == null) {
            return;
        }
        canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius, bitmapPaint);
        if (borderWidth > 0) {
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint);
        }
    }

    private void initBitmap() {
        bitmap = toBitmap(getDrawable());
        setup();
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            int w = drawable instanceof ColorDrawable ? COLOR_DRAWABLE_SIZE : drawable.getIntrinsicWidth();
            int h = drawable instanceof ColorDrawable ? COLOR_DRAWABLE_SIZE : drawable.getIntrinsicHeight();
            if (w <= 0 || h <= 0) {
                return null;
            }
            if (drawnBitmap == null || drawnBitmap.getWidth() != w || drawnBitmap.getHeight() != h) {
                drawnBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } else {
                drawnBitmap.eraseColor(Color.TRANSPARENT);
            }
            Canvas canvas = new Canvas(drawnBitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return drawnBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Lays out the circle inside the padded view and center-crops the bitmap into it. */
    private void setup() {
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }
        if (bitmap == null) {
            invalidate();
            return;
        }
        bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int side = Math.min(availableWidth, availableHeight);
        float left = getPaddingLeft() + (availableWidth - side) / 2f;
        float top = getPaddingTop() + (availableHeight - side) / 2f;
        borderRect.set(left, top, left + side, top + side);
        borderRadius = Math.min((borderRect.height() - borderWidth) / 2f, (borderRect.width() - borderWidth) / 2f);
        drawableRect.set(borderRect);
        drawableRect.inset(borderWidth, borderWidth);
        drawableRadius = Math.min(drawableRect.height() / 2f, drawableRect.width() / 2f);

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float scale;
        float dx = 0;
        float dy = 0;
        if (bw * drawableRect.height() > drawableRect.width() * bh) {
            scale = drawableRect.height() / (float) bh;
            dx = (drawableRect.width() - bw * scale) * 0.5f;
        } else {
            scale = drawableRect.width() / (float) bw;
            dy = (drawableRect.height() - bh * scale) * 0.5f;
        }
        shaderMatrix.set(null);
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((int) (dx + 0.5f) + drawableRect.left, (int) (dy + 0.5f) + drawableRect.top);
        bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
        invalidate();
    }
}
