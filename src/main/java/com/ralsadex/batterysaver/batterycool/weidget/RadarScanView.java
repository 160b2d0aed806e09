/*
 * Draws and times a radar sweep on the main thread, driven by a Runnable repeating every 16 ms.
 * Each frame turns the sweep one full circle per second and reports progress. Until a scan time is
 * known, the sweep only turns. Once the time since startScan reaches the scan time, a 400 ms
 * ending runs, after which the view stops and draws nothing. For example, with a scan time of
 * 3000, at 1500 ms the listener gets onScanning(0.5). At 3000 ms it gets onScanning(1) and then
 * onScanEnding(0), and 400 ms later onScanEnding(1) and onScanStop.
 */
package com.ralsadex.batterysaver.batterycool.weidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning radar sweep. It turns from startScan() until the scan time is known, reports the
 * scan's progress until that time has passed since the start, then a short ending, then stops and
 * shows nothing.
 */
public class RadarScanView extends View {
    private static final long FRAME = 16;
    private static final long ENDING_TIME = 400;
    private static final long TURN_TIME = 1000;

    public interface ScanListener {
        void onScanStart();

        /** The scan's progress, 0 to 1. */
        void onScanning(float progress);

        /** The ending's progress, 0 to 1; the first call is exactly 0. */
        void onScanEnding(float progress);

        void onScanStop();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScanListener listener;
    private boolean scanning;
    private long startTime;
    /**
     * -1 means not yet known; while it stays -1, the view turns without reporting progress.
     */
    private long scanTime = -1;
    /**
     * -1 until the ending begins, and reset by each startScan.
     */
    private long endingStart = -1;
    private float angle;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
    }

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    /** How long the scan lasts from its start; may come before or after startScan(). */
    public void setScanTime(long millis) {
        scanTime = millis;
    }

    public void startScan() {
        scanning = true;
        startTime = SystemClock.uptimeMillis();
        endingStart = -1;
        if (listener != null) {
            listener.onScanStart();
        }
        handler.postDelayed(frame, FRAME);
    }

    public void stopScan() {
        scanning = false;
        handler.removeCallbacks(frame);
        invalidate();
    }

    private void step() {
        if (!scanning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The time since start, modulo one turn, mapped to degrees: 2500 ms gives 500 of 1000,
        // which is 180°.
        angle = (now - startTime) % TURN_TIME * 360f / TURN_TIME;
        invalidate();
        // This also catches a scan time set late, or set to 0: the ending starts on the first
        // frame after the elapsed time already exceeds it, so there is never a division by zero.
        if (scanTime >= 0 && endingStart < 0 && now - startTime >= scanTime) {
            endingStart = now;
            notifyScanning(1f);
        }
        if (endingStart < 0) {
            if (scanTime >= 0) {
                // Only reached before the ending, so the value stays below 1; the exact 1 is sent
                // when the ending starts.
                notifyScanning((now - startTime) / (float) scanTime);
            }
        } else {
            // On the frame the ending starts, now equals endingStart, which is why the first
            // ending call is exactly 0.
            float progress = Math.min(1f, (now - endingStart) / (float) ENDING_TIME);
            if (listener != null) {
                listener.onScanEnding(progress);
            }
            if (progress >= 1f) {
                scanning = false;
                invalidate();
                if (listener != null) {
                    listener.onScanStop();
                }
                // Returning here without reposting ends the loop.
                return;
            }
        }
        handler.postDelayed(frame, FRAME);
    }

    private void notifyScanning(float progress) {
        if (listener != null) {
            listener.onScanning(progress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!scanning) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 4;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.drawCircle(cx, cy, radius / 2, paint);
        double rad = Math.toRadians(angle);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), paint);
    }
}
