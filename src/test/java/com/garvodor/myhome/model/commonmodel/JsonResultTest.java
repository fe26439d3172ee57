/*
 * Parses literal response bodies with JsonResult.format and checks the status, message and data it
 * exposes. It covers how a nested object, a bare number and a null data field come out. It also
 * checks that a non-JSON body, an empty string or null gives null instead of throwing.
 */
package com.garvodor.myhome.model.commonmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/** Every server answer is read through JsonResult.format: {status, msg, data}, or null for a bad body. */
public class JsonResultTest {

    @Test
    public void readsTheEnvelope() {
        JsonResult result = JsonResult.format("{\"status\":200,\"msg\":\"ok\",\"data\":{\"hireId\":7,\"addressName\":\"西湖\"}}");
        assertEquals(200, (int) result.getStatus());
        assertEquals("ok", result.getMsg());
        // A nested JSON object comes back as a Map keyed by field name.
        Map<?, ?> data = (Map<?, ?>) result.getData();
        assertEquals("西湖", data.get("addressName"));
    }

    @Test
    public void anIdInDataIsALong() {
        // callers cast a bare id straight to Long, e.g. (Long) result.getData()
        JsonResult result = JsonResult.format("{\"status\":200,\"msg\":\"\",\"data\":12}");
        // A whole number in data is read as a Long, not an Integer, so the cast below does not
        // throw.
        assertTrue(result.getData() instanceof Long);
        assertEquals(12L, (long) (Long) result.getData());
    }

    @Test
    public void aFailureKeepsItsMessage() {
        JsonResult result = JsonResult.format("{\"status\":433,\"msg\":\"请先实名认证\",\"data\":null}");
        assertEquals(433, (int) result.getStatus());
        assertEquals("请先实名认证", result.getMsg());
        assertNull(result.getData());
    }

    @Test
    public void aBadBodyGivesNull() {
        assertNull(JsonResult.format("<html>502 Bad Gateway</html>"));
        assertNull(JsonResult.format(""));
        assertNull(JsonResult.format(null));
    }
}
