/*
 * Draws two thin stroked curves, one hugging each side edge, that sweep from the bottom corners up
 * and inward to the top edge. The constructor fixes the paint and the curve width, from XML
 * attributes or from density-scaled defaults. onSizeChanged rebuilds both paths for the new
 * bounds, and onDraw only strokes the prepared paths.
 */
package com.zensaren.holdem.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zensaren.holdem.R;

import helpers.AppHelpers;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;

public final class ShoulderTransitionView extends View {

    public final Paint strokePaint;
    public final float curveWidth;
    public final Path leftPath;
    public final Path rightPath;

    public ShoulderTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        leftPath = new Path();
        rightPath = new Path();

        // Makes sure onDraw is invoked for this view.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        float defaultCurveWidth = 24f * density;
        int defaultColor = ContextCompat.getColor(context, R.color.home_gold_stroke);
        float defaultStrokeWidth = 1.25f * density;
        if (attrs != null) {
            // Indexes follow AppHelpers.shoulderTransitionViewAttrs as read below: 0 is curve
            // width, 1 is colour, 2 is stroke width. Absent attributes keep the defaults, and
            // recycle runs even if a read throws.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppHelpers.shoulderTransitionViewAttrs);
            try {
                defaultColor = typedArray.getColor(1, defaultColor);
                defaultCurveWidth = typedArray.getDimension(0, defaultCurveWidth);
                defaultStrokeWidth = typedArray.getDimension(2, defaultStrokeWidth);
            } finally {
                typedArray.recycle();
            }
        }

        strokePaint.setColor(defaultColor);
        strokePaint.setStrokeWidth(defaultStrokeWidth);
        curveWidth = defaultCurveWidth;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        canvas.drawPath(leftPath, strokePaint);
        canvas.drawPath(rightPath, strokePaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-sized layout leaves the previous paths in place, which are empty before the first
        // real size.
        if (w <= 0 || h <= 0) {
            return;
        }

        float curve = curveWidth;
        leftPath.reset();
        leftPath.moveTo(0f, (float) h);
        // Example with h = 100 and curve = 48 px: the path starts at (0,100), uses control points
        // (0,72) and (26.4,14), and ends at (48,0).
        leftPath.cubicTo(
                0f,
                h * 0.72f,
                curve * 0.55f,
                h * 0.14f,
                curve,
                0f
        );

        rightPath.reset();
        rightPath.moveTo((float) w, (float) h);
        // Mirror image of the left curve about the vertical centre, with x measured back from w.
        rightPath.cubicTo(
                (float) w,
                h * 0.72f,
                w - (curve * 0.55f),
                h * 0.14f,
                w - curve,
                0f
        );
    }
}
