package com.garvodor.myhome.utils.pay;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The pay screens decide paid / not paid on resultStatus alone. */
public class PayResultTest {

    @Test
    public void readsTheThreeFieldsOfPayV2() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "6001");
        raw.put("result", "");
        raw.put("memo", "用户取消");
        PayResult result = new PayResult(raw);
        assertEquals("6001", result.getResultStatus());
        assertEquals("用户取消", result.getMemo());
    }

    @Test
    public void missingResultIsNotPaid() {
        assertEquals("", new PayResult(null).getResultStatus());
    }
}
