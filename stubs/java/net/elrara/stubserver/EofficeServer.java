/*
 * Stand-in for the eoffice correspondence server and its identity server (/core/connect/token),
 * for tests and local runs. It serves the EofficeApi paths on loopback from the seed data in
 * stubs/eoffice-server.json; tokens and posted letters live in memory only.
 */
package net.elrara.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EofficeServer {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String API = "/eoffice/api/";
    private static final String PREVIEW = "/modules/eoffice/uploadedfiles/previewfiles/";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final int requestedPort;
    private final JsonObject data;
    private final List<JsonObject> letters = new ArrayList<>();
    private final Map<String, JsonObject> accessTokens = new HashMap<>();
    private final Map<String, JsonObject> refreshTokens = new HashMap<>();
    private final Set<String> readLetters = new HashSet<>();
    private long accessTokenLifetimeSeconds = 3600;
    private HttpServer server;
    private ExecutorService executor;

    public EofficeServer(int port, Path dataFile) throws IOException {
        this.requestedPort = port;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (JsonElement e : data.getAsJsonArray("letters")) {
            JsonObject letter = e.getAsJsonObject();
            if (!letter.has("date")) {
                letter.addProperty("date", STAMP.format(seedDate(letter, now)));
            }
            letters.add(letter);
        }
    }

    /**
     * daysAgo counts back from today; monthsAgo with day picks that day of an earlier month, going
     * further back while the month is too short for it, and never later than today.
     */
    private static LocalDateTime seedDate(JsonObject letter, LocalDateTime now) {
        LocalTime time = letter.has("time") ? LocalTime.parse(str(letter, "time")) : LocalTime.of(9, 0);
        LocalDate day;
        if (letter.has("daysAgo")) {
            day = now.toLocalDate().minusDays(letter.get("daysAgo").getAsLong());
        } else {
            YearMonth month = YearMonth.from(now).minusMonths(letter.get("monthsAgo").getAsLong());
            int dayOfMonth = letter.get("day").getAsInt();
            while (dayOfMonth > month.lengthOfMonth()) {
                month = month.minusMonths(1);
            }
            day = month.atDay(dayOfMonth);
            if (day.isAfter(now.toLocalDate())) {
                day = now.toLocalDate();
            }
        }
        return day.atTime(time);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (JsonParseException e) {
                    send(exchange, 400, "{\"message\":\"The request body is not valid JSON.\"}");
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "{\"message\":\"" + e.getClass().getSimpleName() + "\"}");
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    public synchronized void setAccessTokenLifetimeSeconds(long seconds) {
        accessTokenLifetimeSeconds = seconds;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("eoffice.server.port", "8089"));
        Path dataFile = Paths.get(System.getProperty("eoffice.server.data", "stubs/eoffice-server.json"));
        EofficeServer stub = new EofficeServer(port, dataFile);
        stub.start();
        System.out.println("eoffice stub server listening on http://"
                + stub.server.getAddress().getAddress().getHostAddress() + ":" + stub.getPort());
    }

    private synchronized void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String p = path.toLowerCase(Locale.ROOT);
        String method = ex.getRequestMethod();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        if (p.equals("/core/connect/token")) {
            if (method.equals("POST")) {
                token(ex, form(new String(body(ex), StandardCharsets.UTF_8)));
            } else {
                send(ex, 405, "{}");
            }
            return;
        }
        if (!p.startsWith("/eoffice/") && !p.startsWith("/modules/")) {
            send(ex, 404, "{}");
            return;
        }
        JsonObject user = authorize(ex);
        if (user == null) {
            return;
        }
        String me = str(user, "personId");
        if (method.equals("POST") && p.equals(API + "outgoingletter/post")) {
            JsonObject draft = gson.fromJson(new String(body(ex), StandardCharsets.UTF_8), JsonObject.class);
            post(ex, draft == null ? new JsonObject() : draft);
        } else if (!method.equals("GET")) {
            send(ex, 405, "{}");
        } else if (p.equals(API + "usercartableletter/getsentletters")) {
            folder(ex, "sent", me, query);
        } else if (p.equals(API + "usercartableletter/getreceivedletters")) {
            folder(ex, "received", me, query);
        } else if (p.equals(API + "usercartableletter/getrejectedletters")) {
            folder(ex, "rejected", me, query);
        } else if (p.equals(API + "letterinstance/get")) {
            JsonObject letter = visibleLetter(query.get("letterInstanceId"), me);
            if (letter != null) {
                readLetters.add(me + " " + query.get("letterInstanceId"));
            }
            send(ex, letter == null ? 404 : 200, letter == null ? "{}" : gson.toJson(draft(letter)));
        } else if (p.equals(API + "outgoingletter/get")) {
            send(ex, 200, gson.toJson(newDraft(user)));
        } else if (p.equals(API + "outgoingletter/getalldropdowns")) {
            send(ex, 200, gson.toJson(dropdowns()));
        } else if (p.equals(API + "outgoingletter/getletterrevicers")) {
            send(ex, 200, gson.toJson(personItems()));
        } else if (p.equals(API + "texttemplate/gettexttemplate")) {
            JsonObject template = find("textTemplates", query.get("id"));
            JsonObject text = new JsonObject();
            if (template != null) {
                text.addProperty("text", str(template, "text"));
            }
            send(ex, template == null ? 404 : 200, gson.toJson(text));
        } else if (p.equals(API + "security/getaccessresource") || p.equals(API + "search/getalldropdowns")) {
            send(ex, 200, "{}");
        } else if (p.startsWith(PREVIEW) && p.endsWith(".pdf")) {
            JsonObject letter = visibleLetter(path.substring(PREVIEW.length(), path.length() - 4), me);
            if (letter == null) {
                send(ex, 404, "{}");
            } else {
                ex.getResponseHeaders().set("Content-Type", "application/pdf");
                byte[] pdf = pdf(str(letter, "title"), plainText(str(letter, "text")));
                ex.sendResponseHeaders(200, pdf.length);
                ex.getResponseBody().write(pdf);
            }
        } else {
            send(ex, 404, "{}");
        }
    }

    // identity server

    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        if (!knownClient(ex.getRequestHeaders().getFirst("Authorization"))) {
            send(ex, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        String grant = form.get("grant_type");
        JsonObject user;
        if ("password".equals(grant)) {
            user = find("users", "userName", form.get("username"));
            if (user == null || !str(user, "password").equals(form.get("password"))) {
                send(ex, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
            if (bool(user, "disabled")) {
                send(ex, 403, "{\"error\":\"access_denied\"}");
                return;
            }
        } else if ("refresh_token".equals(grant)) {
            user = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            if (user == null || bool(user, "disabled")) {
                send(ex, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
        } else {
            send(ex, 400, "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        long expires = System.currentTimeMillis() / 1000 + accessTokenLifetimeSeconds;
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", str(user, "id"));
        claims.addProperty("tenant", str(user, "tenant"));
        claims.addProperty("name", str(user, "userName"));
        claims.addProperty("exp", expires);
        claims.addProperty("jti", randomHex(8));
        String access = Base64.getUrlEncoder().withoutPadding().encodeToString("{\"typ\":\"JWT\",\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8))
                + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(gson.toJson(claims).getBytes(StandardCharsets.UTF_8))
                + "." + randomHex(16);
        JsonObject grantInfo = new JsonObject();
        grantInfo.addProperty("userName", str(user, "userName"));
        grantInfo.addProperty("expires", expires * 1000);
        accessTokens.put(access, grantInfo);
        String refresh = randomHex(24);
        refreshTokens.put(refresh, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", access);
        answer.addProperty("expires_in", accessTokenLifetimeSeconds);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("refresh_token", refresh);
        send(ex, 200, gson.toJson(answer));
    }

    private boolean knownClient(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        for (JsonElement e : data.getAsJsonArray("clients")) {
            if (pair.equals(str(e.getAsJsonObject(), "id") + ":" + str(e.getAsJsonObject(), "secret"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends 401 or 403 itself and returns null when the bearer token does not let the call through.
     */
    private JsonObject authorize(HttpExchange ex) throws IOException {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject grant = header != null && header.startsWith("Bearer ") ? accessTokens.get(header.substring(7).trim()) : null;
        if (grant != null && grant.get("expires").getAsLong() <= System.currentTimeMillis()) {
            accessTokens.remove(header.substring(7).trim());
            grant = null;
        }
        if (grant == null) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
            send(ex, 401, "{\"message\":\"Authorization has been denied for this request.\"}");
            return null;
        }
        JsonObject user = find("users", "userName", str(grant, "userName"));
        if (bool(user, "apiForbidden")) {
            send(ex, 403, "{\"message\":\"Access to the API is forbidden for this user.\"}");
            return null;
        }
        return user;
    }

    // letters

    /**
     * A letter has one instance per receiver, with id letterId-n. The sent folder shows the
     * instances of the user's letters, the rejected folder those a receiver rejected, and the
     * received folder the instances addressed to the user and not rejected.
     */
    private void folder(HttpExchange ex, String folder, String me, Map<String, String> query) throws IOException {
        LocalDate from;
        LocalDate to;
        try {
            from = day(query.get("startDate"));
            to = day(query.get("endDate"));
        } catch (RuntimeException e) {
            send(ex, 400, "{\"message\":\"The date is not valid.\"}");
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject letter : letters) {
            LocalDate date = LocalDateTime.parse(str(letter, "date"), STAMP).toLocalDate();
            if (from != null && date.isBefore(from) || to != null && date.isAfter(to)) {
                continue;
            }
            JsonArray receivers = letter.getAsJsonArray("receivers");
            for (int i = 0; i < receivers.size(); i++) {
                JsonObject receiver = receivers.get(i).getAsJsonObject();
                boolean rejected = bool(receiver, "rejected");
                boolean listed = folder.equals("received") ? me.equals(str(receiver, "person")) && !rejected
                        : me.equals(str(letter, "sender")) && rejected == folder.equals("rejected");
                if (listed) {
                    JsonObject row = row(letter, i);
                    row.addProperty("read", readLetters.contains(me + " " + str(row, "letterInstanceId")));
                    rows.add(row);
                }
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "occuranceDate").compareTo(str(a, "occuranceDate"));
            }
        });
        JsonObject answer = new JsonObject();
        answer.add("data", gson.toJsonTree(rows));
        send(ex, 200, gson.toJson(answer));
    }

    /**
     * Takes yyyy-M-d or yyyy-MM-dd'T'HH:mm:ss and keeps only the day; a day past the month's end
     * counts as its last day.
     */
    private static LocalDate day(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String[] parts = value.trim().split("T")[0].split("[-/]");
        YearMonth month = YearMonth.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        return month.atDay(Math.max(1, Math.min(Integer.parseInt(parts[2]), month.lengthOfMonth())));
    }

    private JsonObject row(JsonObject letter, int index) {
        JsonObject receiver = letter.getAsJsonArray("receivers").get(index).getAsJsonObject();
        JsonObject row = new JsonObject();
        row.addProperty("letterInstanceId", str(letter, "id") + "-" + (index + 1));
        row.addProperty("letterTitle", str(letter, "title"));
        row.addProperty("occuranceDate", str(letter, "date"));
        row.addProperty("indicatorNumber", indicatorNumber(letter));
        row.addProperty("targetSecretariatName", title("secretariats", str(letter, "secretariat")));
        row.addProperty("receiverName", title("persons", str(receiver, "person")));
        row.addProperty("receiverPositionName", title("positions", str(receiver, "position")));
        row.addProperty("senderName", title("persons", str(letter, "sender")));
        row.addProperty("senderPositionName", title("positions", str(letter, "position")));
        return row;
    }

    private String indicatorNumber(JsonObject letter) {
        JsonObject secretariat = find("secretariats", str(letter, "secretariat"));
        return (secretariat != null ? str(secretariat, "code") + "/" : "") + letter.get("number").getAsInt();
    }

    /**
     * The letter behind an instance id, when the user is its sender or that instance's receiver.
     */
    private JsonObject visibleLetter(String instanceId, String me) {
        int dash = instanceId == null ? -1 : instanceId.lastIndexOf('-');
        JsonObject letter = dash < 0 ? null : find(letters, "id", instanceId.substring(0, dash));
        if (letter == null) {
            return null;
        }
        JsonArray receivers = letter.getAsJsonArray("receivers");
        int index;
        try {
            index = Integer.parseInt(instanceId.substring(dash + 1)) - 1;
        } catch (NumberFormatException e) {
            return null;
        }
        if (index < 0 || index >= receivers.size()) {
            return null;
        }
        boolean visible = me.equals(str(letter, "sender")) || me.equals(str(receivers.get(index).getAsJsonObject(), "person"));
        return visible ? letter : null;
    }

    private JsonObject draft(JsonObject letter) {
        JsonObject draft = new JsonObject();
        draft.addProperty("aggregateId", str(letter, "id"));
        draft.addProperty("correspondingTypeValue", letter.has("correspondingTypeValue")
                ? letter.get("correspondingTypeValue").getAsInt() : data.get("correspondingTypeValue").getAsInt());
        draft.addProperty("creationDate", str(letter, "date"));
        draft.addProperty("lastModificationDate", str(letter, "date"));
        draft.addProperty("letterTitle", str(letter, "title"));
        draft.addProperty("htmlLetterText", str(letter, "text"));
        draft.add("letterPriority", entry("priorities", str(letter, "priority")));
        draft.add("letterPrivacy", entry("privacies", str(letter, "privacy")));
        draft.add("letterType", entry("letterTypes", str(letter, "type")));
        draft.add("letterTemplate", entry("letterTemplates", str(letter, "template")));
        draft.add("compositionTemplate", entry("compositionTemplates", str(letter, "composition")));
        draft.add("sender", entry("persons", str(letter, "sender")));
        draft.add("senderPosition", entry("positions", str(letter, "position")));
        draft.add("senderSecretariat", entry("secretariats", str(letter, "secretariat")));
        draft.addProperty("senderName", title("persons", str(letter, "sender")));
        draft.addProperty("positionName", title("positions", str(letter, "position")));
        JsonArray receivers = new JsonArray();
        int n = 0;
        for (JsonElement e : letter.getAsJsonArray("receivers")) {
            JsonObject receiver = e.getAsJsonObject();
            JsonObject person = find("persons", str(receiver, "person"));
            JsonObject out = new JsonObject();
            out.addProperty("aggregateId", str(letter, "id") + "-" + (++n));
            out.add("personType", entry("personTypes", str(person, "type")));
            out.add("person", typed(entry("persons", str(person, "id")), person));
            out.add("position", typed(entry("positions", str(receiver, "position")), person));
            out.addProperty("actionAllowanceTime", str(receiver, "actionAllowanceTime"));
            out.addProperty("needReply", bool(receiver, "needReply"));
            out.addProperty("paraph", str(receiver, "paraph"));
            receivers.add(out);
        }
        draft.add("letterReceivers", receivers);
        return draft;
    }

    private JsonObject newDraft(JsonObject user) {
        String now = STAMP.format(LocalDateTime.now());
        JsonObject draft = new JsonObject();
        draft.addProperty("aggregateId", UUID.randomUUID().toString());
        draft.addProperty("correspondingTypeValue", data.get("correspondingTypeValue").getAsInt());
        draft.addProperty("creationDate", now);
        draft.addProperty("lastModificationDate", now);
        draft.add("letterPriority", first("priorities"));
        draft.add("letterPrivacy", first("privacies"));
        JsonObject person = find("persons", str(user, "personId"));
        if (person != null && data.getAsJsonArray("senders").contains(person.get("id"))) {
            draft.add("sender", entry("persons", str(person, "id")));
            draft.add("senderPosition", entry("positions", str(person, "position")));
            draft.addProperty("senderName", str(person, "title"));
            draft.addProperty("positionName", title("positions", str(person, "position")));
        }
        draft.add("senderSecretariat", entry("secretariats", str(user, "secretariat")));
        draft.add("letterReceivers", new JsonArray());
        return draft;
    }

    private JsonObject dropdowns() {
        JsonArray senders = new JsonArray();
        for (JsonElement id : data.getAsJsonArray("senders")) {
            senders.add(entry("persons", id.getAsString()));
        }
        JsonObject answer = new JsonObject();
        answer.add("compositionTemplate", entries("compositionTemplates"));
        answer.add("letterTemplate", entries("letterTemplates"));
        answer.add("letterTypes", entries("letterTypes"));
        answer.add("senderList", senders);
        answer.add("senderPositionsList", entries("positions"));
        answer.add("senderSecretariatsList", entries("secretariats"));
        answer.add("textTemplate", entries("textTemplates"));
        answer.add("personTypes", entries("personTypes"));
        answer.add("personList", personItems());
        return answer;
    }

    private JsonArray personItems() {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("persons")) {
            JsonObject person = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", str(person, "id"));
            item.addProperty("title", str(person, "title"));
            item.addProperty("personId", str(person, "id"));
            item.addProperty("personName", str(person, "title"));
            item.add("personType", person.get("type"));
            item.addProperty("positionId", str(person, "position"));
            item.addProperty("positionName", title("positions", str(person, "position")));
            items.add(item);
        }
        return items;
    }

    private void post(HttpExchange ex, JsonObject draft) throws IOException {
        List<String> errors = new ArrayList<>();
        String id = str(draft, "aggregateId");
        if (id != null && find(letters, "id", id) != null) {
            errors.add("This letter has already been sent.");
        }
        if (isBlank(str(draft, "letterTitle"))) {
            errors.add("The letter title is required.");
        }
        String sender = entryId(draft, "sender");
        if (sender == null || !data.getAsJsonArray("senders").contains(new JsonPrimitive(sender))) {
            errors.add("A valid sender is required.");
        }
        String[][] lookups = {{"senderPosition", "positions", "A valid sender position is required."},
                {"senderSecretariat", "secretariats", "A valid sender secretariat is required."},
                {"letterType", "letterTypes", "A valid letter type is required."},
                {"letterTemplate", "letterTemplates", "A valid letter template is required."},
                {"compositionTemplate", "compositionTemplates", "A valid composition template is required."}};
        for (String[] lookup : lookups) {
            if (find(lookup[1], entryId(draft, lookup[0])) == null) {
                errors.add(lookup[2]);
            }
        }
        if (isBlank(plainText(str(draft, "htmlLetterText")))) {
            errors.add("The letter text is required.");
        }
        JsonArray receivers = new JsonArray();
        JsonArray given = draft.has("letterReceivers") && draft.get("letterReceivers").isJsonArray()
                ? draft.getAsJsonArray("letterReceivers") : new JsonArray();
        for (JsonElement e : given) {
            JsonObject receiver = e.getAsJsonObject();
            JsonObject person = find("persons", entryId(receiver, "person"));
            if (person == null) {
                errors.add("Receiver " + (receivers.size() + 1) + " is not a known person.");
                continue;
            }
            String position = entryId(receiver, "position");
            JsonObject stored = new JsonObject();
            stored.addProperty("person", str(person, "id"));
            stored.addProperty("position", find("positions", position) != null ? position : str(person, "position"));
            stored.addProperty("needReply", bool(receiver, "needReply"));
            stored.addProperty("paraph", str(receiver, "paraph"));
            stored.addProperty("actionAllowanceTime", str(receiver, "actionAllowanceTime"));
            receivers.add(stored);
        }
        if (given.size() == 0) {
            errors.add("At least one receiver is required.");
        }
        if (!errors.isEmpty()) {
            JsonArray messages = new JsonArray();
            for (String text : errors) {
                JsonObject message = new JsonObject();
                message.addProperty("type", 1);
                message.addProperty("text", text);
                messages.add(message);
            }
            send(ex, 400, gson.toJson(messages));
            return;
        }
        int number = 0;
        for (JsonObject letter : letters) {
            number = Math.max(number, letter.get("number").getAsInt());
        }
        JsonObject letter = new JsonObject();
        letter.addProperty("id", isBlank(id) ? UUID.randomUUID().toString() : id);
        letter.addProperty("number", number + 1);
        letter.addProperty("title", str(draft, "letterTitle"));
        letter.addProperty("text", str(draft, "htmlLetterText"));
        letter.addProperty("sender", sender);
        letter.addProperty("position", entryId(draft, "senderPosition"));
        letter.addProperty("secretariat", entryId(draft, "senderSecretariat"));
        letter.addProperty("type", entryId(draft, "letterType"));
        letter.addProperty("template", entryId(draft, "letterTemplate"));
        letter.addProperty("composition", entryId(draft, "compositionTemplate"));
        letter.addProperty("priority", entryId(draft, "letterPriority"));
        letter.addProperty("privacy", entryId(draft, "letterPrivacy"));
        if (draft.has("correspondingTypeValue")) {
            letter.add("correspondingTypeValue", draft.get("correspondingTypeValue"));
        }
        letter.addProperty("date", STAMP.format(LocalDateTime.now()));
        letter.add("receivers", receivers);
        letters.add(letter);
        send(ex, 200, "[]");
    }

    // PDF

    private static String plainText(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("(?i)<br\\s*/?>|</p>|</div>", "\n").replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&amp;", "&").trim();
    }

    /**
     * One A4 page in Helvetica: the title, then the text wrapped at 90 characters.
     */
    static byte[] pdf(String title, String text) {
        StringBuilder content = new StringBuilder("BT /F1 16 Tf 50 790 Td (" + pdfString(title) + ") Tj /F1 11 Tf 15 TL T*");
        int lines = 0;
        for (String paragraph : text.split("\n")) {
            String rest = paragraph.trim();
            do {
                int cut = rest.length() <= 90 ? rest.length() : Math.max(rest.lastIndexOf(' ', 90), 1);
                if (++lines <= 48) {
                    content.append(" T* (").append(pdfString(rest.substring(0, cut))).append(") Tj");
                }
                rest = rest.substring(cut).trim();
            } while (!rest.isEmpty());
        }
        content.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfString(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : (s == null ? "" : s).toCharArray()) {
            out.append(c > 255 || c < 32 ? '?' : c == '(' || c == ')' || c == '\\' ? "\\" + c : String.valueOf(c));
        }
        return out.toString();
    }

    // data helpers

    private JsonObject find(String array, String id) {
        return find(array, "id", id);
    }

    private JsonObject find(String array, String key, String value) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(array)) {
            items.add(e.getAsJsonObject());
        }
        return find(items, key, value);
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        for (JsonObject item : items) {
            if (value != null && value.equals(str(item, key))) {
                return item;
            }
        }
        return null;
    }

    private String title(String array, String id) {
        JsonObject item = find(array, id);
        return item == null ? null : str(item, "title");
    }

    /**
     * {id, title} of an entry, the shape of Language and Item; null when there is none.
     */
    private JsonObject entry(String array, String id) {
        JsonObject item = find(array, id);
        if (item == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        out.add("id", item.get("id"));
        out.add("title", item.get("title"));
        return out;
    }

    /**
     * Person-shaped {id, title, personType}; an organisation without a position still gets one,
     * as the app itself sends.
     */
    private static JsonObject typed(JsonObject entry, JsonObject person) {
        JsonObject out = entry != null ? entry : new JsonObject();
        out.add("personType", person.get("type"));
        return out;
    }

    private JsonArray entries(String array) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(array)) {
            out.add(entry(array, str(e.getAsJsonObject(), "id")));
        }
        return out;
    }

    private JsonObject first(String array) {
        JsonArray items = data.getAsJsonArray(array);
        return items.size() == 0 ? null : entry(array, str(items.get(0).getAsJsonObject(), "id"));
    }

    private static String entryId(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? str(e.getAsJsonObject(), "id") : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // HTTP helpers

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder out = new StringBuilder();
        for (byte x : b) {
            out.append(String.format("%02x", x));
        }
        return out.toString();
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
    }
}
