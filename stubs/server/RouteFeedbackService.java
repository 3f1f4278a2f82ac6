// Stand-in for the route feedback server (https://app.example/feedback/post): it keeps each device's feedback.
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A feedback form (url-encoded POST) comes from a device (cuid or device_uid) and says something:
 * ticked reasons (type_flag) or text (suggestion). Each accepted form is kept as one line,
 * "type<TAB>reasons<TAB>text<TAB>contact", in feedback/<device>.txt under the root folder, and the
 * answer is {"errno":0}; a form without a device or with nothing said gets errno 1 and is not kept.
 */
final class RouteFeedbackService {

    private RouteFeedbackService() {
    }

    static void register(final ReplacementServer server) {
        server.register("app.example", "/feedback/post", new ReplacementServer.Service() {
            @Override
            public void handle(ReplacementServer.Exchange exchange) throws IOException {
                String device = exchange.param("cuid") != null ? exchange.param("cuid") : exchange.param("device_uid");
                String reasons = value(exchange, "type_flag"), text = value(exchange, "suggestion");
                if (!"POST".equals(exchange.method) || device == null || device.isEmpty()
                        || reasons.isEmpty() && text.isEmpty()) {
                    exchange.replyJson("{\"errno\":1}");
                    return;
                }
                File file = new File(server.getRoot(), "feedback/" + device + ".txt");
                file.getParentFile().mkdirs();
                synchronized (RouteFeedbackService.class) {
                    FileOutputStream out = new FileOutputStream(file, true);
                    out.write((value(exchange, "suggestion_type") + "\t" + reasons + "\t" + text.replace('\n', ' ')
                            + "\t" + value(exchange, "contact") + "\n").getBytes(StandardCharsets.UTF_8));
                    out.close();
                }
                exchange.replyJson("{\"errno\":0}");
            }
        });
    }

    private static String value(ReplacementServer.Exchange exchange, String name) {
        String value = exchange.param(name);
        return value == null ? "" : value;
    }
}
