// Stand-in for the app's backend: the in-memory store (users, tokens, codes, tables of rows, stored OSS objects, reference data).
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class Store {

    public static final String TOKEN_NAME = "myhome-token";

    /** An account. Tests may change the public fields directly (e.g. balance). */
    public static class User {
        public long id;
        public String phone;
        public String password;
        public String nickName;
        public String logoUrl;
        public String email;
        public String payWord;
        public String urgentName;
        public String urgentPhone;
        public String inviteCode;
        /** The user's IM password (the app registers and logs in to the IM with id + uid). */
        public String uid = UUID.randomUUID().toString().replace("-", "");
        /** Wallet balance (yuan). */
        public double balance;
        /** Margin held (yuan): a renter's start margin and deposit (DealApi). */
        public double margin;
        public boolean noBother;
        /** True for a butler account (answers /butler/to, /user/butlers). */
        public boolean butler;
        public Double latitude;
        public Double longitude;
        public long createTime = System.currentTimeMillis();
        /** Identity card as verified (realName, icardCode, icardFront, icardBack, icardHand, authState); null = none. */
        public Rec icard;

        /** Marks the identity as verified with this name and ID number (what the ID-card screens end in). */
        public void verify(String realName, String icardCode) {
            icard = Rec.of("userId", id, "realName", realName, "icardCode", icardCode, "icardFront", null,
                    "icardBack", null, "icardHand", null, "authState", 2, "createTime", System.currentTimeMillis());
        }

        public boolean verified() {
            return icard != null && icard.int0("authState") == 2;
        }

        public String displayName() {
            return nickName != null ? nickName : phone;
        }

        Rec toMap() {
            return Rec.of("id", id, "phone", phone, "nickName", nickName, "logoUrl", logoUrl, "email", email,
                    "payword", payWord == null ? null : "***", "spareName", urgentName == null ? "" : urgentName, "sparePhone", urgentPhone == null ? "" : urgentPhone,
                    "inviteCode", inviteCode, "uid", uid, "money", balance, "margin", margin,
                    "authState", icard == null ? 0 : icard.int0("authState"), "createTime", createTime);
        }
    }

    /** A table of rows keyed by id (ids start at 1). */
    public static class Table {
        private long seq;
        public final Map<Long, Rec> rows = new LinkedHashMap<>();

        public synchronized Rec add(Rec r) {
            long id = ++seq;
            Rec row = new Rec();
            row.put("id", id);
            row.putAll(r);
            row.put("id", id);
            if (!row.containsKey("createTime")) {
                row.put("createTime", System.currentTimeMillis());
            }
            rows.put(id, row);
            return row;
        }

        public synchronized Rec get(Long id) {
            return id == null ? null : rows.get(id);
        }

        public synchronized List<Rec> where(Predicate<Rec> p) {
            List<Rec> out = new ArrayList<>();
            for (Rec r : rows.values()) {
                if (p.test(r)) {
                    out.add(r);
                }
            }
            return out;
        }

        public synchronized Rec first(Predicate<Rec> p) {
            for (Rec r : rows.values()) {
                if (p.test(r)) {
                    return r;
                }
            }
            return null;
        }

        public synchronized boolean remove(Long id) {
            return rows.remove(id) != null;
        }

        public synchronized List<Rec> all() {
            return new ArrayList<>(rows.values());
        }
    }

    /** A stored OSS object. */
    public static class Blob {
        public final byte[] data;
        public final String contentType;
        public final long lastModified = System.currentTimeMillis();

        Blob(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private long userSeq;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Table> tables = new ConcurrentHashMap<>();
    /** OSS objects by "bucket/key". */
    public final Map<String, Blob> objects = new ConcurrentHashMap<>();
    /** Baidu-style OCR access tokens -> user id. */
    final Map<String, Long> ocrTokens = new ConcurrentHashMap<>();
    private final Map<String, Object> refData = new ConcurrentHashMap<>();

    // ---- users ----

    /** The account registered with this phone, or null. */
    public synchronized User user(String phone) {
        for (User u : users.values()) {
            if (u.phone != null && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userById(Long id) {
        return id == null ? null : users.get(id);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** Creates an account (phone must be free). */
    public synchronized User addUser(String phone, String password) {
        User u = new User();
        u.id = ++userSeq;
        u.phone = phone;
        u.password = password;
        u.nickName = "用户" + (phone != null && phone.length() >= 4 ? phone.substring(phone.length() - 4) : String.valueOf(u.id));
        u.inviteCode = Long.toString(100000 + u.id * 7919L % 900000, 36).toUpperCase();
        users.put(u.id, u);
        stub.im.ImStore.putUser(String.valueOf(u.id), u.uid, u.nickName, null); // the IM account, with the nickname
        return u;
    }

    public synchronized boolean removeUser(long id) {
        tokens.values().removeIf(v -> v == id);
        return users.remove(id) != null;
    }

    // ---- tokens ----

    public String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    public User byToken(String name, String value) {
        if (value == null || value.isEmpty() || (name != null && !name.isEmpty() && !TOKEN_NAME.equals(name))) {
            return null;
        }
        Long id = tokens.get(value);
        return id == null ? null : userById(id);
    }

    // ---- verification codes (SMS by phone+type, mail by user+address) ----

    public String newCode(String key) {
        String c = String.format("%06d", random.nextInt(1000000));
        codes.put(key, c);
        return c;
    }

    /** Checks and consumes a code. */
    public boolean checkCode(String key, String code) {
        String c = codes.get(key);
        if (c != null && c.equals(code)) {
            codes.remove(key);
            return true;
        }
        return false;
    }

    /** The last unused SMS code sent to this phone for this type (1 quick login, 2 register, 3 reset), or null. */
    public String smsCode(String phone, int type) {
        return codes.get("sms:" + phone + ":" + type);
    }

    /** The last code made for this key (for tests), or null. */
    public String code(String key) {
        return codes.get(key);
    }

    // ---- tables ----

    public Table table(String name) {
        return tables.computeIfAbsent(name, k -> new Table());
    }

    // ---- reference data (JSON files under stub/server/) ----

    @SuppressWarnings("unchecked")
    public <T> T ref(String name) {
        return (T) refData.computeIfAbsent(name, n -> {
            try (InputStream in = Store.class.getResourceAsStream("/stub/server/" + n + ".json")) {
                if (in == null) {
                    throw new IllegalStateException("missing reference data " + n);
                }
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int r;
                while ((r = in.read(buf)) > 0) {
                    bo.write(buf, 0, r);
                }
                return Json.parse(new String(bo.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static String sha(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> List<T> list(Collection<T> c) {
        return new ArrayList<>(c);
    }
}
