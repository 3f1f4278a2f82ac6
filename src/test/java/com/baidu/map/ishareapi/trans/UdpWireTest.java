/*
 * Tests the UDP message wire format, duplicate detection and acknowledgement. The first test
 * serialises a message, encrypts and decrypts it, and reads it back with a Gson that honours only
 * exposed fields. The second test checks that the cache keys messages by sender and id together.
 * The third test runs the real UdpManager against a plain socket standing in for the peer,
 * acknowledges a file offer, and checks that no second copy arrives.
 */
package com.baidu.map.ishareapi.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.map.ishareapi.log.AesCipher;
import com.baidu.map.ishareapi.trans.api.UDPMessage;
import com.baidu.map.ishareapi.trans.api.User;
import com.baidu.map.ishareapi.trans.socket.TransConfig;
import com.baidu.map.ishareapi.trans.udp.UdpManager;
import com.baidu.map.ishareapi.trans.udp.send.MessageCache;
import com.google.gson.GsonBuilder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Random;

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
        // toString gives JSON without mTransFiles, so that field is not exposed to the wire.
        String json = msg.toString();
        JSONObject o = new JSONObject(json);
        assertEquals("你好", o.getString("mContent"));
        assertEquals(msg.getGenerateTime(), o.getLong("mGenerateTime"));
        assertFalse(o.has("mTransFiles"));

        String wire = AesCipher.encrypt("k", json);
        // Encryption is deterministic: the same key and text give the same output twice.
        assertEquals(wire, AesCipher.encrypt("k", json));
        UDPMessage back = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(AesCipher.decrypt("k", wire), UDPMessage.class);
        assertEquals(20, back.mType);
        assertEquals("你好", back.mContent);
        // The id survives the round trip, so the receiver can match acknowledgements and
        // duplicates to it.
        assertEquals(msg.mId, back.mId);
    }

    @Test
    public void duplicatesAreKeyedBySenderAndId() {
        MessageCache cache = new MessageCache();
        UDPMessage a = new UDPMessage();
        a.mFrom = new User();
        a.mFrom.mCUID = "A";
        UDPMessage b = new UDPMessage();
        // Same id, different sender: b must not count as already seen.
        b.mId = a.mId;
        b.mFrom = new User();
        b.mFrom.mCUID = "B";
        cache.addMessage(a);
        assertTrue(cache.containsMessage(a));
        assertFalse(cache.containsMessage(b));
    }

    /** A file offer that the peer acknowledges (type 5 naming its id) is not sent again. */
    @Test
    public void anAcknowledgedOfferIsNotSentAgain() throws Exception {
        int host = 2 + 2 * new Random().nextInt(120);
        TransConfig.localAddress = TransConfig.broadcastAddress = "127.0.0." + host;
        // The peer binds its own loopback address, so it can use port 3399 alongside the manager
        // on the same machine.
        DatagramSocket peer = new DatagramSocket(new InetSocketAddress("127.0.0." + (host + 1), 3399));
        peer.setSoTimeout(3000);
        UdpManager.getInstance().start();
        UDPMessage offer = new UDPMessage();
        offer.mType = 1;
        offer.mTo = new User();
        offer.mTo.mIp = "127.0.0." + (host + 1);
        UdpManager.getInstance().sendMessage(offer);
        DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
        peer.receive(packet);
        UDPMessage ack = new UDPMessage();
        ack.mType = 5;
        ack.mContent = String.valueOf(offer.mId);
        // The ack names the offer by its id as decimal text, is encrypted with the key string
        // shown, and is sent as GBK bytes to the manager's address on port 3399.
        byte[] wire = AesCipher.encrypt("ENCRYPT_KEY_PLACEHOLDER", ack.toString()).getBytes("gbk");
        peer.send(new DatagramPacket(wire, wire.length, InetAddress.getByName(TransConfig.localAddress), 3399));
        // 25 rounds of 20 ms (about half a second) let the manager's threads take in the ack and
        // the main looper run what they post.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        try {
            // With the 3000 ms timeout set above, a resent offer would arrive here; a timeout
            // means none came.
            peer.receive(packet);
            fail("sent again");
        } catch (SocketTimeoutException e) {
            // only the first send went out
        } finally {
            UdpManager.getInstance().stop();
            peer.close();
        }
    }
}
