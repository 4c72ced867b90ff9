/* Stand-in for the receipt printer SDK's bar code (see PrinterInstance). */
package com.android.print.sdk;

public class Barcode {
    private final byte type;
    private final String content;

    public Barcode(byte type, int width, int height, int position, String content) {
        this.type = type;
        this.content = content;
    }

    public String getContent() {
        return type + ":" + content;
    }
}
