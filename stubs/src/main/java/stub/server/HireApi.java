// Stand-in for the app's backend: renters' hires (wanted ads), their lists and filters, messages, joining teams, invitations.
package stub.server;

import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/*
 * Hire state: 0 = open (renting), 1 = ended. A part-rent hire (rentWay 2) carries a team (table "team": hireId,
 * creatorId, members = user ids); others join by applying (table "teamApply", accepted by the creator) or by accepting
 * an invitation (table "hireInvite").
 */
final class HireApi {

    private HireApi() {
    }

    static void register(StubServer s) {
        s.route("/hire/renter/publish", HireApi::publish);
        s.route("/hire/home", HireApi::home);
        s.route("/hire/common/list", HireApi::commonList);
        s.route("/hire/common/more", r -> hireDto(r, hire(r)));
        s.route("/hire/common/detail/recom", r -> {
            Rec h = hire(r);
            List<Rec> out = new ArrayList<>();
            for (Rec o : open(r.store)) {
                if (!o.id().equals(h.id()) && eq(o.str("city"), h.str("city")) && o.int0("rentWay") == h.int0("rentWay")
                        && out.size() < 5) {
                    out.add(commonDto(r.store, o));
                }
            }
            return out;
        });
        // the hire's visitors for its share picture, each "userId" or "userId,avatarKey"
        s.route("/hire/common/share/image", r -> {
            List<String> out = new ArrayList<>();
            for (Long v : visitors(hire(r))) {
                Store.User u = r.store.userById(v);
                out.add(u == null || u.logoUrl == null ? String.valueOf(v) : v + "," + u.logoUrl);
            }
            return out;
        });
        s.route("/hire/latest", r -> {
            long target = r.lng("targetId") == null ? r.me().id : r.lng("targetId");
            Rec h = latest(r.store, target, false);
            return h == null ? "" : h.id() + "," + h.get("rentWay");
        });
        s.route("/hire/latest/renting", r -> {
            long target = r.lng("targetId") == null ? r.me().id : r.lng("targetId");
            Rec h = latest(r.store, target, true);
            return h == null ? "" : h.id() + "," + h.get("rentWay");
        });
        s.route("/hire/renter", r -> {
            Store.User u = r.me();
            List<Rec> out = new ArrayList<>();
            for (Rec h : StubServer.reversed(r.store.table("hire").where(x -> x.lng0("renterId") == u.id))) {
                out.add(Rec.of("hireId", h.id(), "state", h.get("state"), "rentWay", h.get("rentWay"),
                        "address", h.get("addressName"), "rentalMax", h.get("rentalMax"), "labels", h.get("labels"),
                        "memberLogos", memberLogos(r.store, h), "memberNum", h.get("memberNum"), "stickTime", h.get("stickTime")));
            }
            return r.page(out);
        });
        s.route("/hire/renter/detail", r -> {
            Store.User u = r.me();
            Rec h = hire(r);
            if (h.lng0("renterId") != u.id && !members(r.store, h).contains(u.id)) {
                throw new Fail(403, "无权查看");
            }
            Store.User renter = r.store.userById(h.lng("renterId"));
            boolean appointing = !r.store.table("appoint").where(a -> a.lng0("renterId") == u.id && a.int0("state") <= 1).isEmpty();
            boolean signing = !r.store.table("contract").where(c -> c.lng0("renterId") == u.id && c.int0("state") <= 3).isEmpty();
            return Rec.of("hire", h, "renterName", renter == null ? null : renter.displayName(),
                    "renterLogo", renter == null ? null : renter.logoUrl, "sex", h.get("sex"), "memberNum", h.get("memberNum"),
                    "members", memberMaps(r.store, h), "isAppointing", appointing ? 1 : 0, "isSigning", signing ? 1 : 0);
        });
        s.route("/hire/renter/cancel", r -> {
            Rec h = own(r);
            h.put("state", 1);
            h.put("updateTime", System.currentTimeMillis());
            return null;
        });
        s.route("/hire/renter/stick", r -> {
            Rec h = own(r);
            if (h.int0("state") != 0) {
                throw new Fail(400, "求租已结束");
            }
            h.put("stickTime", System.currentTimeMillis());
            return null;
        });
        s.route("/hire/collect/add", r -> {
            Store.User u = r.me();
            Rec h = hire(r);
            if (r.store.table("hireCollect").first(c -> c.lng0("userId") == u.id && c.lng0("hireId") == h.id()) == null) {
                r.store.table("hireCollect").add(Rec.of("userId", u.id, "hireId", h.id()));
            }
            return null;
        });
        s.route("/hire/collect/remove", r -> {
            Store.User u = r.me();
            long id = r.needLong("hireId");
            for (Rec c : r.store.table("hireCollect").where(c -> c.lng0("userId") == u.id && c.lng0("hireId") == id)) {
                r.store.table("hireCollect").remove(c.id());
            }
            return null;
        });
        s.route("/hire/collect", r -> {
            // the favourites page (CollectHireFragment): the hires the user collected, latest first
            Store.User u = r.me();
            List<Rec> out = new ArrayList<>();
            for (Rec c : StubServer.reversed(r.store.table("hireCollect").where(c -> c.lng0("userId") == u.id))) {
                Rec h = r.store.table("hire").get(c.lng("hireId"));
                if (h != null) {
                    out.add(commonDto(r.store, h));
                }
            }
            return r.page(out);
        });
        s.route("/hire/msg/add", r -> {
            Store.User u = r.me();
            UserApi.needVerified(u);
            Rec h = hire(r);
            String content = r.need("content");
            r.store.table("hireMsg").add(Rec.of("hireId", h.id(), "userId", u.id,
                    "targetId", r.lng("targetId") == null ? 0L : r.lng("targetId"), "content", content));
            return null;
        });
        s.route("/hire/msg/list", r -> {
            Rec h = hire(r);
            Store.User me = r.user();
            List<Rec> out = new ArrayList<>();
            for (Rec m : r.store.table("hireMsg").where(m -> m.lng0("hireId") == h.id())) {
                Store.User w = r.store.userById(m.lng("userId"));
                List<Long> team = members(r.store, h);
                boolean inviteValid = me != null && h.int0("rentWay") == 2 && h.int0("state") == 0 && team.contains(me.id)
                        && !team.contains(m.lng0("userId")) && team.size() < Math.max(1, h.int0("memberNum"));
                out.add(Rec.of("hireMsg", m, "nickName", w == null ? "已注销" : w.displayName(),
                        "logo", w == null ? null : w.logoUrl, "isInviteValid", inviteValid ? 1 : 0));
            }
            return out;
        });
        s.route("/hire/renter/join", r -> {
            Store.User u = r.me();
            UserApi.needVerified(u);
            Rec h = hire(r);
            checkJoinable(r.store, h, u);
            Rec team = team(r.store, h);
            if (r.store.table("teamApply").first(a -> a.lng0("teamId") == team.id() && a.lng0("userId") == u.id
                    && a.int0("state") == 0) != null) {
                throw new Fail(400, "已申请，请等待对方同意");
            }
            r.store.table("teamApply").add(Rec.of("teamId", team.id(), "hireId", h.id(), "userId", u.id, "state", 0));
            return null;
        });
        s.route("/hire/renter/invite/join", r -> {
            Store.User u = r.me();
            UserApi.needVerified(u);
            long target = r.needLong("targetId");
            Rec mine = latest(r.store, u.id, true);
            if (mine == null || mine.int0("rentWay") != 2) {
                throw new Fail(400, "您没有进行中的合租求租");
            }
            if (target == u.id) {
                throw new Fail(400, "不能邀请自己");
            }
            if (r.store.userById(target) == null) {
                throw new Fail(404, "用户不存在");
            }
            if (members(r.store, mine).contains(target)) {
                throw new Fail(400, "对方已在团队中");
            }
            if (r.store.table("hireInvite").first(i -> i.lng0("hireId") == mine.id() && i.lng0("targetId") == target
                    && i.int0("state") == 0) != null) {
                throw new Fail(400, "已邀请，请等待对方回复");
            }
            r.store.table("hireInvite").add(Rec.of("hireId", mine.id(), "fromId", u.id, "targetId", target, "state", 0));
            return null;
        });
        s.route("/hire/renter/accept/invite", r -> answerInvite(r, true));
        s.route("/hire/renter/reject/invite", r -> answerInvite(r, false));
        s.route("/hire/owner/invite", r -> {
            Store.User u = r.me();
            Rec h = hire(r);
            Rec house = r.store.table("house").get(r.needLong("houseId"));
            if (house == null || house.lng0("userId") != u.id) {
                throw new Fail(404, "房源不存在");
            }
            if (h.int0("state") != 0) {
                throw new Fail(400, "求租已结束");
            }
            if (r.store.table("ownerInvite").first(i -> i.lng0("hireId") == h.id() && i.lng0("houseId") == house.id()) != null) {
                throw new Fail(400, "已邀请过该求租");
            }
            r.store.table("ownerInvite").add(Rec.of("hireId", h.id(), "houseId", house.id(), "ownerId", u.id,
                    "renterId", h.get("renterId")));
            return null;
        });
    }

