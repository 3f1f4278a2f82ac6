/*
 * Checks that BundleJson carries only string entries: a Bundle with one string and one int becomes
 * JSON holding just the string, and that JSON turns back into a Bundle with that single entry.
 */
package com.baidu.map.ishareapi.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleJsonTest {

    @Test
    public void stringEntriesRoundTripAndOthersAreDropped() throws Exception {
        Bundle in = new Bundle();
        in.putString("name", "car");
        in.putInt("count", 3);
        JSONObject json = BundleJson.toJson(in);
        assertEquals("car", json.getString("name"));
        assertFalse(json.has("count"));
        Bundle out = BundleJson.toBundle(json);
        assertEquals("car", out.getString("name"));
        assertEquals(1, out.size());
    }
}
