/* Stand-in for the receipt printer SDK's font settings for CanvasPrint (see PrinterInstance). */
package com.android.print.sdk;

import android.graphics.Typeface;

public class FontProperty {
    boolean bold, italic, underline, strikeThrough;
    int size;
    Typeface typeface;

    public void setFont(boolean bold, boolean italic, boolean underline, boolean strikeThrough, int size, Typeface typeface) {
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikeThrough = strikeThrough;
        this.size = size;
        this.typeface = typeface;
    }
}
