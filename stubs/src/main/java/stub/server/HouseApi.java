// Stand-in for the app's backend: houses published by owners (publish, edit, detail, lists, collect, property papers) and communities.
package stub.server;

import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * A house row holds the House fields plus its parts: rooms (HouseRoom: id, spaceId, houseId, rental, sign 0 free /
 * 1 let, area, orientation), albums (HouseAlbum: id, houseId, typeId, url = OSS key), times (HouseTime: id, houseId,
 * day, time), configIds, labels (names). House state: 0 = on offer, 1 = withdrawn (all rooms let); the House the app
 * detail carries sign (see sign()). authState: 0 under review, 2 shown (see review); credential 1 =
 * property papers submitted (their photos are in the object store).
 */
final class HouseApi {

    /** A label's "text,background" colours (Dictionary.dicCode), by its place in the label dictionary. */
    private static final String[] LABEL_COLORS = {"#FF7043,#FBE9E7", "#26A69A,#E0F2F1", "#5C6BC0,#E8EAF6", "#FFA726,#FFF3E0"};

    private HouseApi() {
    }

    static void register(StubServer s) {
        s.route("/house/publish", HouseApi::publish);
        s.route("/house/edit", HouseApi::edit);
        s.route("/house/update", HouseApi::edit);
        s.route("/house/detail", r -> detail(r, house(r)));
        s.route("/house/edit/detail", r -> editDetail(r, true));
        s.route("/house/update/detail", r -> editDetail(r, false));
        s.route("/house/images/brief", r -> {
            List<String> out = new ArrayList<>();
            for (Rec a : StubServer.recs(house(r).get("albums"))) {
                out.add(a.str("url"));
            }
            return out;
        });
        // the user's published houses, latest first (MinePublishActivity)
        s.route("/house/mypublish", r -> {
            Store.User u = r.me();
            List<Rec> out = new ArrayList<>();
            for (Rec h : StubServer.reversed(r.store.table("house").where(h -> h.lng0("userId") == u.id))) {
                out.add(showDto(r.store, h));
            }
            return r.page(out);
        });
        s.route("/house/interest", r -> {
            Store.User u = r.me();
            Rec h = house(r);
            if (r.store.table("houseInterest").first(i -> i.lng0("userId") == u.id && i.lng0("houseId") == h.id()) == null) {
                r.store.table("houseInterest").add(Rec.of("userId", u.id, "houseId", h.id()));
            }
            return null;
        });
        s.route("/call/record", r -> {
            Store.User u = r.me();
            Rec h = house(r);
            int way = r.intp("way", 0);
            if (way != 1 && way != 2) {
                throw new Fail(400, "联系方式错误");
            }
            r.store.table("callRecord").add(Rec.of("userId", u.id, "houseId", h.id(), "ownerId", h.get("userId"), "way", way));
            return null;
        });
        s.route("/house/collect/add", r -> {
            Store.User u = r.me();
            Rec h = house(r);
            if (!collected(r.store, u.id, h.id())) {
                r.store.table("houseCollect").add(Rec.of("userId", u.id, "houseId", h.id()));
            }
            return null;
        });
        s.route("/house/collect/remove", r -> {
            Store.User u = r.me();
            long id = r.needLong("houseId");
            for (Rec c : r.store.table("houseCollect").where(c -> c.lng0("userId") == u.id && c.lng0("houseId") == id)) {
                r.store.table("houseCollect").remove(c.id());
            }
            return null;
        });
        s.route("/house/collect", r -> {
            List<Rec> out = new ArrayList<>();
            if (r.str("ids") == null) {
                // the favourites page (CollectHouseFragment): the houses the user collected, latest first
                Store.User u = r.me();
                for (Rec c : StubServer.reversed(r.store.table("houseCollect").where(c -> c.lng0("userId") == u.id))) {
                    Rec h = r.store.table("house").get(c.lng("houseId"));
                    if (h != null) {
                        double[] range = rentalRange(h);
                        List<Rec> albums = StubServer.recs(h.get("albums"));
                        out.add(Rec.of("houseId", h.id(), "houseImgUrl", albums.isEmpty() ? null : albums.get(0).get("url"),
                                "community", h.get("community"), "rentWay", h.get("rentWay"), "roomCount", h.get("roomCount"),
                                "hallCount", h.get("hallCount"), "toiletCount", h.get("toiletCount"), "area", h.get("area"),
                                "pay", h.get("pay"), "lowRental", range[0], "highRental", range[1]));
                    }
                }
                return r.page(out);
            }
            for (Object o : r.list("ids")) {
                Rec h = r.store.table("house").get(Long.valueOf(String.valueOf(o).replaceAll("\\.0$", "")));
                if (h != null) {
                    out.add(showDto(r.store, h));
                }
            }
            return out;
        });
        s.route("/house/collect/test", r -> {
            Store.User u = r.me();
            List<Rec> out = new ArrayList<>();
            for (Rec c : StubServer.reversed(r.store.table("houseCollect").where(c -> c.lng0("userId") == u.id))) {
                Rec h = r.store.table("house").get(c.lng("houseId"));
                if (h != null) {
                    out.add(showDto(r.store, h));
                }
            }
            return r.page(out);
        });
        s.route("/house/compare", r -> {
            List<Rec> out = new ArrayList<>();
            for (Object o : r.list("idS")) {
                Rec h = r.store.table("house").get(Long.valueOf(String.valueOf(o).replaceAll("\\.0$", "")));
                if (h == null) {
                    continue;
                }
                List<Rec> albums = StubServer.recs(h.get("albums"));
                out.add(Rec.of("houseId", h.id(), "community", h.get("community"), "rentWay", h.get("rentWay"),
                        "houseRooms", h.get("rooms"), "area", h.get("area"), "pay", h.get("pay"),
                        "configSectionDtos", sections(r.store, h), "coverUrl", albums.isEmpty() ? null : albums.get(0).get("url"),
                        "roomCount", h.get("roomCount"), "hallCount", h.get("hallCount"), "toiletCount", h.get("toiletCount")));
            }
            return out;
        });
        s.route("/house/owner/list", r -> ownerList(r, -1));
        s.route("/house/owner/select", r -> ownerList(r, 0));
        s.route("/house/owner/withdraw/list", r -> ownerList(r, 1));
        s.route("/house/property", r -> {
            Rec h = ownHouse(r);
            if (h.get("propertyFirst") == null) {
                return null;
            }
            // "page1,page2,state" as MineHousePropertyActivity reads it; state 0: no review staff certifies (1) the papers
            return h.str("propertyFirst") + "," + (h.get("propertySecond") == null ? "" : h.str("propertySecond")) + ",0";
        });
        s.route("/house/property/commit", r -> {
            Rec h = ownHouse(r);
            String p1 = r.need("property1");
            String p2 = r.str("property2");
            if (!OssApi.exists(r.store, p1) || (p2 != null && !OssApi.exists(r.store, p2))) {
                throw new Fail(400, "房产证照片未上传");
            }
            h.put("propertyFirst", p1);
            h.put("propertySecond", p2);
            h.put("credential", 1);
            h.put("updateTime", System.currentTimeMillis());
            return null;
        });
        s.route("/house/recom/list", r -> {
            List<Rec> out = new ArrayList<>();
            for (Rec h : StubServer.reversed(onOffer(r.store))) {
                List<Rec> albums = StubServer.recs(h.get("albums"));
                double[] range = rentalRange(h);
                out.add(Rec.of("houseId", h.id(), "albumUrl", albums.isEmpty() ? null : albums.get(0).get("url"),
                        "area", h.get("area"), "community", h.get("community"), "hallCount", h.get("hallCount"),
                        "roomCount", h.get("roomCount"), "toiletCount", h.get("toiletCount"), "labels", h.get("labels"),
                        "pay", h.get("pay"), "rentWay", h.get("rentWay"), "rental", range[0], "rentalMax", range[1]));
            }
            return r.page(out);
        });
        s.route("/house/community", HouseApi::communityHouses);
        s.route("/house/community/test", HouseApi::communityHouses);
        // shown houses on offer whose community or address holds the keyword, latest first (HouseSearchActivity)
        s.route("/house/search", r -> {
            String keyword = r.need("keyword").trim();
            List<Rec> out = new ArrayList<>();
            for (Rec h : StubServer.reversed(onOffer(r.store))) {
                if (h.int0("authState") == 2 && (String.valueOf(h.get("community")).contains(keyword)
                        || String.valueOf(h.get("addressDetail")).contains(keyword))) {
                    Rec dto = showDto(r.store, h);
                    dto.put("upperTime", h.get("createTime"));
                    out.add(dto);
                }
            }
            return out;
        });
        // the user's identity card, as /user/icard (HousePublishActivity asks it before publishing)
        s.route("/icard/user", r -> r.me().icard);
        // communities
        s.route("/community/home", r -> r.page(communityList(r, null)));
        s.route("/community/search/home", r -> r.page(communityList(r, r.dbl("radius"))));
        s.route("/community/search", r -> {
            List<Rec> all = communityList(r, 5000.0);
            int total = 0;
            for (Rec c : all) {
                total += c.int0("saleNum");
            }
            return Rec.of("communities", r.page(all), "lat", r.dbl("latitude"), "lng", r.dbl("longitude"), "total", total);
        });
        s.route("/community/info", r -> {
            Rec c = RefApi.community(r.store, r.needLong("communityId"));
            if (c == null) {
                throw new Fail(404, "小区不存在");
            }
            return Rec.of("community", c, "addr", c.get("addr"), "trafficInfo", c.get("trafficInfo"),
                    "saleNum", housesOf(r.store, c.id()).size());
        });
        s.route("/community/houses", r -> {
            long cid = r.needLong("communityId");
            List<Rec> out = new ArrayList<>();
            for (Rec h : housesOf(r.store, cid)) {
                List<String> urls = new ArrayList<>();
                for (Rec a : StubServer.recs(h.get("albums"))) {
                    urls.add(a.str("url"));
                }
                double[] range = rentalRange(h);
                out.add(Rec.of("houseId", h.id(), "albumUrls", urls, "area", h.get("area"), "description", h.get("description"),
                        "roomCount", h.get("roomCount"), "hallCount", h.get("hallCount"), "toiletCount", h.get("toiletCount"),
                        "labels", h.get("labels"), "minDuration", h.get("miniDuration"), "orientation", h.get("orientation"),
                        "rentWay", h.get("rentWay"), "rentalMin", range[0], "rentalMax", range[1], "pay", h.get("pay")));
            }
            return out;
        });
    }

