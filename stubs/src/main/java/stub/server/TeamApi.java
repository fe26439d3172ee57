// Stand-in for the app's backend: renter teams (applies, members, rooms, discussions), the personal page, butler/chat notices, reports.
package stub.server;

import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * A user's team is the team of the open part-rent hire the user created or joined (see HireApi). Team rooms are the
 * free rooms of the part-rent houses the team has an appointment or contract for; each member may hold one of them.
 * Apply states: 0 waiting, 1 no longer valid (refused), 2 accepted. Recommended hire state: 1 may be invited, 0 invited.
 */
final class TeamApi {

    private TeamApi() {
    }

    static void register(StubServer s) {
        s.route("/team", r -> {
            Rec h = myHire(r);
            return Rec.of("team", teamView(r.store, h), "hireId", h.id(), "rentWay", h.get("rentWay"));
        });
        s.route("/team/applies", r -> {
            Rec h = myHire(r);
            Rec team = HireApi.team(r.store, h);
            List<Rec> out = new ArrayList<>();
            for (Rec a : r.store.table("teamApply").where(a -> a.lng0("teamId") == team.id())) {
                Store.User u = r.store.userById(a.lng("userId"));
                Rec uh = u == null ? null : HireApi.latest(r.store, u.id, false);
                Rec shown = uh == null ? h : uh;
                out.add(Rec.of("applyId", a.id(), "userId", a.get("userId"), "name", u == null ? null : u.displayName(),
                        "logo", u == null ? null : u.logoUrl, "address", shown.get("addressName"),
                        "rentalRange", shown.get("rentalMax"), "state", a.get("state")));
            }
            return out;
        });
        s.route("/team/apply/list", r -> {
            Rec h = myHire(r);
            Rec team = HireApi.team(r.store, h);
            List<Rec> out = new ArrayList<>();
            for (Rec a : r.store.table("teamApply").where(a -> a.lng0("teamId") == team.id())) {
                Store.User u = r.store.userById(a.lng("userId"));
                out.add(Rec.of("apply", a, "name", u == null ? null : u.displayName(), "logo", u == null ? null : u.logoUrl));
            }
            return out;
        });
        s.route("/team/apply/accept", r -> answerApply(r, true));
        s.route("/team/apply/reject", r -> answerApply(r, false));
        s.route("/team/member/info", r -> {
            Rec h = myHire(r);
            List<Rec> out = new ArrayList<>();
            for (Long m : HireApi.members(r.store, h)) {
                Store.User u = r.store.userById(m);
                Rec ap = last(r.store.table("appoint").where(a -> DealApi.members(a).contains(m)));
                Rec ct = last(r.store.table("contract").where(c -> DealApi.hasRenter(c, m)));
                out.add(Rec.of("memberId", m, "memberName", u == null ? null : u.displayName(),
                        "memberLogo", u == null ? null : u.logoUrl, "isCreator", m == h.lng0("renterId") ? 1 : 0,
                        "appointState", ap == null ? null : ap.get("state"), "contractState", ct == null ? null : ct.get("state")));
            }
            return out;
        });
        s.route("/team/recom/hire/list", r -> {
            Store.User me = r.me();
            Rec mine = HireApi.latest(r.store, me.id, true);
            List<Long> members = mine == null ? new ArrayList<>() : HireApi.members(r.store, mine);
            List<Rec> out = new ArrayList<>();
            for (Rec h : HireApi.open(r.store)) {
                long uid = h.lng0("renterId");
                if (uid == me.id || members.contains(uid) || h.int0("rentWay") != 2
                        || (mine != null && !HireApi.eq(h.str("city"), mine.str("city")))) {
                    continue;
                }
                Store.User u = r.store.userById(uid);
                boolean invited = mine != null && r.store.table("hireInvite").first(i -> i.lng0("hireId") == mine.id()
                        && i.lng0("targetId") == uid && i.int0("state") == 0) != null;
                out.add(Rec.of("userId", uid, "hireId", h.id(), "name", u == null ? null : u.displayName(),
                        "logo", u == null ? null : u.logoUrl, "address", h.get("addressName"), "rentalRange", h.get("rentalMax"),
                        "state", invited ? 0 : 1));
            }
            return out;
        });
        s.route("/team/discuss/create", r -> {
            Store.User me = r.me();
            Rec h = myHire(r);
            String content = r.need("content");
            r.store.table("teamDiscuss").add(Rec.of("teamId", HireApi.team(r.store, h).id(), "memberId", me.id, "content", content));
            return null;
        });
        s.route("/team/discuss/reply", r -> {
            Store.User me = r.me();
            Rec h = myHire(r);
            Rec d = r.store.table("teamDiscuss").get(r.needLong("discussId"));
            if (d == null || d.lng0("teamId") != HireApi.team(r.store, h).id()) {
                throw new Fail(404, "讨论不存在");
            }
            r.store.table("teamReply").add(Rec.of("discussId", d.id(), "memberId", me.id, "content", r.need("content")));
            return null;
        });
        s.route("/team/discuss/list", r -> {
            Rec h = myHire(r);
            long teamId = HireApi.team(r.store, h).id();
            List<Rec> out = new ArrayList<>();
            for (Rec d : StubServer.reversed(r.store.table("teamDiscuss").where(d -> d.lng0("teamId") == teamId))) {
                Store.User u = r.store.userById(d.lng("memberId"));
                List<Rec> replies = new ArrayList<>();
                for (Rec rp : r.store.table("teamReply").where(x -> x.lng0("discussId") == d.id())) {
                    Store.User ru = r.store.userById(rp.lng("memberId"));
                    replies.add(Rec.of("reply", rp, "memberName", ru == null ? null : ru.displayName()));
                }
                out.add(Rec.of("discuss", d, "memberName", u == null ? null : u.displayName(),
                        "memberLogo", u == null ? null : u.logoUrl, "replyListDtos", replies));
            }
            return out;
        });
        s.route("/team/dismiss", r -> {
            Store.User me = r.me();
            Rec h = myHire(r);
            if (h.lng0("renterId") != me.id) {
                throw new Fail(403, "只有创建者可以解散团队");
            }
            Rec team = HireApi.team(r.store, h);
            List<Object> only = new ArrayList<>();
            only.add(me.id);
            team.put("members", only);
            team.put("rooms", new Rec());
            h.put("state", 1);
            return null;
        });
        s.route("/team/exit", r -> {
            Store.User me = r.me();
            Rec h = myHire(r);
            if (h.lng0("renterId") == me.id) {
                throw new Fail(400, "创建者不能退出，请解散团队");
            }
            Rec team = HireApi.team(r.store, h);
            HouseApi.castList(team.get("members")).removeIf(x -> ((Number) x).longValue() == me.id);
            rooms(team).values().removeIf(v -> ((Number) v).longValue() == me.id);
            return null;
        });
        s.route("/team/rooms", r -> {
            Rec h = myHire(r);
            Rec team = HireApi.team(r.store, h);
            List<Rec> out = new ArrayList<>();
            for (Rec[] hr : teamRooms(r.store, h)) {
                Rec house = hr[0];
                Rec room = hr[1];
                Object holder = rooms(team).get(String.valueOf(room.id()));
                Store.User hu = holder == null ? null : r.store.userById(((Number) holder).longValue());
                List<Rec> albums = StubServer.recs(house.get("albums"));
                out.add(Rec.of("roomId", room.id(), "roomName", HouseApi.spaceName(r.store, room.lng("spaceId")),
                        "houseId", house.id(), "houseImgUrl", albums.isEmpty() ? null : albums.get(0).get("url"),
                        "community", house.get("community"), "buildingNum", house.get("buildingNum"), "unitNum", house.get("unitNum"),
                        "roomNum", house.get("roomNum"), "floor", house.get("floor"), "floorAll", house.get("floorAll"),
                        "area", room.get("area"), "rental", room.get("rental"), "memberId", hu == null ? 0L : hu.id,
                        "memberName", hu == null ? null : hu.displayName(),
                        "room", Rec.of("id", room.id(), "houseId", house.id(), "memberId", hu == null ? 0L : hu.id,
                                "roomName", HouseApi.spaceName(r.store, room.lng("spaceId"))),
                        "memberLogo", hu == null ? null : hu.logoUrl));
            }
            return out;
        });
        s.route("/team/room/choose", r -> {
            Store.User me = r.me();
            Rec h = myHire(r);
            Rec team = HireApi.team(r.store, h);
            long roomId = r.needLong("roomId");
            boolean known = false;
            for (Rec[] hr : teamRooms(r.store, h)) {
                known |= hr[1].id() == roomId;
            }
            if (!known) {
                throw new Fail(404, "房间不可选");
            }
            Map<String, Object> rooms = rooms(team);
            Object holder = rooms.get(String.valueOf(roomId));
            if (holder != null && ((Number) holder).longValue() != me.id) {
                throw new Fail(400, "该房间已被其他成员选择");
            }
            rooms.values().removeIf(v -> ((Number) v).longValue() == me.id);
            rooms.put(String.valueOf(roomId), me.id);
            return null;
        });
        s.route("/team/room/exit", r -> {
            Store.User me = r.me();
            Rec team = HireApi.team(r.store, myHire(r));
            rooms(team).values().removeIf(v -> ((Number) v).longValue() == me.id);
            return null;
        });
        // personal page
        s.route("/user/personal", TeamApi::personal);
        s.route("/user/personal/houses", r -> ownerHousePage(r, r.me()));
        s.route("/user/personal/apply/reset", r -> {
            Rec h = myHire(r);
            Rec team = HireApi.team(r.store, h);
            for (Rec a : r.store.table("teamApply").where(a -> a.lng0("teamId") == team.id())) {
                a.put("seen", true);
            }
            return null;
        });
        s.route("/user/personal/invite/reset", r -> {
            Store.User me = r.me();
            Rec inv = r.store.table("hireInvite").get(r.needLong("inviteId"));
            if (inv == null || inv.lng0("targetId") != me.id) {
                throw new Fail(404, "邀请不存在");
            }
            // seen on the personal page: no longer listed there, still open to accept on the hire's page
            inv.put("seen", true);
            return null;
        });
        // butler, chat, report
        s.route("/butler/to", r -> {
            // staff (butlers) look up the user they are to chat with
            if (!r.me().butler) {
                throw new Fail(403, "仅限工作人员使用");
            }
            Store.User target = r.store.user(r.need("phone"));
            return target != null ? target.id : 0L;
        });
        s.route("/butler/chat/start", r -> butlerChat(r, true));
        s.route("/butler/chat/end", r -> butlerChat(r, false));
        s.route("/chat/notify", r -> {
            Store.User me = r.me();
            long ownerId = r.needLong("ownerId");
            Store.User owner = r.store.userById(ownerId);
            if (owner == null) {
                throw new Fail(404, "房东不存在");
            }
            boolean sent = !owner.noBother && !stub.im.ImStore.isOnline(String.valueOf(ownerId))
                    && !stub.im.ImStore.isOnline(owner.phone);
            r.store.table("chatNotify").add(Rec.of("userId", me.id, "ownerId", ownerId, "houseId", r.lng("houseId"),
                    "msg", r.str("msg"), "sent", sent));
            if (sent) {
                System.out.println("[stub-server] SMS to " + owner.phone + ": 您有新的租客消息：" + r.str("msg"));
            }
            return null;
        });
        s.route("/chat/risk", r -> {
            Store.User me = r.me();
            r.store.table("chatRisk").add(Rec.of("userId", me.id, "ownerId", r.needLong("ownerId")));
            return null;
        });
        s.route("/report/save", r -> {
            Store.User me = r.me();
            Rec vo = r.obj("reportVoS");
            if (vo.lng("houseId") == null && vo.lng("ownerId") == null) {
                throw new Fail(400, "举报对象不能为空");
            }
            if ((vo.str("content") == null || vo.str("content").trim().isEmpty()) && vo.get("specContents") == null) {
                throw new Fail(400, "请选择或填写举报内容");
            }
            r.store.table("report").add(Rec.of("userId", me.id, "houseId", vo.get("houseId"), "ownerId", vo.get("ownerId"),
                    "content", vo.get("content"), "specContents", vo.get("specContents"), "vouchers", vo.get("vouchers")));
            return null;
        });
    }

