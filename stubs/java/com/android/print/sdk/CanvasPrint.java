/*
 * Stand-in for the receipt printer SDK's canvas (see PrinterInstance): draws text lines and images
 * one under another on a bitmap as wide as the printer's paper.
 */
package com.android.print.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Tracks a running y on a fixed 2000-pixel-high bitmap: text advances it by its size, images by
 * their height; getCanvasImage crops to y, minimum one row.
 */
public class CanvasPrint {
    private Bitmap bitmap;
    private Canvas canvas;
    private final Paint paint = new Paint();
    private int y;

    public void init(PrinterType type) {
        bitmap = Bitmap.createBitmap(type.width, 2000, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24);
        y = 0;
    }

    public void setUseSplit(boolean split) {
    }

    public void setTextAlignRight(boolean right) {
        paint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
    }

    public void setFontProperty(FontProperty font) {
        paint.setTextSize(font.size);
        paint.setFakeBoldText(font.bold);
        paint.setUnderlineText(font.underline);
        paint.setStrikeThruText(font.strikeThrough);
        paint.setTypeface(font.typeface != null ? font.typeface : Typeface.DEFAULT);
    }

    public void drawText(String text) {
        y += (int) paint.getTextSize();
        float x = paint.getTextAlign() == Paint.Align.RIGHT ? bitmap.getWidth() : 0;
        canvas.drawText(text, x, y, paint);
    }

    public void drawImage(Bitmap image) {
        canvas.drawBitmap(image, 0, y, null);
        y += image.getHeight();
    }

    public Bitmap getCanvasImage() {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), Math.max(y, 1));
    }
}
