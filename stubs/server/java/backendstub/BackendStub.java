/*
 * Backend stand-in for tests and local runs: a small replacement of the procurement server,
 * written from the app's callers; not the real server.
 *
 * Serves the paths the app's Utils builds from base http://localhost:8089/:
 *   POST /api/login, GET /api/users/offline, GET /api/shipments, POST /api/farmers,
 *   POST /api/procurements/sync.
 * State lives in memory, loaded from a JSON data file at start; nothing is written back.
 */
package backendstub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

public final class BackendStub {
    private static final ObjectMapper M = new ObjectMapper();
    private static final SecureRandom RNG = new SecureRandom();
    private static final int ITERATIONS = 10000, SALT_LEN = 16, SUBKEY_LEN = 32;
    private static final long TOKEN_SECONDS = 86400;

    /** What the server knows about one shipment (truck), for paging farmers and checking syncs. */
    private static final class Truck {
        final ObjectNode shipment;
        final List<JsonNode> farmers = new ArrayList<>();
        final Set<Integer> farmerIds = new HashSet<>(), pointIds = new HashSet<>(), gradeIds = new HashSet<>();
        Truck(ObjectNode shipment) { this.shipment = shipment; }
    }

    private interface Route { JsonNode handle(JsonNode body); }

    private final HttpServer server;
    private final Map<String, ObjectNode> roles = new LinkedHashMap<>();   // role id -> role from file
    private final List<ObjectNode> users = new ArrayList<>();             // password replaced by hash
    private final Map<Integer, Truck> trucks = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();             // token -> expiry millis
    private final List<JsonNode> accepted = Collections.synchronizedList(new ArrayList<JsonNode>());
    private final Map<String, Route> routes = new HashMap<>();

    private BackendStub(int port, String dataFile) throws IOException {
        load(M.readTree(new File(dataFile)));
        routes.put("GET /api/users/offline", b -> offlineUsers());
        routes.put("GET /api/shipments", b -> shipments());
        routes.put("POST /api/farmers", this::farmers);
        routes.put("POST /api/procurements/sync", this::sync);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(null);
    }

    public static BackendStub start(int port, String dataFile) throws IOException {
        BackendStub stub = new BackendStub(port, dataFile);
        stub.server.start();
        return stub;
    }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** Number of procurements accepted by /api/procurements/sync since start. */
    public int acceptedCount() { return accepted.size(); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String data = args.length > 1 ? args[1] : "stubs/server/backend-data.json";
        BackendStub stub = start(port, data);
        System.out.println("BackendStub listening on http://" + stub.server.getAddress().getHostString()
                + ":" + stub.port() + "/ (data: " + data + ")");
    }

    // ---- loading ----

    private void load(JsonNode data) {
        for (JsonNode r : data.path("roles")) roles.put(r.path("id").asText(), (ObjectNode) r);
        for (JsonNode u : data.path("users")) {
            ObjectNode user = ((ObjectNode) u).deepCopy();
            user.put("password", hash(u.path("password").asText()));   // plain password dropped here
            users.add(user);
        }
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00:00"));
        for (JsonNode s : data.path("shipments")) {
            ObjectNode ship = ((ObjectNode) s).deepCopy();
            if ("TODAY".equals(ship.path("travelDate").asText())) ship.put("travelDate", today);
            Truck t = new Truck(ship);
            for (JsonNode cp : ship.path("collectionPoints")) t.pointIds.add(cp.path("id").asInt());
            for (JsonNode g : ship.path("crop").path("grades")) t.gradeIds.add(g.path("id").asInt());
            for (JsonNode f : data.path("farmers").path(ship.path("id").asText())) {
                t.farmers.add(f);
                t.farmerIds.add(f.path("id").asInt());
            }
            ship.put("farmersCount", t.farmers.size());
            trucks.put(ship.path("id").asInt(), t);
        }
    }

    // ---- password hash, in the layout PBKDF2Algorithm.verifyPassword reads ----
    // 0x01 | PRF (1 = HMAC-SHA256) | iterations | salt length (big-endian ints) | salt | subkey

    static String hash(String password) {
        byte[] salt = new byte[SALT_LEN];
        RNG.nextBytes(salt);
        ByteBuffer b = ByteBuffer.allocate(13 + SALT_LEN + SUBKEY_LEN);
        b.put((byte) 1).putInt(1).putInt(ITERATIONS).putInt(SALT_LEN).put(salt);
        b.put(pbkdf2(password, salt, ITERATIONS, SUBKEY_LEN));
        return Base64.getEncoder().encodeToString(b.array());
    }

