package com.baidu.map.ishareapi.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.map.ishareapi.log.AesCipher;
import com.baidu.map.ishareapi.trans.api.UDPMessage;
import com.baidu.map.ishareapi.trans.api.User;
import com.baidu.map.ishareapi.trans.udp.send.MessageCache;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UdpWireTest {

    @Test
    public void messageJsonCarriesOnlyExposedFieldsAndSurvivesTheCipher() throws Exception {
        UDPMessage msg = new UDPMessage();
        msg.mType = 20;
        msg.mContent = "你好";
        String json = msg.toString();
        JSONObject o = new JSONObject(json);
        assertEquals("你好", o.getString("mContent"));
        assertEquals(msg.getGenerateTime(), o.getLong("mGenerateTime"));
        assertFalse(o.has("mTransFiles"));

        String wire = AesCipher.encrypt("k", json);
        assertEquals(wire, AesCipher.encrypt("k", json));
        UDPMessage back = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(AesCipher.decrypt("k", wire), UDPMessage.class);
        assertEquals(20, back.mType);
        assertEquals("你好", back.mContent);
        assertEquals(msg.mId, back.mId);
    }

    @Test
    public void duplicatesAreKeyedBySenderAndId() {
        MessageCache cache = new MessageCache();
        UDPMessage a = new UDPMessage();
        a.mFrom = new User();
        a.mFrom.mCUID = "A";
        UDPMessage b = new UDPMessage();
        b.mId = a.mId;
        b.mFrom = new User();
        b.mFrom.mCUID = "B";
        cache.addMessage(a);
        assertTrue(cache.containsMessage(a));
        assertFalse(cache.containsMessage(b));
    }
}
