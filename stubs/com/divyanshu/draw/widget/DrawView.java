// Replacement for the drawing library's DrawView (com.divyanshu.draw is not served): a white canvas that draws
// the path a finger traces, in the chosen colour, width and opacity or as an eraser, with undo and redo.
package com.divyanshu.draw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Each finger-down starts a stroke whose path and paint go into parallel lists at the same index,
 * later moves extend only the newest path, and a new stroke empties the redo lists; undo and redo
 * move the last pair between the lists. The eraser paints opaque white over the white background.
 */
public class DrawView extends View {
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private final List<Path> undonePaths = new ArrayList<>();
    private final List<Paint> undonePaints = new ArrayList<>();
    private int color = Color.BLACK;
    private int alpha = 255;
    private float strokeWidth = 8f;
    private boolean eraser;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    public void setColor(int color) {
        this.color = color;
        eraser = false;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /** 0 to 255. */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void toggleEraser() {
        eraser = !eraser;
    }

    public void undo() {
        move(paths, paints, undonePaths, undonePaints);
    }

    public void redo() {
        move(undonePaths, undonePaints, paths, paints);
    }

    private void move(List<Path> fromPaths, List<Paint> fromPaints, List<Path> toPaths, List<Paint> toPaints) {
        if (!fromPaths.isEmpty()) {
            toPaths.add(fromPaths.remove(fromPaths.size() - 1));
            toPaints.add(fromPaints.remove(fromPaints.size() - 1));
            invalidate();
        }
    }

    /** The drawing on its white background. */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Path path = new Path();
            path.moveTo(x, y);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(eraser ? Color.WHITE : color);
            paint.setAlpha(eraser ? 255 : alpha);
            paths.add(path);
            paints.add(paint);
            undonePaths.clear();
            undonePaints.clear();
        } else if (!paths.isEmpty()) {
            paths.get(paths.size() - 1).lineTo(x, y);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }
}
