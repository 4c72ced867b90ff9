/*
 * Stand-in for the printer vendor's SDK controller (a device SDK, not available here): keeps what
 * the response parser (i.java) reports about the device.
 */
package com.bbpos.simplyprint;

import java.util.Hashtable;

public class SimplyPrintController {
    Hashtable<String, String> deviceInfo;
    int dotStart = -1;
    boolean bixolon;
    boolean lidOpen;
    int value = -1;
    int lastCommand = -1;
    int failedCommand = -1;
    boolean printReady;

    void a(Hashtable<String, String> deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    void a(int dotStart, boolean bixolon) {
        this.dotStart = dotStart;
        this.bixolon = bixolon;
    }

    void a(boolean lidOpen) {
        this.lidOpen = lidOpen;
    }

    void a(int value) {
        this.value = value;
    }

    void a(byte command) {
        this.lastCommand = command;
    }

    void b(byte command) {
        this.failedCommand = command;
    }

    void h() {
        this.printReady = true;
    }
}
