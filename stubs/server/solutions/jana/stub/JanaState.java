/*
 * Holds the tables that the JANA server calls read and change, as public fields that Gson fills
 * from the seed JSON; Gson skips the transient fields, so load resets the session and invoice
 * lists and the invoice counter, and fills in the dates and period ids from the seed's day and
 * month offsets. Each look-up scans its list in order and returns the first match or null; tables
 * kept per property match on the property code and the id together, and userByLogin ignores case.
 * The purchase-order state and pending amount are worked out from the order's lines, with each
 * line rounded half-up to the order's decimals.
 */
package solutions.jana.stub;

/*
 * STAND-IN, not part of the app: the data held by the JANA web service stand-in (JanaServer).
 * The tables come from the seed file stubs/jana-seed.json (read with gson into the public fields below);
 * the calls then change them in memory (devices, sessions, counts, barcodes, received quantities, invoices).
 * Seed dates are day offsets from the load day and are turned into dates here.
 */

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.List;

public final class JanaState {

    public static final class Property { public String code, symbol, name; }
    public static final class Unit { public int id; public String code; }
    public static final class Store { public String property; public int id; public String name; }
    public static final class Vendor { public int id; public String name; }
    public static final class Category { public String property; public int id; public String code, name; }
    public static final class Tax { public String property; public int id; public String code; public double rate; }

    /** A user's rights on one property. {@code receive} only opens the server's purchase-order calls; it is
     *  never reported as a licence flag. {@code captureBarcodes} is reported as CanCaptureItemsBarcodes. */
    public static final class Access { public String property; public boolean receive, captureBarcodes; }

    public static final class User {
        public int id;
        public String login, password, name, department, occupation, masterProperty;
        public boolean active = true, blocked, admin;
        public Integer passwordExpiresInDays;
        public List<Access> access = new ArrayList<>();
        public transient LocalDate passwordExpiresOn;
    }

    public static final class Device {
        public String key, name;
        public Integer expiresInDays;
        public boolean active = true;
        public transient LocalDate expiresOn;
    }

    public static final class Session {
        public String key, deviceKey;
        public int userId;
        public boolean active = true;
    }

    public static final class ItemUnit { public int unit; public double factor = 1; public String barcode; }

    public static final class Item {
        public String property, code, name, nameAlt;
        public int id, category, type = 1, stockUnit;
        public boolean useExpiryDate;
        public List<ItemUnit> units = new ArrayList<>();

        public ItemUnit unit(int unitId) {
            for (ItemUnit u : units) if (u.unit == unitId) return u;
            return null;
        }
    }

    public static final class Batch {
        public Integer expiryInDays;
        public double qty;
        public transient LocalDate expiry;
        public transient int recordId;
    }

    public static final class SheetItem {
        public int item, store;
        public Double qty;
        public List<Batch> batches = new ArrayList<>();
    }

    public static final class Sheet {
        public String property, description, typeName;
        public long id;
        public int type = 1, state = 1, createdBy, assignedTo, periodMonthOffset;
        public List<SheetItem> items = new ArrayList<>();
        public transient int periodId;

        public SheetItem item(int itemId) {
            for (SheetItem i : items) if (i.item == itemId) return i;
            return null;
        }

        public String stateName() {
            return state == 1 ? "Open" : state == 2 ? "Signed" : "Read-only";
        }
    }

    public static final class PoLine {
        public int line, item, store, unit, tax;
        public double qty, price, foc, received, focReceived, receivedCost;
        public Double discount, priceDeviation, qtyDeviation;

        public double remaining() { return Math.max(0, qty - received); }
        public double focRemaining() { return Math.max(0, foc - focReceived); }
        /** 0 nothing received, 1 partly, 2 fully. */
        public int state() { return remaining() <= 0.0000001 ? 2 : (received > 0 || focReceived > 0) ? 1 : 0; }
    }

    public static final class Po {
        public String property, description, currency;
        public int id, vendor, decimals = 2;
        public int poDateOffset, expectedOffset;
        public List<PoLine> lines = new ArrayList<>();
        public transient LocalDate poDate, expected;

        public PoLine line(int recordNumber) {
            for (PoLine l : lines) if (l.line == recordNumber) return l;
            return null;
        }

        /** 2 if every line is fully received, 1 if anything was received, else 0. */
        public int state() {
            boolean all = true, any = false;
            for (PoLine l : lines) {
                if (l.state() != 2) all = false;
                if (l.received > 0 || l.focReceived > 0) any = true;
            }
            return all && !lines.isEmpty() ? 2 : any ? 1 : 0;
        }

        public double pendingAmount() {
            double sum = 0;
            for (PoLine l : lines)
                sum += round(l.remaining() * l.price * (1 - (l.discount == null ? 0 : l.discount) / 100), decimals);
            return round(sum, decimals);
        }
    }

    public static final class InvoiceDetail {
        public Integer deviceRecordNumber, receivedUnitId, storeId, taxId;
        public int poid, poRecordNumber, itemId;
        public double receivedQty, receivedQtyInOrderUnit, focQty, costAmount;
        public Double unitPrice, discountPercent, discountAmount, taxAmount, totalAmount;
    }

