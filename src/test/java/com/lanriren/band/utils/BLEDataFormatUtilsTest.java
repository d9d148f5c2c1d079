/*
 * Plain JVM checks of the BLE frame helpers: BCD encoding and decoding of two-digit fields for
 * every value 0 to 99, including bytes that are negative when signed, and big-endian bytes2Int
 * over unsigned bytes, with a reversed pair for little-endian detail fields.
 */
package com.lanriren.band.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * 手环数据帧的转换：时间、闹钟等字段的BCD码，计步总数（高位在前）和15分钟明细（低位在前，调用者倒序传入）
 */
public class BLEDataFormatUtilsTest {

    @Test
    public void bcdRoundTripsEveryTwoDigitValue() {
        // Each decimal digit takes one nibble: 16 becomes 0x16.
        assertEquals(0x16, BLEDataFormatUtils.decimalToBCD(2016 % 2000));
        assertEquals(0x59, BLEDataFormatUtils.decimalToBCD(59));
        assertEquals(0x00, BLEDataFormatUtils.decimalToBCD(0));
        for (int d = 0; d <= 99; d++) {
            // The cast mirrors how the value sits in a byte frame.
            byte onWire = (byte) BLEDataFormatUtils.decimalToBCD(d);
            assertEquals(d, BLEDataFormatUtils.BCDToDecimal(onWire));
        }
        // 高半字节>=8的字节是负数，须按无符号解码
        assertEquals(99, BLEDataFormatUtils.BCDToDecimal((byte) 0x99));
        assertEquals(80, BLEDataFormatUtils.BCDToDecimal((byte) 0x80));
    }

    @Test
    public void bytes2IntIsBigEndianOverUnsignedBytes() {
        // 0x07 某天总运动信息：步数在 b6..b8，高位在前
        byte[] frame = {0x07, 0x00, 0x01, 0x16, 0x03, 0x05, 0x01, (byte) 0x86, (byte) 0xA0, 0, 0, 0, 0, 0, 0, 0};
        // 0x01, 0x86, 0xA0 gives 65536 + 34464 = 100000.
        assertEquals(100000, BLEDataFormatUtils.bytes2Int(new byte[]{frame[6], frame[7], frame[8]}));
        assertEquals(0xFFFF, BLEDataFormatUtils.bytes2Int(new byte[]{(byte) 0xFF, (byte) 0xFF}));
        // Leading 0xFF bytes are not sign-extended, so three of them give 0x00FFFFFF, not -1.
        assertEquals(0x00FFFFFF, BLEDataFormatUtils.bytes2Int(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF}));
        assertEquals(0x01020304, BLEDataFormatUtils.bytes2Int(new byte[]{1, 2, 3, 4}));

        // 0x43 明细：卡路里 b7(低) b8(高)，CmdDecoder 以 {b8, b7} 传入
        byte[] detail = {0x43, (byte) 0xF0, 0x16, 0x03, 0x05, 0x20, 0x00, (byte) 0xE8, 0x03, 0, 0, 0, 0, 0, 0, 0};
        // Reversing b7 and b8 gives {0x03, 0xE8}, read big-endian as 1000.
        assertEquals(1000, BLEDataFormatUtils.bytes2Int(new byte[]{detail[8], detail[7]}));
    }
}
