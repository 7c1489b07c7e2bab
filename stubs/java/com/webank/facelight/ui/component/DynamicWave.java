// Stand-in for the WeBank face SDK's wave view (part of a recognition service SDK, not rebuilt): steps a drawn wave, then calls back.
package com.webank.facelight.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class DynamicWave extends View {
    private static final long STEP_MS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int step;

    public interface WaveCallback {
        void onComplete();
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2E7DF6);
        paint.setStrokeWidth(3);
    }

    /** Moves the wave `steps` times, STEP_MS apart, then calls callback on the main thread. */
    public void startWave(final int steps, final WaveCallback callback) {
        step = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                step++;
                invalidate();
                if (step < steps) {
                    handler.postDelayed(this, STEP_MS);
                } else {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        for (int x = 0; x < getWidth(); x += 4) {
            float y = middle + (float) Math.sin((x + step * 12) / 24.0) * middle * 0.8f;
            canvas.drawLine(x, middle, x, y, paint);
        }
    }
}