    static Rec house(Req r) {
        Rec h = r.store.table("house").get(r.needLong("houseId"));
        if (h == null) {
            throw new Fail(404, "房源不存在");
        }
        return h;
    }

    private static Rec ownHouse(Req r) {
        Store.User u = r.me();
        Rec h = house(r);
        if (h.lng0("userId") != u.id) {
            throw new Fail(403, "只能操作自己的房源");
        }
        return h;
    }

    static List<Rec> onOffer(Store store) {
        return store.table("house").where(h -> h.int0("state") == 0);
    }

    private static List<Rec> housesOf(Store store, long communityId) {
        return store.table("house").where(h -> h.int0("state") == 0 && h.lng0("communityId") == communityId);
    }

    static boolean collected(Store store, long userId, long houseId) {
        return store.table("houseCollect").first(c -> c.lng0("userId") == userId && c.lng0("houseId") == houseId) != null;
    }

    /** Lowest and highest room rental of the house. */
    static double[] rentalRange(Rec h) {
        double min = Double.MAX_VALUE;
        double max = 0;
        for (Rec room : StubServer.recs(h.get("rooms"))) {
            min = Math.min(min, room.dbl("rental"));
            max = Math.max(max, room.dbl("rental"));
        }
        return new double[]{min == Double.MAX_VALUE ? 0 : min, max};
    }

