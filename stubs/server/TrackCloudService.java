// Stand-in for the track cloud (usercenter.navi.example/trajectory/): keeps the tracks a driver's app uploads.
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * upload stores the posted track (its form fields) as {@code <root>/trajectory/<bduss>/<uuid>.properties}
 * and answers errno 0; a session token that names nobody is refused with errno 12 (log in again).
 */
final class TrackCloudService {

    private TrackCloudService() {
    }

    static void register(final ReplacementServer server) {
        server.register("usercenter.navi.example", "/trajectory/upload", exchange -> {
            String bduss = exchange.param("bduss");
            if (UserCenterService.userName(bduss) == null) {
                exchange.replyJson("{\"errno\":12}");
                return;
            }
            File folder = new File(new File(server.getRoot(), "trajectory"), bduss);
            folder.mkdirs();
            Properties track = new Properties();
            for (Map.Entry<String, String> field : exchange.params.entrySet()) {
                track.setProperty(field.getKey(), field.getValue());
            }
            try (OutputStream out = new FileOutputStream(new File(folder, exchange.param("uuid") + ".properties"))) {
                track.store(out, null);
            }
            exchange.replyJson("{\"errno\":0}");
        });
    }
}
