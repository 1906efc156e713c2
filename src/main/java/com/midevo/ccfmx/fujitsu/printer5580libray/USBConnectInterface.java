package com.midevo.ccfmx.fujitsu.printer5580libray;

public interface USBConnectInterface {

    /***
     * 枚举USB设备并返回设备信息，没有设备时返回"no device attached"
     * */
    String enumDevice();

    /***
     * 枚举USB设备并返回设备信息，没有设备时返回"no device attached"。(特定设备Vid,Pid)
     *
     * @param vid
     * @param pid
     * @return
     * */
    String enumDevice(int vid, int pid);

    /***
     * 打开接口，成功返回true，失败返回false
     * */
    boolean openConnection();

    /***
     * 关闭连接接口
     * */
    void closeConnection();

    /***
     * 以批量传输方式发送数据，成功返回true，失败返回false，参数为要发送的数据
     * */
    boolean writeData(byte[] out);

    /***
     * 以指定传输方式发送数据，成功返回true，失败返回false，第一个参数为要发送的数据，第二个参数为传输方式，1：bluk，4:interrupt
     * */
    boolean wrireData(byte[] out, int format);

    /***
     * 接收数据，返回收到的数据，失败或者没有返回的话，返回空字符串
     * */
    String readData();

    /***
     * 读取设备状态
     * */
    String getPrinterStatus();


}
