// Stand-in for the Xiaomi MiPush command result: the command's name and result code.
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {

    private final String command;
    private final long resultCode;

    public MiPushCommandMessage(String command, long resultCode) {
        this.command = command;
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode + "}";
    }
}
