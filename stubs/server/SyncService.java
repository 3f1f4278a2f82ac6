// Stand-in for the favourites cloud (sync.navi.example/favorite/sync): keeps each driver's favourites that the app syncs.
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request is one sync: the form field bduss (the session token, which names the driver's
 * records) and data, the JSON the app builds: {version, type, data: "{size, data: [{data, id, type,
 * action}]}"} (action 0 new, 1 changed, 2 deleted). The driver's records are kept in
 * {@code <root>/favsync/<bduss>.json}: {version, next, records: {id: {data, created, changed,
 * deleted}}}; a request that changes something raises the version by one. The answer is
 * {upload: {size, arrdata: [{id}] one per item sent, version}, download: {size, arrdata: [{action,
 * id, data}], version}}: download holds what changed after the app's version by other requests (0
 * new to it, 1 changed, 2 deleted). At most 500 favourites a driver: a sync that would pass that
 * is refused with 507 and changes nothing; a request without a session is refused with 401.
 */
final class SyncService {

    static final int LIMIT = 500;

    private SyncService() {
    }

    static void register(final ReplacementServer server) {
        server.register("sync.navi.example", "/favorite/sync", exchange -> {
            String bduss = exchange.param("bduss");
            if (bduss == null || !bduss.matches("[0-9A-Za-z]+")) {
                exchange.reply(401, "text/plain", new byte[0]);
                return;
            }
            File file = new File(new File(server.getRoot(), "favsync"), bduss + ".json");
            try {
                synchronized (SyncService.class) {
                    JSONObject user = file.exists()
                            ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                            : new JSONObject().put("records", new JSONObject());
                    String answer = sync(user, new JSONObject(exchange.param("data")));
                    if (answer == null) {
                        exchange.reply(507, "text/plain", new byte[0]);
                        return;
                    }
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), user.toString().getBytes(StandardCharsets.UTF_8));
                    exchange.replyJson(answer);
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        });
    }

    /** Applies the request to the driver's records; the answer, or null when they would be too many. */
    private static String sync(JSONObject user, JSONObject request) throws JSONException {
        JSONObject records = user.getJSONObject("records");
        JSONArray items = new JSONObject(request.optString("data", "{}")).optJSONArray("data");
        items = items == null ? new JSONArray() : items;
        int live = 0;
        for (Iterator<String> ids = records.keys(); ids.hasNext(); ) {
            live += records.getJSONObject(ids.next()).optBoolean("deleted") ? 0 : 1;
        }
        for (int i = 0; i < items.length(); i++) {
            live += items.getJSONObject(i).optInt("action") == 0 ? 1 : 0;
        }
        if (live > LIMIT) {
            return null;
        }
        int since = request.optInt("version");
        int version = user.optInt("version") + (items.length() > 0 ? 1 : 0);
        JSONArray uploaded = new JSONArray();
        JSONObject touched = new JSONObject();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String id = String.valueOf(item.optInt("id"));
            JSONObject record = records.optJSONObject(id);
            if (item.optInt("action") == 0) {
                id = String.valueOf(user.optInt("next") + 1);
                user.put("next", Integer.parseInt(id));
                record = new JSONObject().put("created", version);
                records.put(id, record);
            }
            if (record != null) {
                record.put("changed", version).put("data", item.optJSONObject("data"));
                record.put("deleted", item.optInt("action") == 2);
                touched.put(id, true);
            }
            uploaded.put(new JSONObject().put("id", Integer.parseInt(id)));
        }
        user.put("version", version);
        JSONArray downloaded = new JSONArray();
        for (Iterator<String> ids = records.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONObject record = records.getJSONObject(id);
            if (record.optInt("changed") <= since || touched.has(id)
                    || record.optBoolean("deleted") && record.optInt("created") > since) {
                continue;
            }
            JSONObject change = new JSONObject().put("id", Integer.parseInt(id));
            if (record.optBoolean("deleted")) {
                change.put("action", 2);
            } else {
                change.put("action", record.optInt("created") > since ? 0 : 1);
                change.put("data", record.getJSONObject("data").toString());
            }
            downloaded.put(change);
        }
        return new JSONObject()
                .put("upload", new JSONObject().put("size", uploaded.length()).put("arrdata", uploaded).put("version", version))
                .put("download", new JSONObject().put("size", downloaded.length()).put("arrdata", downloaded).put("version", version))
                .toString();
    }
}
