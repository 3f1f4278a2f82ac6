// Stand-in for the feedback (suggestion) server (outside code): it checks and keeps the suggestions posted to it.
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST http://suggest.example/mis/reactor/suggest with the form fields device_uid, device_name,
 * token, suggestion, contact, suggestion_type, os_version and app_version. The token must be
 * md5("suggest" + device_uid + secret), the secret being the one the app is built with. An
 * accepted suggestion is appended, one JSON object a line, to suggest.example/suggestions.txt in
 * the server's folder and answered {"errno":0}; a missing field or a wrong token gets errno 1 or 2.
 */
final class FeedbackService {

    private static final String SECRET = "YOUR_FEEDBACK_SECRET";

    private FeedbackService() {
    }

    static void register(ReplacementServer server) {
        server.register("suggest.example", "/mis/reactor/suggest", exchange -> {
            String device = exchange.param("device_uid");
            int errno = 0;
            if (!"POST".equals(exchange.method) || device == null || isEmpty(exchange.param("suggestion"))
                    || isEmpty(exchange.param("suggestion_type"))) {
                errno = 1;
            } else if (!md5("suggest" + device + SECRET).equals(exchange.param("token"))) {
                errno = 2;
            } else {
                File folder = new File(server.getRoot(), "suggest.example");
                folder.mkdirs();
                synchronized (FeedbackService.class) {
                    OutputStream out = new FileOutputStream(new File(folder, "suggestions.txt"), true);
                    try {
                        out.write((new JSONObject(exchange.params).toString() + "\n").getBytes(StandardCharsets.UTF_8));
                    } finally {
                        out.close();
                    }
                }
            }
            try {
                exchange.replyJson(new JSONObject().put("errno", errno).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
