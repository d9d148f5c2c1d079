/*
 * Holds stateless string helpers: regular-expression checks for input fields, conversion between
 * number arrays and comma-separated strings, and hex formatting for logs. The two parsers share
 * split(), which turns null or blank input into an empty array.
 */
package com.lanriren.band.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具：输入校验、数组与逗号分隔字符串的互转、日志用的转换
 */
public class StringUtils {

    /**
     * Exactly eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * One or more digits with nothing else, so an empty string fails.
     */
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

    /**
     * 是否手机号（11位，1开头）
     */
    public static boolean isMobileNum(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * 是否邮箱地址
     */
    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * 是否为null或空串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否全为数字
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * int数组转逗号分隔的字符串，如 {1,2,3} -> "1,2,3"；null或空数组返回""
     */
    public static String intArrayToString(int[] array) {
        StringBuilder sb = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 逗号分隔的字符串转int数组；null或""返回空数组
     */
    public static int[] stringToIntArray(String str) {
        String[] items = split(str);
        int[] array = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            // Items are trimmed, so "1, 2" gives {1,2}. String.split drops trailing empty items,
            // so "1,2," also gives {1,2}.
            array[i] = Integer.parseInt(items[i].trim());
        }
        return array;
    }

    /**
     * float数组转逗号分隔的字符串；null或空数组返回""
     */
    public static String floatArrayToString(float[] array) {
        StringBuilder sb = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 逗号分隔的字符串转float数组；null或""返回空数组
     */
    public static float[] stringToFloatArray(String str) {
        String[] items = split(str);
        float[] array = new float[items.length];
        for (int i = 0; i < items.length; i++) {
            array[i] = Float.parseFloat(items[i].trim());
        }
        return array;
    }

    /**
     * 字节数组转十六进制字符串（日志用），如 {0x01,0x2A} -> "01 2A"
     */
    public static String bytetoString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                if (i > 0) {
                    sb.append(" ");
                }
                // Masking with 0xFF keeps negative bytes to two digits: byte -1 prints FF rather
                // than a sign-extended value.
                sb.append(String.format("%02X", bytes[i] & 0xFF));
            }
        }
        return sb.toString();
    }

    /**
     * 每两位十六进制数为一个ASCII码的字符串转为文本，如 "4857" -> "HW"
     */
    public static String AsciiStringToString(String content) {
        StringBuilder sb = new StringBuilder();
        // Reads two characters at a time as a hex number; a trailing odd character is ignored, so
        // "48575" also gives "HW".
        for (int i = 0; i + 2 <= content.length(); i += 2) {
            sb.append((char) Integer.parseInt(content.substring(i, i + 2), 16));
        }
        return sb.toString();
    }

    private static String[] split(String str) {
        // Blank input such as "  " gives an empty array instead of one blank item that the parsers
        // would fail to parse.
        if (str == null || str.trim().length() == 0) {
            return new String[0];
        }
        return str.split(",");
    }
}
