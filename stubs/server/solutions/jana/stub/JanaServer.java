package solutions.jana.stub;

/*
 * STAND-IN for the JANA web service (the hotel back office the app talks to), which cannot be had here.
 * It is test code, not part of the app.
 *
 * What it does: a small HTTP/JSON server (JDK com.sun.net.httpserver + gson) listening on 127.0.0.1 only,
 * serving under /api/jana/ every call the app makes: Register, Login?,
 * Unregister?, Logout, GetProperties, GetUserFlags, GetUserInventorySheets, GetInventorySheetItems,
 * GetInventoryItemsOrderUnits, UploadInventorySheet(s), GetCategories, GetStockItems, GetStockItemsOrderUnits,
 * UpdateItemBarCode, GetTaxes, GetPurchaseOrders, GetPOItemsOrderUnits, GetPurchaseOrderByPOID,
 * ReceivePurchaseOrderItems.
 * Its data is the seed file stubs/jana-seed.json, loaded afresh on every start() and then changed in memory
 * by the calls (JanaState): registrations, sessions, uploaded counts and batches, signed sheets, captured
 * barcodes, received invoices updating PO lines and states; every answer is computed from the request and
 * that state. Data calls check Basic auth RegistrationID:UserKey; success bodies carry WebApiVersion; failures
 * are HTTP 200 bodies {"ErrorCode":-n,"ErrorMessage":"[text]","LoginInfo":{}}. The licence flags
 * LicensedForReceiving, LicensedForCreateInventory and CanReceiving are always answered false.
 *
 * Use: JanaServer s = JanaServer.start(0); ... s.url() (type it into the registration screen) ... s.stop();
 * The seed is stubs/jana-seed.json in the working directory (the project's).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import solutions.jana.stub.JanaState.*;

public final class JanaServer {

    private static final Map<String, String> METHODS = new HashMap<>();
    static {
        for (String n : new String[]{"Register", "Login", "Unregister", "Logout", "GetInventorySheetItems",
                "UploadInventorySheet", "UploadInventorySheets", "UpdateItemBarCode", "ReceivePurchaseOrderItems"})
            METHODS.put(n.toLowerCase(Locale.ROOT), "POST");
        for (String n : new String[]{"GetProperties", "GetUserFlags", "GetUserInventorySheets", "GetInventoryItemsOrderUnits",
                "GetCategories", "GetStockItems", "GetStockItemsOrderUnits", "GetTaxes", "GetPurchaseOrders",
                "GetPOItemsOrderUnits", "GetPurchaseOrderByPOID"})
            METHODS.put(n.toLowerCase(Locale.ROOT), "GET");
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final JanaState state;

    private JanaServer(HttpServer http, ExecutorService pool, JanaState state) {
        this.http = http;
        this.pool = pool;
        this.state = state;
    }

    public static JanaServer start(int port) {
        try {
            JanaState st = JanaState.load(Paths.get("stubs", "jana-seed.json"));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "jana-stub");
                t.setDaemon(true);
                return t;
            });
            JanaServer s = new JanaServer(http, pool, st);
            http.createContext("/", s::exchange);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("JANA stand-in could not start: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    /** The live data (for a test that wants to look at what the calls changed). Lock on it while reading. */
    public JanaState state() { return state; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** An answer with ErrorCode, sent as HTTP 200 (the app reads GET bodies only when the status is < 400). */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    private static ApiError err(int code, String message) { return new ApiError(code, message); }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String out;
        String path = ex.getRequestURI().getRawPath();
        try {
            byte[] raw = readAll(ex.getRequestBody());
            int at = path.indexOf("/api/jana/");
            String name = at < 0 ? "" : path.substring(path.lastIndexOf('/') + 1);
            String method = METHODS.get(name.toLowerCase(Locale.ROOT));
            if (method == null) {
                status = 404;
                out = errorBody(-1, "Unknown call " + path);
            } else if (!method.equalsIgnoreCase(ex.getRequestMethod())) {
                status = 405;
                out = errorBody(-1, name + " expects " + method);
            } else {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                String body = new String(raw, StandardCharsets.UTF_8);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                synchronized (state) {
                    out = call(name.toLowerCase(Locale.ROOT), q, body, auth);
                }
            }
        } catch (ApiError e) {
            out = errorBody(e.code, e.getMessage());
        } catch (RuntimeException e) {
            out = errorBody(-1, "Server error: " + e);
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String errorBody(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", code);
        // the app toasts the text between the first '[' and the first ']'
        o.addProperty("ErrorMessage", "[" + message.replace('[', '(').replace(']', ')') + "]");
        o.add("LoginInfo", new JsonObject());
        return o.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        return b.toByteArray();
    }

    /** The app concatenates query strings unencoded; a client may still percent-encode (e.g. ' as %27). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = percentDecode(eq < 0 ? part : part.substring(0, eq));
            String v = percentDecode(eq < 0 ? "" : part.substring(eq + 1));
            q.put(k, unquote(v));
        }
        return q;
    }

    private static String percentDecode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] cb = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                b.write(cb, 0, cb.length);
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) { return Character.digit(c, 16) >= 0; }

    private static String unquote(String v) {
        if (v == null) return null;
        v = v.trim();
        if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) v = v.substring(1, v.length() - 1);
        return v;
    }

    /** Only %20, %2B and %26: what the app's screens encode by hand in credentials and device names. */
    private static String decodeTyped(String s) {
        return s == null ? null : s.replace("%20", " ").replace("%2B", "+").replace("%2b", "+").replace("%26", "&");
    }

    // ------------------------------------------------------------------ JSON helpers

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    private static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    /** The success envelope: the named member plus WebApiVersion (an integer). */
    private String ok(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        o.addProperty("WebApiVersion", state.webApiVersion);
        return o.toString();
    }

    private static JsonObject parseBody(String body) {
        if (body == null || body.isBlank()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(body);
            if (!e.isJsonObject()) throw err(-1, "The request body must be a JSON object");
            return e.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw err(-1, "The request body is not valid JSON");
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Double num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        try {
            return e.getAsDouble();
        } catch (RuntimeException x) {
            throw err(-1, k + " is not a number");
        }
    }

    private static Integer intOf(JsonObject o, String k) {
        Double d = num(o, k);
        if (d == null) return null;
        if (d != Math.rint(d) || Math.abs(d) > Integer.MAX_VALUE) throw err(-1, k + " is not a whole number");
        return d.intValue();
    }

    private static int needInt(JsonObject o, String k) {
        Integer v = intOf(o, k);
        if (v == null) throw err(-1, k + " is missing");
        return v;
    }

    private static JsonArray arr(JsonObject o, String k, boolean required) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) {
            if (required) throw err(-1, k + " is missing");
            return new JsonArray();
        }
        if (!e.isJsonArray()) throw err(-1, k + " must be a list");
        return e.getAsJsonArray();
    }

    private static JsonObject elem(JsonElement e) {
        if (e == null || !e.isJsonObject()) throw err(-1, "A list element is not an object");
        return e.getAsJsonObject();
    }

    private static String param(Map<String, String> q, String k) {
        String v = q.get(k);
        if (v == null || v.isEmpty()) throw err(-1, k + " is missing");
        return v;
    }

    private static long longParam(Map<String, String> q, String k) {
        try {
            return Long.parseLong(param(q, k).trim());
        } catch (NumberFormatException e) {
            throw err(-1, k + " is not a number");
        }
    }

    private static LocalDate mdy(String s, String what) {
        String v = unquote(s);
        if (v == null || v.isEmpty()) throw err(-1, what + " is missing");
        try {
            return LocalDate.parse(v, JanaState.MDY);
        } catch (DateTimeParseException e) {
            throw err(-1, what + " is not a date MM/dd/yyyy");
        }
    }

    /** java.util.Date as the app's Jackson reads it: zone-less ISO, noon so the day shows right in any zone. */
    private static String isoNoon(LocalDate d) { return d + "T12:00:00"; }

    private static double r4(double v) { return JanaState.round(v, 4); }

    // ------------------------------------------------------------------ dispatch

    /** The caller of a data call, from Basic auth RegistrationID:UserKey. */
    private record Caller(Device device, Session session, User user) { }

    private String call(String name, Map<String, String> q, String body, String auth) {
        switch (name) {
            case "register": return register(parseBody(body));
            case "login": return login(parseBody(body));
            case "unregister": return unregister(parseBody(body));
            default: break;
        }
        Caller c = authenticate(auth);
        switch (name) {
            case "logout": c.session().active = false; return "true";
            case "getproperties": return getProperties(c, q);
            case "getuserflags": return getUserFlags(c, q);
            case "getuserinventorysheets": return getUserInventorySheets(c);
            case "getinventorysheetitems": return getInventorySheetItems(c, parseBody(body));
            case "getinventoryitemsorderunits": return getInventoryItemsOrderUnits(c, q);
            case "uploadinventorysheet": return upload(c, parseBody(body), false);
            case "uploadinventorysheets": return upload(c, parseBody(body), true);
            case "getcategories": return getCategories(c, q);
            case "getstockitems": return getStockItems(c, q);
            case "getstockitemsorderunits": return getStockItemsOrderUnits(c, q);
            case "updateitembarcode": return updateItemBarCode(c, parseBody(body));
            case "gettaxes": return getTaxes(c, q);
            case "getpurchaseorders": return getPurchaseOrders(c, q);
            case "getpoitemsorderunits": return getPOItemsOrderUnits(c, q);
            case "getpurchaseorderbypoid": return getPurchaseOrderByPOID(c, q);
            case "receivepurchaseorderitems": return receive(c, parseBody(body));
            default: throw err(-1, "Unknown call " + name);
        }
    }

    private Caller authenticate(String header) {
        String regId = null, userKey = null;
        if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String plain = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = plain.indexOf(':');
                if (colon >= 0) {
                    regId = plain.substring(0, colon);
                    userKey = plain.substring(colon + 1);
                }
            } catch (IllegalArgumentException ignored) { }
        }
        Device d = regId == null ? null : state.device(regId);
        usableDevice(d);
        Session s = userKey == null ? null : state.session(userKey);
        if (s == null || !s.active || !s.deviceKey.equals(d.key))
            throw err(-7, "Access denied: the session is not valid, please log in again");
        User u = state.user(s.userId);
        if (!u.active) throw err(-3, "The user is inactive");
        if (u.blocked) throw err(-4, "The user is blocked");
        return new Caller(d, s, u);
    }

    /** -6 unless the device registration exists, is active and has not expired. */
    private void usableDevice(Device d) {
        if (d != null && d.active && !state.usable(d)) throw err(-6, "The registration of this device has expired");
        if (!state.usable(d)) throw err(-6, "This device is not registered or its registration is inactive");
    }

    /** Checks a login name and password typed on a screen (-2 .. -5). */
    private User checkUser(String login, String password, boolean admin) {
        String who = admin ? "admin user name" : "login name";
        if (login == null || login.isBlank() || password == null || password.isEmpty())
            throw err(-1, "The " + who + " and password are required");
        User u = state.userByLogin(login.trim());
        if (u == null || !u.password.equals(password)) throw err(-2, "Invalid " + who + " or password");
        if (!u.active) throw err(-3, "The user is inactive");
        if (u.blocked) throw err(-4, "The user is blocked");
        if (u.passwordExpiresOn != null && u.passwordExpiresOn.isBefore(LocalDate.now()))
            throw err(-5, "The password has expired");
        if (admin && !u.admin) throw err(-7, "Access denied: the user may not register or unregister devices");
        return u;
    }

    /** The caller's rights on a property: -1 if the property is unknown, -7 if the caller has no access. */
    private Access access(Caller c, String prop) {
        if (prop == null || prop.isEmpty()) throw err(-1, "PropertyCode is missing");
        if (state.property(prop) == null) throw err(-1, "Unknown property " + prop);
        Access a = state.access(c.user(), prop);
        if (a == null) throw err(-7, "Access denied to property " + prop);
        return a;
    }

    private Access receiving(Caller c, String prop) {
        Access a = access(c, prop);
        if (!a.receive) throw err(-7, "Access denied: no receiving right on property " + prop);
        return a;
    }

    // ------------------------------------------------------------------ devices and sessions

    private String register(JsonObject body) {
        JsonElement ri = body.get("RegisterInfo");
        JsonObject info;
        if (ri != null && ri.isJsonObject()) info = ri.getAsJsonObject();
        else if (ri != null && ri.isJsonPrimitive()) info = parseBody(ri.getAsString());
        else throw err(-1, "RegisterInfo is missing");
        checkUser(decodeTyped(str(info, "adminLoginName")), decodeTyped(str(info, "adminLoginPassword")), true);
        Device d = new Device();
        d.key = UUID.randomUUID().toString().replace("-", "");
        d.name = decodeTyped(str(info, "DeviceName"));
        state.devices.add(d);
        return ok("RegistrationKey", new JsonPrimitive(d.key));
    }

    private String login(JsonObject body) {
        Device d = state.device(String.valueOf(str(body, "RegistrationKey")));
        usableDevice(d);
        User u = checkUser(str(body, "LoginName"), decodeTyped(str(body, "LoginPassword")), false);
        for (Session old : state.sessions)
            if (old.userId == u.id && old.deviceKey.equals(d.key)) old.active = false;
        Session s = new Session();
        s.key = UUID.randomUUID().toString().replace("-", "");
        s.userId = u.id;
        s.deviceKey = d.key;
        state.sessions.add(s);
        Access master = state.access(u, u.masterProperty);
        JsonObject info = obj(
                "UserKey", s.key,
                "UserID", String.valueOf(u.id),
                "UserName", u.name,
                "UserDepartment", u.department,
                "UserOccupation", u.occupation,
                "MasterPropertyCode", u.masterProperty,
                "MasterPropertyName", state.property(u.masterProperty).name,
                // licence flags: always false, never from data
                "UserRightsOptions", obj("LicensedForReceiving", false, "LicensedForCreateInventory", false),
                "CanCaptureItemsBarcodes", master.captureBarcodes);
        return ok("LoginInfo", info);
    }

    private String unregister(JsonObject body) {
        checkUser(decodeTyped(str(body, "LoginName")), decodeTyped(str(body, "LoginPassword")), true);
        Device d = state.device(String.valueOf(str(body, "RegistrationKey")));
        usableDevice(d);
        d.active = false;
        for (Session s : state.sessions) if (s.deviceKey.equals(d.key)) s.active = false;
        return "true";
    }

    // ------------------------------------------------------------------ user data

    private String getProperties(Caller c, Map<String, String> q) {
        if (longParam(q, "LoggedInUserID") != c.user().id) throw err(-7, "Access denied: LoggedInUserID is not the logged-in user");
        JsonArray a = new JsonArray();
        List<Property> list = new ArrayList<>();
        list.add(state.property(c.user().masterProperty));
        for (Property p : state.properties)
            if (!p.code.equals(c.user().masterProperty) && state.access(c.user(), p.code) != null) list.add(p);
        for (Property p : list) a.add(obj("PropertyCode", p.code, "PropertySymbol", p.symbol, "PropertyName", p.name));
        return ok("Properties", a);
    }

    private String getUserFlags(Caller c, Map<String, String> q) {
        String prop = param(q, "PropertyCode");
        if (longParam(q, "UserID") != c.user().id) throw err(-7, "Access denied: UserID is not the logged-in user");
        Access a = access(c, prop);
        JsonObject o = obj("CanReceiving", false /* licence flag: always false */, "CanCaptureBarCodes", a.captureBarcodes);
        o.addProperty("WebApiVersion", state.webApiVersion);
        return o.toString();
    }

    // ------------------------------------------------------------------ inventory sheets

    private String getUserInventorySheets(Caller c) {
        JsonArray a = new JsonArray();
        for (Sheet s : state.sheets) {
            if (s.assignedTo != c.user().id || state.access(c.user(), s.property) == null || s.state == 2) continue;
            User creator = state.user(s.createdBy);
            a.add(obj("PropertyCode", s.property, "PropertySymbol", state.property(s.property).symbol,
                    "InventoryID", s.id, "InventoryDescription", s.description,
                    "InventoryTypeID", s.type, "InventoryTypeName", s.typeName, "InventoryPeriodID", s.periodId,
                    "StateID", s.state, "InventoryState", s.stateName(),
                    "CreatedByID", s.createdBy, "CreatedBy", creator == null ? null : creator.name,
                    "AssignedToID", s.assignedTo, "UserID", c.user().id, "Downloaded", 0));
        }
        return ok("InventoryBasicView", a);
    }

    /** A sheet the caller may read or write: -1 unknown, -7 no access or not assigned to the caller. */
    private Sheet sheetOf(Caller c, String prop, Long id) {
        if (id == null) throw err(-1, "InventoryID is missing");
        access(c, prop);
        Sheet s = state.sheet(prop, id);
        if (s == null) throw err(-1, "Inventory sheet " + id + " not found");
        if (s.assignedTo != c.user().id) throw err(-7, "Access denied: inventory sheet " + id + " is not assigned to you");
        return s;
    }

    private String getInventorySheetItems(Caller c, JsonObject body) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(body, "InventorySheets", true)) {
            JsonObject r = elem(e);
            Double id = num(r, "InventoryID");
            Sheet s = sheetOf(c, str(r, "PropertyCode"), id == null ? null : id.longValue());
            for (SheetItem si : s.items) {
                Item it = state.item(s.property, si.item);
                JsonArray batches = new JsonArray();
                for (Batch b : si.batches)
                    batches.add(obj("PropertyCode", s.property, "InventoryID", s.id, "ItemID", si.item, "StoreID", si.store,
                            "RecordID", b.recordId, "ExpiryDate", b.expiry.format(JanaState.MDY_OUT), "PhysicalQuantity", b.qty));
                out.add(obj("PropertyCode", s.property, "InventoryID", s.id, "ItemID", si.item, "ItemCode", it.code,
                        "ItemName", it.name, "ItemNameAlternate", it.nameAlt,
                        "CategoryName", state.category(s.property, it.category).name,
                        "StockUnitCode", state.unit(it.stockUnit).code, "StoreID", si.store,
                        "PhysicalQuantity", si.qty, "UseExpiryDate", it.useExpiryDate, "InventoryItemBatches", batches));
            }
        }
        return ok("InventoryItems", out);
    }

    private String getInventoryItemsOrderUnits(Caller c, Map<String, String> q) {
        Sheet s = sheetOf(c, param(q, "PropertyCode"), longParam(q, "InventoryID"));
        JsonArray out = new JsonArray();
        for (SheetItem si : s.items)
            for (ItemUnit u : state.item(s.property, si.item).units)
                out.add(obj("PropertyCode", s.property, "InventoryID", (int) s.id, "ItemID", si.item, "UnitID", u.unit,
                        "UnitCode", state.unit(u.unit).code, "BarCode", u.barcode, "ConversionFactor", u.factor));
        return ok("InventoryItemUnits", out);
    }

    /** UploadInventorySheet (legacy=false) and UploadInventorySheets (legacy=true): a snapshot of counted items. */
    private String upload(Caller c, JsonObject body, boolean legacy) {
        Boolean signed = body.has("Sign") && !body.get("Sign").isJsonNull() ? body.get("Sign").getAsBoolean() : false;
        record Row(Sheet sheet, SheetItem item, Double qty, List<Batch> batches) { }
        List<Row> rows = new ArrayList<>();
        JsonArray invalid = new JsonArray();
        for (JsonElement e : arr(body, "InventoryItems", false)) {
            JsonObject r = elem(e);
            Double id = num(r, "InventoryID");
            Sheet s = sheetOf(c, str(r, "PropertyCode"), id == null ? null : id.longValue());
            if (s.state != 1) throw err(-7, "Inventory sheet " + s.id + " is closed");
            int itemId = needInt(r, "ItemID");
            SheetItem si = s.item(itemId);
            if (si == null) throw err(-1, "Item " + itemId + " is not on inventory sheet " + s.id);
            Double qty = num(r, "PhysicalQuantity");
            if (qty != null && qty < 0) throw err(-1, "Negative quantity for item " + itemId);
            Boolean sentFlag = r.has("UseExpiryDate") && !r.get("UseExpiryDate").isJsonNull() ? r.get("UseExpiryDate").getAsBoolean() : null;
            boolean useExpiry = sentFlag != null ? sentFlag : state.item(s.property, itemId).useExpiryDate;
            boolean bad = false;
            double sum = 0;
            List<Batch> batches = new ArrayList<>();
            for (JsonElement be : arr(r, "InventoryItemBatches", false)) {
                JsonObject bo = elem(be);
                Batch b = new Batch();
                Double bq = num(bo, "PhysicalQuantity");
                b.qty = bq == null ? 0 : bq;
                try {
                    b.expiry = LocalDate.parse(unquote(String.valueOf(str(bo, "ExpiryDate"))), JanaState.MDY);
                } catch (DateTimeParseException x) {
                    bad = true;
                }
                if (b.qty < 0) bad = true;
                b.recordId = batches.size() + 1;
                sum += b.qty;
                batches.add(b);
            }
            if (useExpiry && qty != null && qty > 0 && Math.abs(sum - qty) > 0.0005) bad = true;
            if (bad) invalid.add(obj("PropertyCode", s.property, "InventoryID", s.id, "ItemID", itemId));
            rows.add(new Row(s, si, qty, batches));
        }
        if (invalid.size() > 0) {
            if (legacy) throw err(-1, "Batch quantities do not match counted quantity");
            return ok("InventoryItems", invalid);
        }
        LinkedHashMap<Sheet, Map<SheetItem, Row>> bySheet = new LinkedHashMap<>();
        for (Row r : rows) bySheet.computeIfAbsent(r.sheet(), k -> new LinkedHashMap<>()).put(r.item(), r);
        if (signed)
            for (Map.Entry<Sheet, Map<SheetItem, Row>> g : bySheet.entrySet())
                for (SheetItem si : g.getKey().items) {
                    Row r = g.getValue().get(si);
                    if ((r != null ? r.qty() : si.qty) == null)
                        throw err(-1, "Every item must be counted before sheet " + g.getKey().id + " is signed");
                }
        for (Row r : rows) {
            r.item().qty = r.qty();
            r.item().batches = r.batches();
        }
        if (signed)
            for (Sheet s : bySheet.keySet()) s.state = 2;
        return legacy ? ok("Upload", new JsonPrimitive(true)) : ok("InventoryItems", new JsonArray());
    }

    // ------------------------------------------------------------------ master data and barcodes

    private String getCategories(Caller c, Map<String, String> q) {
        String prop = param(q, "PropertyCode");
        access(c, prop);
        JsonArray a = new JsonArray();
        for (Category k : state.categories)
            if (k.property.equals(prop))
                a.add(obj("PropertyCode", prop, "CategoryID", k.id, "CategoryCode", k.code, "CategoryName", k.name));
        return ok("Categories", a);
    }

    private String getTaxes(Caller c, Map<String, String> q) {
        String prop = param(q, "PropertyCode");
        access(c, prop);
        JsonArray a = new JsonArray();
        for (Tax t : state.taxes)
            if (t.property.equals(prop))
                a.add(obj("PropertyCode", prop, "TaxID", t.id, "TaxCode", t.code, "TotalTaxRate", t.rate));
        return ok("Taxes", a);
    }

    private String getStockItems(Caller c, Map<String, String> q) {
        String prop = param(q, "PropertyCode");
        access(c, prop);
        JsonArray a = new JsonArray();
        for (Item it : state.items) {
            if (!it.property.equals(prop)) continue;
            Category k = state.category(prop, it.category);
            boolean scanned = it.units.stream().allMatch(u -> u.barcode != null);
            a.add(obj("PropertyCode", prop, "ItemID", it.id, "ItemCode", it.code, "ItemName", it.name,
                    "StockUnitID", it.stockUnit, "StockUnitCode", state.unit(it.stockUnit).code,
                    "PrimaryCategoryCode", k.code, "PrimaryCategoryName", k.name, "ParentCategoryID", k.id,
                    "StockItemTypeID", it.type, "FullyScanned", scanned));
        }
        return ok("StockItems", a);
    }

    private String getStockItemsOrderUnits(Caller c, Map<String, String> q) {
        String prop = param(q, "PropertyCode");
        access(c, prop);
        JsonArray a = new JsonArray();
        for (Item it : state.items)
            if (it.property.equals(prop))
                for (ItemUnit u : it.units)
                    a.add(obj("PropertyCode", prop, "ItemID", it.id, "UnitID", u.unit, "UnitCode", state.unit(u.unit).code,
                            "BarCode", u.barcode, "ConversionFactor", u.factor));
        return ok("StockItemOrderUnits", a);
    }

    private String updateItemBarCode(Caller c, JsonObject body) {
        String prop = str(body, "PropertyCode");
        if (!access(c, prop).captureBarcodes) throw err(-7, "Access denied: no right to capture barcodes on property " + prop);
        int skipped = 0;
        for (JsonElement e : arr(body, "StockItems", true)) {
            JsonObject r = elem(e);
            Integer itemId = intOf(r, "ItemID"), unitId = intOf(r, "OrderUnitID");
            String code = str(r, "OrderUnitBarCode");
            code = code == null || code.isBlank() ? null : code.trim();
            Item it = itemId == null ? null : state.item(prop, itemId);
            ItemUnit u = it == null || unitId == null ? null : it.unit(unitId);
            if (u == null || (code != null && barcodeOwner(prop, code) != null && barcodeOwner(prop, code) != u)) {
                skipped++;
                continue;
            }
            u.barcode = code;
        }
        return ok("SkippedItemsCount", new JsonPrimitive(skipped));
    }

    private ItemUnit barcodeOwner(String prop, String code) {
        for (Item it : state.items)
            if (it.property.equals(prop))
                for (ItemUnit u : it.units) if (code.equals(u.barcode)) return u;
        return null;
    }

    // ------------------------------------------------------------------ purchase orders and receiving

    /** Open POs (state 0 or 1) of the property expected on or before the date, earliest first. */
    private List<Po> openPos(Caller c, Map<String, String> q) {
        String prop = param(q, "PropertyCode");
        receiving(c, prop);
        LocalDate until = mdy(q.get("ExpectedDeliveryDate"), "ExpectedDeliveryDate");
        List<Po> list = new ArrayList<>();
        for (Po po : state.purchaseOrders)
            if (po.property.equals(prop) && po.state() != 2 && !po.expected.isAfter(until)) list.add(po);
        list.sort(Comparator.comparing((Po p) -> p.expected).thenComparingInt(p -> p.id));
        return list;
    }

    private JsonObject poJson(Po po) {
        JsonArray lines = new JsonArray();
        for (PoLine l : po.lines) {
            Item it = state.item(po.property, l.item);
            double disc = l.discount == null ? 0 : l.discount;
            double discountAmount = JanaState.round(l.qty * l.price * disc / 100, po.decimals);
            lines.add(obj("PropertyCode", po.property, "POID", po.id, "RecordNumber", l.line,
                    "ItemID", l.item, "ItemCode", it.code, "ItemName", it.name,
                    "StoreID", l.store, "StoreName", state.store(po.property, l.store).name,
                    "OrderUnitID", l.unit, "OrderUnitCode", state.unit(l.unit).code,
                    "OrderedQuantity", l.qty, "ReceivingQuantity", r4(l.received), "RemainingQuantity", r4(l.remaining()),
                    "FOCOrderedQuantity", l.foc, "FOCReceivedQuantity", r4(l.focReceived), "FOCRemainingQuantity", r4(l.focRemaining()),
                    "OrderedPrice", l.price, "DiscountPercent", disc, "DiscountAmount", discountAmount,
                    "TaxID", l.tax, "TaxPercent", state.tax(po.property, l.tax).rate,
                    "CostAmount", JanaState.round(l.qty * l.price - discountAmount, po.decimals),
                    "ReceivedCostAmount", JanaState.round(l.receivedCost, po.decimals),
                    "PriceDeviationPercent", l.priceDeviation, "QuantityDeviationPercent", l.qtyDeviation,
                    "ItemStateID", l.state(), "CurrencyDecimals", po.decimals,
                    "POExpectedDate", isoNoon(po.expected), "UseExpiryDate", it.useExpiryDate));
        }
        return obj("PropertyCode", po.property, "POID", po.id, "VendorID", po.vendor, "VendorName", state.vendor(po.vendor).name,
                "PODescription", po.description, "PODate", isoNoon(po.poDate), "POExpectedDate", isoNoon(po.expected),
                "CurrencyCode", po.currency, "CurrencyDecimals", po.decimals, "StateID", po.state(),
                "TotalPendingAmount", po.pendingAmount(), "SearchMode", 0, "PurchaseOrderItems", lines);
    }

    private String getPurchaseOrders(Caller c, Map<String, String> q) {
        JsonArray a = new JsonArray();
        for (Po po : openPos(c, q)) a.add(poJson(po));
        return ok("PurchaseOrders", a);
    }

    private String getPOItemsOrderUnits(Caller c, Map<String, String> q) {
        JsonArray a = new JsonArray();
        for (Po po : openPos(c, q))
            for (PoLine l : po.lines)
                for (ItemUnit u : state.item(po.property, l.item).units)
                    a.add(obj("PropertyCode", po.property, "POID", po.id, "ItemID", l.item, "UnitID", u.unit,
                            "UnitCode", state.unit(u.unit).code, "BarCode", u.barcode, "ConversionFactor", u.factor));
        return ok("POItemUnits", a);
    }

    private String getPurchaseOrderByPOID(Caller c, Map<String, String> q) {
        String prop = param(q, "PropertyCode");
        receiving(c, prop);
        long id = longParam(q, "POID");
        Po po = id > Integer.MAX_VALUE || id < 0 ? null : state.po(prop, (int) id);
        if (po == null || po.state() == 2) throw err(-1, "Purchase order not found");
        return ok("PurchaseOrder", poJson(po));
    }

    /** All-or-nothing: everything is checked before anything is stored. */
    private String receive(Caller c, JsonObject body) {
        record Plan(Invoice invoice, List<PoLine> lines) { }
        List<Plan> plans = new ArrayList<>();
        for (JsonElement ie : arr(body, "Invoices", false)) {
            JsonObject io = elem(ie);
            String prop = str(io, "PropertyCode");
            receiving(c, prop);
            Invoice inv = new Invoice();
            inv.property = prop;
            inv.vendor = needInt(io, "VendorID");
            if (state.vendor(inv.vendor) == null) throw err(-1, "Unknown vendor " + inv.vendor);
            inv.date = mdy(str(io, "InvoiceDate"), "InvoiceDate");
            inv.deviceInvoiceId = intOf(io, "InvoiceID");
            inv.number = str(io, "InvoiceNumber");
            inv.currency = str(io, "CurrencyCode");
            inv.totalAmount = num(io, "TotalAmount");
            inv.vendorTotalVat = num(io, "VendorTotalVAT");
            inv.createdBy = intOf(io, "CreatedByID");
            inv.userId = c.user().id;
            inv.deviceKey = c.device().key;
            List<PoLine> lines = new ArrayList<>();
            JsonArray details = arr(io, "InvoiceDetails", false);
            if (details.size() == 0) throw err(-1, "The invoice has no items");
            for (JsonElement de : details) {
                JsonObject d = elem(de);
                String dp = str(d, "PropertyCode");
                if (dp != null && !dp.equals(prop)) throw err(-1, "An invoice line belongs to another property");
                InvoiceDetail det = new InvoiceDetail();
                det.poid = needInt(d, "POID");
                det.poRecordNumber = needInt(d, "PORecordNumber");
                det.itemId = needInt(d, "ItemID");
                Po po = state.po(prop, det.poid);
                if (po == null) throw err(-1, "Purchase order " + det.poid + " not found");
                if (po.state() == 2) throw err(-1, "Purchase order " + det.poid + " is already fully received");
                if (po.vendor != inv.vendor) throw err(-1, "Purchase order " + det.poid + " is not from vendor " + inv.vendor);
                PoLine line = po.line(det.poRecordNumber);
                if (line == null || line.item != det.itemId)
                    throw err(-1, "Purchase order " + det.poid + " has no line " + det.poRecordNumber + " for item " + det.itemId);
                Double rq = num(d, "ReceivedQuantity"), foc = num(d, "FOCReceivedQuantity");
                det.receivedQty = rq == null ? 0 : rq;
                det.focQty = foc == null ? 0 : foc;
                if (det.receivedQty < 0 || det.focQty < 0) throw err(-1, "Received quantities must not be negative");
                det.receivedUnitId = intOf(d, "ReceivedUnitID");
                double factor = 1;
                if (det.receivedUnitId != null && det.receivedUnitId != line.unit) {
                    Item it = state.item(prop, line.item);
                    ItemUnit ru = it.unit(det.receivedUnitId);
                    if (ru == null) throw err(-1, "Unit " + det.receivedUnitId + " is not a unit of item " + it.id);
                    factor = ru.factor / it.unit(line.unit).factor;
                }
                det.receivedQtyInOrderUnit = det.receivedQty * factor;
                det.focQty *= factor;
                det.unitPrice = num(d, "UnitPrice");
                det.discountPercent = num(d, "DiscountPercent");
                det.discountAmount = num(d, "DiscountAmount");
                Double cost = num(d, "CostAmount");
                double disc = line.discount == null ? 0 : line.discount;
                det.costAmount = cost != null ? cost : JanaState.round(det.receivedQtyInOrderUnit * line.price * (1 - disc / 100), po.decimals);
                det.taxId = intOf(d, "TaxID");
                det.taxAmount = num(d, "TaxAmount");
                det.totalAmount = num(d, "TotalAmount");
                det.storeId = intOf(d, "StoreID");
                det.deviceRecordNumber = intOf(d, "RecordNumber");
                inv.details.add(det);
                lines.add(line);
            }
            for (JsonElement be : arr(io, "InvoiceDetailBatches", false)) {
                JsonObject b = elem(be);
                InvoiceBatch batch = new InvoiceBatch();
                batch.deviceRecordNumber = intOf(b, "RecordNumber");
                batch.expiry = mdy(str(b, "ExpiryDate"), "ExpiryDate");
                Double bq = num(b, "BatchQuantity");
                batch.qty = bq == null ? 0 : bq;
                if (batch.qty < 0) throw err(-1, "Batch quantities must not be negative");
                // batches of lines left out of the invoice (excluded on the device) are not kept
                boolean linked = inv.details.stream().anyMatch(x -> x.deviceRecordNumber != null && x.deviceRecordNumber.equals(batch.deviceRecordNumber));
                if (linked) inv.batches.add(batch);
            }
            for (JsonElement de : arr(io, "InvoiceDocuments", false)) {
                JsonObject d = elem(de);
                InvoiceDocument doc = new InvoiceDocument();
                doc.name = str(d, "DocumentName");
                doc.type = str(d, "DocumentType");
                doc.createdBy = intOf(d, "CreatedByID");
                String file = str(d, "DocumentFile");
                try {
                    doc.bytes = file == null ? new byte[0] : Base64.getMimeDecoder().decode(file);
                } catch (IllegalArgumentException x) {
                    throw err(-1, "DocumentFile is not Base64");
                }
                inv.documents.add(doc);
            }
            plans.add(new Plan(inv, lines));
        }
        LocalDateTime now = LocalDateTime.now();
        for (Plan p : plans) {
            Invoice inv = p.invoice();
            inv.serverId = state.nextInvoiceId++;
            inv.receivedOn = now;
            state.invoices.add(inv);
            for (int i = 0; i < inv.details.size(); i++) {
                InvoiceDetail d = inv.details.get(i);
                PoLine l = p.lines().get(i);
                l.received = r4(l.received + d.receivedQtyInOrderUnit);
                l.focReceived = r4(l.focReceived + d.focQty);
                l.receivedCost = JanaState.round(l.receivedCost + d.costAmount, 4);
            }
        }
        return ok("Received", new JsonPrimitive(true));
    }
}
