/* Stand-in for the receipt printer SDK's printer models (see PrinterInstance), by paper width in dots. */
package com.android.print.sdk;

public enum PrinterType {
    T5(384), TIII(576), T9(832);

    final int width;

    PrinterType(int width) {
        this.width = width;
    }
}
