/*
 * Finds the hardware address of the wlan0 interface and formats it as colon-separated uppercase
 * hex. When no such interface with an address is found, or enumeration fails, it returns a fixed
 * string instead.
 */
package com.zenreren.libcommon.utils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 获取 wlan0 的 MAC 地址
 */
public class JkMacUtil {
    private static final JkMacUtil INSTANCE = new JkMacUtil();

    public static JkMacUtil get() {
        return INSTANCE;
    }

    public String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || address == null) continue;
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    // %02X prints each byte as two hex digits and treats negative bytes as
                    // unsigned, so -1 gives "FF:"; the trailing colon is cut off when the string
                    // is returned.
                    builder.append(String.format("%02X:", b));
                }
                return builder.substring(0, builder.length() - 1);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }
}
