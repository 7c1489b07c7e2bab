/*
 * A pad for handwritten signatures: touch moves build a Path that is drawn live above a backing
 * bitmap and stamped into that bitmap when the finger lifts. Every size change with positive
 * dimensions recreates the bitmap, fills it with the canvas color and marks it unsigned, so
 * strokes made before a resize are lost. sigstatus records whether any stroke has been made; clear
 * and a resize reset it, and setCanvasColor repaints only while it is false. save writes the
 * bitmap as a PNG file.
 */
package com.nortevel.zzq.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名画板：手指轨迹画在位图上，可清空并保存为 PNG
 */
public class SignatureView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap bitmap;
    /**
     * Draws into bitmap, where finished strokes are kept.
     */
    private Canvas bitmapCanvas;
    private int canvasColor = Color.WHITE;
    private float lastX, lastY;
    //是否已有签名
    private boolean sigstatus;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
        // The width is in pixels, and setPaintWidth can change it later.
        paint.setStrokeWidth(10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height keeps the previous bitmap, if any.
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.drawColor(canvasColor);
            sigstatus = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        // The stroke in progress is drawn after the bitmap so it appears on top of the finished
        // ones.
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch down only starts the stroke; a tap with no move is still marked as
                // signed when the finger lifts.
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Smooths the line: the previous touch point is the control point and the curve
                // ends halfway to the new one, e.g. from (10,10) to (20,30) the curve ends at
                // (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                sigstatus = true;
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // The finished stroke is copied into the bitmap so it survives path.reset; before
                // the view has a size there is no bitmap and the stroke is dropped.
                if (bitmapCanvas != null) {
                    bitmapCanvas.drawPath(path, paint);
                }
                path.reset();
                sigstatus = true;
                break;
            // Other actions, such as cancel or extra fingers, are not handled and leave the last
            // point unchanged.
            default:
                return false;
        }
        // Kept as the previous point for the next move's curve.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    public void clear() {
        path.reset();
        if (bitmapCanvas != null) {
            bitmapCanvas.drawColor(canvasColor);
        }
        sigstatus = false;
        invalidate();
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setPaintWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setCanvasColor(int color) {
        canvasColor = color;
        // Once something is signed, a new color only applies at the next clear or resize, so the
        // strokes are not painted over.
        if (bitmapCanvas != null && !sigstatus) {
            bitmapCanvas.drawColor(color);
            invalidate();
        }
    }

    public boolean getSigstatus() {
        return sigstatus;
    }

    /**
     * 保存签名为 PNG，目录不存在时创建
     */
    public boolean save(String path) throws IOException {
        // Until the view has been laid out with a size there is nothing to save, and false is
        // returned.
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // A path with no parent directory is written as given; a parent that is missing and cannot
        // be created gives false.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns the compress result, while write failures surface as IOException.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