    static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static Rec hire(Req r) {
        Rec h = r.store.table("hire").get(r.needLong("hireId"));
        if (h == null) {
            throw new Fail(404, "求租不存在");
        }
        return h;
    }

    private static Rec own(Req r) {
        Store.User u = r.me();
        Rec h = hire(r);
        if (h.lng0("renterId") != u.id) {
            throw new Fail(403, "只能操作自己的求租");
        }
        return h;
    }

    static List<Rec> open(Store store) {
        List<Rec> l = store.table("hire").where(h -> h.int0("state") == 0);
        l.sort(Comparator.comparingLong((Rec h) -> h.lng0("stickTime")).reversed());
        return l;
    }

    /** The latest hire the user created or is a team member of (only open ones when renting). */
    static Rec latest(Store store, long userId, boolean renting) {
        Rec best = null;
        for (Rec h : store.table("hire").all()) {
            if (renting && h.int0("state") != 0) {
                continue;
            }
            if (h.lng0("renterId") == userId || members(store, h).contains(userId)) {
                best = h;
            }
        }
        return best;
    }

    static Rec team(Store store, Rec hire) {
        Rec t = store.table("team").first(x -> x.lng0("hireId") == hire.id());
        if (t == null) {
            List<Object> m = new ArrayList<>();
            m.add(hire.lng0("renterId"));
            t = store.table("team").add(Rec.of("hireId", hire.id(), "creatorId", hire.lng0("renterId"), "members", m,
                    "rooms", new Rec()));
        }
        return t;
    }

