// Stand-in for the plugin centre's server (app.example and app.navi.example, /plugin/...): lists, searches and details the plugins published in its folder.
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plugin is published by writing its entry, in the wire format's fields (plugin_id, plugin_name,
 * vendor, version_name, version_code, summary, pkg_url, icon_url, type, mainclass, is_html5,
 * detail), as plugin-centre/&lt;id&gt;.json under the server's folder; its package is the file that
 * pkg_url names on this server, from which pkg_size and pkg_md5 are taken (0 and "" without one).
 * Every answer is {"errno":0,"data":...}; an unknown plugin or a bad request gets errno 1.
 * <ul>
 * <li>newlist (install_info "id:versionCode,..."): recommend_list, the plugins not installed, and
 * installed_list {normal_list: installed at the latest version, upgrade_list: at an older one};
 * <li>list (page from 1, count): {plugin_list: that page};
 * <li>search (searchkey): the plugins whose name or summary holds the key;
 * <li>detail (plugin_id): that plugin.
 * </ul>
 */
public final class PluginService {

    private PluginService() {
    }

    static void register(final ReplacementServer server) {
        for (String host : new String[] {"app.example", "app.navi.example"}) {
            for (final String path : new String[] {"newlist", "list", "search", "detail"}) {
                server.register(host, "/plugin/" + path, exchange -> answer(server, path, exchange));
            }
        }
    }

    private static void answer(ReplacementServer server, String path, ReplacementServer.Exchange exchange)
            throws IOException {
        try {
            List<JSONObject> plugins = published(server.getRoot());
            Object data;
            if (path.equals("newlist")) {
                data = newList(plugins, exchange.param("install_info"));
            } else if (path.equals("list")) {
                int count = Integer.parseInt(exchange.param("count"));
                int from = Math.min(plugins.size(), (Integer.parseInt(exchange.param("page")) - 1) * count);
                data = new JSONObject().put("plugin_list",
                        new JSONArray(plugins.subList(from, Math.min(plugins.size(), from + count))));
            } else if (path.equals("search")) {
                JSONArray found = new JSONArray();
                String key = exchange.param("searchkey");
                for (JSONObject plugin : plugins) {
                    if (plugin.getString("plugin_name").contains(key) || plugin.getString("summary").contains(key)) {
                        found.put(plugin);
                    }
                }
                data = found;
            } else {
                data = null;
                for (JSONObject plugin : plugins) {
                    if (String.valueOf(plugin.getInt("plugin_id")).equals(exchange.param("plugin_id"))) {
                        data = plugin;
                    }
                }
            }
            exchange.replyJson(data == null ? "{\"errno\":1}" : new JSONObject().put("errno", 0).put("data", data).toString());
        } catch (JSONException | RuntimeException e) {
            exchange.replyJson("{\"errno\":1}");
        }
    }

    private static JSONObject newList(List<JSONObject> plugins, String installInfo) throws JSONException {
        Map<Integer, Integer> installed = new HashMap<Integer, Integer>();
        if (installInfo != null && !installInfo.isEmpty()) {
            for (String item : installInfo.split(",")) {
                String[] idAndVersion = item.split(":");
                installed.put(Integer.valueOf(idAndVersion[0]), Integer.valueOf(idAndVersion[1]));
            }
        }
        JSONArray recommend = new JSONArray();
        JSONArray normal = new JSONArray();
        JSONArray upgrade = new JSONArray();
        for (JSONObject plugin : plugins) {
            Integer version = installed.get(plugin.getInt("plugin_id"));
            if (version == null) {
                recommend.put(plugin);
            } else if (version < plugin.getInt("version_code")) {
                upgrade.put(plugin);
            } else {
                normal.put(plugin);
            }
        }
        return new JSONObject().put("recommend_list", recommend)
                .put("installed_list", new JSONObject().put("normal_list", normal).put("upgrade_list", upgrade));
    }

    /** The published entries by id, each with the size and MD5 of its package. */
    private static List<JSONObject> published(File root) throws IOException, JSONException {
        List<JSONObject> plugins = new ArrayList<JSONObject>();
        File[] files = new File(root, "plugin-centre").listFiles();
        if (files == null) {
            return plugins;
        }
        Arrays.sort(files);
        for (File file : files) {
            JSONObject plugin = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            File pkg = new File(root, plugin.optString("pkg_url").replaceFirst("^https?://", "").replaceFirst(":\\d+/", "/"));
            byte[] bytes = pkg.isFile() ? Files.readAllBytes(pkg.toPath()) : new byte[0];
            plugin.put("pkg_size", bytes.length).put("pkg_md5", bytes.length == 0 ? "" : md5(bytes));
            plugins.add(plugin);
        }
        return plugins;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
