/*
 * Holds process-wide Bluetooth LE values as static fields: service, characteristic and descriptor
 * UUIDs, the scan period, broadcast action names, connection flags, the latest body temperature
 * and two fixed command byte arrays, all shared by every reader and writer in the process.
 */
package com.example.oxbixthermometer;

public class BluStaValue {
    public static boolean deviceConnctState = false; // YES为正在连接设备，NO反之

    //设备服务连接和信号通道
    public static final String SERVICE_UUID1 = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String CHA_UUID1 = "0000fff3-0000-1000-8000-00805f9b34fb";
    public static final String DES_UUID1 = "00002902-0000-1000-8000-00805f9b34fb";
    public static final String CHA_UUID2 = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static String deviceAddress = ""; // mac地址为空
    public static final long SCAN_PERIOD = 10000; // 搜索时间10s

    public static final String ACTION_TEMPERATURE = "com.example.bluetooth.ACTION_TEMPERATURE";
    public static final String ACTION_CONNECT = "com.example.bluetooth.CONNECT";
    public static final String ACTION_DISCONNECT = "com.example.bluetooth.DISCONNECT";
    public static boolean disconnState = false;

    public static float tmp = 35.0f;//体温

    /**
     * The arrays are final but their elements are not, so any code holding a reference can change
     * the bytes every caller sees.
     */
    public static final byte startByte[] = {-5, 2, 1, -2, -3};
    public static final byte closeByte[] = {-5, 2, 0, -16, -3};
}