    static List<Long> members(Store store, Rec hire) {
        List<Long> out = new ArrayList<>();
        if (hire.int0("rentWay") != 2) {
            out.add(hire.lng0("renterId"));
            return out;
        }
        for (Object o : (List<?>) team(store, hire).get("members")) {
            out.add(((Number) o).longValue());
        }
        return out;
    }

    private static List<String> memberLogos(Store store, Rec h) {
        List<String> out = new ArrayList<>();
        for (Long id : members(store, h)) {
            Store.User u = store.userById(id);
            out.add(u == null ? null : u.logoUrl);
        }
        return out;
    }

    private static List<Rec> memberMaps(Store store, Rec h) {
        List<Rec> out = new ArrayList<>();
        for (Long id : members(store, h)) {
            Store.User u = store.userById(id);
            out.add(Rec.of("userId", id, "userName", u == null ? null : u.displayName(), "userLogo", u == null ? null : u.logoUrl,
                    "isCreator", id == h.lng0("renterId") ? 1 : 0));
        }
        return out;
    }

    private static void checkJoinable(Store store, Rec h, Store.User u) {
        if (h.int0("rentWay") != 2) {
            throw new Fail(400, "整租求租不能加入");
        }
        if (h.int0("state") != 0) {
            throw new Fail(400, "求租已结束");
        }
        List<Long> m = members(store, h);
        if (m.contains(u.id)) {
            throw new Fail(400, "您已在该团队中");
        }
        if (m.size() >= Math.max(1, h.int0("memberNum"))) {
            throw new Fail(400, "团队人数已满");
        }
        Rec own = latest(store, u.id, true);
        if (own != null && own.lng0("renterId") != u.id) {
            throw new Fail(400, "您已加入其他团队");
        }
    }

