// Stand-in for the navigation engine's offline-data server: lists and serves the province packages in its folder.
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The packages are the files {@code <root>/app.navi.example/offline/<province id>_<version>.zip}.
 * GET /offline/list answers one line per province, "id latest-version size-of-latest oldest-version";
 * GET /offline/NAME.zip serves a package, the byte range of a "Range: bytes=a-b" header when given.
 */
final class OfflineDataService {

    private static final Pattern PACKAGE = Pattern.compile("(\\d+)_(\\d+)\\.zip");

    private OfflineDataService() {
    }

    static void register(ReplacementServer server) {
        server.register("app.navi.example", "/offline/", exchange -> {
            File folder = new File(server.getRoot(), "app.navi.example/offline");
            String name = exchange.path.substring("/offline/".length());
            if (name.equals("list")) {
                exchange.reply(200, "text/plain; charset=utf-8", list(folder).getBytes(StandardCharsets.UTF_8));
            } else if (PACKAGE.matcher(name).matches() && new File(folder, name).isFile()) {
                byte[] data = Files.readAllBytes(new File(folder, name).toPath());
                String range = exchange.http.getRequestHeaders().getFirst("Range");
                Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
                if (m != null && m.matches()) {
                    int from = Integer.parseInt(m.group(1));
                    int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(m.group(2)));
                    exchange.http.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                    exchange.reply(206, "application/zip", Arrays.copyOfRange(data, from, Math.max(from, to + 1)));
                } else {
                    exchange.reply(200, "application/zip", data);
                }
            } else {
                exchange.reply(404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static String list(File folder) throws IOException {
        Map<Integer, int[]> provinces = new TreeMap<Integer, int[]>(); // id -> latest, size, oldest
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            Matcher m = PACKAGE.matcher(file.getName());
            if (m.matches()) {
                int id = Integer.parseInt(m.group(1)), version = Integer.parseInt(m.group(2));
                int[] p = provinces.get(id);
                if (p == null) {
                    provinces.put(id, new int[] {version, (int) file.length(), version});
                } else {
                    if (version > p[0]) {
                        p[0] = version;
                        p[1] = (int) file.length();
                    }
                    p[2] = Math.min(p[2], version);
                }
            }
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<Integer, int[]> e : provinces.entrySet()) {
            int[] p = e.getValue();
            out.append(e.getKey()).append(' ').append(p[0]).append(' ').append(p[1]).append(' ').append(p[2]).append('\n');
        }
        return out.toString();
    }
}
