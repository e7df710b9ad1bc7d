// Stand-in for the TV guide's client service (the user accounts), which can't be had: the TV backend stand-in serves
// it below /cs. It keeps the accounts in memory and does the work: registration (by mail, or with the id of a
// Google, Facebook or Amazon account) with the validations the app shows on its fields, login (by mail and password,
// or by a sign-in token) that sets the session cookie TVS-LIVE-TV-SESSIONID, logout that ends the session, the
// session check, forgotten passwords, changes of name, mail and password, the newsletter, the products of
// client-service.json and subscription payments. The sign-in services can't be asked, so a sign-in token stands for
// the service's user id; a payment counts when the store (the billing stand-in, which hands out a purchase token only
// after a test's own call) confirms its token, and it alone makes an account premium for the product's period. Each request is logged with the
// account it concerns. Paths:
//   POST /register[/google|/facebook|/amazon], POST /login[/google|/facebook|/amazon], GET /logout, GET /session,
//   POST /password/forgot, PUT /user, PUT /user/email, PUT /user/password, POST|DELETE /newsletter, GET /products,
//   POST /payment/subscription
package tvbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ClientServiceStandIn implements HttpHandler {
    public static final String SESSION_COOKIE = "TVS-LIVE-TV-SESSIONID";
    private static final String[] SERVICES = {"google", "facebook", "amazon"};

    private final JsonArray products;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    private long nextUserId = 1;

    public ClientServiceStandIn(File dataFile) throws IOException {
        String json = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        products = new Gson().fromJson(json, JsonObject.class).getAsJsonArray("products");
    }

    /** The account kept for the address (with its password and service ids), or null. */
    public synchronized JsonObject account(String email) {
        return accounts.get(email);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/cs", "");
        JsonObject body = null;
        if (exchange.getRequestBody() != null) {
            body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        }
        Reply reply;
        synchronized (this) {
            reply = reply(exchange.getRequestMethod(), path, body == null ? new JsonObject() : body, session(exchange));
        }
        if (reply.session != null) {
            String cookie = SESSION_COOKIE + "=" + (reply.session.isEmpty() ? "deleted; Max-Age=0" : reply.session) + "; Path=/";
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        System.out.println("client service: " + exchange.getRequestMethod() + " /cs" + path + " -> " + reply.status
                + (reply.account == null ? "" : " (" + describe(reply.account) + ")"));
        byte[] bytes = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply reply(String method, String path, JsonObject body, String sessionId) {
        JsonObject user = sessionId == null ? null : sessions.get(sessionId);
        String[] parts = path.split("/");
        String kind = method + " " + (parts.length > 1 ? parts[1] : "");
        String service = parts.length > 2 ? parts[2] : null;
        switch (kind) {
            case "POST register":
                return register(body, service);
            case "POST login":
                return login(body, service);
            case "GET logout":
                sessions.remove(sessionId);
                return new Reply(200, new JsonObject(), user).withSession("");
            case "GET session":
                return user == null ? error(401, "Du bist nicht angemeldet.") : new Reply(200, publicUser(user), user);
            case "POST password":
                return forgotPassword(body);
            case "GET products":
                return new Reply(200, products(user), user);
            default:
                break;
        }
        if (user == null) {
            return error(401, "Du bist nicht angemeldet.");
        }
        switch (kind) {
            case "PUT user":
                return "email".equals(service) ? changeMail(user, body) : "password".equals(service) ? changePassword(user, body) : changeProfile(user, body);
            case "POST newsletter":
            case "DELETE newsletter":
                user.addProperty("newsletter", method.equals("POST"));
                JsonObject success = new JsonObject();
                success.addProperty("success", true);
                return new Reply(200, success, user);
            case "POST payment":
                return pay(user, body);
            default:
                return error(404, "Unbekannte Anfrage.");
        }
    }

    private Reply register(JsonObject body, String service) {
        Map<String, List<String>> validations = new LinkedHashMap<>();
        String email = text(body, "email").trim();
        checkName(body, validations);
        checkMail(email, validations);
        if (service == null && text(body, "password").length() < 6) {
            add(validations, "password", "Das Passwort muss mindestens 6 Zeichen lang sein.");
        }
        if (!body.has("birthday") || text(body, "birthday").isEmpty()) {
            add(validations, "birthday", "Bitte gib dein Geburtsdatum an.");
        } else {
            checkBirthday(body, validations);
        }
        if (!body.has("terms") || !body.get("terms").getAsBoolean()) {
            add(validations, "terms", "Bitte stimme den AGB und der Datenschutzerklärung zu.");
        }
        String serviceId = service == null ? null : text(body, service + "Id");
        if (service != null && (serviceId.isEmpty() || findByService(service, serviceId) != null)) {
            return error(400, "Dieses Konto kann nicht registriert werden.");
        }
        if (!validations.isEmpty()) {
            return invalid(validations);
        }
        JsonObject account = new JsonObject();
        account.addProperty("userId", nextUserId++);
        account.addProperty("name", text(body, "name").trim());
        account.addProperty("gender", body.has("gender") ? body.get("gender").getAsInt() : 0);
        account.addProperty("email", email);
        account.addProperty("password", service == null ? text(body, "password") : "");
        account.addProperty("birthday", text(body, "birthday"));
        account.addProperty("country", "DE");
        account.addProperty("newsletter", body.has("newsletter") && body.get("newsletter").getAsBoolean());
        account.addProperty("premium", false);
        account.add("accountPermissions", new JsonArray());
        if (service != null) {
            account.addProperty(service + "Id", serviceId);
        }
        accounts.put(email, account);
        return startSession(201, account);
    }

    private Reply login(JsonObject body, String service) {
        JsonObject account;
        if (service == null) {
            account = accounts.get(text(body, "email").trim());
            if (account == null || account.get("password").getAsString().isEmpty()
                    || !account.get("password").getAsString().equals(text(body, "password"))) {
                return error(401, "E-Mail-Adresse oder Passwort ist falsch.");
            }
        } else {
            account = findByService(service, text(body, "token"));
            if (account == null) {
                return error(404, "Zu diesem Konto gibt es noch keine Registrierung.");
            }
        }
        return startSession(200, account);
    }

    private Reply forgotPassword(JsonObject body) {
        Map<String, List<String>> validations = new LinkedHashMap<>();
        String email = text(body, "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            add(validations, "email", "Bitte gib eine gültige E-Mail-Adresse an.");
        } else if (!accounts.containsKey(email)) {
            add(validations, "email", "Zu dieser E-Mail-Adresse gibt es kein Konto.");
        }
        if (!validations.isEmpty()) {
            return invalid(validations);
        }
        JsonObject account = accounts.get(email);
        account.addProperty("passwordResetMails", account.has("passwordResetMails") ? account.get("passwordResetMails").getAsInt() + 1 : 1);
        return new Reply(200, new JsonObject(), account);
    }

    private Reply changeProfile(JsonObject user, JsonObject body) {
        Map<String, List<String>> validations = new LinkedHashMap<>();
        checkName(body, validations);
        if (body.has("birthday") && !text(body, "birthday").isEmpty()) {
            checkBirthday(body, validations);
        }
        if (!validations.isEmpty()) {
            return invalid(validations);
        }
        user.addProperty("name", text(body, "name").trim());
        user.addProperty("gender", body.has("gender") ? body.get("gender").getAsInt() : 0);
        if (body.has("birthday")) {
            user.addProperty("birthday", text(body, "birthday"));
        }
        if (body.has("newsletter")) {
            user.addProperty("newsletter", body.get("newsletter").getAsBoolean());
        }
        return new Reply(200, publicUser(user), user);
    }

    private Reply changeMail(JsonObject user, JsonObject body) {
        Map<String, List<String>> validations = new LinkedHashMap<>();
        String email = text(body, "email").trim();
        checkMail(email, validations);
        if (!validations.isEmpty()) {
            return invalid(validations);
        }
        accounts.remove(user.get("email").getAsString());
        user.addProperty("email", email);
        accounts.put(email, user);
        return new Reply(200, publicUser(user), user);
    }

    private Reply changePassword(JsonObject user, JsonObject body) {
        Map<String, List<String>> validations = new LinkedHashMap<>();
        if (!user.get("password").getAsString().equals(text(body, "oldPassword"))) {
            add(validations, "oldPassword", "Das bisherige Passwort ist falsch.");
        }
        if (text(body, "newPassword").length() < 6) {
            add(validations, "newPassword", "Das Passwort muss mindestens 6 Zeichen lang sein.");
        }
        if (!validations.isEmpty()) {
            return invalid(validations);
        }
        user.addProperty("password", text(body, "newPassword"));
        return new Reply(200, publicUser(user), user);
    }

    /** A subscription of one of the products whose purchase token the store confirms makes the account premium. */
    private Reply pay(JsonObject user, JsonObject body) {
        JsonObject product = null;
        for (JsonElement candidate : products) {
            if (text(candidate.getAsJsonObject(), "googleId").equals(text(body, "subscriptionId"))) {
                product = candidate.getAsJsonObject();
            }
        }
        if (product == null || !text(body, "token").equals(billing.BillingService.getPurchaseToken(text(product, "googleId")))) {
            return error(400, "Der Kauf konnte nicht bestätigt werden.");
        }
        user.addProperty("premium", true);
        user.add("accountPermissions", product.get("accountPermissions"));
        user.addProperty("activeProduct", text(product, "productId"));
        user.addProperty("paidUntil", ZonedDateTime.now().plus(Period.parse(text(product, "subscriptionPeriod"))).toInstant().toEpochMilli());
        return new Reply(200, publicUser(user), user);
    }

    /** All products on offer; the logged-in user's paid one also as active, with the time it is paid until. */
    private JsonObject products(JsonObject user) {
        JsonArray active = new JsonArray();
        for (JsonElement product : products) {
            if (user != null && text(product.getAsJsonObject(), "productId").equals(text(user, "activeProduct"))) {
                JsonObject paid = product.deepCopy().getAsJsonObject();
                paid.addProperty("paidUntil", user.get("paidUntil").getAsLong());
                active.add(paid);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("availableProducts", products);
        reply.add("activeProducts", active);
        return reply;
    }

    private void checkName(JsonObject body, Map<String, List<String>> validations) {
        if (text(body, "name").trim().isEmpty()) {
            add(validations, "name", "Bitte gib deinen Namen an.");
        }
    }

    private void checkMail(String email, Map<String, List<String>> validations) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            add(validations, "email", "Bitte gib eine gültige E-Mail-Adresse an.");
        } else if (accounts.containsKey(email)) {
            add(validations, "email", "Diese E-Mail-Adresse ist schon registriert.");
        }
    }

    private static void checkBirthday(JsonObject body, Map<String, List<String>> validations) {
        try {
            if (LocalDate.parse(text(body, "birthday")).isAfter(LocalDate.now())) {
                add(validations, "birthday", "Das Geburtsdatum liegt in der Zukunft.");
            }
        } catch (DateTimeParseException e) {
            add(validations, "birthday", "Bitte gib dein Geburtsdatum an.");
        }
    }

    private JsonObject findByService(String service, String id) {
        for (JsonObject account : accounts.values()) {
            if (!id.isEmpty() && id.equals(text(account, service + "Id"))) {
                return account;
            }
        }
        return null;
    }

    private Reply startSession(int status, JsonObject account) {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, account);
        return new Reply(status, publicUser(account), account).withSession(sessionId);
    }

    /** The account as the app gets it: without the password and the service ids. */
    private static JsonObject publicUser(JsonObject account) {
        JsonObject user = account.deepCopy();
        user.remove("password");
        user.remove("passwordResetMails");
        for (String service : SERVICES) {
            user.remove(service + "Id");
        }
        return user;
    }

    private static String describe(JsonObject account) {
        List<String> facts = new ArrayList<>();
        facts.add(text(account, "name"));
        facts.add(account.get("newsletter").getAsBoolean() ? "newsletter" : "no newsletter");
        facts.add(account.get("premium").getAsBoolean() ? "premium" : "not premium");
        if (account.has("passwordResetMails")) {
            facts.add(account.get("passwordResetMails").getAsInt() + " password mail(s) sent");
        }
        return text(account, "email") + ": " + String.join(", ", facts);
    }

    private static String session(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String pair : header.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals(SESSION_COOKIE)) {
                    return nameValue[1];
                }
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void add(Map<String, List<String>> validations, String field, String message) {
        validations.computeIfAbsent(field, key -> new ArrayList<>()).add(message);
    }

    private static Reply invalid(Map<String, List<String>> validations) {
        Reply reply = error(422, "Bitte prüfe deine Angaben.");
        reply.body.add("validations", new Gson().toJsonTree(validations));
        return reply;
    }

    private static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", status);
        body.addProperty("error", message);
        return new Reply(status, body, null);
    }

    private static final class Reply {
        final int status;
        final JsonObject body;
        final JsonObject account;
        String session;

        Reply(int status, JsonObject body, JsonObject account) {
            this.status = status;
            this.body = body;
            this.account = account;
        }

        Reply withSession(String sessionId) {
            session = sessionId;
            return this;
        }
    }
}
