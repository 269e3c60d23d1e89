/*
 * Reads network facts on Android: the connected Wi-Fi SSID, and the hotspot SSID and state through
 * reflective calls on WifiManager. It also gets neighbor IPs from the output of "ip neigh show"
 * and local IPv4 addresses from the network interfaces. sendBroadCastToCenter feeds
 * getConnectedIpList into a background thread that sends a UDP "Hello" to each neighbor, and
 * broadCastReceive runs a background listener on UDP port 8091. isWifiApState and
 * checkWifiIsEnable both reduce to getWifiApState. All methods are static and share no fields.
 */
package com.galrenex.libmirror.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 获取SSID、热点状态、IP地址等网络信息
 */
public class WifiUtil {

    public static String getWIFISSID(Context ctx) {
        // API 27 is the only level in this branch that yields a name, taken from the active
        // network's extra info. API 26 and below, and API 28, go to the WifiManager branch. Any
        // level above 28 falls through to "unknown id".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                ConnectivityManager connManager = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getExtraInfo() != null) {
                        return networkInfo.getExtraInfo().replace("\"", "");
                    }
                }
            }
        } else {
            WifiManager wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // From API 19 on, the double quotes around the SSID are stripped; below that the SSID
            // is returned as given.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return wifiInfo.getSSID();
            } else {
                return wifiInfo.getSSID().replace("\"", "");
            }
        }
        return "unknown id";
    }

    /**
     * Calls the hidden getWifiApConfiguration method declared on the runtime WifiManager class and
     * returns the configuration's SSID. When that SSID is null, it returns the SSID field of the
     * object in WifiConfiguration's mWifiApProfile field. A missing configuration or value gives
     * null, while any thrown exception gives an empty string, so callers can tell the two apart.
     */
    public static String get4gSsid(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Class clazz = wifiManager.getClass();
            Method method = clazz.getDeclaredMethod("getWifiApConfiguration");
            // setAccessible lets the call go through even when the method is not public.
            method.setAccessible(true);
            if (method == null) {
                return null;
            }
            Object obj = method.invoke(wifiManager);
            if (obj == null) {
                return null;
            }

            WifiConfiguration configuration = (WifiConfiguration) obj;
            if (configuration.SSID != null) {
                return configuration.SSID;
            }

            // SSID为null时，从mWifiApProfile字段中读取
            Field wifiApProfileField = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
            if (wifiApProfileField == null) {
                return null;
            }
            wifiApProfileField.setAccessible(true);
            obj = wifiApProfileField.get(configuration);
            wifiApProfileField.setAccessible(false);
            if (obj == null) {
                return null;
            }

            Field SSIDField = obj.getClass().getDeclaredField("SSID");
            SSIDField.setAccessible(true);
            obj = SSIDField.get(obj);
            if (obj == null) {
                return null;
            }
            SSIDField.setAccessible(false);

            return (String) obj;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 判断热点是否开启
     *
     * @param context
     * @return
     */
    public static boolean isWifiApEnabled(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // getMethod only finds public methods, inherited ones included. A missing method or a
            // failed call gives false.
            Method method = manager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(manager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测WiFi热点是否开启
     *
     * @param context
     * @return true 开启
     */
    public static boolean checkWifiIsEnable(Context context) {
        return isWifiApState(context);
    }

    /**
     * 判断WiFi热点是否开启
     *
     * @param context
     * @return true 开启
     */
    public static boolean isWifiApState(Context context) {
        return getWifiApState(context) == WIFI_AP_STATE.WIFI_AP_STATE_ENABLED;
    }

    /**
     * 用于解释getWifiApState()返回的整型值，按序号对应
     */
    public enum WIFI_AP_STATE {
        WIFI_AP_STATE_DISABLING,
        WIFI_AP_STATE_DISABLED,
        WIFI_AP_STATE_ENABLING,
        WIFI_AP_STATE_ENABLED,
        WIFI_AP_STATE_FAILED
    }

    /**
     * Return the WiFi AP state.
     * 返回值大于10时先减去10，再按序号取WIFI_AP_STATE：
     * 0-WIFI_AP_STATE_DISABLING,
     * 1-WIFI_AP_STATE_DISABLED,
     * 2-WIFI_AP_STATE_ENABLING,
     * 3-WIFI_AP_STATE_ENABLED,
     * 4-WIFI_AP_STATE_FAILED
     * 出错时返回WIFI_AP_STATE_FAILED
     *
     * @param context
     * @return WIFI_AP_STATE
     */
    private static WIFI_AP_STATE getWifiApState(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = manager.getClass().getMethod("getWifiApState");
            int wifiState = (Integer) method.invoke(manager);
            // Raw states above 10 are shifted down by 10 before the enum is indexed by ordinal: 13
            // becomes 3, WIFI_AP_STATE_ENABLED. A value still outside 0 to 4, such as 10 itself or
            // a negative number, throws ArrayIndexOutOfBoundsException, which the catch reports as
            // WIFI_AP_STATE_FAILED.
            if (wifiState > 10) {
                wifiState = wifiState - 10;
            }
            return WIFI_AP_STATE.class.getEnumConstants()[wifiState];
        } catch (Exception e) {
            e.printStackTrace();
            return WIFI_AP_STATE.WIFI_AP_STATE_FAILED;
        }
    }

    /**
     * 通过 ip neigh 获取已连接设备的IP列表
     *
     * @return IP列表
     */
    public static List<String> getConnectedIpList() {
        List<String> ipList = new ArrayList<String>();
        BufferedReader bufferedReader = null;
        String line = "";
        try {
            Process process = Runtime.getRuntime().exec("ip neigh show");
            process.waitFor();
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((line = bufferedReader.readLine()) != null) {
                if ((line.contains("."))
                        && (line.contains("REACHABLE") || line.contains("STALE"))) {
                    // Splits on runs of spaces. A matching line with fewer than four tokens
                    // throws, and the catch below ends the scan and returns the addresses gathered
                    // so far.
                    String[] item = line.split(" +");
                    //过滤第四列为 type 的行
                    if (!item[3].equalsIgnoreCase("type")) {
                        String ip = item[0];
                        ipList.add(ip);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Never null: on any failure the list is empty or partial.
        return ipList;
    }

    /**
     * 获取AP的IP地址 返回值样式 192.168.x.x
     */
    public static String getAPLocalIP() throws Exception {
        // Stays null when no wlan or ap interface has a non-loopback IPv4 address.
        String ipaddress = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            InetAddress inetAddress;
            String displayName;
            String displayNumber = null;
            String lastDisplayNumber = null;
            Pattern pattern = Pattern.compile("[^0-9]");
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                displayName = nif.getDisplayName();
                // The name test is a substring match, so any name containing "ap" or "wlan"
                // qualifies.
                if (displayName.contains("wlan") || displayName.contains("ap")) { //ap0,wlan0
                    Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        inetAddress = inetAddresses.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            // Strips every non-digit from the name, so "wlan1" gives "1". That
                            // number is compared with the one recorded for the address kept so
                            // far.
                            displayNumber = pattern.matcher(displayName).replaceAll("");
                            displayNumber = displayNumber.trim();
                            // 已有地址时，编号更小的wlan接口不覆盖
                            if (!TextUtils.isEmpty(ipaddress) && displayName.contains("wlan") && Integer.parseInt(lastDisplayNumber) > Integer.parseInt(displayNumber)) {
                                continue;
                            }
                            lastDisplayNumber = displayNumber;
                            ipaddress = inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // A SocketException from the interface listing is rethrown as a plain Exception
            // without its cause.
            throw new Exception();
        }
        return ipaddress;
    }

    /**
     * 将IP地址转换为数字(用位运算的方式比用乘除法快)
     *
     * @param ipAddress
     * @return 转换结果，格式不符时返回-1
     */
    public static int convertIP(String ipAddress) {
        if (ipAddress == null || ipAddress.length() == 0) {
            return -1;
        }
        String[] strings = ipAddress.split("\\.");
        int strings_length = strings.length;
        if (strings_length != 4) {
            return -1;
        }
        int ip = 0;
        for (int i = 0; i < strings_length; i++) {
            ip = (ip << 8) | (Integer.valueOf(strings[i]).intValue());
        }
        return ip;
    }

    /**
     * 给所有已连接的设备发送一条UDP消息
     *
     * @param context
     * @param port
     */
    public static void sendBroadCastToCenter(Context context, final int port) {
        // The work runs on a new thread because it starts a process and does network I/O. The
        // method returns at once, without waiting for the sends.
        Thread thread = new Thread(() -> {
            List<String> connectedIpList = getConnectedIpList();
            for (String ip : connectedIpList) {
                try {
                    InetAddress client = InetAddress.getByName(ip);
                    // The payload is the 5 bytes of "Hello" in the platform default charset. Each
                    // address gets its own socket, closed by the try-with-resources block.
                    DatagramPacket packet = new DatagramPacket("Hello".getBytes(), 5, client, port);
                    try (DatagramSocket socket = new DatagramSocket()) {
                        socket.send(packet);
                    }
                } catch (IOException e) {
                    // A failure for one address, including a name that cannot be resolved, is
                    // logged and the loop moves on to the next address.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public static String getDeviceNetworkIp(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        String ip = "";
        if (info != null) {
            // WiFi网络
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // On Wi-Fi, Formatter.formatIpAddress turns the int address from WifiInfo into
                // dotted form.
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                return Formatter.formatIpAddress(wifiInfo.getIpAddress());
            }
            // 3/4G网络
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // On mobile data, the first non-loopback, non-IPv6 address of any interface is
                    // returned, not only that of the mobile interface.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface networkInterface = en.nextElement();
                        for (Enumeration<InetAddress> enAddress = networkInterface.getInetAddresses(); enAddress.hasMoreElements(); ) {
                            InetAddress inetAddress = enAddress.nextElement();
                            if (!inetAddress.isLoopbackAddress() && !(inetAddress instanceof Inet6Address)) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                }
            }
        }
        // Empty when there is no active network, when the network is neither Wi-Fi nor mobile, or
        // when no address is found or the interface listing fails.
        return ip;
    }

    public static void broadCastReceive(Activity context) {
        // One 1024-byte buffer is reused for every packet. Longer datagrams are cut to that size,
        // and only dp.getLength() bytes are decoded.
        byte[] buffer = new byte[1024];
        new Thread(new Runnable() {

            @Override
            public void run() {
                DatagramSocket ds = null;
                try {
                    //创建一个UDP套接字，并绑定到本机的8091端口
                    ds = new DatagramSocket(8091);
                } catch (SocketException e1) {
                    // the port is taken, so there is nothing to receive on
                    e1.printStackTrace();
                    return;
                }
                //用于接收数据的数据包
                DatagramPacket dp = null;
                // Loops for the life of the thread. A receive error is logged, and listening goes
                // on with the same socket.
                while (true) {
                    try {
                        dp = new DatagramPacket(buffer, buffer.length);
                        //接受UDP广播,接收到的信息保存为DatagramPacket对象
                        ds.receive(dp);
                        byte[] data = dp.getData();
                        int len = dp.getLength();
                        String receiveData = new String(data, 0, len, "UTF-8");
                        //打印发送方地址和端口号，以及接收到的信息
                        System.out.println("address : " + dp.getAddress() + ", port : " + dp.getPort() + ", content : " + receiveData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
