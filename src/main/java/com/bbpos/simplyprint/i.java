/*
 * Decodes device replies handed over as a `d` message and reports each decoded result to the
 * `SimplyPrintController` given at construction. `a(d)` switches on the command byte from
 * `rm.d()`. Each handled branch reads the reply header and walks the optional fields flagged in
 * the mask byte. It then calls `acknowledge`, which records `lastCommand` and may ask the
 * controller to reply, before handing the decoded values to the controller. Any exception in a
 * branch falls through to one shared tail that prints the trace and passes the command to
 * `controller.b`. `b()` reads `lastCommand` and `a()` clears it.
 */
package com.bbpos.simplyprint;

import java.util.Hashtable;

final class i {
    private SimplyPrintController controller;
    /**
     * Set by `acknowledge` to the command of the last reply it handled, read through `b()` and
     * reset to 0 by `a()`.
     */
    private byte lastCommand;

    static {
        byte[] bytes = new byte[]{(byte) -60, (byte) 29, (byte) 69, (byte) 113};
    }

    protected i(SimplyPrintController controller) {
        this.controller = controller;
    }

    // First response byte: high nibble marks a reply, low nibble is the length of the field-presence mask that follows
    protected final synchronized void a(d rm) {
        // The method is synchronized, so replies are decoded one at a time and `lastCommand` is
        // written under the same lock.
        byte cmd = rm.d();
        Exception error;
        if (cmd == 9) {
            try {
                byte[] respData = rm.a();
                // Example: a first byte of 0x11 gives a high nibble of 1, so a reply is wanted,
                // and a mask length of 1. The mask byte is then `respData[1]` and the first field
                // starts at index 2.
                boolean isCmdNeedReply = (respData[0] & 240) != 0;
                int dataLen = respData[0] & 15;
                byte[] data = new byte[dataLen];
                System.arraycopy(respData, 1, data, 0, data.length);
                // `idx` moves past each field that is present. The fields must be read in the
                // fixed order of the mask bits 0x80, 0x40, 0x20, 0x10, 0x08, 0x04 and 0x02, or
                // every later offset would be wrong.
                int idx = dataLen + 1;
                int idx2;
                int len;
                byte[] tmp;
                String isUsbConnected = "";
                // Flag fields take one byte, and only a value of exactly 1 gives "true". A field
                // that is absent stays as the empty string.
                if (data.length > 0 && (data[0] & 128) != 0) {
                    idx2 = idx + 1;
                    isUsbConnected = String.valueOf(respData[idx] == 1);
                    idx = idx2;
                }
                String isCharging = "";
                if (data.length > 0 && (data[0] & 64) != 0) {
                    idx2 = idx + 1;
                    isCharging = String.valueOf(respData[idx] == 1);
                    idx = idx2;
                }
                String batteryLevel = "";
                if (data.length > 0 && (data[0] & 32) != 0) {
                    tmp = new byte[2];
                    System.arraycopy(respData, idx, tmp, 0, tmp.length);
                    // Raw two-byte hex reading scaled to volts, rounded to three decimals
                    batteryLevel = "" + Math.round(Integer.parseInt(e.a(tmp), 16) / 47.0d * 69.0d / 5.0d * 3.3d / 4.096d) / 1000.0d;
                    idx += 2;
                }
                String bootloaderVersion = "";
                if (data.length > 0 && (data[0] & 16) != 0) {
                    idx2 = idx + 1;
                    // Version fields are a length byte followed by that many bytes. The bytes are
                    // decoded with the platform default charset.
                    len = respData[idx];
                    byte[] tmp2 = new byte[len];
                    System.arraycopy(respData, idx2, tmp2, 0, tmp2.length);
                    bootloaderVersion = new String(tmp2);
                    idx = idx2 + len;
                }
                String firmwareVersion = "";
                if (data.length > 0 && (data[0] & 8) != 0) {
                    idx2 = idx + 1;
                    len = respData[idx];
                    tmp = new byte[len];
                    System.arraycopy(respData, idx2, tmp, 0, tmp.length);
                    firmwareVersion = new String(tmp);
                    idx = idx2 + len;
                }
                String hardwareVersion = "";
                if (data.length > 0 && (data[0] & 4) != 0) {
                    idx2 = idx + 1;
                    len = respData[idx];
                    tmp = new byte[len];
                    System.arraycopy(respData, idx2, tmp, 0, tmp.length);
                    hardwareVersion = new String(tmp);
                    idx = idx2 + len;
                }
                String productId = "";
                if (data.length > 0 && (data[0] & 2) != 0) {
                    // The product id is the last field, so `idx` is not advanced after it. Its
                    // bytes are turned into text by `e.a`, the same call whose output the battery
                    // field parses as base 16.
                    byte[] productbyte = new byte[respData[idx]];
                    System.arraycopy(respData, idx + 1, productbyte, 0, productbyte.length);
                    productId = e.a(productbyte);
                }
                // Absent fields are stored as "" rather than null, because a `Hashtable` does not
                // accept null values.
                Hashtable<String, String> versionSupported = new Hashtable<>();
                versionSupported.put("productId", productId);
                versionSupported.put("firmwareVersion", firmwareVersion);
                versionSupported.put("bootloaderVersion", bootloaderVersion);
                versionSupported.put("hardwareVersion", hardwareVersion);
                versionSupported.put("isUsbConnected", isUsbConnected);
                versionSupported.put("isCharging", isCharging);
                versionSupported.put("batteryLevel", batteryLevel);
                // The acknowledgement comes before the controller callback, so `lastCommand`
                // already holds this command while the callback runs.
                acknowledge(rm, isCmdNeedReply);
                this.controller.a(versionSupported);
                return;
            } catch (Exception ex) {
                error = ex;
            }
        } else if (cmd == 89) {
            try {
                byte[] respData = rm.a();
                boolean isCmdNeedReply = (respData[0] & 240) != 0;
                int dataLen = respData[0] & 15;
                byte[] data = new byte[dataLen];
                System.arraycopy(respData, 1, data, 0, data.length);
                int idx = dataLen + 1;
                int nDotStart = -1;
                if (data.length > 0 && (data[0] & 128) != 0) {
                    // The byte is read unsigned, giving 0 to 255. -1 is kept as the marker for an
                    // absent field.
                    nDotStart = respData[idx] & 255;
                    idx++;
                }
                boolean isBixolonZW = false;
                // The 0x40 field is read at the current `idx`, which only moved on if the 0x80
                // field was present. Any nonzero byte counts as true.
                if (data.length > 0 && (data[0] & 64) != 0 && respData[idx] != 0) {
                    isBixolonZW = true;
                }
                // If the 0x80 field is absent, no acknowledgement is sent and the command is
                // reported through `controller.b`, as on failure.
                if (nDotStart >= 0) {
                    acknowledge(rm, isCmdNeedReply);
                    // The value is passed on one lower than it was received. For example, a byte
                    // of 5 is passed as 4.
                    this.controller.a(nDotStart - 1, isBixolonZW);
                    return;
                } else {
                    this.controller.b(cmd);
                    return;
                }
            } catch (Exception ex) {
                error = ex;
            }
        } else if (cmd == 91) {
            try {
                byte[] respData = rm.a();
                boolean isCmdNeedReply = (respData[0] & 240) != 0;
                int dataLen = respData[0] & 15;
                byte[] data = new byte[dataLen];
                // The mask is copied only so that a reply shorter than its declared mask length
                // throws and reaches the failure tail. Beyond that, only the reply flag is used
                // here.
                System.arraycopy(respData, 1, data, 0, data.length);
                acknowledge(rm, isCmdNeedReply);
                this.controller.h();
                return;
            } catch (Exception ex) {
                error = ex;
            }
        } else if (cmd == 99) {
            try {
                byte[] respData = rm.a();
                boolean isCmdNeedReply = (respData[0] & 240) != 0;
                int dataLen = respData[0] & 15;
                byte[] data = new byte[dataLen];
                System.arraycopy(respData, 1, data, 0, data.length);
                boolean isLidOpen = false;
                // With a single possible field, its byte sits right after the mask at `dataLen +
                // 1`. The lid counts as open only when the field is flagged and its byte is 0.
                if (data.length > 0 && (data[0] & 128) != 0 && respData[dataLen + 1] == 0) {
                    isLidOpen = true;
                }
                acknowledge(rm, isCmdNeedReply);
                this.controller.a(isLidOpen);
                return;
            } catch (Exception ex) {
                error = ex;
            }
        } else if (cmd != 101) {
            // Commands other than 9, 89, 91, 99 and 101 are dropped silently, with no
            // acknowledgement and no failure report.
            return;
        } else {
            try {
                byte[] respData = rm.a();
                boolean isCmdNeedReply = (respData[0] & 240) != 0;
                int dataLen = respData[0] & 15;
                byte[] data = new byte[dataLen];
                System.arraycopy(respData, 1, data, 0, data.length);
                int value = -1;
                if (data.length > 0 && (data[0] & 128) != 0) {
                    // The value is read unsigned, giving 0 to 255. -1 means the field was absent.
                    value = respData[dataLen + 1] & 255;
                }
                acknowledge(rm, isCmdNeedReply);
                this.controller.a(value);
                return;
            } catch (Exception ex) {
                error = ex;
            }
        }
        // Only reached from a catch, since every successful branch returns. So `error` is always
        // assigned here.
        error.printStackTrace();
        this.controller.b(cmd);
    }

    protected final void a() {
        this.lastCommand = 0;
    }

    protected final byte b() {
        return this.lastCommand;
    }

    private void acknowledge(d rm, boolean isCmdNeedReply) {
        this.lastCommand = rm.d();
        // `rm.a()` is called again here, and its result is not used.
        rm.a();
        // The controller is asked to reply only when the high nibble of the first reply byte was
        // set.
        if (isCmdNeedReply) {
            this.controller.a(this.lastCommand);
        }
    }
}
