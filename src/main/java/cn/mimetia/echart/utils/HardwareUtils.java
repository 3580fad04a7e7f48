package cn.mimetia.echart.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 硬件信息工具类: addresses read from java.net.NetworkInterface.
 */
public class HardwareUtils {
    private static final Logger logger = LoggerFactory.getLogger(HardwareUtils.class);

    /**
     * IPv4 addresses of the interfaces that are up; the loopback ones only when there is no other.
     */
    public static String[] getAllIp() {
        List<String> ips = new ArrayList<String>();
        List<String> loopbacks = new ArrayList<String>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        (address.isLoopbackAddress() ? loopbacks : ips).add(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            logger.error("读取IP地址出错", e);
        }
        return (ips.isEmpty() ? loopbacks : ips).toArray(new String[0]);
    }

    /**
     * The first of getAllIp, or null.
     */
    public static String getIp() {
        String[] ips = getAllIp();
        return ips.length > 0 ? ips[0] : null;
    }

    /**
     * MAC addresses (AA:BB:CC:DD:EE:FF) of the non-loopback interfaces, or null when none is readable.
     */
    public static String[] getMACAddress() throws SocketException {
        List<String> macs = new ArrayList<String>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = ni.isLoopback() ? null : ni.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            macs.add(sb.toString());
        }
        return macs.isEmpty() ? null : macs.toArray(new String[0]);
    }

    /**
     * MD5 of the MAC addresses, or null when none is readable.
     */
    public static String getHardwareId() {
        try {
            String[] macs = getMACAddress();
            return macs == null ? null : MD5Utils.md5(StringUtils.join(macs, ","));
        } catch (SocketException e) {
            logger.error("读取MAC地址出错", e);
            return null;
        }
    }
}
