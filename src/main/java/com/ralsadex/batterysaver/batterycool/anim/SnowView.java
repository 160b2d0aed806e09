/*
 * Animates falling white flakes on the main thread. Each flake is a float array of x, y, per-frame
 * speed and radius. A Runnable repeating every 16 ms moves each flake down by its speed and sends
 * it back to y 0 once it passes the height, then redraws. addSnow only adds flakes, and start
 * begins the loop; clear and detaching from the window stop it.
 */
package com.ralsadex.batterysaver.batterycool.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Snow flakes falling from the top down to a given height, where they start again at the top.
 */
public class SnowView extends View {
    private static final long FRAME = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /** Each flake: x, y, speed per frame, radius. */
    private final List<float[]> flakes = new ArrayList<>();
    private int height;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            for (float[] flake : flakes) {
                flake[1] += flake[2];
                // A flake keeps its x when it wraps, so it falls again along the same column.
                if (flake[1] > height) {
                    flake[1] = 0;
                }
            }
            invalidate();
            // The frame reposts itself, so the loop runs until its callbacks are removed.
            handler.postDelayed(this, FRAME);
        }
    };

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void start(int height) {
        this.height = height;
        // Any pending frame is removed first, so repeated start calls never run two loops.
        handler.removeCallbacks(frame);
        handler.postDelayed(frame, FRAME);
    }

    public void addSnow(int count, int height) {
        this.height = height;
        for (int i = 0; i < count; i++) {
            // The width is clamped to at least 1, so flakes added before layout all land near x 0.
            // Speed falls in 2 to 8 pixels per frame and radius in 3 to 8.
            flakes.add(new float[]{random.nextFloat() * Math.max(1, getWidth()), 0,
                    2 + random.nextFloat() * 6, 3 + random.nextFloat() * 5});
        }
    }

    public int getSnowNumber() {
        return flakes.size();
    }

    public void clear() {
        flakes.clear();
        handler.removeCallbacks(frame);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (float[] flake : flakes) {
            canvas.drawCircle(flake[0], flake[1], flake[3], paint);
        }
    }
}
