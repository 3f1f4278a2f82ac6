// Stand-in for the app's update server (outside code, asked by the engine's data manager): it offers the newest app package published in its folder.
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET http://apps.example/map/update?ver=INSTALLED. The published packages are the files
 * {@code apps.example/map/BaiduNavi-<version>.apk} in the server's folder (served as files), each
 * with its release notes in {@code BaiduNavi-<version>.txt} beside it. The answer names the
 * newest package above the installed version, {"newApp":1,"version","size","info","url"}, or
 * {"newApp":0} when there is none.
 */
final class AppUpdateService {

    private static final Pattern PACKAGE = Pattern.compile("BaiduNavi-(.+)\\.apk");

    private AppUpdateService() {
    }

    static void register(ReplacementServer server) {
        server.register("apps.example", "/map/update", exchange -> {
            String installed = exchange.param("ver") == null ? "0" : exchange.param("ver");
            File folder = new File(server.getRoot(), "apps.example/map");
            File newest = null;
            String newestVersion = installed;
            File[] files = folder.listFiles();
            for (File file : files == null ? new File[0] : files) {
                Matcher name = PACKAGE.matcher(file.getName());
                if (name.matches() && compare(name.group(1), newestVersion) > 0) {
                    newest = file;
                    newestVersion = name.group(1);
                }
            }
            JSONObject answer = new JSONObject();
            try {
                answer.put("newApp", newest == null ? 0 : 1);
                if (newest != null) {
                    File notes = new File(folder, "BaiduNavi-" + newestVersion + ".txt");
                    answer.put("version", newestVersion).put("size", newest.length())
                            .put("url", "http://apps.example/map/" + newest.getName())
                            .put("info", notes.isFile()
                                    ? new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8) : "");
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            exchange.replyJson(answer.toString());
        });
    }

    /** Compares dotted versions part by part as numbers ("1.10" is above "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long diff = number(x, i) - number(y, i);
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
