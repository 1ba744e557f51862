package com.ralronia.aegis.player.watermark;

public class TextOverlay {
    final String text;
    final int color;
    final int alpha;
    final int sizeDp;
    final int showDelay, hideDelay;

    /**
     * Construct a WM item
     * @param text watermark text
     * @param color ARGB color
     * @param alpha alpha, [0.0, 1.0]
     * @param sizeDp text size in dp
     * @param showDelay how long the text stays visible
     * @param hideDelay how long the text stays hidden
     */
    public TextOverlay(String text, int color, double alpha, int sizeDp, int showDelay, int hideDelay) {
        this.text = text;
        this.color = color;
        if (alpha >= 0.0 && alpha <= 1.0)
            this.alpha = (int) (255*alpha);
        else
            this.alpha = 255;
        this.sizeDp = sizeDp;
        this.showDelay = showDelay;
        this.hideDelay = hideDelay;
    }

}
