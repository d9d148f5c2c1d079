/*
 * Checks MD5Util.MD5 against fixed expected digests for empty, ASCII and mixed-script input, and
 * checks that hashing is repeatable and case-sensitive, since a login compares a freshly computed
 * hash with a stored one.
 */
package com.lanriren.band.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * 登录和注册发送、AppConfig保存的密码：UTF-8明文的MD5，32位大写十六进制
 */
public class MD5UtilTest {

    @Test
    public void passwordHashIsUpperHexMd5OfUtf8() {
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", MD5Util.MD5(""));
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", MD5Util.MD5("123456"));
        assertEquals("52F5D59EF9F2E854CD6A3E3F4BEE0D7F", MD5Util.MD5("abc密码"));
        // 保存的哈希与再次登录时算出的一致，不同密码不同
        assertEquals(MD5Util.MD5("secret1"), MD5Util.MD5("secret1"));
        assertNotEquals(MD5Util.MD5("secret1"), MD5Util.MD5("Secret1"));
    }
}
