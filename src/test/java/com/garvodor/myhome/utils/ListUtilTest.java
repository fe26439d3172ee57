package com.garvodor.myhome.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The paging rule every list screen rests on: page 1 replaces the list, later pages append. */
public class ListUtilTest {

    @Test
    public void firstPageReplacesAndNextPagesAppend() {
        List<String> shown = new ArrayList<>(Arrays.asList("old"));
        ListUtil.reconvertList(shown, Arrays.asList("a", "b"));
        assertEquals(Arrays.asList("a", "b"), shown);
        ListUtil.addconvertList(shown, Arrays.asList("b", "c"));
        assertEquals(Arrays.asList("a", "b", "b", "c"), shown);
    }
}