    static boolean verify(String password, String stored) {
        try {
            ByteBuffer b = ByteBuffer.wrap(Base64.getDecoder().decode(stored));
            b.get();       // marker 0x01
            b.getInt();    // PRF id, always HMAC-SHA256 here
            int iterations = b.getInt();
            byte[] salt = new byte[b.getInt()];
            b.get(salt);
            byte[] subkey = new byte[b.remaining()];
            b.get(subkey);
            return MessageDigest.isEqual(subkey, pbkdf2(password, salt, iterations, subkey.length));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static byte[] pbkdf2(String password, byte[] salt, int iterations, int bytes) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, bytes * 8);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException("PBKDF2 failed", e);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String key = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
            if (key.equals("POST /api/login")) {
                login(ex);
                return;
            }
            Route route = routes.get(key);
            if (route == null) {
                send(ex, 404, "Not found");
            } else if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, 401, "Unauthorized");
            } else {
                JsonNode body = key.startsWith("POST ") ? readBody(ex) : null;
                JsonNode out = key.startsWith("POST ") && body == null ? null : route.handle(body);
                if (out == null) send(ex, 400, "Bad request");
                else sendJson(ex, out);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "Server error: " + e);
        } finally {
            ex.close();
        }
    }

    private void login(HttpExchange ex) throws IOException {
        JsonNode body = readBody(ex);
        String name = body == null ? "" : body.path("userName").asText("");
        String password = body == null ? null : body.path("password").textValue();
        for (ObjectNode u : users) {
            if (password != null && u.path("userName").asText().equalsIgnoreCase(name)
                    && verify(password, u.path("password").asText())) {
                String token = UUID.randomUUID().toString();
                ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
                tokens.put(token, now.plusSeconds(TOKEN_SECONDS).toInstant().toEpochMilli());
                ObjectNode out = M.createObjectNode(), t = out.putObject("token");
                t.put("access_token", token).put("token_type", "Bearer").put("expires_in", String.valueOf(TOKEN_SECONDS))
                        .put("username", u.path("userName").asText())
                        .put("issued", now.format(DateTimeFormatter.RFC_1123_DATE_TIME))
                        .put("expires", now.plusSeconds(TOKEN_SECONDS).format(DateTimeFormatter.RFC_1123_DATE_TIME));
                out.put("roleId", u.path("roleId").asText());
                ObjectNode role = roles.get(u.path("roleId").asText());
                out.set("permissions", role == null ? M.createArrayNode() : role.path("permissions").deepCopy());
                sendJson(ex, out);
                return;
            }
        }
        send(ex, 401, "Invalid user name or password");   // no WWW-Authenticate on purpose
    }

    private boolean authorized(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return false;
        Long expiry = tokens.get(header.substring(7).trim());
        return expiry != null && expiry > System.currentTimeMillis();
    }

    // ---- endpoints ----

    private JsonNode offlineUsers() {
        ObjectNode out = M.createObjectNode();
        ArrayNode data = out.putArray("usersData"), perms = out.putArray("permissionsList");
        for (ObjectNode u : users) {
            ObjectNode o = data.addObject();
            o.put("id", u.path("id").asText()).put("userName", u.path("userName").asText())
                    .put("password", u.path("password").asText()).putNull("permissions");
            o.put("displayName", u.path("displayName").asText()).put("_id", 0);
            ObjectNode role = roles.get(u.path("roleId").asText());
            o.putObject("role").put("id", u.path("roleId").asText())
                    .put("name", role == null ? null : role.path("name").asText());
        }
        for (ObjectNode r : roles.values()) {
            perms.addObject().put("roleId", r.path("id").asText()).set("permissions", r.path("permissions").deepCopy());
        }
        return out;
    }

    private JsonNode shipments() {
        ArrayNode out = M.createArrayNode();
        for (Truck t : trucks.values()) out.add(t.shipment);
        return out;
    }

    private JsonNode farmers(JsonNode req) {
        ArrayNode out = M.createArrayNode();
        Truck t = trucks.get(req.path("truckId").asInt());
        long size = req.path("pageSize").asInt(), page = req.path("pageNumber").asInt();
        if (t == null || size <= 0 || page <= 0) return out;
        for (long i = (page - 1) * size; i < Math.min(page * size, t.farmers.size()); i++) out.add(t.farmers.get((int) i));
        return out;
    }

    private JsonNode sync(JsonNode req) {
        ArrayNode out = M.createArrayNode();
        int truckId = req.path("truckId").asInt();
        Truck t = trucks.get(truckId);
        for (JsonNode cp : req.path("CollectionPoints")) {
            int pointId = cp.path("id").asInt();
            for (JsonNode proc : cp.path("procurements")) {
                int farmerId = proc.path("farmerId").asInt();
                boolean ok = t != null && t.pointIds.contains(pointId) && t.farmerIds.contains(farmerId);
                for (Iterator<JsonNode> it = proc.path("procurementTransactionDetails").elements(); ok && it.hasNext(); ) {
                    ok = t.gradeIds.contains(it.next().path("GradeId").asInt());
                }
                if (ok) accepted.add(proc);
                out.addObject().put("truckId", truckId).put("collectionPointId", pointId)
                        .put("farmerId", farmerId).put("isSuccess", ok);
            }
        }
        return out;
    }

    // ---- helpers ----

    /** The request body as a JSON object, or null when it is missing or not a JSON object. */
    private static JsonNode readBody(HttpExchange ex) {
        try {
            JsonNode n = M.readTree(ex.getRequestBody());
            return n != null && n.isObject() ? n : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void sendJson(HttpExchange ex, JsonNode body) throws IOException {
        write(ex, 200, "application/json; charset=utf-8", M.writeValueAsBytes(body));
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        write(ex, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void write(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
