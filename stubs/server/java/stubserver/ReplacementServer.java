/*
 * Replacement server for the outside services that the app talks to and that can't be had here:
 * the app's own API (api/<name>.php, POST), the live-score API (cb/match/<id>, GET), the RSS
 * live-score feed (rss/livescores.xml), and plain pages and images for the urls it hands out.
 * It keeps its data in memory, built from seed.json beside it, with the matches dated relative to
 * the day it starts; votes and score updates change what later answers show.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class ReplacementServer {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter DOTTED_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final int NEWS_PAGE = 5;
    private static ReplacementServer running;

    public final String base;
    private final JsonObject seed;
    private final HttpServer server;
    private final JsonObject settings = new JsonObject();
    private final List<Match> matches = new ArrayList<>();
    /** api names (api/<name>.php) that answer with a server error until the next reset */
    private final Set<String> failing = new HashSet<>();
    /** device_id to the team it voted for */
    private final Map<String, String> votes = new LinkedHashMap<>();

    static class Match {
        int id, team1, team2;
        LocalDate date;
        String time, venue, score1, score2, info, squad, recent;

        /** 3 once the result is in, 1 while either side has a score, else 2 */
        String status() {
            return !info.isEmpty() ? "3" : !score1.isEmpty() || !score2.isEmpty() ? "1" : "2";
        }
    }

    /**
     * Starts the server once for this process on a free loopback port and points the app's two
     * base-URL settings at it.
     */
    public static synchronized ReplacementServer start() throws IOException {
        if (running == null) {
            running = new ReplacementServer();
            System.setProperty("bpllive.api_url", running.base + "api/");
            System.setProperty("bpllive.rss_url", running.base + "rss/");
        }
        return running;
    }

    private ReplacementServer() throws IOException {
        seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
        reset(0);
    }

    /**
     * Back to the seed data, votes and settings, with the schedule moved by dayShift days (a
     * negative shift puts today after the last match day).
     */
    public synchronized void reset(int dayShift) {
        failing.clear();
        votes.clear();
        for (Map.Entry<String, JsonElement> vote : seed.getAsJsonObject("votes").entrySet()) {
            votes.put(vote.getKey(), vote.getValue().getAsString());
        }
        matches.clear();
        LocalDate today = LocalDate.now();
        for (JsonElement e : seed.getAsJsonArray("matches")) {
            JsonObject m = e.getAsJsonObject();
            Match match = new Match();
            match.id = matches.size() + 1;
            match.team1 = m.getAsJsonArray("teams").get(0).getAsInt();
            match.team2 = m.getAsJsonArray("teams").get(1).getAsInt();
            match.date = today.plusDays(m.get("day").getAsInt() + dayShift);
            match.time = m.get("time").getAsString();
            match.venue = seed.getAsJsonArray("venues").get(m.get("venue").getAsInt()).getAsString();
            match.score1 = m.getAsJsonArray("scores").get(0).getAsString();
            match.score2 = m.getAsJsonArray("scores").get(1).getAsString();
            match.info = m.get("info").getAsString();
            match.squad = m.has("squad") ? m.get("squad").getAsString() : "no";
            match.recent = m.has("recent") ? m.get("recent").getAsString() : "";
            matches.add(match);
        }
        for (String key : new ArrayList<>(settings.keySet())) {
            settings.remove(key);
        }
        settings.addProperty("psl_running", "1");
        settings.addProperty("psl_code", 1);
        settings.addProperty("psl_info", "");
        settings.addProperty("psl_info_title", "");
        settings.add("fb_country", new JsonArray());
        settings.addProperty("facebook_ad_l", "admob");
        settings.addProperty("facebook_ad_i", "admob");
        settings.addProperty("facebook_ad_b", "admob");
        settings.addProperty("cb_base_url", base + "cb/");
        settings.addProperty("cb_live", "0");
        settings.addProperty("cb_detail", "1");
        settings.addProperty("cb_player", "1");
        settings.addProperty("running", "inprogress");
        settings.addProperty("score_card", base + "page/scorecard/");
        settings.addProperty("player_details", base + "page/player/");
    }

    /** Makes api/<name>.php fail with a server error, as a request without network fails. */
    public synchronized void fail(String api) {
        failing.add(api);
    }

    /** Changes one of the settings that getInfo answers. */
    public synchronized void setSetting(String key, String value) {
        settings.addProperty(key, value);
    }

    /** Stores a match's scores and result text, as the score update does. */
    public synchronized void setMatch(int id, String score1, String score2, String info) {
        Match match = matches.get(id - 1);
        match.score1 = score1;
        match.score2 = score2;
        match.info = info;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        byte[] body;
        String type = "application/json";
        int code = 200;
        synchronized (this) {
            if (path.startsWith("/api/") && path.endsWith(".php")) {
                String name = path.substring(5, path.length() - 4);
                boolean fails = failing.contains(name);
                JsonObject response = fails ? null : api(name, params);
                if (fails) {
                    code = 503;
                    response = new JsonObject();
                    response.addProperty("message", "Service unavailable");
                } else if (response == null) {
                    code = 404;
                    response = new JsonObject();
                    response.addProperty("message", "Unknown request");
                }
                JsonObject envelope = new JsonObject();
                envelope.add("response", response);
                body = envelope.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/cb/match/")) {
                Match match = byCbId(path.substring(10));
                JsonObject result = new JsonObject();
                if (match != null) {
                    result.add("data", liveScore(match));
                } else {
                    code = 404;
                }
                body = result.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/rss/livescores.xml")) {
                type = "application/xml";
                body = rss().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                body = image(path);
            } else {
                // Every other path gets a bare HTML page whose title and only heading are one line
                // from page(), such as the two teams and their scores, where the real links open
                // full match, score card, player and news pages.
                type = "text/html; charset=utf-8";
                String title = escape(page(path));
                body = ("<html><head><title>" + title + "</title></head><body><h1>" + title
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private JsonObject api(String name, Map<String, String> p) {
        JsonObject r = new JsonObject();
        r.addProperty("success", 1);
        switch (name) {
            case "getInfo":
                if ("11".equals(p.get("id"))) {
                    JsonObject info = new JsonObject();
                    Match live = matches.stream().filter(m -> m.status().equals("1")).findFirst().orElse(null);
                    info.addProperty("url", live == null ? "" : cbId(live));
                    r.add("info", info);
                } else {
                    r.add("info", settings.deepCopy());
                }
                return r;
            case "getMenu":
                JsonArray menu = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("menu")) {
                    JsonObject item = new JsonObject();
                    item.add("id", e.getAsJsonArray().get(0));
                    item.add("title", e.getAsJsonArray().get(1));
                    menu.add(item);
                }
                r.add("menu_items", menu);
                return r;
            case "getTeams":
                r.add("teams", teams());
                return r;
            case "getPlayers":
                r.add("players", players(p.get("team_id"), "retained".equals(p.get("type")), false));
                return r;
            case "getPlayingEleven":
                r.add("playing", players(p.get("team_id"), false, true));
                return r;
            case "getFixture":
                r.add("matches", matchList(null));
                return r;
            case "getLiveMatch":
                LocalDate date = day(p.getOrDefault("date", ""));
                r.add("matches", date == null ? new JsonArray() : matchList(date));
                return r;
            case "getNews":
                r.add("news", news(Integer.parseInt(p.getOrDefault("start", "0"))));
                return r;
            case "getPoints":
                r.add("points", points());
                return r;
            case "getRecords":
                r.add("records", records());
                return r;
            case "getStats":
                r.add("stats", stats());
                return r;
            case "getGrounds":
                r.add("grounds", grounds());
                return r;
            case "getUserPopularity":
                JsonArray data = new JsonArray();
                if (votes.containsKey(p.get("device_id"))) {
                    JsonObject vote = new JsonObject();
                    vote.addProperty("team_id", votes.get(p.get("device_id")));
                    data.add(vote);
                }
                r.add("data", data);
                return r;
            case "voteForTeam":
                if (votes.containsKey(p.get("device_id"))) {
                    r.addProperty("success", "failed");
                    r.addProperty("message", "You have already voted");
                } else {
                    votes.put(p.get("device_id"), p.get("team_id"));
                    r.addProperty("success", "success");
                    r.addProperty("message", "Thanks for your vote for " + teamName(Integer.parseInt(p.get("team_id"))));
                }
                return r;
            case "updateScore":
                Match match = matches.get(Integer.parseInt(p.get("id")) - 1);
                setMatch(match.id, p.getOrDefault("team1_score", match.score1), p.getOrDefault("team2_score", match.score2),
                        !p.containsKey("match_info") ? match.info : p.get("match_info")
                                + (p.containsKey("man_of_the_match") ? ". " + p.get("man_of_the_match") : ""));
                r.addProperty("message", "Score updated: " + teamName(match.team1) + " " + match.score1
                        + " v " + teamName(match.team2) + " " + match.score2);
                return r;
            default:
                return null;
        }
    }

    private static LocalDate day(String date) {
        try {
            return LocalDate.parse(date, date.contains(".") ? DOTTED_DATE : DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject team(int id) {
        return seed.getAsJsonArray("teams").get(id - 1).getAsJsonObject();
    }

    private String teamName(int id) {
        return team(id).get("name").getAsString();
    }

    private String img(String name) {
        return base + "img/" + name + ".png";
    }

    private static String cbId(Match match) {
        return String.valueOf(9000 + match.id);
    }

    private Match byCbId(String cbId) {
        return matches.stream().filter(m -> cbId(m).equals(cbId)).findFirst().orElse(null);
    }

    /** Runs of a score such as "145/6 (20.0)" or "98/3* ( 12.4 )"; 0 when there is none. */
    private static int runs(String score) {
        String digits = score.split("[/*( ]")[0];
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** Overs of a score, in balls over six; a side bowled out counts its full twenty. */
    private static double overs(String score) {
        if (score.matches("\\d+/10.*")) {
            return 20;
        }
        String[] parts = score.replaceAll(".*\\(\\s*([0-9.]+)\\s*\\).*", "$1").split("\\.");
        return Integer.parseInt(parts[0]) + (parts.length > 1 ? Integer.parseInt(parts[1]) / 6.0 : 0);
    }

    /** 1 or 2 for a finished match's winner, 0 for a tie */
    private static int winner(Match m) {
        int margin = runs(m.score1) - runs(m.score2);
        return margin > 0 ? 1 : margin < 0 ? 2 : 0;
    }

    private JsonArray matchList(LocalDate date) {
        JsonArray list = new JsonArray();
        // the seed lists the matches in the order they are played
        for (Match m : matches) {
            if (date != null && !date.equals(m.date)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(m.id));
            o.addProperty("team_1", teamName(m.team1));
            o.addProperty("team_2", teamName(m.team2));
            o.addProperty("team_1_id", String.valueOf(m.team1));
            o.addProperty("team_2_id", String.valueOf(m.team2));
            o.addProperty("venue", m.venue);
            o.addProperty("team1_logo", img("team" + m.team1));
            o.addProperty("team2_logo", img("team" + m.team2));
            o.addProperty("team1_score", m.score1);
            o.addProperty("team2_score", m.score2);
            o.addProperty("match_link", base + "page/match/" + m.id);
            o.addProperty("match_info", m.info);
            o.addProperty("status", m.status());
            o.addProperty("show_squad", m.squad);
            o.addProperty("cb_data_available", "true");
            o.addProperty("cb_match_id", cbId(m));
            o.addProperty("date", m.date.format(DATE) + " GMT");
            o.addProperty("time", m.time);
            list.add(o);
        }
        return list;
    }

    private JsonArray teams() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("teams")) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            int played = 0, won = 0, lost = 0;
            for (Match m : matches) {
                if (m.status().equals("3") && (m.team1 == id || m.team2 == id)) {
                    played++;
                    int w = winner(m);
                    if (w != 0) {
                        if ((w == 1) == (m.team1 == id)) {
                            won++;
                        } else {
                            lost++;
                        }
                    }
                }
            }
            String topResult = "Group stage";
            for (JsonElement r : seed.getAsJsonArray("records")) {
                JsonObject record = r.getAsJsonObject();
                if (record.get("champion").getAsInt() == id) {
                    topResult = "Champion " + record.get("year").getAsString();
                } else if (record.get("runnersup").getAsInt() == id && topResult.equals("Group stage")) {
                    topResult = "Runner-up " + record.get("year").getAsString();
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(id));
            o.addProperty("team_name_en", teamName(id));
            o.addProperty("team_name_bn", e.getAsJsonObject().get("name_bn").getAsString());
            o.addProperty("logo", img("team" + id));
            o.addProperty("top_result", topResult);
            o.addProperty("played", String.valueOf(played));
            o.addProperty("won", String.valueOf(won));
            o.addProperty("lost", String.valueOf(lost));
            o.addProperty("percentage", (played == 0 ? 0 : won * 100 / played) + "%");
            o.addProperty("popularity", String.valueOf(votes.values().stream().filter(t -> t.equals(String.valueOf(id))).count()));
            list.add(o);
        }
        return list;
    }

    private JsonArray players(String teamId, boolean retainedOnly, boolean playingOnly) {
        JsonArray rows = seed.getAsJsonArray("players");
        JsonArray columns = rows.get(0).getAsJsonArray();
        JsonArray list = new JsonArray();
        for (int i = 1; i < rows.size(); i++) {
            JsonArray row = rows.get(i).getAsJsonArray();
            JsonObject o = new JsonObject();
            for (int c = 0; c < columns.size(); c++) {
                o.addProperty(columns.get(c).getAsString(), row.get(c).getAsString());
            }
            if (!o.get("team_id").getAsString().equals(teamId)
                    || retainedOnly && !o.get("retained").getAsString().equals("yes")
                    || playingOnly && o.get("type").getAsString().equals("coach")) {
                continue;
            }
            o.addProperty("id", String.valueOf(i));
            // coaches have no photo
            o.addProperty("image", o.get("type").getAsString().equals("coach") ? "" : img("player" + i));
            o.addProperty("player_link", base + "page/playerlink/" + i);
            o.addProperty("cb_data_available", "true");
            o.addProperty("cb_player_id", String.valueOf(5000 + i));
            list.add(o);
        }
        return list;
    }

    private JsonArray news(int start) {
        JsonArray rows = seed.getAsJsonArray("news");
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(start + NEWS_PAGE, rows.size()); i++) {
            JsonArray row = rows.get(i).getAsJsonArray();
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i + 1));
            o.addProperty("title", row.get(0).getAsString());
            o.addProperty("source", row.get(1).getAsString());
            o.addProperty("short_desc", row.get(2).getAsString());
            o.addProperty("news_url", base + "page/news/" + (i + 1));
            o.addProperty("date", LocalDate.now().minusDays(i).format(DATE));
            list.add(o);
        }
        return list;
    }

    private JsonArray points() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement t : teams()) {
            JsonObject team = t.getAsJsonObject();
            int id = team.get("id").getAsInt();
            int played = team.get("played").getAsInt(), won = team.get("won").getAsInt(), lost = team.get("lost").getAsInt();
            double runsFor = 0, oversFor = 0, runsAgainst = 0, oversAgainst = 0;
            for (Match m : matches) {
                if (m.status().equals("3") && (m.team1 == id || m.team2 == id)) {
                    String own = m.team1 == id ? m.score1 : m.score2, other = m.team1 == id ? m.score2 : m.score1;
                    runsFor += runs(own);
                    oversFor += overs(own);
                    runsAgainst += runs(other);
                    oversAgainst += overs(other);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(id));
            o.addProperty("team_name", team.get("team_name_en").getAsString());
            o.addProperty("played", String.valueOf(played));
            o.addProperty("won", String.valueOf(won));
            o.addProperty("lost", String.valueOf(lost));
            o.addProperty("tie", String.valueOf(played - won - lost));
            o.addProperty("point", String.valueOf(2 * won + played - won - lost));
            o.addProperty("NRR", String.format("%+.3f", played == 0 ? 0 : runsFor / oversFor - runsAgainst / oversAgainst));
            rows.add(o);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> -o.get("point").getAsInt())
                .thenComparing(o -> -Double.parseDouble(o.get("NRR").getAsString())));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return list;
    }

    private JsonArray records() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("records")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("year", s.get("year"));
            o.addProperty("champion", teamName(s.get("champion").getAsInt()));
            o.addProperty("champion_logo", img("team" + s.get("champion").getAsInt()));
            o.addProperty("runnersup", teamName(s.get("runnersup").getAsInt()));
            o.addProperty("runnersup_logo", img("team" + s.get("runnersup").getAsInt()));
            o.add("highest_scorer", s.get("highest_scorer"));
            o.addProperty("highest_scorer_image", img("scorer" + s.get("year").getAsString()));
            o.add("hs_score", s.get("hs_score"));
            o.addProperty("hs_team_name", teamName(s.get("hs_team").getAsInt()));
            o.add("highest_wicket", s.get("highest_wicket"));
            o.addProperty("highest_wicket_image", img("bowler" + s.get("year").getAsString()));
            o.add("hw_number", s.get("hw_number"));
            o.addProperty("hw_team_name", teamName(s.get("hw_team").getAsInt()));
            for (String total : new String[]{"highest", "lowest"}) {
                JsonArray t = s.getAsJsonArray(total + "_total");
                o.addProperty(total + "_team_total_name", teamName(t.get(0).getAsInt()));
                o.addProperty(total + "_team_total_logo", img("team" + t.get(0).getAsInt()));
                o.add(total + "_team_total_score", t.get(1));
            }
            list.add(o);
        }
        return list;
    }

    private JsonArray stats() {
        JsonArray list = new JsonArray();
        JsonArray rows = seed.getAsJsonArray("stats");
        for (int i = 0; i < rows.size(); i++) {
            JsonArray row = rows.get(i).getAsJsonArray();
            JsonObject o = new JsonObject();
            o.addProperty("id", i + 1);
            o.add("year", row.get(0));
            o.add("type", row.get(1));
            o.add("top_name", row.get(2));
            o.add("top_count", row.get(3));
            o.addProperty("top_team_name", teamName(row.get(4).getAsInt()));
            o.addProperty("team_logo", img("team" + row.get(4).getAsInt()));
            o.add("show_prefix", row.get(5));
            list.add(o);
        }
        return list;
    }

    private JsonArray grounds() {
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("grounds")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            JsonArray images = new JsonArray();
            n++;
            for (int i = 1; i <= o.get("images").getAsInt(); i++) {
                images.add(img("ground" + n + "_" + i));
            }
            o.add("images", images);
            list.add(o);
        }
        return list;
    }

    /** The live-score API's view of a match: state, status, venue, teams and score. */
    private JsonObject liveScore(Match m) {
        JsonObject data = new JsonObject();
        String status = m.status();
        data.addProperty("state", status.equals("1") ? settings.get("running").getAsString()
                : status.equals("3") ? "complete" : "preview");
        String text;
        boolean secondBatting = m.score2.contains("*") || status.equals("3");
        if (!m.info.isEmpty()) {
            text = m.info;
        } else if (!m.score1.isEmpty() && !m.score2.isEmpty()) {
            text = (secondBatting ? teamName(m.team2) : teamName(m.team1)) + " need "
                    + (secondBatting ? runs(m.score1) - runs(m.score2) + 1 : runs(m.score2) - runs(m.score1) + 1) + " runs";
        } else if (status.equals("1")) {
            text = teamName(m.score1.isEmpty() ? m.team2 : m.team1) + " batting first";
        } else {
            text = "Match starts at " + m.time;
        }
        data.addProperty("status", text);
        JsonObject venue = new JsonObject();
        String[] place = m.venue.split(", ");
        venue.addProperty("name", place[0]);
        venue.addProperty("city", place.length > 1 ? place[1] : "");
        data.add("venue", venue);
        for (int side = 1; side <= 2; side++) {
            JsonObject team = new JsonObject();
            team.addProperty("id", String.valueOf(side == 1 ? m.team1 : m.team2));
            team.addProperty("name", teamName(side == 1 ? m.team1 : m.team2));
            data.add("team" + side, team);
        }
        if (!status.equals("2")) {
            JsonObject score = new JsonObject();
            score.addProperty("prevOvers", m.recent);
            boolean team2Bats = secondBatting || m.score1.isEmpty();
            String batting = team2Bats ? m.score2 : m.score1, bowling = team2Bats ? m.score1 : m.score2;
            score.add("batting", side(team2Bats ? m.team2 : m.team1, batting));
            if (!bowling.isEmpty()) {
                score.add("bowling", side(team2Bats ? m.team1 : m.team2, bowling));
            }
            data.add("score", score);
        }
        return data;
    }

    private static JsonObject side(int team, String score) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(team));
        o.addProperty("score", score.replace("*", "").replaceAll("\\s+", " ").replace("( ", "(").replace(" )", ")"));
        return o;
    }

    private String rss() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>Live scores</title><link>" + base + "</link><description>Live cricket scores</description>");
        for (Match m : matches) {
            if (m.date.equals(LocalDate.now())) {
                xml.append("<item><title>").append(escape(teamName(m.team1) + rssScore(m.score1) + " v "
                        + teamName(m.team2) + rssScore(m.score2))).append("</title><link>").append(base)
                        .append("page/match/").append(m.id).append("</link><guid>").append(cbId(m))
                        .append("</guid></item>");
            }
        }
        return xml.append("</channel></rss>").toString();
    }

    /** " 145/6" or " 98/3*" from a stored score, "" when there is none */
    private static String rssScore(String score) {
        return score.isEmpty() ? "" : " " + score.split("[ (]")[0];
    }

    private String page(String path) {
        String[] parts = path.split("/");
        String kind = parts.length > 2 ? parts[2] : "";
        String id = parts.length > 3 ? parts[3] : "";
        try {
            if (kind.equals("match") || kind.equals("scorecard")) {
                Match m = kind.equals("match") ? matches.get(Integer.parseInt(id) - 1) : byCbId(id);
                return teamName(m.team1) + " " + m.score1 + " v " + teamName(m.team2) + " " + m.score2
                        + (kind.equals("scorecard") ? " - Score card" : "");
            } else if (kind.equals("player") || kind.equals("playerlink")) {
                int row = Integer.parseInt(id) - (kind.equals("player") ? 5000 : 0);
                return seed.getAsJsonArray("players").get(row).getAsJsonArray().get(1).getAsString()
                        + (kind.equals("player") ? " - Player details" : "");
            } else if (kind.equals("news")) {
                return seed.getAsJsonArray("news").get(Integer.parseInt(id) - 1).getAsJsonArray().get(0).getAsString();
            }
        } catch (RuntimeException e) {
            // an unknown id falls through to the plain page
        }
        return "Live cricket";
    }

    private static byte[] image(String path) throws IOException {
        // Every /img/ path gets a 48 by 48 PNG filled with one colour, with the hue taken from the
        // path's hash code, where the real urls serve the actual team logos, player photos and
        // ground pictures.
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
