// Stand-in for the user-centre server (usercenter.navi.example/usercenter/): a driver's messages and the home summary.
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messages are the operator's input: {@code <root>/usercenter/messages.json}, an array of
 * {id, type, title, content, create_time}; type 100 and up are operation messages for everyone
 * (with priority, link, start_time, stop_time), lower types go to the driver named in "to". What
 * each session did with them is kept in {@code <root>/usercenter/state.properties}:
 * "read.BDUSS.ID" (epoch seconds) and "deleted.BDUSS.ID". home gives the driver's total mileage
 * (MileageService's records) as text. A session is the bduss form field, which carries the
 * driver's name (the sign-in stand-in's token); "-1" is nobody.
 */
final class UserCenterService {

    private UserCenterService() {
    }

    /** The driver's name the session token carries, or null for none. */
    static String userName(String bduss) {
        if (bduss == null || bduss.length() == 0 || bduss.length() % 2 != 0 || !bduss.matches("[0-9a-f]+")) {
            return null;
        }
        byte[] bytes = new byte[bduss.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(bduss.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static void register(final ReplacementServer server) {
        server.register("usercenter.navi.example", "/usercenter/", exchange -> {
            try {
                synchronized (UserCenterService.class) {
                    exchange.replyJson(answer(server, exchange).toString());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static JSONObject answer(ReplacementServer server, ReplacementServer.Exchange exchange)
            throws IOException, JSONException {
        String bduss = exchange.param("bduss");
        String name = userName(bduss);
        String session = name == null ? "-1" : bduss;
        String action = exchange.path.substring("/usercenter/".length());
        File folder = new File(server.getRoot(), "usercenter");
        File stateFile = new File(folder, "state.properties");
        Properties state = new Properties();
        if (stateFile.isFile()) {
            try (InputStream in = new FileInputStream(stateFile)) {
                state.load(in);
            }
        }
        JSONObject data = new JSONObject();
        if ("home".equals(action)) {
            data.put("distance", name == null ? ""
                    : new DecimalFormat("###,###,###.##").format(MileageService.km(server, bduss, false)) + " km");
        } else if ("markMessage".equals(action) || "deleteMessage".equals(action)) {
            String key = session + "." + exchange.param("mid");
            if (action.startsWith("mark")) {
                state.setProperty("read." + key, String.valueOf(System.currentTimeMillis() / 1000));
            } else {
                state.setProperty("deleted." + key, "1");
            }
            folder.mkdirs();
            try (OutputStream out = new FileOutputStream(stateFile)) {
                state.store(out, null);
            }
        } else {
            File file = new File(folder, "messages.json");
            JSONArray all = file.isFile()
                    ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    : new JSONArray();
            JSONArray messages = new JSONArray();
            JSONArray opMessages = new JSONArray();
            JSONArray ids = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject message = new JSONObject(all.getJSONObject(i).toString());
                boolean op = message.getInt("type") >= 100;
                String key = session + "." + message.getString("id");
                if (!op && (name == null || !name.equals(message.optString("to")))
                        || state.containsKey("deleted." + key)) {
                    continue;
                }
                String read = state.getProperty("read." + key, "0");
                message.put("update_time", read);
                message.remove("to");
                (op ? opMessages : messages).put(message);
                if ("0".equals(read)) {
                    ids.put(new JSONObject().put("id", message.getInt("id")).put("type", message.getInt("type")));
                }
            }
            if ("getMessage".equals(action)) {
                data.put("count", messages.length() + opMessages.length());
                data.put("messages", messages).put("opMessages", opMessages);
            } else if ("newMessage".equals(action)) {
                data.put("count", ids.length()).put("ids", ids);
            } else {
                return new JSONObject().put("errno", 1);
            }
        }
        return new JSONObject().put("errno", 0).put("data", data);
    }
}
