/* Stand-in for the printer vendor's SDK response message (see SimplyPrintController): a command byte and its data. */
package com.bbpos.simplyprint;

class d {
    private final byte command;
    private final byte[] data;

    d(byte command, byte[] data) {
        this.command = command;
        this.data = data;
    }

    byte d() {
        return command;
    }

    byte[] a() {
        return data;
    }
}
