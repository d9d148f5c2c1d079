/*
 * Draws the current drawable as a centered, center-cropped circle. onDraw compares the drawable
 * with the one it last converted. Only when they differ is the drawable turned into a bitmap,
 * wrapped in a clamped BitmapShader, and its size cached. Each draw then recomputes scale and
 * offset from the padded view size, so the same shader follows size changes.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把当前图片居中裁剪成圆画出。图片换了（setImageDrawable/Bitmap/Resource，UIL 设置的也一样）就重新裁剪。
 */
public class CircleImageView extends ImageView {
    private Drawable mShownDrawable;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix mShaderMatrix = new Matrix();
    private int mBitmapWidth;
    private int mBitmapHeight;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Compared by reference, so a new drawable object triggers a rebuild even if it shows the
        // same picture.
        if (drawable != mShownDrawable) {
            mShownDrawable = drawable;
            Bitmap bitmap = toBitmap(drawable);
            mPaint.setShader(bitmap == null ? null
                    : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            mBitmapWidth = bitmap == null ? 0 : bitmap.getWidth();
            mBitmapHeight = bitmap == null ? 0 : bitmap.getHeight();
        }
        // A BitmapDrawable without a bitmap leaves no shader, and nothing is drawn.
        if (mPaint.getShader() == null) {
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(w, h);
        // 居中裁剪：按较短边缩放，铺满圆
        float scale = diameter / Math.min(mBitmapWidth, mBitmapHeight);
        // In a 100x100 view without padding, a 200x100 bitmap gets scale 100/100 = 1, left
        // (100-200)/2 = -50 and top 0, so its middle 100x100 part fills the circle of radius 50.
        float left = getPaddingLeft() + (w - mBitmapWidth * scale) / 2f;
        float top = getPaddingTop() + (h - mBitmapHeight * scale) / 2f;
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(left, top);
        mPaint.getShader().setLocalMatrix(mShaderMatrix);
        canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, diameter / 2f, mPaint);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a plain color, report a non-positive size and
        // are rendered into a bitmap of 2 pixels per side.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 2;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 2;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
