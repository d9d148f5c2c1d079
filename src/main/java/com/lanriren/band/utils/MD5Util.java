/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 uppercase
 * hexadecimal characters.
 */
package com.lanriren.band.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密（登录、注册发送的密码）
 */
public class MD5Util {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * 字符串的MD5值
     *
     * @param s 明文（UTF-8）
     * @return 32位大写十六进制字符串
     */
    public static String MD5(String s) {
        try {
            // MD5 and UTF-8 are both required on every Java platform, so the catch branch only
            // wraps checked exceptions.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // High nibble first; the mask removes sign extension: byte 0xA3 (-93) shifted
                // right by 4 is -6, masked gives 10, which is 'A', and the low nibble 3 completes
                // "A3".
                hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0F];
                hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0F];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
