package com.lanriren.band.utils;

/**
 * 手环数据帧的格式转换
 */
public class BLEDataFormatUtils {

    /**
     * 十进制转BCD码，如 14 -> 0x14
     *
     * @param decimal 0~99
     * @return BCD码
     */
    public static int decimalToBCD(int decimal) {
        return ((decimal / 10) << 4) | (decimal % 10);
    }

    /**
     * BCD码转十进制，如 0x14 -> 14
     *
     * @param bcd BCD码（按无符号处理）
     * @return 十进制数
     */
    public static int BCDToDecimal(byte bcd) {
        return ((bcd >> 4) & 0x0F) * 10 + (bcd & 0x0F);
    }

    /**
     * 字节数组转整数，高位在前，每个字节按无符号处理
     *
     * @param bytes 2~4个字节
     * @return 整数
     */
    public static int bytes2Int(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }
}
