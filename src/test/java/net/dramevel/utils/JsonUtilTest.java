/*
 * Checks that JsonUtil turns a non-JSON body, or JSON with no code, into a non-zero code so it
 * never reads as success, and that its mobile check accepts only eleven digits starting with 1.
 */
package net.dramevel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import net.dramevel.bean.Response;

import org.junit.Test;

public class JsonUtilTest {

    @Test
    public void aFailedReplyNeverReadsAsSuccess() {
        Response bad = JsonUtil.getResponseBean("<html>502 Bad Gateway</html>");
        assertNotEquals(0, bad.getCode());
        assertNotEquals(0, JsonUtil.getResponseBean("{\"message\":\"no code\"}").getCode());
        Response refused = JsonUtil.getResponseBean("{\"code\":9709,\"message\":\"验证码错误\"}");
        assertEquals(9709, refused.getCode());
        assertEquals("验证码错误", refused.getMessage());
    }

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(JsonUtil.phoneFormat("13912345678"));
        assertFalse(JsonUtil.phoneFormat("23912345678"));
        // Ten digits fail even with a leading 1.
        assertFalse(JsonUtil.phoneFormat("1391234567"));
    }
}
