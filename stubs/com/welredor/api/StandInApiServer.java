// Stand-in for the audience analytics SDK's API and CDN servers, which can't be had. It listens
// on 127.0.0.1 only, serves each workspace's configuration from a settings file and keeps every
// request that it is sent.
package com.welredor.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * GET /config/{workspaceId} answers the settings entry "config.{workspaceId}", else
 * "config.default", else 404. POST /errors (the SDK's error reports), POST /tpd/usage (a use of
 * third-party data) and POST /metrics (the SDK's recorded metrics) answer 200 with no body.
 * POST /events (a batch of events) answers one result per event, in order: a new id and the
 * event's time, or status 400 for an event without a name.
 * POST /clm/v1/segment (userId, userCohorts) answers the cohorts and the GAM and Xandr activations
 * of each classification model "clm.model.{name}" whose required cohorts the user's cohorts hold.
 * GET /lookalike/v1/id/{userId} answers "lookalike.{userId}", else "lookalike.default", else 404.
 * POST /audience-matching/v1/id/{userId}/audiences answers {"items": ...}, the segments by provider
 * that the entries "audience.{tag}.{id}" give the identities sent.
 * GET /script/v1/{workspaceId}/state-sync answers "script.{workspaceId}", else "script.default", else 404.
 * POST /state/v1/sync (a user's query-state delta: queryId, deviceId, delta as JSON text, etag)
 * merges the delta's queries into the state kept for the queryId and deviceId, the delta's entry
 * winning, and answers the next etag and, as JSON text, the states the queryId's other devices
 * sent (the device holds its own).
 * POST /identify (the device's user id and the user's aliases, the first winning) answers the user
 * id of the first alias that it already knows, else the id sent, and from then on gives that user
 * to every alias sent: the same aliases give the same user.
 * GET /geoip answers "geoip.{client address}", else "geoip.default"; GET /watson?url= answers
 * "watson.{url}", else "watson.default"; GET /ctx/v1/state?url= answers "ctx.state.{url}", else
 * "ctx.state.default"; POST /ctx/v1/segment (url, page_properties) answers "ctx.segment.{url}",
 * else "ctx.segment.default"; each else 404.
 * Any other request gets 404. Every request is kept as
 * "METHOD path api-key body", and appended as a line to the store file when one is given.
 */
public class StandInApiServer {

    private final HttpServer server;
    private final Properties settings = new Properties();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final String storeFile;
    private final java.util.Map<String, JsonObject> queryStates = new java.util.HashMap<>();
    private final java.util.Map<String, String> aliasUsers = new java.util.HashMap<>();

    public StandInApiServer(int port, String settingsFile) throws IOException {
        this(port, settingsFile, null);
    }

    public StandInApiServer(int port, String settingsFile, String storeFile) throws IOException {
        this.storeFile = storeFile;
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<String> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String request = exchange.getRequestMethod() + " " + path + " " + exchange.getRequestHeaders().getFirst("X-API-Key")
                + " " + new String(body, StandardCharsets.UTF_8);
        received.add(request);
        if (storeFile != null) {
            synchronized (this) {
                try (FileWriter out = new FileWriter(storeFile, StandardCharsets.UTF_8, true)) {
                    out.write(request.replace('\n', ' ') + "\n");
                }
            }
        }
        String answer = null;
        if (exchange.getRequestMethod().equals("GET") && path.startsWith("/config/")) {
            answer = settings.getProperty("config." + path.substring("/config/".length()), settings.getProperty("config.default"));
        } else if (exchange.getRequestMethod().equals("POST") && (path.equals("/errors") || path.equals("/tpd/usage") || path.equals("/metrics"))) {
            answer = "";
        } else if (exchange.getRequestMethod().equals("POST") && path.equals("/events")) {
            answer = trackEvents(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray());
        } else if (exchange.getRequestMethod().equals("POST") && path.equals("/clm/v1/segment")) {
            answer = classify(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        } else if (exchange.getRequestMethod().equals("GET") && path.startsWith("/lookalike/v1/id/")) {
            answer = settings.getProperty("lookalike." + path.substring("/lookalike/v1/id/".length()), settings.getProperty("lookalike.default"));
        } else if (exchange.getRequestMethod().equals("POST") && path.startsWith("/audience-matching/v1/id/") && path.endsWith("/audiences")) {
            answer = matchAudiences(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        } else if (exchange.getRequestMethod().equals("GET") && path.startsWith("/script/v1/") && path.endsWith("/state-sync")) {
            String workspaceId = path.substring("/script/v1/".length(), path.length() - "/state-sync".length());
            answer = settings.getProperty("script." + workspaceId, settings.getProperty("script.default"));
        } else if (exchange.getRequestMethod().equals("POST") && path.equals("/state/v1/sync")) {
            answer = synchroniseState(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        } else if (exchange.getRequestMethod().equals("POST") && path.equals("/identify")) {
            answer = identify(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        } else if (exchange.getRequestMethod().equals("GET") && path.equals("/geoip")) {
            answer = setting("geoip." + exchange.getRemoteAddress().getAddress().getHostAddress(), "geoip.default");
        } else if (exchange.getRequestMethod().equals("GET") && path.equals("/watson")) {
            answer = setting("watson." + query(exchange, "url"), "watson.default");
        } else if (exchange.getRequestMethod().equals("GET") && path.equals("/ctx/v1/state")) {
            answer = setting("ctx.state." + query(exchange, "url"), "ctx.state.default");
        } else if (exchange.getRequestMethod().equals("POST") && path.equals("/ctx/v1/segment")) {
            JsonElement url = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("url");
            answer = setting("ctx.segment." + (url == null ? "" : url.getAsString()), "ctx.segment.default");
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String setting(String key, String fallback) {
        return settings.getProperty(key, settings.getProperty(fallback));
    }

    /** The decoded value of a query parameter, or "" when there is none. */
    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private synchronized String identify(JsonObject body) {
        String user = body.get("id").getAsString();
        List<String> aliases = new ArrayList<>();
        for (JsonElement element : body.getAsJsonArray("aliases")) {
            JsonObject alias = element.getAsJsonObject();
            aliases.add(alias.get("tag").getAsString() + "\n" + alias.get("id").getAsString());
        }
        for (String alias : aliases) {
            if (aliasUsers.containsKey(alias)) {
                user = aliasUsers.get(alias);
                break;
            }
        }
        for (String alias : aliases) {
            aliasUsers.put(alias, user);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", user);
        return answer.toString();
    }

    private synchronized String synchroniseState(JsonObject body) {
        String queryId = body.get("queryId").getAsString();
        String device = queryId + "\n" + body.get("deviceId").getAsString();
        JsonObject state = queryStates.computeIfAbsent(device, id -> new JsonObject());
        for (java.util.Map.Entry<String, JsonElement> query : JsonParser.parseString(body.get("delta").getAsString()).getAsJsonObject().entrySet()) {
            state.add(query.getKey(), query.getValue());
        }
        JsonObject others = new JsonObject();
        queryStates.forEach((key, deviceState) -> {
            if (key.startsWith(queryId + "\n") && !key.equals(device)) {
                deviceState.entrySet().forEach(query -> others.add(query.getKey(), query.getValue()));
            }
        });
        JsonObject answer = new JsonObject();
        answer.addProperty("etag", body.get("etag").getAsLong() + 1);
        answer.addProperty("state", others.toString());
        return answer.toString();
    }

    /**
     * The cohorts and activations of the classification models whose required cohorts are all
     * among the user's cohorts sent ("userCohorts"), in the models' name order.
     */
    private String classify(JsonObject request) {
        java.util.Set<JsonElement> userCohorts = new java.util.HashSet<>();
        request.getAsJsonArray("userCohorts").forEach(userCohorts::add);
        JsonObject answer = new JsonObject();
        for (String list : new String[] {"cohorts", "gam", "xandrSsp"}) {
            answer.add(list, new JsonArray());
        }
        for (String key : new java.util.TreeSet<>(settings.stringPropertyNames())) {
            if (key.startsWith("clm.model.")) {
                JsonObject model = JsonParser.parseString(settings.getProperty(key)).getAsJsonObject();
                boolean applies = true;
                for (JsonElement required : model.getAsJsonArray("requires")) {
                    applies &= userCohorts.contains(required);
                }
                if (applies) {
                    for (String list : new String[] {"cohorts", "gam", "xandrSsp"}) {
                        model.getAsJsonArray(list).forEach(answer.getAsJsonArray(list)::add);
                    }
                }
            }
        }
        return answer.toString();
    }

    private String matchAudiences(JsonObject request) {
        JsonObject items = new JsonObject();
        for (JsonElement element : request.getAsJsonArray("identities")) {
            JsonObject identity = element.getAsJsonObject();
            String audiences = settings.getProperty("audience." + identity.get("tag").getAsString() + "." + identity.get("id").getAsString());
            if (audiences != null) {
                JsonParser.parseString(audiences).getAsJsonObject().entrySet().forEach(entry -> items.add(entry.getKey(), entry.getValue()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer.toString();
    }

    private static String trackEvents(JsonArray events) {
        JsonArray results = new JsonArray();
        for (JsonElement element : events) {
            JsonObject event = element.getAsJsonObject();
            JsonObject result = new JsonObject();
            JsonElement name = event.get("name");
            if (name == null || name.isJsonNull() || name.getAsString().isEmpty()) {
                JsonObject error = new JsonObject();
                error.addProperty("code", 400);
                error.addProperty("message", "Event name is missing");
                result.addProperty("status", 400);
                result.add("error", error);
            } else {
                JsonObject tracked = new JsonObject();
                tracked.addProperty("id", UUID.randomUUID().toString());
                tracked.add("time", event.get("time"));
                result.addProperty("status", 200);
                result.add("event", tracked);
            }
            results.add(result);
        }
        return results.toString();
    }

    /** Arguments: port (0 picks a free one), the settings file and, optionally, the store file. */
    public static void main(String[] args) throws IOException {
        StandInApiServer server = new StandInApiServer(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : null);
        System.out.println("Listening on http://127.0.0.1:" + server.port() + "/");
    }
}
