/*
 * Checks the StringUtils helpers that turn step and sleep arrays into comma-joined text and back,
 * and the input checks for accounts and feedback. The array cases are round trips, so the join and
 * split sides must agree on the separator and on how empty and null are handled.
 */
package com.lanriren.band.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 计步、睡眠记录中逗号分隔的数组，以及账号输入的校验
 */
public class StringUtilsTest {

    @Test
    public void intArraysRoundTripThroughCommaJoinedStrings() {
        // StepSleepPresenterManager 手工拼出的格式 "a,b,c"
        int[] indexs = {0, 1, 95};
        // Joins with bare commas and no spaces; a single value has no comma.
        assertEquals("0,1,95", StringUtils.intArrayToString(indexs));
        assertArrayEquals(indexs, StringUtils.stringToIntArray("0,1,95"));
        assertArrayEquals(new int[]{12}, StringUtils.stringToIntArray("12"));
        // 服务器没有数据时 MainApiImpl 可能传 null；AppConfig 的默认值是 ""
        assertEquals("", StringUtils.intArrayToString(null));
        assertEquals("", StringUtils.intArrayToString(new int[0]));
        assertEquals(0, StringUtils.stringToIntArray("").length);
        assertEquals(0, StringUtils.stringToIntArray(null).length);
    }

    @Test
    public void floatArraysRoundTripThroughCommaJoinedStrings() {
        float[] miles = {0f, 1.5f, 120f};
        String joined = StringUtils.floatArrayToString(miles);
        // A delta of 0 demands exact equality, so the text form must keep enough digits for 1.5
        // and 120 to parse back unchanged.
        assertArrayEquals(miles, StringUtils.stringToFloatArray(joined), 0f);
        // 由整数拼成的记录也能读成float
        assertArrayEquals(new float[]{3f, 40f}, StringUtils.stringToFloatArray("3,40"), 0f);
        assertEquals("", StringUtils.floatArrayToString(null));
        assertEquals(0, StringUtils.stringToFloatArray("").length);
    }

    @Test
    public void accountInputsAreValidated() {
        assertTrue(StringUtils.isMobileNum("13912345678"));
        // Ten digits and a leading 2 both fail; the valid case is 11 digits starting with 1.
        assertFalse(StringUtils.isMobileNum("1391234567"));
        assertFalse(StringUtils.isMobileNum("23912345678"));
        assertFalse(StringUtils.isMobileNum("me@x.example"));
        assertTrue(StringUtils.isEmail("me@x.example"));
        assertTrue(StringUtils.isEmail("first.last+tag@mail.x.example"));
        // A domain without a dot fails, while dots, a plus tag and subdomains pass.
        assertFalse(StringUtils.isEmail("me@x"));
        assertFalse(StringUtils.isEmail("13912345678"));
        // 意见反馈的QQ号
        assertTrue(StringUtils.isNumeric("12345"));
        assertFalse(StringUtils.isNumeric("12a45"));
        // isNumeric is false for the empty string, and isEmpty treats a single space as not empty.
        assertFalse(StringUtils.isNumeric(""));
        assertTrue(StringUtils.isEmpty(""));
        assertTrue(StringUtils.isEmpty(null));
        assertFalse(StringUtils.isEmpty(" "));
    }
}
