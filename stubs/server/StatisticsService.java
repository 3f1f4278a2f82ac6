// Stand-in for the navigation engine's statistics server (outside code): it keeps the statistics items uploaded to it.
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * POST http://app.navi.example/statistics/upload with the form fields channel, duid and items (one
 * item a line). Each item is appended as the line "duid TAB channel TAB item" to
 * app.navi.example/statistics.txt in the server's folder and answered {"errno":0}; a request
 * without duid or items gets errno 1.
 */
final class StatisticsService {

    private StatisticsService() {
    }

    static void register(ReplacementServer server) {
        server.register("app.navi.example", "/statistics/upload", exchange -> {
            String duid = exchange.param("duid");
            String items = exchange.param("items");
            int errno = 0;
            if (!"POST".equals(exchange.method) || duid == null || items == null || items.isEmpty()) {
                errno = 1;
            } else {
                StringBuilder lines = new StringBuilder();
                for (String item : items.split("\n")) {
                    lines.append(duid).append('\t').append(exchange.param("channel")).append('\t').append(item).append('\n');
                }
                File folder = new File(server.getRoot(), "app.navi.example");
                folder.mkdirs();
                synchronized (StatisticsService.class) {
                    OutputStream out = new FileOutputStream(new File(folder, "statistics.txt"), true);
                    try {
                        out.write(lines.toString().getBytes(StandardCharsets.UTF_8));
                    } finally {
                        out.close();
                    }
                }
            }
            exchange.replyJson("{\"errno\":" + errno + "}");
        });
    }
}
