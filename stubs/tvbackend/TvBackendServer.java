// Stand-in for the TV backend (channel list, day schedules, EPG grid, tips, media library, cinema feeds), which
// can't be had: a small HTTP server on 127.0.0.1 that builds its replies from tv-backend.json beside it. Every
// channel repeats its day's line-up on each of the served days (yesterday and the "days" from today on); a day
// starts at 05:00 (a line-up starting later leaves the time before it to the day before's last show). Paths below
// /tv, shaped as the app's DataManager keys its caches:
//   /channels, /broadcasts/<channel>/<date>, /epg/<channel>/<date>, /tipofday/<date>, /tips/<category>/<date>,
//   /medialib/<category>, /cinema/<type>, /start, /search/<query>, /social/<overall|live>, /labels/<key>; dates as
// yyyy-MM-dd. /media/<file> serves the files of media/ beside the data file (a broadcast's images and trailer, which
// the data names as {media}/<file>). It keeps what is posted to /reco/events (recommendation events) and /mixpanel/... (tracking). Anything
// else answers 404. Below /cs it serves the client service's stand-in (ClientServiceStandIn, with client-service.json
// beside the data file).
// Start: new TvBackendServer(dataFile).start(port) (port 0 picks a free one), or `main` with [dataFile] [port].
package tvbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TvBackendServer {
    public static final String DEFAULT_DATA_FILE = "stubs/tvbackend/tv-backend.json";
    private static final LocalTime DAY_START = LocalTime.of(5, 0);
    private static final LocalTime PRIME_TIME = LocalTime.of(20, 15);
    private static final long SHORT_SHOW_SECONDS = 20 * 60;

    private final JsonObject data;
    private final File mediaDir;
    private final Map<String, List<String>> posts = new HashMap<>();
    public final ClientServiceStandIn clientService;
    private HttpServer server;

    public TvBackendServer(File dataFile) throws IOException {
        data = new Gson().fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        mediaDir = new File(dataFile.getAbsoluteFile().getParentFile(), "media");
        clientService = new ClientServiceStandIn(new File(dataFile.getAbsoluteFile().getParentFile(), "client-service.json"));
    }

    public static void main(String[] args) throws IOException {
        TvBackendServer server = new TvBackendServer(new File(args.length > 0 ? args[0] : DEFAULT_DATA_FILE));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("TV backend stand-in at " + server.getBaseUrl());
    }

    /** @return the port it listens on */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tv/", this::handle);
        server.createContext("/cs/", clientService);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app's setting "backend_url" takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/tv";
    }

    /** The address the app's setting "client_service_url" takes. */
    public String getClientServiceUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/cs";
    }

    /** The bodies posted so far to the path below /tv (e.g. "reco/events"), oldest first. */
    public synchronized List<String> getPosts(String path) {
        return new ArrayList<>(posts.getOrDefault(path, new ArrayList<>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/tv/".length()).split("/");
        if (path.length == 2 && path[0].equals("media")) {
            media(exchange, new File(mediaDir, path[1]));
            return;
        }
        JsonElement reply;
        try {
            reply = "POST".equals(exchange.getRequestMethod()) ? post(path, exchange) : reply(path);
        } catch (DateTimeParseException | IndexOutOfBoundsException e) {
            reply = null;
        }
        byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void media(HttpExchange exchange, File file) throws IOException {
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".png") ? "image/png" : "video/mp4");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body == null ? new byte[0] : body);
        }
    }

    /** Keeps what the app sends: the recommendation events (reco/events) and the tracked events (mixpanel/...). */
    private JsonElement post(String[] path, HttpExchange exchange) throws IOException {
        if (!path[0].equals("reco") && !path[0].equals("mixpanel")) {
            return null;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            posts.computeIfAbsent(String.join("/", path), key -> new ArrayList<>()).add(body);
        }
        return new JsonPrimitive(1);
    }

    private JsonElement reply(String[] path) {
        switch (path[0]) {
            case "channels":
                return path.length == 1 ? data.get("channels") : null;
            case "broadcasts":
                return path.length == 3 && channel(path[1]) != null && isServed(day(path[2])) ? broadcasts(path[1], day(path[2])) : null;
            case "epg":
                return path.length == 3 && channel(path[1]) != null && isServed(day(path[2])) ? epg(path[1], day(path[2])) : null;
            case "tipofday":
                return path.length == 2 && isServed(day(path[1])) ? tipOfDay(day(path[1])) : null;
            case "tips":
                return path.length == 3 && isServed(day(path[2])) ? tips(path[1], day(path[2])) : null;
            case "medialib":
                return path.length == 2 ? mediaLibrary(path[1]) : null;
            case "start":
                return path.length == 1 ? startList() : null;
            case "cinema":
                return path.length == 2 ? cinema(path[1]) : null;
            case "search":
                return path.length == 2 ? search(path[1]) : null;
            case "social":
                return path.length == 2 && (path[1].equals("overall") || path[1].equals("live")) ? social(path[1].equals("live")) : null;
            case "labels":
                return path.length == 2 && data.getAsJsonObject("labels").has(path[1]) ? label(data.getAsJsonObject("labels").get(path[1])) : null;
            default:
                return null;
        }
    }

    private static LocalDate day(String date) {
        return LocalDate.parse(date);
    }

    private boolean isServed(LocalDate day) {
        LocalDate today = LocalDateTime.now().minusHours(DAY_START.getHour()).toLocalDate();
        return !day.isBefore(today.minusDays(1)) && day.isBefore(today.plusDays(data.get("days").getAsInt()));
    }

    private JsonObject channel(String id) {
        for (JsonElement channel : data.getAsJsonArray("channels")) {
            if (id.equals(channel.getAsJsonObject().get("channelId").getAsString())) {
                return channel.getAsJsonObject();
            }
        }
        return null;
    }

    /** The channel's line-up on that day; each show runs until the next starts, the last until the next day's first. */
    private JsonArray broadcasts(String channelId, LocalDate day) {
        JsonArray lineUp = data.getAsJsonObject("schedules").getAsJsonArray(channelId);
        JsonArray broadcasts = new JsonArray();
        for (int i = 0; i < lineUp.size(); i++) {
            JsonObject show = lineUp.get(i).getAsJsonObject();
            LocalTime time = LocalTime.parse(show.get("time").getAsString());
            long end = seconds(i + 1 < lineUp.size() ? day : day.plusDays(1),
                    LocalTime.parse(lineUp.get((i + 1) % lineUp.size()).getAsJsonObject().get("time").getAsString()));
            JsonObject broadcast = new JsonObject();
            broadcast.addProperty("id", Math.abs((long) (channelId + day + i).hashCode()));
            broadcast.addProperty("assetId", channelId + "-" + day + "-" + i);
            broadcast.addProperty("broadcasterId", channelId);
            broadcast.addProperty("broadcasterName", channel(channelId).get("name").getAsString());
            broadcast.addProperty("title", show.get("title").getAsString());
            broadcast.addProperty("genre", show.get("genre").getAsString());
            broadcast.addProperty("timestart", seconds(day, time));
            broadcast.addProperty("timeend", end);
            broadcast.addProperty("is_prime_time", time.equals(PRIME_TIME));
            broadcast.addProperty("isTipOfTheDay", show.has("tip"));
            broadcast.addProperty("isPayTv", channel(channelId).has("isPremium"));
            for (String detail : new String[]{"text", "director", "actors", "images", "videos"}) {
                if (show.has(detail)) {
                    broadcast.add(detail, JsonParser.parseString(show.get(detail).toString().replace("{media}", getBaseUrl() + "/media")));
                }
            }
            broadcasts.add(broadcast);
        }
        return broadcasts;
    }

    /** A time before 05:00 belongs to the next calendar day. */
    private static long seconds(LocalDate day, LocalTime time) {
        return (time.isBefore(DAY_START) ? day.plusDays(1) : day).atTime(time).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * The EPG grid of one channel: the shows before prime time in the early blocks, the others in the late blocks;
     * a block holds a show, with the shorter shows before it as its superfluous ones.
     */
    private JsonObject epg(String channelId, LocalDate day) {
        JsonArray early = new JsonArray();
        JsonArray late = new JsonArray();
        long primeTime = seconds(day, PRIME_TIME);
        for (JsonElement broadcast : broadcasts(channelId, day)) {
            (broadcast.getAsJsonObject().get("timestart").getAsLong() < primeTime ? early : late).add(broadcast);
        }
        JsonObject channel = channel(channelId);
        JsonObject grid = new JsonObject();
        grid.addProperty("id", channelId);
        grid.addProperty("name", channel.get("name").getAsString());
        grid.addProperty("category", channel.get("category").getAsString());
        grid.addProperty("is_premium", channel.has("isPremium"));
        grid.add("early_time_block", blocks(early));
        grid.add("late_time_block", blocks(late));
        return grid;
    }

    private static JsonArray blocks(JsonArray broadcasts) {
        JsonArray blocks = new JsonArray();
        JsonArray superfluous = new JsonArray();
        for (int i = 0; i < broadcasts.size(); i++) {
            JsonObject broadcast = broadcasts.get(i).getAsJsonObject();
            boolean isShort = broadcast.get("timeend").getAsLong() - broadcast.get("timestart").getAsLong() < SHORT_SHOW_SECONDS;
            if (isShort) {
                superfluous.add(broadcast);
            }
            if (!isShort || i == broadcasts.size() - 1) {
                JsonObject block = new JsonObject();
                long start = (superfluous.size() > 0 ? superfluous.get(0).getAsJsonObject() : broadcast).get("timestart").getAsLong();
                block.addProperty("visible_time", LocalTime.ofInstant(Instant.ofEpochSecond(start), ZoneId.systemDefault()).toString());
                block.addProperty("size", superfluous.size() + (isShort ? 0 : 1));
                if (superfluous.size() > 0) {
                    block.add("superfluous_broadcasts", superfluous);
                }
                JsonArray regular = new JsonArray();
                if (!isShort) {
                    regular.add(broadcast);
                }
                block.add("broadcasts", regular);
                blocks.add(block);
                superfluous = new JsonArray();
            }
        }
        return blocks;
    }

    /** The tips of one category (the line-up's "tip" field) on all channels that day. */
    private JsonArray tips(String category, LocalDate day) {
        JsonArray tips = new JsonArray();
        for (JsonElement channel : data.getAsJsonArray("channels")) {
            String channelId = channel.getAsJsonObject().get("channelId").getAsString();
            JsonArray lineUp = data.getAsJsonObject("schedules").getAsJsonArray(channelId);
            JsonArray broadcasts = broadcasts(channelId, day);
            for (int i = 0; i < lineUp.size(); i++) {
                JsonElement tip = lineUp.get(i).getAsJsonObject().get("tip");
                if (tip != null && tip.getAsString().equals(category)) {
                    tips.add(broadcasts.get(i));
                }
            }
        }
        return tips;
    }

    /** The first prime-time tip of the day. */
    private JsonElement tipOfDay(LocalDate day) {
        for (JsonElement tip : tips("SP", day)) {
            if (tip.getAsJsonObject().get("is_prime_time").getAsBoolean()) {
                return tip;
            }
        }
        return null;
    }

    /** The start page's teasers: today's tip of the day, then the day's other tips by time, each as a broadcast teaser. */
    private JsonArray startList() {
        LocalDate today = LocalDateTime.now().minusHours(DAY_START.getHour()).toLocalDate();
        JsonElement tipOfDay = tipOfDay(today);
        List<JsonElement> tips = new ArrayList<>();
        for (JsonElement channel : data.getAsJsonArray("channels")) {
            String channelId = channel.getAsJsonObject().get("channelId").getAsString();
            JsonArray lineUp = data.getAsJsonObject("schedules").getAsJsonArray(channelId);
            for (int i = 0; i < lineUp.size(); i++) {
                JsonElement broadcast = broadcasts(channelId, today).get(i);
                if (lineUp.get(i).getAsJsonObject().has("tip") && !broadcast.equals(tipOfDay)) {
                    tips.add(broadcast);
                }
            }
        }
        tips.sort(Comparator.comparingLong(tip -> tip.getAsJsonObject().get("timestart").getAsLong()));
        tips.add(0, tipOfDay);
        JsonArray teasers = new JsonArray();
        for (JsonElement tip : tips) {
            JsonObject teaser = new JsonObject();
            teaser.addProperty("type", "BROADCAST");
            teaser.add("object", tip);
            teasers.add(teaser);
        }
        return teasers;
    }

    /** The category's tips of today and yesterday that have ended, newest first. */
    private JsonArray mediaLibrary(String category) {
        JsonArray items = new JsonArray();
        LocalDate today = LocalDateTime.now().minusHours(DAY_START.getHour()).toLocalDate();
        long now = System.currentTimeMillis() / 1000;
        for (LocalDate day = today; !day.isBefore(today.minusDays(1)); day = day.minusDays(1)) {
            for (JsonElement tip : tips(category, day)) {
                if (tip.getAsJsonObject().get("timeend").getAsLong() <= now) {
                    items.add(tip);
                }
            }
        }
        return items;
    }

    /** The broadcasts of all served days on all channels whose title holds the query, ignoring case. */
    private JsonArray search(String query) {
        JsonArray found = new JsonArray();
        LocalDate day = LocalDateTime.now().minusHours(DAY_START.getHour()).toLocalDate().minusDays(1);
        for (; isServed(day); day = day.plusDays(1)) {
            for (JsonElement channel : data.getAsJsonArray("channels")) {
                for (JsonElement broadcast : broadcasts(channel.getAsJsonObject().get("channelId").getAsString(), day)) {
                    String title = broadcast.getAsJsonObject().get("title").getAsString();
                    if (title.toLowerCase(Locale.GERMANY).contains(query.toLowerCase(Locale.GERMANY))) {
                        found.add(broadcast);
                    }
                }
            }
        }
        return found;
    }

    /**
     * Today's broadcasts that people talk about (the line-up's "social" count), most talked about first, each as
     * {"broadcast":…,"social_index":{"total":…}}; live: only those running now.
     */
    private JsonArray social(boolean live) {
        LocalDate today = LocalDateTime.now().minusHours(DAY_START.getHour()).toLocalDate();
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> pairs = new ArrayList<>();
        for (JsonElement channel : data.getAsJsonArray("channels")) {
            String channelId = channel.getAsJsonObject().get("channelId").getAsString();
            JsonArray lineUp = data.getAsJsonObject("schedules").getAsJsonArray(channelId);
            JsonArray broadcasts = broadcasts(channelId, today);
            for (int i = 0; i < lineUp.size(); i++) {
                JsonObject broadcast = broadcasts.get(i).getAsJsonObject();
                JsonElement count = lineUp.get(i).getAsJsonObject().get("social");
                boolean running = broadcast.get("timestart").getAsLong() <= now && now < broadcast.get("timeend").getAsLong();
                if (count != null && (!live || running)) {
                    JsonObject index = new JsonObject();
                    index.add("total", count);
                    JsonObject pair = new JsonObject();
                    pair.add("broadcast", broadcast);
                    pair.add("social_index", index);
                    pairs.add(pair);
                }
            }
        }
        pairs.sort(Comparator.comparingInt((JsonObject pair) -> pair.getAsJsonObject("social_index").get("total").getAsInt()).reversed());
        JsonArray ranking = new JsonArray();
        pairs.forEach(ranking::add);
        return ranking;
    }

    /** A text (markdown) of the app's as {"data":{"label":{"value":…}}}. */
    private static JsonObject label(JsonElement value) {
        JsonObject label = new JsonObject();
        label.add("value", value);
        JsonObject labelData = new JsonObject();
        labelData.add("label", label);
        JsonObject container = new JsonObject();
        container.add("data", labelData);
        return container;
    }

    /** The films of one cinema list under {"data":{"movies":[…]}}. */
    private JsonElement cinema(String type) {
        JsonArray movies = data.getAsJsonObject("cinema").getAsJsonArray(type);
        if (movies == null) {
            return null;
        }
        JsonObject cinemaData = new JsonObject();
        cinemaData.add("movies", movies);
        JsonObject container = new JsonObject();
        container.add("data", cinemaData);
        return container;
    }
}
