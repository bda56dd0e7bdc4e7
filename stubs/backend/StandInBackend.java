// Stands in for the driver API server that the presenters call (the hosts driver-api.example, api.example and
// api.backend.example). One loopback HTTPS server takes all three, routes by path only and keeps its state in
// memory. The app reaches it as an HTTPS proxy, https.proxyHost=127.0.0.1 / https.proxyPort=<port>: each CONNECT
// is carried to the HTTPS server, whose key and certificate for the three hosts the build makes with keytool
// (target/stand-in-backend.p12, or the system property backend.keystore; a client trusts it as its trust store).
// What a driver does not create comes from the seed file (stubs/backend/seed.json, or the system property backend.seed).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInBackend {

    /** One request as received. */
    public static final class Call {
        public final String method, path, body;

        Call(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    /** A 4xx answer: {"success":"false","message":...,"errorCode":status}. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final char[] KEYSTORE_PASSWORD = "stand-in".toCharArray();

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final Random random = new Random();
    private int counter = 1000;

    private final List<Call> calls = new ArrayList<>();
    private final Map<String, JsonObject> drivers = new LinkedHashMap<>();   // by _id
    private final List<JsonObject> children = new ArrayList<>();            // driverMobile names the driver
    private final List<JsonObject> requests = new ArrayList<>();            // child (id), driverMobile, open
    private final List<JsonObject> leaves = new ArrayList<>();              // child (id), date, type
    private final List<JsonObject> notifications = new ArrayList<>();       // mobileNo, Message, Date
    private final Map<String, JsonObject> trips = new LinkedHashMap<>();     // by _id
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();       // by stored name
    private JsonObject contents;
    private String version;
    private String failPath, failBody;                                     // see failNext
    private int failTimes, failStatus;

    private StandInBackend(int port, JsonObject seed) throws IOException {
        for (JsonElement e : seed.getAsJsonArray("children")) children.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("requests")) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("open", true);
            requests.add(r);
        }
        for (JsonElement e : seed.getAsJsonArray("leaves")) leaves.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("notifications")) notifications.add(e.getAsJsonObject());
        contents = seed.getAsJsonObject("contents");
        version = seed.get("version").getAsString();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** The TLS side of the server, with the key and certificate that the build made. */
    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("backend.keystore", "target/stand-in-backend.p12")))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEYSTORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("The stand-in backend's keystore cannot be used", e);
        }
    }

    public static StandInBackend start(int port) throws IOException {
        String seedFile = System.getProperty("backend.seed", "stubs/backend/seed.json");
        JsonObject seed = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        StandInBackend backend = new StandInBackend(port, seed);
        backend.server.start();
        Thread accept = new Thread(backend::acceptTunnels, "stand-in backend proxy");
        accept.setDaemon(true);
        accept.start();
        return backend;
    }

    /** The port of the proxy side, the one a client is pointed at. */
    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() {
        close(proxy);
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend: HTTPS proxy on 127.0.0.1:" + backend.port());
    }

    // ---- the proxy side: CONNECT host:443 opens a tunnel to the HTTPS server ----

    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                Thread tunnel = new Thread(() -> tunnel(client), "stand-in backend tunnel");
                tunnel.setDaemon(true);
                tunnel.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) head.append((char) b);
            if (!head.toString().startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Only CONNECT\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                close(client);
                return;
            }
            Socket https = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = new Thread(() -> carry(https, client), "stand-in backend tunnel");
            back.setDaemon(true);
            back.start();
            carry(client, https);
        } catch (IOException e) {
            close(client);
        }
    }

    /** Copies until either side closes, then closes both. */
    private static void carry(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) >= 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            // one side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }

    // ---- state for tests ----

    public synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    public synchronized JsonObject driver(String mobileNo) {
        for (JsonObject d : drivers.values()) if (d.get("mobileNo").getAsString().equals(mobileNo)) return d;
        return null;
    }

    public synchronized List<JsonObject> childrenOf(String mobileNo) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : children) if (mobileNo.equals(str(c, "driverMobile"))) list.add(c);
        return list;
    }

    public synchronized List<JsonObject> emergencyContacts(String mobileNo) {
        JsonObject d = driver(mobileNo);
        List<JsonObject> list = new ArrayList<>();
        if (d != null) for (JsonElement e : d.getAsJsonArray("emergencyContact")) list.add(e.getAsJsonObject());
        return list;
    }

    public synchronized JsonArray tripPoints(String tripId) {
        JsonObject t = trips.get(tripId);
        return t == null ? null : t.getAsJsonArray("location");
    }

    public synchronized boolean tripEnded(String tripId) {
        JsonObject t = trips.get(tripId);
        return t != null && t.get("ended").getAsBoolean();
    }

    /**
     * The next requests (times of them) whose path starts with the prefix get this status and body
     * instead of their answer, as from a failing server or a gateway in front of it.
     */
    public synchronized void failNext(String pathPrefix, int times, int status, String body) {
        failPath = pathPrefix;
        failTimes = times;
        failStatus = status;
        failBody = body;
    }

    /** The bytes of an uploaded file by its stored name (the part after "public/uploads/"), or null. */
    public synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        int status = 200;
        JsonObject answer;
        synchronized (this) {
            String method = ex.getRequestMethod();
            String body = new String(raw, StandardCharsets.UTF_8);
            calls.add(new Call(method, ex.getRequestURI().getPath(), body));
            if (failTimes > 0 && ex.getRequestURI().getPath().startsWith(failPath)) {
                failTimes--;
                send(ex, failStatus, failBody.startsWith("{") ? "application/json" : "text/html", failBody);
                return;
            }
            try {
                List<String> p = new ArrayList<>();
                for (String s : ex.getRequestURI().getRawPath().split("/")) {
                    if (!s.isEmpty()) p.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
                }
                answer = route(method, p, body, raw, ex.getRequestHeaders().getFirst("Content-Type"),
                        ex.getRequestHeaders().getFirst("x-access-token"));
            } catch (Fail f) {
                status = f.status;
                answer = error(f.status, f.getMessage());
            } catch (RuntimeException e) {
                status = 400;
                answer = error(400, "Bad request: " + e.getMessage());
            }
        }
        send(ex, status, "application/json", GSON.toJson(answer));
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(String method, List<String> p, String body, byte[] raw, String contentType, String token) {
        String key = method + " " + (p.isEmpty() ? "" : p.get(0)) + "/" + (p.size() > 1 ? p.get(1) : "") + "/" + Math.max(0, p.size() - 2);
        switch (key) {
            case "POST driver/signup/0": return signup(json(body));
            case "POST driver/login/0": return login(json(body));
            case "PUT driver/deviceToken/1": {
                JsonObject d = driverById(p.get(2));
                d.addProperty("deviceToken", str(json(body), "deviceToken"));
                return ok("Device token updated");
            }
            case "GET driver/otpverify/2": return otpVerify(driverById(p.get(2)), p.get(3));
            case "POST driver/resendOTP/1": {
                JsonObject d = driverById(p.get(2));
                d.addProperty("OTP", newOtp());
                JsonObject a = ok("OTP sent again");
                a.addProperty("OTP", d.get("OTP").getAsString());
                return a;
            }
            case "GET driver/getappversion/0": {
                JsonObject a = ok("App version");
                a.addProperty("version", version);
                return a;
            }
            case "GET driver/getNotification/1": {
                String mobile = driverById(p.get(2)).get("mobileNo").getAsString();
                JsonArray list = new JsonArray();
                for (JsonObject n : notifications) {
                    if (!mobile.equals(str(n, "mobileNo"))) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("Message", str(n, "Message"));
                    o.addProperty("Date", str(n, "Date"));
                    list.add(o);
                }
                JsonObject a = ok(list.size() + " notifications");
                a.add("notifications", list);
                return a;
            }
            case "GET child/getchildsByDriver/1": {
                String mobile = driverById(p.get(2)).get("mobileNo").getAsString();
                JsonArray list = new JsonArray();
                for (JsonObject c : childrenOf(mobile)) list.add(publicChild(c));
                JsonObject a = ok(list.size() + " children");
                a.add("child", list);
                return a;
            }
            case "POST driver/removeChildByDriver/2": {
                JsonObject c = childById(p.get(2));
                JsonObject d = driverById(p.get(3));
                if (!d.get("mobileNo").getAsString().equals(str(c, "driverMobile"))) {
                    return refuse("This child is not with this driver");
                }
                c.remove("driverMobile");
                return ok("Child removed");
            }
            case "GET driver/getRequests/1": {
                JsonArray list = new JsonArray();
                for (JsonObject r : requests) {
                    if (!r.get("open").getAsBoolean() || !p.get(2).equals(str(r, "driverMobile"))) continue;
                    JsonObject c = childById(str(r, "child"));
                    JsonObject o = new JsonObject();
                    o.addProperty("_id", str(r, "_id"));
                    o.add("child", publicChild(c));
                    o.add("parent", c.get("parent").deepCopy());
                    list.add(o);
                }
                JsonObject a = ok(list.size() + " requests");
                a.add("request", list);
                return a;
            }
            case "POST driver/acceptRequest/2": {
                JsonObject r = requestById(p.get(2));
                JsonObject d = driverById(p.get(3));
                if (!r.get("open").getAsBoolean()) return refuse("This request is already closed");
                if (!d.get("mobileNo").getAsString().equals(str(r, "driverMobile"))) {
                    return refuse("This request is not addressed to this driver");
                }
                childById(str(r, "child")).addProperty("driverMobile", d.get("mobileNo").getAsString());
                r.addProperty("open", false);
                return ok("Request accepted");
            }
            case "POST driver/declineRequest/1": {
                JsonObject r = requestById(p.get(2));
                if (!r.get("open").getAsBoolean()) return refuse("This request is already closed");
                r.addProperty("open", false);
                return ok("Request declined");
            }
            case "POST leave/getleavesByDriver/1": return leavesOf(driverById(p.get(2)), json(body));
            case "GET driver/getDriversEmergencyContacts/1": {
                JsonObject a = ok("Emergency contacts");
                a.add("emergencyContact", driverById(p.get(2)).get("emergencyContact").deepCopy());
                return a;
            }
            case "POST driver/updateEmergencyContact/1": {
                JsonObject d = driverById(p.get(2));
                JsonArray list = new JsonArray();
                for (JsonElement e : json(body).getAsJsonArray("emergencyContact")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("_id", newId("contact"));
                    o.addProperty("name", str(e.getAsJsonObject(), "name"));
                    o.addProperty("number", str(e.getAsJsonObject(), "number"));
                    list.add(o);
                }
                d.add("emergencyContact", list);
                JsonObject a = ok("Emergency contacts updated");
                a.add("emergencyContact", list.deepCopy());
                return a;
            }
            case "GET driver/getdriver/1": {
                JsonObject a = ok("Driver details");
                a.add("driver", publicDriver(driverById(p.get(2))));
                return a;
            }
            case "POST driver/updateprofile/1": {
                JsonObject d = driverById(p.get(2));
                if (token == null || token.isEmpty() || !token.equals(str(d, "token"))) {
                    throw new Fail(401, "Invalid or missing access token");
                }
                JsonObject in = json(body);
                // mobileNo is the login and names the driver's children, so it is not changed here
                for (String f : new String[]{"name", "vehicleNumber", "country", "imgUrl", "licenseImgUrl", "address"}) {
                    if (in.has(f)) d.add(f, in.get(f).deepCopy());
                }
                JsonObject a = ok("Profile updated");
                a.add("driver", publicDriver(d));
                return a;
            }
            case "POST driver/profileUpload/0":
            case "POST driver/licenceUpload/0": return upload(raw, contentType);
            case "GET parent/contents/0": {
                JsonObject a = ok("Contents");
                a.add("Contents", contents.deepCopy());
                return a;
            }
            case "POST track/start/0": {
                JsonObject in = json(body);
                JsonObject d = driverById(str(in, "driver"));
                JsonObject t = new JsonObject();
                t.addProperty("_id", newId("trip"));
                t.addProperty("driver", d.get("_id").getAsString());
                t.addProperty("trip", str(in, "trip"));
                t.add("location", new JsonArray());
                t.addProperty("ended", false);
                append(t, in.get("location"));
                trips.put(t.get("_id").getAsString(), t);
                JsonObject track = new JsonObject();
                track.addProperty("_id", t.get("_id").getAsString());
                track.addProperty("driver", t.get("driver").getAsString());
                track.addProperty("trip", t.get("trip").getAsString());
                JsonObject a = ok("Trip started");
                a.add("Track", track);
                return a;
            }
            case "POST track/addLocation/1":
            case "POST track/addBulkLocation/1": {
                JsonObject t = tripById(p.get(2));
                if (t.get("ended").getAsBoolean()) return refuse("This trip has ended");
                int n = append(t, json(body).get("location"));
                return ok(n + " location(s) added");
            }
            case "POST track/stop/1": {
                JsonObject t = tripById(p.get(2));
                if (t.get("ended").getAsBoolean()) return refuse("This trip has already ended");
                t.addProperty("ended", true);
                return ok("Trip stopped");
            }
            default:
                throw new Fail(404, "No route for " + method + " /" + String.join("/", p));
        }
    }

    // ---- the routes with more to do ----

    private JsonObject signup(JsonObject in) {
        String mobile = str(in, "mobileNo").trim();
        if (str(in, "name").trim().isEmpty() || mobile.isEmpty() || str(in, "vehicleNumber").trim().isEmpty()) {
            return refuse("Name, mobile number and vehicle number are required");
        }
        if (driver(mobile) != null) return refuse("This mobile number is already registered");
        JsonObject d = new JsonObject();
        d.addProperty("_id", newId("driver"));
        d.addProperty("name", str(in, "name"));
        d.addProperty("mobileNo", mobile);
        d.addProperty("vehicleNumber", str(in, "vehicleNumber"));
        d.addProperty("country", str(in, "country"));
        d.addProperty("OTP", newOtp());
        d.addProperty("imgUrl", "");
        d.addProperty("licenseImgUrl", "");
        d.addProperty("token", "");   // set by otpverify
        d.addProperty("deviceToken", "");
        d.add("emergencyContact", new JsonArray());
        drivers.put(d.get("_id").getAsString(), d);
        JsonObject out = publicDriver(d);
        JsonObject otp = new JsonObject();
        otp.addProperty("OTP", d.get("OTP").getAsString());
        out.add("OTP", otp);
        JsonObject a = ok("Registered; the OTP has been sent");
        a.add("driver", out);
        return a;
    }

    private JsonObject login(JsonObject in) {
        JsonObject d = driver(str(in, "mobileNo").trim());
        if (d == null) return refuse("This mobile number is not registered");
        d.addProperty("OTP", newOtp());
        JsonObject out = publicDriver(d);
        out.addProperty("OTP", d.get("OTP").getAsString());
        JsonObject a = ok("The OTP has been sent");
        a.add("driver", out);
        return a;
    }

    private JsonObject otpVerify(JsonObject d, String otp) {
        if (!otp.equals(str(d, "OTP"))) return refuse("Invalid OTP");
        d.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject a = ok("OTP verified");
        a.addProperty("token", d.get("token").getAsString());
        a.add("driver", publicDriver(d));
        return a;
    }

    private JsonObject leavesOf(JsonObject d, JsonObject in) {
        String type = str(in, "type").trim();
        String date = str(in, "date").trim();
        String mobile = d.get("mobileNo").getAsString();
        JsonArray list = new JsonArray();
        for (JsonObject l : leaves) {
            JsonObject c = childById(str(l, "child"));
            if (!mobile.equals(str(c, "driverMobile"))) continue;
            if (!type.isEmpty() && !type.equals(str(l, "type"))) continue;
            if (!date.isEmpty() && !str(l, "date").startsWith(date)) continue;
            JsonObject child = new JsonObject();
            child.addProperty("_id", str(c, "_id"));
            child.addProperty("name", str(c, "name"));
            child.addProperty("standard", str(c, "standard"));
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(l, "_id"));
            o.add("child", child);
            o.add("parent", c.get("parent").deepCopy());
            o.addProperty("date", str(l, "date"));
            o.addProperty("type", str(l, "type"));
            list.add(o);
        }
        JsonObject a = ok(list.size() + " leaves");
        a.add("leave", list);
        a.addProperty("filterBy", type + (date.isEmpty() ? "" : "," + date));
        return a;
    }

    private JsonObject upload(byte[] raw, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) throw new Fail(400, "Expected a multipart body");
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        String all = new String(raw, StandardCharsets.ISO_8859_1);   // one char per byte
        String delim = "--" + boundary;
        int at = all.indexOf(delim);
        while (at >= 0) {
            int start = at + delim.length();
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0 || all.startsWith("--", start)) break;
            String part = all.substring(start, next);
            int split = part.indexOf("\r\n\r\n");
            String headers = split < 0 ? "" : part.substring(0, split);
            if (split >= 0 && headers.contains("name=\"userFile\"")) {
                String fileName = "file";
                int f = headers.indexOf("filename=\"");
                if (f >= 0) fileName = headers.substring(f + 10, headers.indexOf('"', f + 10));
                fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
                String name = (++counter) + "-" + (fileName.isEmpty() ? "file" : fileName);
                uploads.put(name, part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1));
                JsonObject entry = new JsonObject();
                entry.addProperty("path", "public/uploads/" + name);
                JsonArray path = new JsonArray();
                path.add(entry);
                JsonObject a = ok("File uploaded");
                a.add("path", path);
                return a;
            }
            at = next + 2;
        }
        throw new Fail(400, "No file in the field userFile");
    }

    // ---- helpers ----

    private int append(JsonObject trip, JsonElement location) {
        if (location == null || location.isJsonNull()) return 0;
        JsonArray points = trip.getAsJsonArray("location");
        if (location.isJsonArray()) {
            for (JsonElement e : location.getAsJsonArray()) points.add(e.deepCopy());
            return location.getAsJsonArray().size();
        }
        points.add(location.deepCopy());
        return 1;
    }

    private JsonObject publicDriver(JsonObject d) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"_id", "name", "mobileNo", "vehicleNumber", "country", "imgUrl", "licenseImgUrl"}) {
            o.add(f, d.get(f).deepCopy());
        }
        return o;
    }

    private JsonObject publicChild(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("driverMobile");
        return o;
    }

    private JsonObject driverById(String id) {
        JsonObject d = drivers.get(id);
        if (d == null) throw new Fail(404, "Driver not found");
        return d;
    }

    private JsonObject childById(String id) {
        for (JsonObject c : children) if (id.equals(str(c, "_id"))) return c;
        throw new Fail(404, "Child not found");
    }

    private JsonObject requestById(String id) {
        for (JsonObject r : requests) if (id.equals(str(r, "_id"))) return r;
        throw new Fail(404, "Request not found");
    }

    private JsonObject tripById(String id) {
        JsonObject t = trips.get(id);
        if (t == null) throw new Fail(404, "Trip not found");
        return t;
    }

    private String newId(String prefix) {
        return prefix + "-" + (++counter);
    }

    private String newOtp() {
        return String.format("%04d", random.nextInt(10000));
    }

    private static JsonObject json(String body) {
        if (body.trim().isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(body);
        if (!e.isJsonObject()) throw new Fail(400, "Expected a JSON object");
        return e.getAsJsonObject();
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject ok(String message) {
        JsonObject a = new JsonObject();
        a.addProperty("success", "true");
        a.addProperty("message", message);
        return a;
    }

    private static JsonObject refuse(String message) {
        JsonObject a = new JsonObject();
        a.addProperty("success", "false");
        a.addProperty("message", message);
        return a;
    }

    private static JsonObject error(int status, String message) {
        JsonObject a = refuse(message);
        a.addProperty("errorCode", status);
        return a;
    }
}