    public static final class InvoiceBatch {
        public Integer deviceRecordNumber;
        public LocalDate expiry;
        public double qty;
    }

    public static final class InvoiceDocument {
        public String name, type;
        public Integer createdBy;
        public byte[] bytes;
    }

    public static final class Invoice {
        public int serverId;
        public Integer deviceInvoiceId, createdBy;
        public String deviceKey, property, number, currency;
        public int userId, vendor;
        public LocalDate date;
        public Double totalAmount, vendorTotalVat;
        public LocalDateTime receivedOn;
        public List<InvoiceDetail> details = new ArrayList<>();
        public List<InvoiceBatch> batches = new ArrayList<>();
        public List<InvoiceDocument> documents = new ArrayList<>();
    }

    // ---- the tables (seed) ----
    public int webApiVersion = 6;
    public List<Property> properties = new ArrayList<>();
    public List<Unit> units = new ArrayList<>();
    public List<Store> stores = new ArrayList<>();
    public List<Vendor> vendors = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Device> devices = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Tax> taxes = new ArrayList<>();
    public List<Item> items = new ArrayList<>();
    public List<Sheet> sheets = new ArrayList<>();
    public List<Po> purchaseOrders = new ArrayList<>();
    // ---- created by the calls ----
    public transient List<Session> sessions = new ArrayList<>();
    public transient List<Invoice> invoices = new ArrayList<>();
    public transient int nextInvoiceId = 1;

    public static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("M/d/uuuu").withResolverStyle(ResolverStyle.STRICT);
    public static final DateTimeFormatter MDY_OUT = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    /** Reads a seed and turns its day offsets into dates counted from today. */
    public static JanaState load(Path seed) throws IOException {
        JanaState s;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, JanaState.class);
        }
        s.sessions = new ArrayList<>();
        s.invoices = new ArrayList<>();
        s.nextInvoiceId = 1;
        LocalDate today = LocalDate.now();
        for (User u : s.users)
            if (u.passwordExpiresInDays != null) u.passwordExpiresOn = today.plusDays(u.passwordExpiresInDays);
        for (Device d : s.devices)
            if (d.expiresInDays != null) d.expiresOn = today.plusDays(d.expiresInDays);
        for (Sheet sh : s.sheets) {
            LocalDate p = today.plusMonths(sh.periodMonthOffset);
            sh.periodId = p.getYear() * 100 + p.getMonthValue();
            for (SheetItem si : sh.items) {
                int rec = 1;
                for (Batch b : si.batches) {
                    b.expiry = today.plusDays(b.expiryInDays == null ? 0 : b.expiryInDays);
                    b.recordId = rec++;
                }
            }
        }
        for (Po po : s.purchaseOrders) {
            po.poDate = today.plusDays(po.poDateOffset);
            po.expected = today.plusDays(po.expectedOffset);
        }
        return s;
    }

    // ---- look-ups ----
    public Property property(String code) {
        for (Property p : properties) if (p.code.equals(code)) return p;
        return null;
    }
    public Unit unit(int id) {
        for (Unit u : units) if (u.id == id) return u;
        return null;
    }
    public Store store(String prop, int id) {
        for (Store s : stores) if (s.id == id && s.property.equals(prop)) return s;
        return null;
    }
    public Vendor vendor(int id) {
        for (Vendor v : vendors) if (v.id == id) return v;
        return null;
    }
    public Category category(String prop, int id) {
        for (Category c : categories) if (c.id == id && c.property.equals(prop)) return c;
        return null;
    }
    public Tax tax(String prop, int id) {
        for (Tax t : taxes) if (t.id == id && t.property.equals(prop)) return t;
        return null;
    }
    public Item item(String prop, int id) {
        for (Item i : items) if (i.id == id && i.property.equals(prop)) return i;
        return null;
    }
    public Sheet sheet(String prop, long id) {
        for (Sheet s : sheets) if (s.id == id && s.property.equals(prop)) return s;
        return null;
    }
    public Po po(String prop, int id) {
        for (Po p : purchaseOrders) if (p.id == id && p.property.equals(prop)) return p;
        return null;
    }
    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }
    public User userByLogin(String login) {
        for (User u : users) if (u.login.equalsIgnoreCase(login)) return u;
        return null;
    }
    public Device device(String key) {
        for (Device d : devices) if (d.key.equals(key)) return d;
        return null;
    }
    public Session session(String key) {
        for (Session s : sessions) if (s.key.equals(key)) return s;
        return null;
    }
    public Access access(User u, String prop) {
        for (Access a : u.access) if (a.property.equals(prop)) return a;
        return null;
    }

    /** Registered, not unregistered and not past its expiry day. */
    public boolean usable(Device d) {
        return d != null && d.active && (d.expiresOn == null || !d.expiresOn.isBefore(LocalDate.now()));
    }

    public static double round(double v, int decimals) {
        return java.math.BigDecimal.valueOf(v).setScale(Math.max(0, decimals), java.math.RoundingMode.HALF_UP).doubleValue();
    }
}
