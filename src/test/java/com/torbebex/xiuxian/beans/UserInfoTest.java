/*
 * Tests that UserInfo.setInfo replaces the shared instance while merging the previous instance
 * into the new one.
 */
package com.torbebex.xiuxian.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UserInfoTest {
    @Test
    public void setInfoMergesWithThePreviousInstance() {
        UserInfo first = UserInfo.setInfo("{\"uid\":\"u1\",\"uname\":\"Tom\",\"ubalance\":\"10\",\"ulevel\":3,\"uvip\":true}");
        first.setIsnew(true);

        UserInfo second = UserInfo.setInfo("{\"uname\":\"Jerry\",\"isnew\":false}");

        assertSame(second, UserInfo.getInstance());
        assertEquals("u1", second.getUid());
        assertEquals("Jerry", second.getUname());
        assertEquals("10", second.getBalance());
        // Per these assertions, uid and balance missing from the new JSON are kept, and isnew
        // stays true although the JSON says false. ulevel and uvip fall back to 0 and false.
        assertTrue(second.isIsnew());
        assertEquals(0, second.getUlevel());
        assertFalse(second.isUvip());
    }
}
