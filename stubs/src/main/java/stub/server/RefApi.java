// Stand-in for the app's backend: reference data (cities, districts, banners, dictionaries, configs), place search, GPS to city.
package stub.server;

import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RefApi {

    private RefApi() {
    }

    static void register(StubServer s) {
        s.route("/city/groups", r -> r.store.ref("cities"));
        s.route("/city/districts", r -> {
            Map<String, Object> all = r.store.ref("districts");
            List<Rec> out = new ArrayList<>();
            Object names = all.get(city(r));
            if (names instanceof List) {
                long id = 1;
                for (Object n : (List<?>) names) {
                    out.add(Rec.of("id", id++, "name", n, "city", city(r)));
                }
            }
            return out;
        });
        s.route("/app/banner", r -> {
            String city = canonicalCity(r.store, r.str("city"));
            List<Rec> out = new ArrayList<>();
            for (Rec b : StubServer.recs(r.store.ref("banners"))) {
                if (b.get("city") == null || b.get("city").equals(city)) {
                    out.add(b);
                }
            }
            return out;
        });
        s.route("/config/all", r -> r.store.ref("configs"));
        s.route("/config", RefApi::layoutConfigs);
        s.route("/dictionary/album/types", r -> dict(r, "albumTypes"));
        s.route("/dictionary/hire/labels", r -> dict(r, "hireLabels"));
        s.route("/dictionary/labels", r -> dict(r, "labels"));
        s.route("/dictionary/report/specs", r -> dict(r, "reportSpecs"));
        s.route("/dictionary/spaces", r -> dict(r, "spaces"));
        s.route("/local/gps", r -> {
            Double lat = r.dbl("lat");
            Double lng = r.dbl("lng");
            if (lat == null || lng == null) {
                throw new Fail(400, "缺少坐标");
            }
            Rec best = null;
            double bestD = Double.MAX_VALUE;
            for (Rec c : cities(r.store)) {
                double d = distance(lat, lng, c.dbl("latitude"), c.dbl("longitude"));
                if (d < bestD) {
                    bestD = d;
                    best = c;
                }
            }
            return Rec.of("city", best == null ? null : best.get("name"), "lat", lat, "lng", lng);
        });
        s.route("/read/set", r -> {
            Store.User u = r.me();
            r.store.table("read").add(Rec.of("userId", u.id, "read", r.str("read")));
            return null;
        });
        // 1 when an appointment for the user as renter / as owner came after the user last set that one read (MineAppointActivity)
        s.route("/read", r -> {
            Store.User u = r.me();
            return Rec.of("renterAppoint", unread(r.store, u.id, "renter_appoint", "renterId"),
                    "ownerAppoint", unread(r.store, u.id, "owner_appoint", "ownerId"));
        });
        s.route("/search/home", r -> searchPlaces(r, true));
        s.route("/search/community", r -> searchPlaces(r, false));
        s.route("/search/hire", r -> searchPlaces(r, true));
    }

    /** The city param as named in the reference data ("北京" and "北京市" both give "北京市"); 北京市 when absent. */
    static String city(Req r) {
        String c = canonicalCity(r.store, r.str("city"));
        return c == null ? "北京市" : c;
    }

    /** The reference-data name of a city ("北京" -> "北京市"), the name itself when unknown, null for null. */
    static String canonicalCity(Store store, String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        for (Rec c : cities(store)) {
            String cn = c.str("name");
            if (cn.equals(n) || cn.equals(n + "市") || (n.endsWith("市") && cn.equals(n.substring(0, n.length() - 1)))) {
                return cn;
            }
        }
        return n;
    }

    /**
     * The config sections of a layout (roomCount, hallCount, toiletCount): a bedroom section per room (卧室, 次卧, 客卧,
     * then 隔断间 for the rest), 公共区域, 餐厅 with a hall, a toilet section per toilet (卫生间, then 次卫生间), 厨房.
     */
    private static List<Rec> layoutConfigs(Req r) {
        Map<Integer, List<Rec>> byAttribute = new java.util.TreeMap<>();
        for (Rec sec : StubServer.recs(r.store.ref("configs"))) {
            byAttribute.computeIfAbsent(sec.int0("attribute"), k -> new ArrayList<>()).add(sec);
        }
        int[] counts = {r.intp("roomCount", 1), r.intp("hallCount", 0) > 0 ? 2 : 1, r.intp("toiletCount", 1), 1};
        List<Rec> out = new ArrayList<>();
        for (Map.Entry<Integer, List<Rec>> e : byAttribute.entrySet()) {
            List<Rec> secs = e.getValue();
            int n = e.getKey() >= 1 && e.getKey() <= 4 ? counts[e.getKey() - 1] : 0;
            for (int i = 0; i < n; i++) {
                out.add(secs.get(Math.min(i, secs.size() - 1)));
            }
        }
        return out;
    }

    private static int unread(Store store, long userId, String read, String role) {
        long seen = 0;
        for (Rec x : store.table("read").where(x -> x.lng0("userId") == userId && read.equals(x.str("read")))) {
            seen = Math.max(seen, x.lng0("createTime"));
        }
        long since = seen;
        return store.table("appoint").first(a -> a.lng0(role) == userId && a.lng0("createTime") > since) != null ? 1 : 0;
    }

    private static Object dict(Req r, String name) {
        Map<String, Object> all = r.store.ref("dictionaries");
        return all.get(name);
    }

    static List<Rec> cities(Store store) {
        List<Rec> out = new ArrayList<>();
        for (Rec g : StubServer.recs(store.ref("cities"))) {
            out.addAll(StubServer.recs(g.get("cities")));
        }
        return out;
    }

    static List<Rec> communities(Store store) {
        return StubServer.recs(store.ref("communities"));
    }

    static Rec community(Store store, Long id) {
        for (Rec c : communities(store)) {
            if (id != null && id.equals(c.id())) {
                return c;
            }
        }
        return null;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Places (type 1 = community, 2 = district when asked for) of the city whose name holds the keyword. */
    private static Object searchPlaces(Req r, boolean withDistricts) {
        String city = city(r);
        String kw = r.str("keyword");
        List<Rec> out = new ArrayList<>();
        if (kw == null) {
            return out;
        }
        for (Rec c : communities(r.store)) {
            if (city.equals(c.str("city")) && c.str("name").contains(kw)) {
                out.add(Rec.of("resId", c.id(), "type", 1, "name", c.get("name"), "district", c.get("district"),
                        "street", c.get("street"), "lat", c.get("latitude"), "lng", c.get("longitude")));
            }
        }
        Map<String, Object> districts = r.store.ref("districts");
        Object names = districts.get(city);
        Long cityId = null;
        for (Rec c : cities(r.store)) {
            if (city.equals(c.str("name"))) {
                cityId = c.id();
            }
        }
        if (withDistricts && names instanceof List && cityId != null) {
            long index = 1;
            for (Object n : (List<?>) names) {
                if (String.valueOf(n).contains(kw)) {
                    Rec center = centre(r.store, city, String.valueOf(n));
                    out.add(Rec.of("resId", cityId * 100 + index, "type", 2, "name", n, "district", n, "street", "",
                            "lat", center.get("latitude"), "lng", center.get("longitude")));
                }
                index++;
            }
        }
        return out;
    }

    /** The [city, district] a district place id (city id * 100 + 1-based index) stands for, or null. */
    static String[] district(Store store, long placeId) {
        for (Rec c : cities(store)) {
            if (c.lng0("id") == placeId / 100) {
                Map<String, Object> districts = store.ref("districts");
                Object names = districts.get(c.str("name"));
                int index = (int) (placeId % 100) - 1;
                if (names instanceof List && index >= 0 && index < ((List<?>) names).size()) {
                    return new String[]{c.str("name"), String.valueOf(((List<?>) names).get(index))};
                }
            }
        }
        return null;
    }

    /** The centre of a district: mean of its communities, else the city's position. */
    static Rec centre(Store store, String city, String district) {
        double lat = 0;
        double lng = 0;
        int n = 0;
        for (Rec c : communities(store)) {
            if (city.equals(c.str("city")) && district.equals(c.str("district"))) {
                lat += c.dbl("latitude");
                lng += c.dbl("longitude");
                n++;
            }
        }
        if (n > 0) {
            return Rec.of("latitude", lat / n, "longitude", lng / n);
        }
        for (Rec c : cities(store)) {
            if (city.equals(c.str("name"))) {
                return Rec.of("latitude", c.get("latitude"), "longitude", c.get("longitude"));
            }
        }
        return Rec.of("latitude", null, "longitude", null);
    }
}
