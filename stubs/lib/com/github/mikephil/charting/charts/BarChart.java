/*
 * Stand-in for MPAndroidChart 2.x's BarChart (not served by any registry reachable here): it draws the
 * bars it is given, scaled to the highest value, each with its x label under it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends View {

    private BarData data;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** Bars appear at once here: there is no animation to run. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getXValCount() == 0) {
            return;
        }
        float label = paint.getTextSize() * 1.5f;
        float slot = (float) getWidth() / data.getXValCount();
        float top = data.getYMax() <= 0 ? 1 : data.getYMax();
        for (int i = 0; i < data.getXValCount(); i++) {
            Float value = data.getValue(i);
            if (value != null) {
                paint.setColor(data.getColor(i));
                float height = (getHeight() - label) * value / top;
                canvas.drawRect(i * slot + slot * 0.15f, getHeight() - label - height, (i + 1) * slot - slot * 0.15f, getHeight() - label, paint);
            }
            paint.setColor(0xFF000000);
            canvas.drawText(data.getXVal(i), i * slot + slot * 0.15f, getHeight() - paint.getTextSize() * 0.3f, paint);
        }
    }
}
