/* Stand-in for the printer vendor's SDK byte helper (see SimplyPrintController): bytes as hex text. */
package com.bbpos.simplyprint;

class e {
    static String a(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
