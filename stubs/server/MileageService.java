// Stand-in for the mileage server (app.navi.example/distance/): drivers' mileage, the rank lists and my rank.
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record per driver under {@code <root>/mileage/<bduss>}: the first line is the driver's
 * name, each further line one upload, "epoch-seconds km". updatedistance appends to the record of
 * the session's driver (created with the name the session token carries); ranklist and disInfo
 * rank every record by total and by this week's sum (from Monday 00:00); the lists hold the top ten
 * (the ten rank places the app draws). Ranks past 500 are given
 * as 10000, as the app reads them. Sessions are the bduss parameter; "0" or none is nobody.
 */
final class MileageService {

    private MileageService() {
    }

    static void register(final ReplacementServer server) {
        server.register("app.navi.example", "/distance/", exchange -> {
            try {
                synchronized (MileageService.class) {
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
        String name = UserCenterService.userName(bduss);
        String action = exchange.path.substring("/distance/".length());
        JSONObject data = new JSONObject();
        if ("updatedistance".equals(action) && name != null) {
            double km = Double.parseDouble(exchange.param("inc_distance"));
            File record = record(server, bduss);
            record.getParentFile().mkdirs();
            String upload = System.currentTimeMillis() / 1000 + " " + km + "\n";
            Files.write(record.toPath(), ((record.exists() ? "" : name + "\n") + upload).getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } else if ("ranklist".equals(action)) {
            JSONObject list = new JSONObject();
            list.put("total", top(server, false));
            list.put("week", top(server, true));
            data.put("list", list);
            if (name != null) {
                JSONObject person = new JSONObject();
                person.put("total", entry(server, bduss, false).put("rank", rank(server, bduss, false)));
                person.put("week", entry(server, bduss, true).put("rank", rank(server, bduss, true)));
                data.put("person", person);
            }
        } else if ("disInfo".equals(action) && name != null) {
            data.put("distance_total", String.valueOf(km(server, bduss, false)));
            data.put("rank_total", rank(server, bduss, false));
            data.put("rank_week", rank(server, bduss, true));
        } else {
            return new JSONObject().put("errno", 1);
        }
        return new JSONObject().put("errno", 0).put("data", data);
    }

    private static File record(ReplacementServer server, String bduss) {
        return new File(new File(server.getRoot(), "mileage"), bduss);
    }

    /** The driver's total km, or this week's when week is set; 0 without a record. */
    static double km(ReplacementServer server, String bduss, boolean week) throws IOException {
        File record = record(server, bduss);
        if (bduss == null || !record.isFile()) {
            return 0;
        }
        Calendar monday = Calendar.getInstance();
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        long since = week ? monday.getTimeInMillis() / 1000 : Long.MIN_VALUE;
        double sum = 0;
        List<String> lines = Files.readAllLines(record.toPath(), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] upload = line.trim().split(" ");
            if (upload.length == 2 && Long.parseLong(upload[0]) >= since) {
                sum += Double.parseDouble(upload[1]);
            }
        }
        return sum;
    }

    /** The drivers' session tokens, best first. */
    private static List<String> ranked(final ReplacementServer server, final boolean week) throws IOException {
        List<String> drivers = new ArrayList<String>();
        String[] names = new File(server.getRoot(), "mileage").list();
        if (names != null) {
            Collections.addAll(drivers, names);
        }
        final java.util.Map<String, Double> kms = new java.util.HashMap<String, Double>();
        for (String driver : drivers) {
            kms.put(driver, km(server, driver, week));
        }
        Collections.sort(drivers, (a, b) -> Double.compare(kms.get(b), kms.get(a)));
        return drivers;
    }

    private static String rank(ReplacementServer server, String bduss, boolean week) throws IOException {
        int rank = ranked(server, week).indexOf(bduss) + 1;
        return String.valueOf(rank < 1 || rank > 500 ? 10000 : rank);
    }

    private static JSONObject entry(ReplacementServer server, String bduss, boolean week)
            throws IOException, JSONException {
        File record = record(server, bduss);
        String name = record.isFile() ? Files.readAllLines(record.toPath(), StandardCharsets.UTF_8).get(0)
                : UserCenterService.userName(bduss);
        return new JSONObject().put("name", name).put("distance", String.valueOf(km(server, bduss, week)));
    }

    private static JSONArray top(ReplacementServer server, boolean week) throws IOException, JSONException {
        JSONArray top = new JSONArray();
        for (String driver : ranked(server, week)) {
            if (top.length() < 10) {
                top.put(entry(server, driver, week));
            }
        }
        return top;
    }
}