    static String spaceName(Store store, Long spaceId) {
        Map<String, Object> d = store.ref("dictionaries");
        for (Rec sp : StubServer.recs(d.get("spaces"))) {
            if (sp.id().equals(spaceId)) {
                return sp.str("dicValue");
            }
        }
        return "整套";
    }

    private static String albumTypeName(Store store, Long typeId) {
        Map<String, Object> d = store.ref("dictionaries");
        for (Rec t : StubServer.recs(d.get("albumTypes"))) {
            if (t.id().equals(typeId)) {
                return t.str("dicValue");
            }
        }
        return "其他";
    }

    /** The config sections holding only the house's configs. */
    static List<Rec> sections(Store store, Rec h) {
        List<Object> ids = h.get("configIds") instanceof List ? castList(h.get("configIds")) : new ArrayList<>();
        List<Rec> out = new ArrayList<>();
        for (Rec sec : StubServer.recs(store.ref("configs"))) {
            List<Rec> cs = new ArrayList<>();
            for (Rec c : StubServer.recs(sec.get("configs"))) {
                for (Object id : ids) {
                    if (((Number) id).longValue() == c.lng0("id")) {
                        cs.add(c);
                    }
                }
            }
            if (!cs.isEmpty()) {
                out.add(Rec.of("attribute", sec.get("attribute"), "name", sec.get("name"), "configs", cs));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<Object> castList(Object o) {
        return (List<Object>) o;
    }

    private static List<Rec> albumSections(Store store, Rec h) {
        Map<Long, List<Rec>> byType = new LinkedHashMap<>();
        for (Rec a : StubServer.recs(h.get("albums"))) {
            byType.computeIfAbsent(a.lng0("typeId"), k -> new ArrayList<>()).add(a);
        }
        List<Rec> out = new ArrayList<>();
        for (Map.Entry<Long, List<Rec>> e : byType.entrySet()) {
            out.add(Rec.of("typeId", e.getKey(), "typeName", albumTypeName(store, e.getKey()), "houseAlbums", e.getValue()));
        }
        return out;
    }

    private static List<Rec> roomDtos(Store store, Rec h) {
        List<Rec> out = new ArrayList<>();
        for (Rec room : StubServer.recs(h.get("rooms"))) {
            out.add(Rec.of("houseRoom", room, "space", spaceName(store, room.lng("spaceId"))));
        }
        return out;
    }

    /** The House object as the app reads it (the row without its parts). */
    static Rec houseOnly(Rec h) {
        Rec o = new Rec(h);
        o.remove("rooms");
        o.remove("albums");
        o.remove("times");
        o.remove("configIds");
        o.remove("labels");
        return o;
    }

    /** House.sign: 2 every room let, 1 a contract for it being signed (DealApi's states 7, 9, 0, 1, 10), 0 on offer. */
    private static int sign(Store store, Rec h) {
        boolean allLet = true;
        for (Rec room : StubServer.recs(h.get("rooms"))) {
            allLet &= room.int0("sign") == 1;
        }
        if (allLet) {
            return 2;
        }
        List<Integer> signing = Arrays.asList(7, 9, 0, 1, 10);
        return store.table("contract").first(c -> c.lng0("houseId") == h.id() && signing.contains(c.int0("state"))) != null ? 1 : 0;
    }

    private static Object detail(Req r, Rec h) {
        Store.User me = r.user();
        Store.User owner = r.store.userById(h.lng("userId"));
        h.put("views", h.int0("views") + 1);
        Store.User butler = owner == null ? null : r.store.userById(h.lng("butlerId"));
        Rec house = houseOnly(h);
        house.put("sign", sign(r.store, h));
        return Rec.of("house", house, "collectNum", r.store.table("houseCollect").where(c -> c.lng0("houseId") == h.id()).size(),
                "isCollect", me != null && collected(r.store, me.id, h.id()) ? 1 : 0,
                "logoUrl", owner == null ? null : owner.logoUrl, "nickName", owner == null ? null : owner.displayName(),
                "butlerPhone", butler == null ? null : butler.phone, "ownerPhone", owner == null ? null : owner.phone,
                "sectionDtos", sections(r.store, h), "houseAlbumSections", albumSections(r.store, h), "labels", h.get("labels"),
                "houseTimes", h.get("times"), "houseRoomDtos", roomDtos(r.store, h),
                "appointNum", r.store.table("appoint").where(a -> a.lng0("houseId") == h.id()).size());
    }

    static Rec showDto(Store store, Rec h) {
        Store.User owner = store.userById(h.lng("userId"));
        double[] range = rentalRange(h);
        List<Rec> labels = new ArrayList<>();
        long i = 1;
        Map<String, Object> d = store.ref("dictionaries");
        List<Object> dict = castList(d.get("labels"));
        for (Object l : castList(h.get("labels"))) {
            labels.add(Rec.of("id", i++, "dicKey", "label", "dicValue", l,
                    "dicCode", LABEL_COLORS[Math.max(0, dict.indexOf(l)) % LABEL_COLORS.length]));
        }
        return Rec.of("houseId", h.id(), "community", h.get("community"),
                "room", h.get("buildingNum") + "-" + h.get("unitNum") + "-" + h.get("roomNum"), "area", h.get("area"),
                "roomCount", h.get("roomCount"), "hallCount", h.get("hallCount"), "toiletCount", h.get("toiletCount"),
                "rentWay", h.get("rentWay"), "pay", h.get("pay"),
                "isNew", System.currentTimeMillis() - h.lng0("createTime") < 7L * 24 * 3600 * 1000 ? 1 : 0,
                "name", owner == null ? null : owner.displayName(), "logo", owner == null ? null : owner.logoUrl,
                "authState", h.get("authState"), "credential", h.get("credential"),
                "interests", store.table("houseInterest").where(x -> x.lng0("houseId") == h.id()).size(),
                "rental", range[0], "rentalMax", range[1], "labels", labels, "houseAlbums", h.get("albums"),
                "houseRoomDtos", roomDtos(store, h), "time", h.get("createTime"));
    }

    private static Object ownerList(Req r, int state) {
        Store.User u = r.me();
        List<Rec> out = new ArrayList<>();
        for (Rec h : StubServer.reversed(r.store.table("house").where(x -> x.lng0("userId") == u.id
                && (state < 0 || x.int0("state") == state)))) {
            List<Rec> albums = StubServer.recs(h.get("albums"));
            out.add(Rec.of("houseId", h.id(), "houseLogo", albums.isEmpty() ? null : albums.get(0).get("url"),
                    "houseName", h.str("community") + h.get("buildingNum") + "栋" + h.get("unitNum") + "单元" + h.get("roomNum"),
                    "authState", h.get("authState"), "rentWay", h.get("rentWay"),
                    "collectNum", r.store.table("houseCollect").where(c -> c.lng0("houseId") == h.id()).size(),
                    "createTime", h.get("createTime")));
        }
        return out;
    }

    private static void checkBasics(Rec vo) {
        if (vo.int0("rentWay") != 1 && vo.int0("rentWay") != 2) {
            throw new Fail(400, "请选择出租方式");
        }
        if (vo.dbl("area") <= 0) {
            throw new Fail(400, "请填写面积");
        }
        if (vo.get("floor") != null && vo.get("floorAll") != null && vo.int0("floor") > vo.int0("floorAll")) {
            throw new Fail(400, "楼层不能高于总楼层");
        }
    }

    private static void applyBasics(Store store, Rec h, Rec vo) {
        for (String k : new String[]{"roomNum", "addressDetail", "buildingNum", "unitNum", "floor", "floorAll", "roomCount",
                "hallCount", "toiletCount", "area", "fixture", "pay", "rentWay", "orientation", "miniDuration", "description"}) {
            if (vo.containsKey(k)) {
                h.put(k, vo.get(k));
            }
        }
        Long cid = vo.lng("communityId");
        if (cid != null) {
            Rec c = RefApi.community(store, cid);
            if (c == null) {
                throw new Fail(404, "小区不存在");
            }
            h.put("communityId", cid);
            h.put("community", c.get("name"));
            h.put("province", c.get("city"));
            h.put("city", c.get("city"));
            h.put("district", c.get("district"));
            h.put("latitude", c.get("latitude"));
            h.put("longitude", c.get("longitude"));
            if (h.get("addressDetail") == null) {
                h.put("addressDetail", c.get("addr"));
            }
        } else if (vo.get("community") != null && h.get("community") == null) {
            h.put("community", vo.get("community"));
            h.put("province", vo.get("province"));
            h.put("latitude", vo.get("latitude"));
            h.put("longitude", vo.get("longitude"));
        }
        h.put("updateTime", System.currentTimeMillis());
    }

    private static Object publish(Req r) {
        Store.User u = r.me();
        Rec vo = r.obj("houseVoS");
        checkBasics(vo);
        if (vo.lng("communityId") == null && vo.get("community") == null) {
            throw new Fail(400, "请选择小区");
        }
        List<Rec> rooms = StubServer.recs(vo.get("houseRoomVos"));
        if (rooms.isEmpty()) {
            throw new Fail(400, "请填写租金");
        }
        List<Rec> albums = StubServer.recs(vo.get("houseAlbumVos"));
        if (vo.lng("communityId") != null && r.store.table("house").first(x -> x.lng0("userId") == u.id && x.int0("state") == 0
                && x.lng0("communityId") == vo.lng0("communityId") && HireApi.eq(x.get("buildingNum"), vo.get("buildingNum"))
                && HireApi.eq(x.get("unitNum"), vo.get("unitNum")) && HireApi.eq(x.get("roomNum"), vo.get("roomNum"))) != null) {
            throw new Fail(400, "该房源已发布");
        }
        Rec h = r.store.table("house").add(Rec.of("userId", u.id, "state", 0, "authState", 0, "credential", 0,
                "butlerId", 0L, "editTime", 0, "views", 0));
        applyBasics(r.store, h, vo);
        long hid = h.id();
        List<Rec> roomRows = new ArrayList<>();
        for (Rec rv : rooms) {
            if (rv.dbl("rental") <= 0) {
                throw new Fail(400, "租金必须大于0");
            }
            roomRows.add(Rec.of("id", r.store.table("houseRoom").add(Rec.of("houseId", hid)).id(), "spaceId", rv.get("spaceId"),
                    "houseId", hid, "rental", rv.get("rental"), "sign", 0, "area", rv.get("area"), "orientation", rv.get("orientation")));
        }
        h.put("rooms", roomRows);
        List<Rec> albumRows = new ArrayList<>();
        for (Rec a : albums) {
            String key = a.str("key") != null ? a.str("key") : a.str("url");
            if (key == null) {
                continue;
            }
            albumRows.add(Rec.of("id", r.store.table("houseAlbum").add(Rec.of("houseId", hid)).id(), "houseId", hid,
                    "typeId", a.get("typeId"), "url", key, "createTime", System.currentTimeMillis()));
        }
        h.put("albums", albumRows);
        List<Rec> times = new ArrayList<>();
        for (Rec t : StubServer.recs(vo.get("houseTimeVos"))) {
            times.add(Rec.of("id", r.store.table("houseTime").add(Rec.of("houseId", hid)).id(), "houseId", hid,
                    "day", t.get("day"), "time", t.get("time")));
        }
        h.put("times", times);
        h.put("configIds", vo.get("configIds") instanceof List ? vo.get("configIds") : new ArrayList<>());
        List<Object> labels = new ArrayList<>();
        if (vo.get("labelNames") instanceof List) {
            labels.addAll(castList(vo.get("labelNames")));
        }
        h.put("labels", labels);
        review(r.store, h);
        // renters who favourited a house of the same community hear of the new one as a system message linking to the
        // recommended houses
        List<Long> told = new ArrayList<>();
        for (Rec c : r.store.table("houseCollect").where(c -> true)) {
            Rec other = r.store.table("house").get(c.lng("houseId"));
            long renter = c.lng0("userId");
            if (other != null && renter != u.id && !told.contains(renter) && other.lng0("communityId") == h.lng0("communityId")) {
                told.add(renter);
                stub.im.ImStore.sendSystemMessage(String.valueOf(renter), "有新房源推荐给您",
                        h.get("community") + " " + h.get("area") + "㎡", "intent://myhome/recom_house", null);
            }
        }
        return h.id();
    }

    /**
     * The automatic review (no staff here): a house is shown (authState 2) once its owner is identity-verified and it
     * has at least one photo and one room; otherwise it stays under review (0).
     */
    static void review(Store store, Rec h) {
        Store.User owner = store.userById(h.lng("userId"));
        boolean ok = owner != null && owner.verified() && !StubServer.recs(h.get("albums")).isEmpty()
                && !StubServer.recs(h.get("rooms")).isEmpty();
        h.put("authState", ok ? 2 : 0);
    }

    /** Applies a NewHouseVo: changed fields, and parts with isDel = 1 removed, id null added, others updated. */
    private static Object edit(Req r) {
        Store.User u = r.me();
        Rec vo = r.obj("newHouseVoS");
        Rec h = r.store.table("house").get(vo.lng("id"));
        if (h == null) {
            throw new Fail(404, "房源不存在");
        }
        if (h.lng0("userId") != u.id) {
            throw new Fail(403, "只能修改自己的房源");
        }
        if (vo.get("rentWay") == null) {
            vo.put("rentWay", h.get("rentWay"));
        }
        if (vo.get("area") == null) {
            vo.put("area", h.get("area"));
        }
        checkBasics(vo);
        applyBasics(r.store, h, vo);
        long hid = h.id();
        h.put("rooms", merge(r.store, "houseRoom", StubServer.recs(h.get("rooms")), vo.get("newHouseRoomVos"), hid,
                new String[]{"spaceId", "rental", "area", "orientation"}));
        List<Rec> albumVos = StubServer.recs(vo.get("newHouseAlbumVos"));
        for (Rec a : albumVos) {
            if (a.get("url") == null) {
                a.put("url", a.get("key"));
            }
        }
        h.put("albums", merge(r.store, "houseAlbum", StubServer.recs(h.get("albums")), albumVos, hid,
                new String[]{"typeId", "url"}));
        h.put("times", merge(r.store, "houseTime", StubServer.recs(h.get("times")), vo.get("newHouseTimeVos"), hid,
                new String[]{"day", "time"}));
        if (vo.get("newConfigVos") instanceof List) {
            List<Object> ids = new ArrayList<>(castList(h.get("configIds")));
            for (Rec c : StubServer.recs(vo.get("newConfigVos"))) {
                Long cid = c.lng("configId") != null ? c.lng("configId") : c.lng("id");
                ids.removeIf(x -> ((Number) x).longValue() == cid);
                if (c.int0("isDel") != 1) {
                    ids.add(cid);
                }
            }
            h.put("configIds", ids);
        }
        if (vo.get("newLabelVos") instanceof List) {
            List<Object> labels = new ArrayList<>(castList(h.get("labels")));
            for (Rec l : StubServer.recs(vo.get("newLabelVos"))) {
                String name = l.str("labelName") != null ? l.str("labelName") : l.str("name");
                if (name == null) {
                    continue;
                }
                labels.remove(name);
                if (l.int0("isDel") != 1) {
                    labels.add(name);
                }
            }
            h.put("labels", labels);
        }
        h.put("editTime", h.int0("editTime") + 1);
        review(r.store, h);
        return null;
    }

    private static List<Rec> merge(Store store, String table, List<Rec> rows, Object changes, long hid, String[] fields) {
        List<Rec> out = new ArrayList<>(rows);
        for (Rec c : StubServer.recs(changes)) {
            Long id = c.lng("id");
            Rec row = null;
            for (Rec x : out) {
                if (id != null && id.equals(x.id())) {
                    row = x;
                }
            }
            if (c.int0("isDel") == 1) {
                out.remove(row);
                continue;
            }
            if (row == null) {
                row = Rec.of("id", store.table(table).add(Rec.of("houseId", hid)).id(), "houseId", hid);
                if ("houseRoom".equals(table)) {
                    row.put("sign", 0);
                }
                out.add(row);
            }
            for (String f : fields) {
                if (c.get(f) != null) {
                    row.put(f, c.get(f));
                }
            }
        }
        return out;
    }

    private static Object editDetail(Req r, boolean sections) {
        Rec h = ownHouse(r);
        List<Rec> configs = new ArrayList<>();
        for (Object id : castList(h.get("configIds"))) {
            configs.add(Rec.of("id", id, "houseId", h.id(), "configId", id));
        }
        List<Rec> labels = new ArrayList<>();
        List<Rec> labelRows = new ArrayList<>();
        Map<String, Object> d = r.store.ref("dictionaries");
        List<Object> labelDict = castList(d.get("labels"));
        long i = 1;
        for (Object l : castList(h.get("labels"))) {
            // a label row names its label by its place in the label dictionary (from 1)
            labelRows.add(Rec.of("id", i, "houseId", h.id(), "labelId", (long) labelDict.indexOf(l) + 1));
            labels.add(Rec.of("id", i++, "name", l));
        }
        Rec out = Rec.of("house", houseOnly(h), "houseConfigs", configs, "houseLabelNames", labels, "houseLabels", labelRows,
                "houseTimes", h.get("times"), "houseRooms", h.get("rooms"));
        if (sections) {
            // UpdateHouseActivity reads the sections, HouseEditActivity the album rows below
            out.put("houseAlbumSections", albumSections(r.store, h));
        }
        List<Rec> dtos = new ArrayList<>();
        for (Rec a : StubServer.recs(h.get("albums"))) {
            dtos.add(Rec.of("houseAlbum", a, "typeName", albumTypeName(r.store, a.lng("typeId")), "type", a.get("typeId")));
        }
        out.put("houseAlbumDtos", dtos);
        return out;
    }

    /**
     * The shown houses on offer in the named community, latest first (HouseShowActivity, HouseShowTestActivity), narrowed by
     * the HouseFilter, whose null or 0 fields don't narrow: rentWay; rental, the lowest room rent at most; houseType,
     * rooms, halls, toilets; area, at most N ㎡ for N > 0 and at least -N ㎡ for N < 0.
     */
    private static Object communityHouses(Req r) {
        String community = r.need("community");
        Rec f = r.obj("houseFilterS");
        List<Object> type = f.get("houseType") instanceof List ? castList(f.get("houseType")) : new ArrayList<>();
        int area = f.int0("area");
        List<Rec> out = new ArrayList<>();
        for (Rec h : StubServer.reversed(onOffer(r.store))) {
            boolean ok = community.equals(h.str("community")) && h.int0("authState") == 2
                    && (f.int0("rentWay") == 0 || f.int0("rentWay") == h.int0("rentWay")) && (f.int0("rental") == 0 || rentalRange(h)[0] <= f.int0("rental"))
                    && (area == 0 || (area > 0 ? h.dbl("area") <= area : h.dbl("area") >= -area));
            String[] counts = {"roomCount", "hallCount", "toiletCount"};
            for (int i = 0; i < type.size() && i < counts.length; i++) {
                ok &= ((Number) type.get(i)).intValue() == h.int0(counts[i]);
            }
            if (ok) {
                out.add(showDto(r.store, h));
            }
        }
        return r.page(out);
    }

    private static List<Rec> communityList(Req r, Double radius) {
        String city = RefApi.canonicalCity(r.store, r.str("city"));
        Double lat = r.dbl("latitude");
        Double lng = r.dbl("longitude");
        List<Rec> out = new ArrayList<>();
        for (Rec c : RefApi.communities(r.store)) {
            if (city != null && !city.equals(c.str("city"))) {
                continue;
            }
            double d = lat == null || lng == null ? 0 : RefApi.distance(lat, lng, c.dbl("latitude"), c.dbl("longitude"));
            if (radius != null && lat != null && d > radius) {
                continue;
            }
            out.add(Rec.of("community", c, "distance", d, "saleNum", housesOf(r.store, c.id()).size(),
                    "trafficInfo", c.get("trafficInfo"), "addr", c.get("addr")));
        }
        out.sort(Comparator.comparingDouble(x -> x.dbl("distance")));
        return out;
    }
}
