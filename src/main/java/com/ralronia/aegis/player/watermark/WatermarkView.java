package com.ralronia.aegis.player.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralronia.aegis.player.drm.PlayerUtils;

import java.util.Locale;

public class WatermarkView extends View {
    private WatermarkItem wms[];
    private float dimensionPx = 0;

    public WatermarkView(Context context) {
        super(context);
        wms = new WatermarkItem[4];
        init();
    }

    public int getWmDimensionDp() {
        return (int)((dimensionPx / getResources().getDisplayMetrics().density) + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for(WatermarkItem watermark : wms) {
            if (watermark != null && watermark.visible)
                canvas.drawText(watermark.text, watermark.textX, watermark.textY, watermark.paint);
        }
    }

    public void setWmDimensionDp(int dp) {
        dimensionPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        PlayerUtils.logDebug("VO", "dim px = " + dimensionPx);
        invalidate();
    }

    public void setWms(@NonNull TextOverlay[] watermarks) {
        PlayerUtils.logDebug("VO", "setting wms");
        for (int i = 0; i < wms.length && i < watermarks.length; i++)
            wms[i] = new WatermarkItem(watermarks[i]);

        for (WatermarkItem wm : wms)
            if (wm!=null) wm.attach();
    }

    public void cleanUp() {
        PlayerUtils.logDebug("VO", "cleanUp");
        for (WatermarkItem wm : wms)
            if (wm!=null) wm.detach();
        wms = new WatermarkItem[4];

        invalidate();
    }

    private void init() {

    }

    private static int randomInRange(int min, int max) {
        if (max - min < 2)
            return min + 1;
        return min + 1 + (int) ((max - min - 1) * Math.random());
    }

    private class WatermarkItem implements Runnable {
        final String text;
        final int color;
        final int alpha;
        final int textSizeDp;
        final float textSizePx;
        final float textWidth;
        final float descent;
        int textX = 0;
        int textY = 0;
        final TextPaint paint;
        final int showDelay;
        final int hideDelay;
        private boolean visible;

        private WatermarkItem(TextOverlay wmObj) {
            paint = new TextPaint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.LEFT);

            text = wmObj.text;
            color = wmObj.color;
            alpha = wmObj.alpha;
            textSizeDp = wmObj.sizeDp;
            textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSizeDp, getResources().getDisplayMetrics());
            PlayerUtils.logDebug("VO", textSizeDp + " -> " + textSizePx + " px");
            paint.setTextSize(textSizePx);
            paint.setColor(color);
            paint.setAlpha(alpha);
            textWidth = paint.measureText(text);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            descent = fontMetrics.bottom;
            PlayerUtils.logDebug("VO", String.format(Locale.US, "tadbl [%f, %f, %f, %f, %f]",
                    fontMetrics.top, fontMetrics.ascent, fontMetrics.descent, fontMetrics.bottom, fontMetrics.leading));

            showDelay = wmObj.showDelay;
            hideDelay = wmObj.hideDelay;
        }

        @Override
        public void run() {
            boolean nextPosValid = updatePosition();
            invalidate();
            postDelayed(this, nextPosValid ? showDelay : hideDelay );
        }

        private boolean updatePosition() {
            // toggle visibility
            visible = !visible || hideDelay <= 0;

            if (visible) {
                int pdHrz = getWidth() - getPaddingLeft() - getPaddingRight();
                int pdVrt = getHeight() - getPaddingTop() - getPaddingBottom();

                final int padTop = getPaddingTop();
                final int padLeft = getPaddingLeft();

                textX = randomInRange(padLeft, (int) (padLeft + pdHrz - textWidth));
                textY = randomInRange((int) (padTop + textSizePx), (int) (padTop + pdVrt - descent));
            }

            return visible;
        }

        void attach() {
            post(this);
        }

        void detach() {
            removeCallbacks(this);
        }
    }
}