    /** Adds the user to the hire's team; the user's own open hire ends. */
    @SuppressWarnings("unchecked")
    static void joinTeam(Store store, Rec h, Store.User u) {
        checkJoinable(store, h, u);
        Rec own = latest(store, u.id, true);
        if (own != null) {
            own.put("state", 1);
        }
        ((List<Object>) team(store, h).get("members")).add(u.id);
    }

    private static Object answerInvite(Req r, boolean accept) {
        Store.User u = r.me();
        Rec h = hire(r);
        Rec inv = r.store.table("hireInvite").first(i -> i.lng0("hireId") == h.id() && i.lng0("targetId") == u.id
                && i.int0("state") == 0);
        if (inv == null) {
            throw new Fail(404, "邀请不存在或已失效");
        }
        if (accept) {
            UserApi.needVerified(u);
            joinTeam(r.store, h, u);
        }
        inv.put("state", accept ? 1 : 2);
        return null;
    }

    private static long parseDate(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(s).getTime();
        } catch (ParseException e) {
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e2) {
                throw new Fail(400, "日期格式错误");
            }
        }
    }

    private static Object publish(Req r) {
        Store.User u = r.me();
        UserApi.needVerified(u);
        Rec vo = r.obj("hireVoS");
        if (latest(r.store, u.id, true) != null) {
            throw new Fail(400, "您已有进行中的求租");
        }
        int rentWay = vo.int0("rentWay");
        if (rentWay != 1 && rentWay != 2) {
            throw new Fail(400, "请选择出租方式");
        }
        String city = null;
        String district = vo.str("district");
        String addressName = vo.str("addressName");
        Object lat = vo.get("latitude");
        Object lng = vo.get("longitude");
        Long placeId = vo.lng("placeId");
        int placeType = vo.int0("placeType");
        if (placeType == 1 && placeId != null) {
            Rec c = RefApi.community(r.store, placeId);
            if (c == null) {
                throw new Fail(404, "小区不存在");
            }
            city = c.str("city");
            district = c.str("district");
            addressName = c.str("name");
            lat = c.get("latitude");
            lng = c.get("longitude");
        } else if (placeType == 2 && placeId != null) {
            String[] cd = RefApi.district(r.store, placeId);
            if (cd == null) {
                throw new Fail(404, "地点不存在");
            }
            city = cd[0];
            district = cd[1];
            Rec centre = RefApi.centre(r.store, city, district);
            if (lat == null) {
                lat = centre.get("latitude");
                lng = centre.get("longitude");
            }
            if (addressName == null) {
                addressName = district;
            }
        }
        if (city == null) {
            city = RefApi.canonicalCity(r.store, r.str("city"));
        }
        int room = 0;
        int hall = 0;
        int toilet = 0;
        Object ht = vo.get("houseType");
        if (ht instanceof List && ((List<?>) ht).size() >= 3) {
            List<?> l = (List<?>) ht;
            room = ((Number) l.get(0)).intValue();
            hall = ((Number) l.get(1)).intValue();
            toilet = ((Number) l.get(2)).intValue();
        }
        long now = System.currentTimeMillis();
        Rec h = r.store.table("hire").add(Rec.of("renterId", u.id, "title", vo.get("title"), "content", vo.get("content"),
                "city", city, "district", district, "addressName", addressName, "addressDetail", vo.get("addressDetail"),
                "latitude", lat, "longitude", lng, "placeId", placeId, "placeType", placeType,
                "rentWay", rentWay, "rentalMax", vo.int0("rentalMax"), "area", vo.int0("area"), "fixture", vo.get("fixture"),
                "floorMin", 0, "floorMax", vo.int0("floor"), "roomCount", room, "hallCount", hall, "toiletCount", toilet,
                "orientation", vo.get("orientation"), "labels", vo.str("labels") == null ? "" : vo.str("labels"),
                "sex", vo.get("sex") != null ? vo.get("sex") : sexOf(u), "memberNum", rentWay == 2 ? Math.max(1, vo.int0("memberNum")) : 1,
                "targetTime", parseDate(vo.str("targetTime")), "state", 0, "matchCount", 0, "views", 0,
                "stickTime", now, "createTime", now));
        if (rentWay == 2) {
            team(r.store, h);
        }
        return null;
    }

    /** The renter's sex read off the verified ID number (17th digit odd = 1 male, even = 0 female). */
    private static int sexOf(Store.User u) {
        String code = u.icard == null ? null : u.icard.str("icardCode");
        if (code == null || code.length() < 17 || !Character.isDigit(code.charAt(16))) {
            return 1;
        }
        return (code.charAt(16) - '0') % 2;
    }

    private static boolean inRange(Rec h, Object range) {
        if (!(range instanceof List) || ((List<?>) range).size() < 2) {
            return true;
        }
        List<?> l = (List<?>) range;
        long min = ((Number) l.get(0)).longValue();
        long max = ((Number) l.get(1)).longValue();
        if (min == 0 && max == 0) {
            return true;
        }
        long v = h.lng0("rentalMax");
        return v > min && v <= max || (v == 0 && min == 0);
    }

    private static Object home(Req r) {
        Rec f = r.obj("hireHomeFilterS");
        String city = RefApi.canonicalCity(r.store, r.str("city"));
        Store.User me = r.user();
        List<Rec> out = new ArrayList<>();
        for (Rec h : open(r.store)) {
            if (city != null && !city.equals(h.str("city"))) {
                continue;
            }
            if (f.get("rentWay") != null && f.int0("rentWay") != h.int0("rentWay")) {
                continue;
            }
            if (f.str("district") != null && !f.str("district").isEmpty() && !"不限".equals(f.str("district"))
                    && !f.str("district").equals(h.str("district"))) {
                continue;
            }
            if (f.get("sex") != null && f.int0("sex") != h.int0("sex")) {
                continue;
            }
            if (!inRange(h, f.get("rentalRange"))) {
                continue;
            }
            Store.User renter = r.store.userById(h.lng("renterId"));
            out.add(Rec.of("hireId", h.id(), "renterName", renter == null ? null : renter.displayName(),
                    "renterLogo", renter == null ? null : renter.logoUrl, "sex", h.get("sex"), "labels", h.get("labels"),
                    "content", h.get("content"), "rentWay", h.get("rentWay"), "rentalMax", h.get("rentalMax"),
                    "collected", me != null && collected(r.store, me.id, h.id()) ? 1 : 0, "stickTime", h.get("stickTime"),
                    "address", h.get("addressName"), "district", h.get("district")));
        }
        return r.page(out);
    }

    static boolean collected(Store store, long userId, long hireId) {
        return store.table("hireCollect").first(c -> c.lng0("userId") == userId && c.lng0("hireId") == hireId) != null;
    }

    static Rec commonDto(Store store, Rec h) {
        Store.User renter = store.userById(h.lng("renterId"));
        return Rec.of("hireId", h.id(), "rentWay", h.get("rentWay"), "sex", h.get("sex"),
                "renterName", renter == null ? null : renter.displayName(), "renterLogo", renter == null ? null : renter.logoUrl,
                "address", h.get("addressName"), "rentalMax", h.get("rentalMax"), "labels", h.get("labels"),
                "memberLogos", memberLogos(store, h), "memberNum", h.get("memberNum"), "stickTime", h.get("stickTime"));
    }

    private static Object commonList(Req r) {
        Rec f = r.obj("hireFilterS");
        String city = RefApi.canonicalCity(r.store, r.str("city"));
        List<Rec> l = new ArrayList<>();
        for (Rec h : open(r.store)) {
            if (city != null && !city.equals(h.str("city"))) {
                continue;
            }
            if (f.get("rentWay") != null && f.int0("rentWay") != h.int0("rentWay")) {
                continue;
            }
            if (f.str("district") != null && !f.str("district").isEmpty() && !f.str("district").equals(h.str("district"))) {
                continue;
            }
            if (f.get("rental") != null && f.int0("rental") > 0 && h.int0("rentalMax") > f.int0("rental")) {
                continue;
            }
            l.add(h);
        }
        if (f.get("latitude") != null && f.get("longitude") != null) {
            double lat = f.dbl("latitude");
            double lng = f.dbl("longitude");
            l.sort(Comparator.comparingDouble(h -> h.get("latitude") == null ? Double.MAX_VALUE
                    : RefApi.distance(lat, lng, h.dbl("latitude"), h.dbl("longitude"))));
        }
        List<Rec> out = new ArrayList<>();
        for (Rec h : r.page(l)) {
            out.add(commonDto(r.store, h));
        }
        return out;
    }

    /** The users other than its renter who opened the hire's detail, first visit first. */
    @SuppressWarnings("unchecked")
    private static List<Long> visitors(Rec h) {
        if (!(h.get("visitors") instanceof List)) {
            h.put("visitors", new java.util.concurrent.CopyOnWriteArrayList<Long>());
        }
        return (List<Long>) h.get("visitors");
    }

    private static Object hireDto(Req r, Rec h) {
        Store.User me = r.user();
        Store.User renter = r.store.userById(h.lng("renterId"));
        h.put("views", h.int0("views") + 1);
        if (me != null && me.id != h.lng0("renterId") && !visitors(h).contains(me.id)) {
            visitors(h).add(me.id);
        }
        List<Long> m = members(r.store, h);
        int[] codes = new int[5];
        String tip = null;
        if (me != null) {
            boolean isRenter = me.id == h.lng0("renterId");
            boolean open = h.int0("state") == 0;
            Rec mine = latest(r.store, me.id, true);
            codes[0] = !isRenter && open && h.int0("rentWay") == 2 && !m.contains(me.id)
                    && m.size() < Math.max(1, h.int0("memberNum")) && (mine == null || mine.lng0("renterId") == me.id) ? 1 : 0;
            codes[1] = !isRenter && open && mine != null && mine.int0("rentWay") == 2 && !m.contains(me.id)
                    && !members(r.store, mine).contains(h.lng0("renterId")) ? 1 : 0;
            codes[2] = !isRenter && open && !r.store.table("house").where(x -> x.lng0("userId") == me.id).isEmpty() ? 1 : 0;
            codes[3] = r.store.table("hireInvite").first(i -> i.lng0("hireId") == h.id() && i.lng0("targetId") == me.id
                    && i.int0("state") == 0) != null ? 1 : 0;
            codes[4] = isRenter && open ? 1 : 0;
            // a tip is a title and its content on two lines (the detail's tip window reads both)
            if (!isRenter && m.contains(me.id)) {
                tip = "您已加入该求租团队\n可在个人中心查看团队";
            } else if (!open) {
                tip = "该求租已结束\n您可以发布自己的求租";
            }
        }
        List<Integer> showCodes = new ArrayList<>();
        for (int c : codes) {
            showCodes.add(c);
        }
        return Rec.of("hire", h, "renterName", renter == null ? null : renter.displayName(),
                "renterLogo", renter == null ? null : renter.logoUrl, "sex", h.get("sex"), "memberNum", h.get("memberNum"),
                "members", memberMaps(r.store, h), "collected", me != null && collected(r.store, me.id, h.id()) ? 1 : 0,
                "showTip", tip, "showCodes", showCodes);
    }
}
