package com.garvodor.myhome.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks forms use to refuse input, and the numerals shown in "押一付三" or "三室合租". */
public class StringUtilsTest {

    @Test
    public void blankInputIsRefusedButSpacesAreNotEmpty() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty("  "));
        assertTrue(StringUtils.isBlank("  \t"));
        assertFalse(StringUtils.isBlank(" 138 "));
    }

    @Test
    public void numbersInChinese() {
        assertEquals("三", StringUtils.toChinese("3"));
        assertEquals("十", StringUtils.toChinese("10"));
        assertEquals("十二", StringUtils.toChinese("12"));
        assertEquals("二十", StringUtils.toChinese("20"));
        assertEquals("一百零五", StringUtils.toChinese("105"));
        assertEquals("null", StringUtils.toChinese("null"));
    }
}
