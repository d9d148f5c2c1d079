/*
 * Plays a GIF resource as a looping animation through android.graphics.Movie, and behaves as a
 * normal ImageView for any other resource. setImageResource checks the first three bytes, decodes
 * a Movie when they match, and clears the drawable. A non-null mMovie then switches onMeasure to
 * the movie's size and onDraw to frame-by-frame drawing. Each onDraw schedules the next frame
 * while the view is visible, and mMovieStart anchors the animation clock.
 */
package com.lanriren.band.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 GIF 动图的 ImageView：setImageResource 传入的是 GIF 资源时循环播放，否则与普通 ImageView 一样。
 */
public class Fsgifview extends ImageView {
    /** 没有帧时长信息的 GIF 按此时长循环（毫秒） */
    private static final int DEFAULT_DURATION = 1000;

    private Movie mMovie;
    /**
     * uptimeMillis of the first frame drawn, where 0 means not started yet. setImageResource
     * resets it, so a new GIF starts from its first frame.
     */
    private long mMovieStart;

    public Fsgifview(Context context) {
        this(context, null);
    }

    public Fsgifview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Fsgifview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Movie 只能画在软件层上
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void setImageResource(int resId) {
        // The resource is opened twice: once to check the header and once to decode it.
        mMovie = isGif(resId) ? Movie.decodeStream(getResources().openRawResource(resId)) : null;
        mMovieStart = 0;
        if (mMovie == null) {
            super.setImageResource(resId);
        } else {
            // Clearing the drawable keeps the base ImageView from drawing under the movie. Layout
            // is requested because the measured size now comes from the movie.
            super.setImageDrawable(null);
            requestLayout();
            invalidate();
        }
    }

    /**
     * 资源的文件头是否为 "GIF"
     */
    private boolean isGif(int resId) {
        InputStream in = null;
        try {
            in = getResources().openRawResource(resId);
            byte[] head = new byte[3];
            // A resource shorter than three bytes, or any exception while reading, counts as not a
            // GIF.
            return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The movie's pixel size is the wanted size: an AT_MOST spec caps it and an EXACTLY spec
        // replaces it.
        setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                resolveSize(mMovie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_DURATION;
        // Elapsed time wraps at the duration; with a 1000 ms GIF, 2350 ms after the start shows
        // the frame at 350 ms.
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        // 等比缩放后居中
        float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        canvas.save();
        canvas.translate((getWidth() - mMovie.width() * scale) / 2f, (getHeight() - mMovie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // New frames are only requested while the view is VISIBLE, so the animation stops
        // advancing once it is hidden.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