    private static Rec last(List<Rec> l) {
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** The open part-rent hire whose team the user is in. */
    private static Rec myHire(Req r) {
        Store.User me = r.me();
        Rec h = HireApi.latest(r.store, me.id, true);
        if (h == null || h.int0("rentWay") != 2) {
            throw new Fail(404, "您还没有团队");
        }
        return h;
    }

    private static Rec teamView(Store store, Rec h) {
        Rec t = new Rec(HireApi.team(store, h));
        t.put("num", h.get("memberNum"));
        t.put("creatorId", h.get("renterId"));
        t.put("userId", h.get("renterId"));
        return t;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> rooms(Rec team) {
        if (!(team.get("rooms") instanceof Map)) {
            team.put("rooms", new Rec());
        }
        return (Map<String, Object>) team.get("rooms");
    }

    /** [house, room] pairs open to the team. */
    private static List<Rec[]> teamRooms(Store store, Rec h) {
        List<Long> members = HireApi.members(store, h);
        List<Long> houseIds = new ArrayList<>();
        for (Rec a : store.table("appoint").all()) {
            int st = a.int0("state");
            if ((st == 0 || st == 1 || st == 10) && !java.util.Collections.disjoint(DealApi.members(a), members)
                    && !houseIds.contains(a.lng0("houseId"))) {
                houseIds.add(a.lng0("houseId"));
            }
        }
        for (Rec c : store.table("contract").all()) {
            boolean ours = false;
            for (Long m : members) {
                ours |= DealApi.hasRenter(c, m);
            }
            if (ours && !houseIds.contains(c.lng0("houseId"))) {
                houseIds.add(c.lng0("houseId"));
            }
        }
        List<Rec[]> out = new ArrayList<>();
        for (Long id : houseIds) {
            Rec house = store.table("house").get(id);
            if (house == null || house.int0("rentWay") != 2) {
                continue;
            }
            for (Rec room : StubServer.recs(house.get("rooms"))) {
                if (room.int0("sign") == 0) {
                    out.add(new Rec[]{house, room});
                }
            }
        }
        return out;
    }

    private static Object answerApply(Req r, boolean accept) {
        Store.User me = r.me();
        Rec a = r.store.table("teamApply").get(r.needLong("applyId"));
        if (a == null) {
            throw new Fail(404, "申请不存在");
        }
        Rec h = r.store.table("hire").get(a.lng("hireId"));
        if (h == null || h.lng0("renterId") != me.id) {
            throw new Fail(403, "只有创建者可以处理申请");
        }
        if (a.int0("state") != 0) {
            throw new Fail(400, "申请已处理");
        }
        if (accept) {
            Store.User u = r.store.userById(a.lng("userId"));
            if (u == null) {
                throw new Fail(404, "用户不存在");
            }
            HireApi.joinTeam(r.store, h, u);
        }
        a.put("state", accept ? 2 : 1);
        return null;
    }

    private static Object butlerChat(Req r, boolean start) {
        Store.User me = r.me();
        long butlerId = r.needLong("butlerId");
        Store.User b = r.store.userById(butlerId);
        if (b == null || !b.butler) {
            throw new Fail(404, "管家不存在");
        }
        Rec open = r.store.table("butlerChat").first(c -> c.lng0("userId") == me.id && c.lng0("butlerId") == butlerId
                && c.get("endTime") == null);
        if (start) {
            if (open == null) {
                r.store.table("butlerChat").add(Rec.of("userId", me.id, "butlerId", butlerId, "startTime", System.currentTimeMillis()));
            }
        } else if (open != null) {
            open.put("endTime", System.currentTimeMillis());
        }
        return null;
    }

    private static Rec ownerHousePage(Req r, Store.User me) {
        List<Rec> all = new ArrayList<>();
        for (Rec h : StubServer.reversed(r.store.table("house").where(x -> x.lng0("userId") == me.id))) {
            List<Rec> albums = StubServer.recs(h.get("albums"));
            boolean appointing = !r.store.table("appoint").where(a -> a.lng0("houseId") == h.id() && a.int0("state") == 0).isEmpty();
            Rec ct = last(r.store.table("contract").where(c -> c.lng0("houseId") == h.id()));
            int signState = ct == null ? 0 : ct.int0("state") == 3 ? 2 : ct.int0("state") == 0 || ct.int0("state") == 1 ? 1 : 0;
            all.add(Rec.of("houseId", h.id(), "rentWay", h.get("rentWay"), "houseImgUrl", albums.isEmpty() ? null : albums.get(0).get("url"),
                    "community", h.get("community"), "buildingNum", h.get("buildingNum"), "unitNum", h.get("unitNum"),
                    "roomNum", h.get("roomNum"), "authState", h.get("authState"), "credential", h.get("credential"),
                    "appointState", appointing ? 1 : 0, "signState", signState, "views", h.get("views"), "time", h.get("createTime")));
        }
        int rows = Math.max(1, r.intp("rows", 4));
        return Rec.of("ownerHouseDtos", r.page(all), "totalPages", (all.size() + rows - 1) / rows, "totalElements", all.size());
    }

    private static Object personal(Req r) {
        Store.User me = r.me();
        Store store = r.store;
        Rec out = new Rec();
        // the personal page counts any authState as verified: none until the identity is verified
        out.put("authState", me.verified() ? me.icard.get("authState") : null);
        out.put("days", (System.currentTimeMillis() - me.createTime) / (24L * 3600 * 1000) + 1);
        out.put("collectNum", store.table("houseCollect").where(c -> c.lng0("userId") == me.id).size()
                + store.table("hireCollect").where(c -> c.lng0("userId") == me.id).size());
        out.put("balance", me.balance);
        List<Rec> myHires = store.table("hire").where(h -> h.lng0("renterId") == me.id);
        Rec openHire = HireApi.latest(store, me.id, true);
        List<Rec> renterAppoints = store.table("appoint").where(a -> DealApi.members(a).contains(me.id) && a.int0("state") != 16);
        List<Rec> renterContracts = store.table("contract").where(c -> DealApi.hasRenter(c, me.id));
        List<Rec> ownerAppoints = store.table("appoint").where(a -> a.lng0("ownerId") == me.id && a.int0("state") == 0);
        List<Rec> ownerContracts = store.table("contract").where(c -> c.lng0("ownerId") == me.id);
        out.put("isDoing", openHire != null ? 1 : 0);
        out.put("hireCount", myHires.size());
        out.put("houseCount", store.table("house").where(h -> h.lng0("userId") == me.id).size());
        out.put("renterAppointCount", renterAppoints.size());
        out.put("renterContractCount", renterContracts.size());
        out.put("ownerAppointCount", store.table("appoint").where(a -> a.lng0("ownerId") == me.id).size());
        out.put("ownerContractCount", ownerContracts.size());
        out.put("ownerWithdrawCount", store.table("house").where(h -> h.lng0("userId") == me.id && h.int0("state") == 1).size());
        Rec ct = last(renterContracts);
        if (ct != null) {
            Rec cr = null;
            for (Rec x : DealApi.renters(ct)) {
                if (x.lng0("renterId") == me.id) {
                    cr = x;
                }
            }
            Rec house = store.table("house").get(ct.lng("houseId"));
            out.put("renterContractDto", Rec.of("contractId", ct.id(), "contractRenterId", cr == null ? null : cr.id(),
                    "state", cr == null ? ct.get("state") : cr.get("state"), "rejectInfo", ct.int0("state") == 4 ? "房东已拒绝" : null,
                    "houseId", ct.get("houseId"), "houseImgUrl", cover(house), "community", ct.get("community"),
                    "rentWay", house == null ? null : house.get("rentWay"), "roomCount", house == null ? null : house.get("roomCount"),
                    "hallCount", house == null ? null : house.get("hallCount"), "toiletCount", house == null ? null : house.get("toiletCount"),
                    "rental", cr == null ? ct.get("rentalMonth") : cr.get("rentalMonth"), "duration", ct.get("duration"),
                    "pay", ct.get("pay"), "remainDays", remainDays(ct)));
        }
        Rec ap = last(renterAppoints);
        if (ap != null) {
            Rec house = store.table("house").get(ap.lng("houseId"));
            double[] range = house == null ? new double[]{0, 0} : HouseApi.rentalRange(house);
            Object st = ((Map<?, ?>) ap.get("renterStates")).get(String.valueOf(me.id));
            out.put("renterAppointDto", Rec.of("appointId", ap.id(), "appointRenterId", me.id, "houseId", ap.get("houseId"),
                    "houseImgUrl", cover(house), "community", house == null ? null : house.get("community"),
                    "rentWay", ap.get("rentWay"), "rentalMin", range[0], "rentalMax", range[1],
                    "appointStart", ap.get("appointStart"), "appointEnd", ap.get("appointEnd"), "state", st,
                    "rejectInfo", ap.int0("state") == 5 ? "房东已拒绝" : null));
        }
        if (openHire != null && openHire.int0("rentWay") == 2) {
            Rec team = HireApi.team(store, openHire);
            List<Rec> others = new ArrayList<>();
            for (Long m : HireApi.members(store, openHire)) {
                if (m != me.id) {
                    Store.User u = store.userById(m);
                    others.add(Rec.of("memberId", m, "memberName", u == null ? null : u.displayName(),
                            "memberLogo", u == null ? null : u.logoUrl, "userName", u == null ? null : u.displayName()));
                }
            }
            String currentRoom = null;
            for (Map.Entry<String, Object> e : rooms(team).entrySet()) {
                if (((Number) e.getValue()).longValue() == me.id) {
                    for (Rec[] hr : teamRooms(store, openHire)) {
                        if (String.valueOf(hr[1].id()).equals(e.getKey())) {
                            currentRoom = hr[0].str("community") + HouseApi.spaceName(store, hr[1].lng("spaceId"));
                        }
                    }
                }
            }
            boolean haveApply = store.table("teamApply").first(a -> a.lng0("teamId") == team.id() && a.int0("state") == 0
                    && !Boolean.TRUE.equals(a.get("seen"))) != null;
            out.put("renterTeamDto", Rec.of("teamId", team.id(), "isCreator", openHire.lng0("renterId") == me.id ? 1 : 0,
                    "num", openHire.get("memberNum"), "isHaveApply", haveApply ? 1 : 0,
                    "isEnableRoom", teamRooms(store, openHire).isEmpty() ? 0 : 1, "currentRoom", currentRoom, "memberDtos", others));
        }
        List<Rec> invites = new ArrayList<>();
        for (Rec inv : store.table("hireInvite").where(i -> i.lng0("targetId") == me.id && i.int0("state") == 0
                && !Boolean.TRUE.equals(i.get("seen")))) {
            Rec h = store.table("hire").get(inv.lng("hireId"));
            Store.User from = store.userById(inv.lng("fromId"));
            if (h == null || h.int0("state") != 0) {
                continue;
            }
            invites.add(Rec.of("inviteId", inv.id(), "hireId", h.id(), "nickName", from == null ? null : from.displayName(),
                    "sex", h.get("sex"), "rentWay", h.get("rentWay"), "addressName", h.get("addressName"),
                    "content", h.get("content"), "num", HireApi.members(store, h).size()));
        }
        if (!invites.isEmpty()) {
            out.put("renterTeamInviteDtos", invites);
        }
        Rec lastHire = openHire != null ? openHire : last(myHires);
        if (lastHire != null) {
            out.put("renterHireDto", Rec.of("hireId", lastHire.id(), "rentWay", lastHire.get("rentWay"),
                    "address", lastHire.get("addressName"), "content", lastHire.get("content"),
                    "createTime", lastHire.get("createTime"), "labels", lastHire.get("labels"), "views", lastHire.get("views"),
                    "state", lastHire.get("state")));
        }
        List<Rec> oc = new ArrayList<>();
        for (Rec c : StubServer.reversed(ownerContracts)) {
            int st = c.int0("state");
            if (st == 7 || st == 9 || oc.size() >= 3) {
                continue;
            }
            Rec house = store.table("house").get(c.lng("houseId"));
            Store.User renter = store.userById(c.lng("renterId"));
            oc.add(Rec.of("contractId", c.id(), "houseId", c.get("houseId"), "buildingNum", house == null ? null : house.get("buildingNum"),
                    "unitNum", house == null ? null : house.get("unitNum"), "roomNum", house == null ? null : house.get("roomNum"),
                    "community", c.get("community"), "duration", c.get("duration"),
                    "roomCount", house == null ? null : house.get("roomCount"), "hallCount", house == null ? null : house.get("hallCount"),
                    "toiletCount", house == null ? null : house.get("toiletCount"), "houseImgUrl", cover(house),
                    "nickName", renter == null ? null : renter.displayName(), "sex", sex(renter), "pay", c.get("pay"),
                    "rejectInfo", st == 4 ? "已拒绝" : null, "remainDays", remainDays(c), "rentWay", house == null ? null : house.get("rentWay"),
                    "rental", c.get("rentalMonth"), "rentalAll", c.get("rentalAll"), "state", st));
        }
        if (!oc.isEmpty()) {
            out.put("ownerContractDtos", oc);
        }
        List<Rec> oa = new ArrayList<>();
        for (Rec a : StubServer.reversed(ownerAppoints)) {
            Rec house = store.table("house").get(a.lng("houseId"));
            double[] range = house == null ? new double[]{0, 0} : HouseApi.rentalRange(house);
            Store.User renter = store.userById(a.lng("renterId"));
            oa.add(Rec.of("appointId", a.id(), "houseId", a.get("houseId"), "appointStart", a.get("appointStart"),
                    "appointEnd", a.get("appointEnd"), "buildingNum", house == null ? null : house.get("buildingNum"),
                    "unitNum", house == null ? null : house.get("unitNum"), "roomNum", house == null ? null : house.get("roomNum"),
                    "community", house == null ? null : house.get("community"), "houseImgUrl", cover(house),
                    "nickName", a.get("realName") != null ? a.get("realName") : renter == null ? null : renter.displayName(),
                    "sex", a.get("sex"), "rentalMin", range[0], "rentalMax", range[1], "state", a.get("state")));
        }
        if (!oa.isEmpty()) {
            out.put("ownerAppointDtos", oa);
        }
        Rec page = ownerHousePage(r, me);
        if (page.int0("totalElements") > 0) {
            out.put("ownerHousePageDto", page);
        }
        return out;
    }

    private static Object cover(Rec house) {
        if (house == null) {
            return null;
        }
        List<Rec> albums = StubServer.recs(house.get("albums"));
        return albums.isEmpty() ? null : albums.get(0).get("url");
    }

    private static Integer sex(Store.User u) {
        String code = u == null || u.icard == null ? null : u.icard.str("icardCode");
        return code != null && code.length() >= 17 ? (code.charAt(16) - '0') % 2 : null;
    }

    private static long remainDays(Rec c) {
        long end = c.lng0("endDay");
        return end == 0 ? 0 : Math.max(0, (end - System.currentTimeMillis()) / (24L * 3600 * 1000) + 1);
    }
}
