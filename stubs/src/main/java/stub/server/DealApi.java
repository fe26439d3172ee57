// Stand-in for the app's backend: viewing appointments, rent contracts, wallet bills, margin, and the Alipay order signer.
package stub.server;

import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Money moves through Store.User.balance (wallet) and is recorded as bills (consume 1 = income, 0 = spending; state
 * 1 = done, 0 = waiting for an outside payment, which never completes here since Alipay can't be had). A renter's
 * margins (start margin and deposit) are held in Store.User.margin until a refund is applied for with no open contract.
 *
 * Appointment states (appoint.state and each renter's state): 0 waiting for the owner, 1 confirmed, 2 cancelled by the
 * renter, 5 rejected by the owner, 8 waiting for this team member, 11 waiting for the other members, 9 a member
 * refused, 10 viewing done. The viewing deposit (10% of the room rental) is refunded when the appointment ends.
 *
 * Contract states (contract.state and each ContractRenter.state): 7 waiting for this member's consent (pays the
 * start margin), 9 waiting for the other members, 0 waiting for the owner, 1 owner confirmed (owner paid the service
 * fee, 50% of a month's rent), 10 waiting for the other members to pay, 3 renting, 4 rejected, 11 cancelled.
 * ContractRenter.rentStatus: 0 nothing delivered, 1 owner delivered the materials, 4/2 received (others pending / all),
 * 5/3 moved in (others pending / all).
 *
 * Vouchers (table voucher: userId, note, balance, rule, scene, expireTime, isUse): nothing in the app issues one (tests
 * store them); /voucher lists the user's, /voucher/pick those unused and unexpired in the asked scene.
 */
final class DealApi {

    private static final double DEPOSIT_RATE = 0.1;
    private static final double BROKERAGE_RATE = 0.5;
    private static KeyPair alipayKeys;

    private DealApi() {
    }

    static void register(StubServer s) {
        s.route("/appoint/renter/create", r -> createAppoint(r, r.me(), false));
        s.route("/appoint/deposit/create", r -> {
            Store.User u = r.me();
            UserApi.checkPayWord(r, u);
            return createAppoint(r, u, true);
        });
        s.route("/appoint/deposit/pre/create", r -> {
            Store.User u = r.me();
            Rec a = (Rec) createAppoint(r, u, false);
            String orderNo = "AP" + System.currentTimeMillis() + a.id();
            a.put("state", 16);
            a.put("renterStates", states(members(a), 16));
            a.put("orderNo", orderNo);
            bill(r.store, u, 0, a.dbl("depositDue"), "意向金", "预约意向金缴纳(支付宝)", 0, false);
            return orderNo;
        });
        s.route("/appoint/renter/list", r -> {
            Store.User u = r.me();
            List<Rec> out = new ArrayList<>();
            for (Rec a : StubServer.reversed(r.store.table("appoint").where(a -> members(a).contains(u.id) && a.int0("state") != 16))) {
                out.add(appointDto(r.store, a, u, false));
            }
            return r.page(out);
        });
        s.route("/appoint/owner/list", r -> {
            Store.User u = r.me();
            List<Rec> out = new ArrayList<>();
            for (Rec a : StubServer.reversed(r.store.table("appoint").where(a -> a.lng0("ownerId") == u.id
                    && a.int0("state") != 16 && a.int0("state") != 8 && a.int0("state") != 9))) {
                out.add(appointDto(r.store, a, u, true));
            }
            return r.page(out);
        });
        s.route("/appoint/owner/confirm", r -> {
            Rec a = ownerAppoint(r, 0);
            setAll(a, 1);
            return null;
        });
        s.route("/appoint/owner/reject", r -> {
            Rec a = ownerAppoint(r, 0);
            setAll(a, 5);
            refundDeposit(r.store, a);
            return null;
        });
        s.route("/appoint/renter/cancel", r -> {
            Rec a = renterAppoint(r, true);
            if (a.int0("state") != 0 && a.int0("state") != 8) {
                throw new Fail(400, "当前状态不能取消");
            }
            setAll(a, 2);
            refundDeposit(r.store, a);
            return null;
        });
        s.route("/appoint/renter/complete", r -> {
            Rec a = renterAppoint(r, true);
            if (a.int0("state") != 1) {
                throw new Fail(400, "房东尚未确认");
            }
            setAll(a, 10);
            refundDeposit(r.store, a);
            return null;
        });
        s.route("/appoint/renter/accept", r -> {
            Store.User u = r.me();
            Rec a = renterAppoint(r, false);
            Map<String, Object> st = stateMap(a);
            if (((Number) st.get(String.valueOf(u.id))).intValue() != 8) {
                throw new Fail(400, "无需同意");
            }
            st.put(String.valueOf(u.id), 11);
            boolean all = true;
            for (Object v : st.values()) {
                all &= ((Number) v).intValue() == 11;
            }
            if (all) {
                setAll(a, 0);
            }
            return null;
        });
        s.route("/appoint/renter/reject", r -> {
            Store.User u = r.me();
            Rec a = renterAppoint(r, false);
            if (((Number) stateMap(a).get(String.valueOf(u.id))).intValue() != 8) {
                throw new Fail(400, "无需处理");
            }
            setAll(a, 9);
            refundDeposit(r.store, a);
            return null;
        });
        // contracts
        s.route("/contract/renter/create", DealApi::createContract);
        // the older ContractAccountActivity asks for the urgent contact in its form: it becomes the user's
        s.route("/contract/create", r -> {
            Rec vo = r.obj("contractVoS");
            Store.User u = r.me();
            if (vo.str("urgentName") != null) {
                u.urgentName = vo.str("urgentName");
                u.urgentPhone = vo.str("urgentPhone");
            }
            return createContract(r);
        });
        s.route("/contract/renter/accept", r -> {
            Store.User u = r.me();
            Rec c = contract(r);
            Rec cr = renterOf(c, u.id);
            if (cr.int0("state") != 7) {
                throw new Fail(400, "无需同意");
            }
            UserApi.checkPayWord(r, u);
            pay(r.store, u, cr.dbl("startMargin"), "签约保证金", "合同" + c.id() + "签约保证金");
            holdMargin(u, cr.dbl("startMargin"));
            cr.put("startMarginPaid", cr.dbl("startMargin"));
            cr.put("state", 9);
            if (allRenters(c, 9)) {
                setContract(c, 0);
            }
            return null;
        });
        s.route("/contract/owner/confirm", r -> {
            Store.User u = r.me();
            Rec c = ownerContract(r, 0);
            UserApi.checkPayWord(r, u);
            pay(r.store, u, c.dbl("ownerBrokerage"), "服务费", "合同" + c.id() + "服务费");
            c.put("ownerBrokeragePaid", c.dbl("ownerBrokerage"));
            c.put("confirmTime", System.currentTimeMillis());
            for (Rec cr : renters(c)) {
                cr.put("paymentRequire", round(cr.dbl("rentalMonth") * c.int0("pay") + cr.dbl("margin") - cr.dbl("startMarginPaid")));
            }
            setContract(c, 1);
            return null;
        });
        s.route("/contract/owner/reject", r -> {
            Rec c = ownerContract(r, 0);
            for (Rec cr : renters(c)) {
                if (cr.dbl("startMarginPaid") > 0) {
                    Store.User ru = r.store.userById(cr.lng("renterId"));
                    if (ru != null) {
                        income(r.store, ru, cr.dbl("startMarginPaid"), "签约保证金退还", "合同" + c.id() + "被拒绝");
                        holdMargin(ru, -cr.dbl("startMarginPaid"));
                    }
                    cr.put("startMarginPaid", 0.0);
                }
            }
            setContract(c, 4);
            return null;
        });
        s.route("/contract/owner/update", r -> {
            Rec c = ownerContract(r, 0);
            double rental = r.dbl("rental") == null ? 0 : r.dbl("rental");
            if (rental <= 0) {
                throw new Fail(400, "租金必须大于0");
            }
            Rec cr = renterOf(c, r.needLong("renterId"));
            cr.put("rentalMonth", rental);
            cr.put("margin", rental);
            cr.put("startMargin", round(rental * DEPOSIT_RATE));
            cr.put("rentalAll", round(rental * c.int0("duration")));
            double sum = 0;
            for (Rec x : renters(c)) {
                sum += x.dbl("rentalMonth");
            }
            c.put("rentalMonth", sum);
            c.put("rentalAll", round(sum * c.int0("duration")));
            c.put("ownerBrokerage", round(sum * BROKERAGE_RATE));
            return null;
        });
        s.route("/contract/renter/pay", r -> {
            Store.User u = r.me();
            Rec c = contract(r);
            Rec cr = renterOf(c, u.id);
            if (cr.int0("state") != 1) {
                throw new Fail(400, "当前状态无需支付");
            }
            UserApi.checkPayWord(r, u);
            double due = cr.dbl("paymentRequire");
            pay(r.store, u, due, "租金", "合同" + c.id() + "首期租金及押金");
            holdMargin(u, cr.dbl("margin") - cr.dbl("startMarginPaid"));
            cr.put("payment", round(cr.dbl("payment") + due));
            cr.put("paymentRequire", 0.0);
            cr.put("marginPaid", cr.dbl("margin"));
            cr.put("payTime", System.currentTimeMillis());
            cr.put("state", 10);
            if (allRenters(c, 10)) {
                startRent(r.store, c);
            }
            return null;
        });
        StubServer.Route deliver = r -> {
            Rec c = ownerContract(r, 3);
            Rec vo = r.obj("albumVoS");
            List<Rec> albums = new ArrayList<>();
            String[][] parts = {{"waterName", "1"}, {"electricName", "2"}, {"keyName", "3"}};
            for (String[] p : parts) {
                if (vo.str(p[0]) != null) {
                    albums.add(Rec.of("id", r.store.table("contractAlbum").add(Rec.of("contractId", c.id())).id(),
                            "contractId", c.id(), "name", vo.str(p[0]), "type", Integer.parseInt(p[1]),
                            "createTime", System.currentTimeMillis()));
                }
            }
            if (albums.isEmpty()) {
                throw new Fail(400, "请上传交付材料");
            }
            c.put("albums", albums);
            for (Rec cr : renters(c)) {
                cr.put("rentStatus", 1);
            }
            c.put("rentStatus", 1);
            return null;
        };
        s.route("/contract/owner/material/deliver", deliver);
        s.route("/contract/renter/receive", r -> rentStep(r, 1, 4, 2));
        s.route("/contract/renter/rent", r -> rentStep(r, 2, 5, 3));
        // the older RentAuthActivity's names for the same steps
        s.route("/contract/deliver", deliver);
        s.route("/contract/receive", r -> rentStep(r, 1, 4, 2));
        s.route("/contract/rent", r -> rentStep(r, 2, 5, 3));
        s.route("/contract/rent/status", r -> {
            Store.User u = r.me();
            Rec c = contract(r);
            int status = c.lng0("ownerId") == u.id ? c.int0("rentStatus") : renterOf(c, u.id).int0("rentStatus");
            return Rec.of("rentStatus", status, "albums", c.get("albums") == null ? new ArrayList<>() : c.get("albums"));
        });
        s.route("/contract/owner/payments", r -> {
            Store.User u = r.me();
            Rec c = contract(r);
            if (c.lng0("ownerId") != u.id) {
                throw new Fail(403, "无权查看");
            }
            return r.store.table("payment").where(p -> p.lng0("contractId") == c.id());
        });
        // the same records for either party of the contract (MinePaymentActivity)
        s.route("/contract/payments", r -> {
            Store.User u = r.me();
            Rec c = contract(r);
            boolean party = c.lng0("ownerId") == u.id;
            for (Rec cr : StubServer.recs(c.get("renters"))) {
                party |= cr.lng0("renterId") == u.id;
            }
            if (!party) {
                throw new Fail(403, "无权查看");
            }
            return r.store.table("payment").where(p -> p.lng0("contractId") == c.id());
        });
        s.route("/contract/renter/list", r -> {
            Store.User u = r.me();
            List<Rec> out = new ArrayList<>();
            for (Rec c : StubServer.reversed(r.store.table("contract").where(c -> hasRenter(c, u.id)))) {
                out.add(smallDto(r.store, c, u, false));
            }
            return r.page(out);
        });
        s.route("/contract/owner/list", r -> {
            Store.User u = r.me();
            List<Rec> out = new ArrayList<>();
            for (Rec c : StubServer.reversed(r.store.table("contract").where(c -> c.lng0("ownerId") == u.id
                    && c.int0("state") != 7 && c.int0("state") != 9))) {
                out.add(smallDto(r.store, c, u, true));
            }
            return r.page(out);
        });
        s.route("/contract/renter/detail", r -> {
            Store.User u = r.me();
            Rec c = contract(r);
            renterOf(c, u.id);
            return detailDto(r.store, c);
        });
        s.route("/contract/owner/detail", r -> {
            Store.User u = r.me();
            Rec c = contract(r);
            if (c.lng0("ownerId") != u.id) {
                throw new Fail(403, "无权查看");
            }
            return detailDto(r.store, c);
        });
        // wallet
        s.route("/bill/charge/create", r -> {
            Store.User u = r.me();
            double amount = amount(r);
            Rec b = bill(r.store, u, 1, amount, "充值", r.str("remark") == null ? "钱包充值" : r.str("remark"), 0, true);
            return b.id();
        });
        s.route("/bill/cash", r -> {
            Store.User u = r.me();
            double amount = amount(r);
            String account = r.need("account");
            pay(r.store, u, amount, "提现", "提现至" + account);
            return null;
        });
        s.route("/bill/list", r -> {
            Store.User u = r.me();
            return r.page(StubServer.reversed(r.store.table("bill").where(b -> b.lng0("userId") == u.id)));
        });
        s.route("/bill/wallet/list", r -> {
            Store.User u = r.me();
            return r.page(StubServer.reversed(r.store.table("bill").where(b -> b.lng0("userId") == u.id
                    && Boolean.TRUE.equals(b.get("wallet")))));
        });
        s.route("/bill/detail", DealApi::billDetail);
        s.route("/bill/wallet/detail", DealApi::billDetail);
        s.route("/voucher", r -> vouchers(r, false));
        s.route("/voucher/pick", r -> vouchers(r, true));
        s.route("/margin", r -> r.me().margin);
        s.route("/margin/applies", r -> {
            Store.User u = r.me();
            return r.page(StubServer.reversed(r.store.table("marginApply").where(a -> a.lng0("userId") == u.id)));
        });
        s.route("/margin/apply/commit", r -> {
            Store.User u = r.me();
            if (u.margin <= 0) {
                throw new Fail(400, "没有可退还的保证金");
            }
            for (Rec c : r.store.table("contract").all()) {
                if ((c.lng0("ownerId") == u.id || hasRenter(c, u.id)) && c.int0("state") != 4 && c.int0("state") != 11 && c.int0("state") != 6) {
                    throw new Fail(400, "存在未结束的合同，暂不能退还保证金");
                }
            }
            double m = u.margin;
            u.margin = 0;
            r.store.table("marginApply").add(Rec.of("userId", u.id, "margin", m, "state", 1));
            income(r.store, u, m, "保证金退还", "房东保证金退还");
            return null;
        });
        s.route("/alipay/sign", r -> {
            r.me();
            String content = r.need("content");
            String type = r.str("signType") == null ? "RSA2" : r.str("signType");
            Signature sig = Signature.getInstance("RSA".equals(type) ? "SHA1withRSA" : "SHA256withRSA");
            sig.initSign(keys().getPrivate());
            sig.update(content.getBytes(r.str("charset") == null ? "utf-8" : r.str("charset")));
            return Base64.getEncoder().encodeToString(sig.sign());
        });
    }

    /**
     * Signs with an RSA key pair generated once per process and kept only in memory, so Alipay
     * cannot verify these signatures, unlike a real order signer, which signs with the merchant
     * private key whose public half is registered with Alipay.
     */
    private static synchronized KeyPair keys() throws Exception {
        if (alipayKeys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            alipayKeys = g.generateKeyPair();
        }
        return alipayKeys;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static double amount(Req r) {
        Double a = r.dbl("amount");
        if (a == null || a <= 0 || Math.round(a * 100) != a * 100) {
            throw new Fail(400, "金额错误");
        }
        return a;
    }

    static Rec bill(Store store, Store.User u, int consume, double money, String ware, String remark, int state, boolean wallet) {
        return store.table("bill").add(Rec.of("userId", u.id, "consume", consume, "money", round(money), "wareName", ware,
                "remark", remark, "state", state, "wallet", wallet, "shape", consume == 1 ? "收入" : "支出",
                "way", state == 0 ? "支付宝" : "余额", "updateTime", System.currentTimeMillis()));
    }

    /** Takes money from the wallet (402 when short). */
    static void pay(Store store, Store.User u, double money, String ware, String remark) {
        money = round(money);
        if (money <= 0) {
            return;
        }
        synchronized (u) {
            if (u.balance + 1e-9 < money) {
                throw new Fail(402, "余额不足");
            }
            u.balance = round(u.balance - money);
        }
        bill(store, u, 0, money, ware, remark, 1, true);
    }

    /** A renter's paid margin (start margin, then the deposit) is held until refunded (/margin/apply/commit). */
    private static void holdMargin(Store.User u, double money) {
        synchronized (u) {
            u.margin = round(Math.max(0, u.margin + money));
        }
    }

    static void income(Store store, Store.User u, double money, String ware, String remark) {
        money = round(money);
        if (money <= 0) {
            return;
        }
        synchronized (u) {
            u.balance = round(u.balance + money);
        }
        bill(store, u, 1, money, ware, remark, 1, true);
    }

    /** The user's vouchers, latest first, each marked expired once past its expireTime; picking keeps the usable ones of the scene. */
    private static List<Rec> vouchers(Req r, boolean pick) {
        Store.User u = r.me();
        long now = System.currentTimeMillis();
        List<Rec> out = new ArrayList<>();
        for (Rec v : StubServer.reversed(r.store.table("voucher").where(v -> v.lng0("userId") == u.id))) {
            Rec o = new Rec(v);
            o.put("isExpire", v.lng0("expireTime") < now ? 1 : 0);
            o.put("isUse", v.int0("isUse"));
            if (!pick || (o.int0("isExpire") == 0 && o.int0("isUse") == 0 && String.valueOf(r.str("scene")).equals(v.str("scene")))) {
                out.add(o);
            }
        }
        return out;
    }

    private static Object billDetail(Req r) {
        Store.User u = r.me();
        Rec b = r.store.table("bill").get(r.needLong("billId"));
        if (b == null || b.lng0("userId") != u.id) {
            throw new Fail(404, "账单不存在");
        }
        return Rec.of("bill", b, "logo", u.logoUrl, "name", u.displayName());
    }

    // ---- appointments ----

    static List<Long> members(Rec a) {
        List<Long> out = new ArrayList<>();
        for (String k : stateMap(a).keySet()) {
            out.add(Long.valueOf(k));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> stateMap(Rec a) {
        return (Map<String, Object>) a.get("renterStates");
    }

    private static Map<String, Object> states(List<Long> ids, int state) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Long id : ids) {
            m.put(String.valueOf(id), state);
        }
        return m;
    }

    private static void setAll(Rec a, int state) {
        a.put("state", state);
        a.put("renterStates", states(members(a), state));
        a.put("updateTime", System.currentTimeMillis());
    }

    private static void refundDeposit(Store store, Rec a) {
        double d = a.dbl("deposit");
        if (d > 0) {
            Store.User u = store.userById(a.lng("renterId"));
            if (u != null) {
                income(store, u, d, "意向金退还", "预约" + a.id() + "意向金退还");
            }
            a.put("deposit", 0.0);
            a.put("depositRefunded", d);
        }
    }

    /** The team members (creator first) of the user's open part-rent hire, or just the user. */
    static List<Long> team(Store store, Store.User u) {
        Rec h = HireApi.latest(store, u.id, true);
        List<Long> out = new ArrayList<>();
        out.add(u.id);
        if (h != null && h.int0("rentWay") == 2) {
            for (Long m : HireApi.members(store, h)) {
                if (m != u.id) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /** A house may be appointed or signed only once shown and its property papers are in. */
    private static void checkBookable(Rec house) {
        if (house.int0("authState") != 2) {
            throw new Fail(400, "当前房源已被锁定，无法操作");
        }
        if (house.int0("credential") != 1) {
            throw new Fail(400, "房源尚未提交房产证明");
        }
    }

    private static Rec room(Rec house, Long roomId) {
        List<Rec> rooms = StubServer.recs(house.get("rooms"));
        for (Rec rm : rooms) {
            if (roomId == null ? rm.int0("sign") == 0 : roomId.equals(rm.id())) {
                return rm;
            }
        }
        if (roomId != null) {
            throw new Fail(404, "房间不存在");
        }
        throw new Fail(400, "房间已出租");
    }

    private static Object createAppoint(Req r, Store.User u, boolean payDeposit) {
        Rec vo = r.obj("appointVoS");
        Rec house = r.store.table("house").get(vo.lng("houseId"));
        if (house == null || house.int0("state") != 0) {
            throw new Fail(404, "房源不存在或已下架");
        }
        if (house.lng0("userId") == u.id) {
            throw new Fail(400, "不能预约自己的房源");
        }
        checkBookable(house);
        Rec rm = room(house, vo.lng("houseRoomId"));
        if (rm.int0("sign") != 0) {
            throw new Fail(400, "房间已出租");
        }
        long start = vo.lng0("appointStart") != 0 ? vo.lng0("appointStart") : vo.lng0("appointTime");
        if (start != 0 && start < System.currentTimeMillis() - 60_000) {
            throw new Fail(400, "预约时间已过");
        }
        for (Rec a : r.store.table("appoint").where(a -> a.lng0("houseId") == house.id() && members(a).contains(u.id))) {
            int st = a.int0("state");
            if (st == 0 || st == 1 || st == 8) {
                throw new Fail(400, "您已预约该房源");
            }
        }
        List<Long> team = house.int0("rentWay") == 2 ? team(r.store, u) : java.util.Collections.singletonList(u.id);
        Map<String, Object> st = states(team, 8);
        st.put(String.valueOf(u.id), team.size() > 1 ? 11 : 0);
        double depositDue = round(rm.dbl("rental") * DEPOSIT_RATE);
        Rec a = r.store.table("appoint").add(Rec.of("houseId", house.id(), "houseRoomId", rm.id(), "renterId", u.id,
                "ownerId", house.get("userId"), "rentWay", house.get("rentWay"), "appointStart", start,
                "appointEnd", vo.lng0("appointEnd") != 0 ? vo.lng0("appointEnd") : start, "appointTime", start,
                "realName", vo.get("realName"), "sex", vo.get("sex"), "age", vo.get("age"), "isPos", vo.get("isPos"),
                "rental", rm.get("rental"), "space", HouseApi.spaceName(r.store, rm.lng("spaceId")), "area", rm.get("area"),
                "state", team.size() > 1 ? 8 : 0, "renterStates", st, "deposit", 0.0, "depositDue", depositDue,
                "remark", vo.get("remark")));
        if (payDeposit) {
            try {
                pay(r.store, u, depositDue, "意向金", "预约" + a.id() + "意向金");
            } catch (Fail f) {
                r.store.table("appoint").remove(a.id());
                throw f;
            }
            a.put("deposit", depositDue);
        }
        return a;
    }

    private static Rec appoint(Req r) {
        Rec a = r.store.table("appoint").get(r.needLong("appointId"));
        if (a == null) {
            throw new Fail(404, "预约不存在");
        }
        return a;
    }

    private static Rec ownerAppoint(Req r, int state) {
        Store.User u = r.me();
        Rec a = appoint(r);
        if (a.lng0("ownerId") != u.id) {
            throw new Fail(403, "无权操作");
        }
        if (a.int0("state") != state) {
            throw new Fail(400, "当前状态不能操作");
        }
        return a;
    }

    private static Rec renterAppoint(Req r, boolean creator) {
        Store.User u = r.me();
        Rec a = appoint(r);
        if (!members(a).contains(u.id) || (creator && a.lng0("renterId") != u.id)) {
            throw new Fail(403, "无权操作");
        }
        return a;
    }

    private static Rec appointDto(Store store, Rec a, Store.User viewer, boolean owner) {
        Rec h = store.table("house").get(a.lng("houseId"));
        Store.User other = store.userById(owner ? a.lng("renterId") : a.lng("ownerId"));
        Rec house = h == null ? new Rec() : h;
        List<Rec> albums = StubServer.recs(house.get("albums"));
        double[] range = h == null ? new double[]{0, 0} : HouseApi.rentalRange(h);
        Object rs = stateMap(a).get(String.valueOf(viewer.id));
        return Rec.of("appoint", a, "renterState", rs == null ? a.get("state") : rs,
                "isCreator", a.lng0("renterId") == viewer.id ? 1 : 0,
                "name", owner ? a.get("realName") : other == null ? null : other.displayName(),
                "logo", other == null ? null : other.logoUrl, "sex", a.get("sex"), "age", a.get("age"),
                "houseId", a.get("houseId"), "community", house.get("community"), "buildingNum", house.get("buildingNum"),
                "unitNum", house.get("unitNum"), "roomNum", house.get("roomNum"), "roomCount", house.get("roomCount"),
                "hallCount", house.get("hallCount"), "toiletCount", house.get("toiletCount"), "area", house.get("area"),
                "rentWay", house.get("rentWay"), "pay", house.get("pay"),
                "houseImgUrl", albums.isEmpty() ? null : albums.get(0).get("url"), "rentalMin", range[0], "rentalMax", range[1],
                "deposit", a.dbl("deposit") > 0 ? a.dbl("deposit") : a.dbl("depositRefunded"), "remark", a.get("remark"),
                "butlerId", house.get("butlerId"));
    }

    // ---- contracts ----

    static List<Rec> renters(Rec c) {
        return HouseApi.castList(c.get("renters")).stream().map(o -> (Rec) o).collect(java.util.stream.Collectors.toList());
    }

    static boolean hasRenter(Rec c, long userId) {
        for (Rec cr : renters(c)) {
            if (cr.lng0("renterId") == userId) {
                return true;
            }
        }
        return false;
    }

    private static Rec renterOf(Rec c, long userId) {
        for (Rec cr : renters(c)) {
            if (cr.lng0("renterId") == userId) {
                return cr;
            }
        }
        throw new Fail(403, "无权操作");
    }

    private static boolean allRenters(Rec c, int state) {
        for (Rec cr : renters(c)) {
            if (cr.int0("state") != state) {
                return false;
            }
        }
        return true;
    }

    private static void setContract(Rec c, int state) {
        c.put("state", state);
        for (Rec cr : renters(c)) {
            cr.put("state", state);
            cr.put("updateTime", System.currentTimeMillis());
        }
        c.put("updateTime", System.currentTimeMillis());
    }

    private static Rec contract(Req r) {
        Rec c = r.store.table("contract").get(r.needLong("contractId"));
        if (c == null) {
            throw new Fail(404, "合同不存在");
        }
        return c;
    }

    private static Rec ownerContract(Req r, int state) {
        Store.User u = r.me();
        Rec c = contract(r);
        if (c.lng0("ownerId") != u.id) {
            throw new Fail(403, "无权操作");
        }
        if (c.int0("state") != state) {
            throw new Fail(400, "当前状态不能操作");
        }
        return c;
    }

    private static Object createContract(Req r) {
        Store.User u = r.me();
        if (u.urgentName == null || u.urgentPhone == null) {
            throw new Fail(404, "请先设置紧急联系人");
        }
        UserApi.needVerified(u);
        Rec vo = r.obj("contractVoS");
        Rec house = r.store.table("house").get(vo.lng("houseId"));
        if (house == null || house.int0("state") != 0) {
            throw new Fail(404, "房源不存在或已下架");
        }
        if (house.lng0("userId") == u.id) {
            throw new Fail(400, "不能签约自己的房源");
        }
        checkBookable(house);
        int duration = vo.int0("duration");
        if (duration <= 0) {
            throw new Fail(400, "请选择租住周期");
        }
        if (house.get("miniDuration") != null && duration < house.int0("miniDuration")) {
            throw new Fail(400, "租期不能少于" + house.get("miniDuration") + "个月");
        }
        long start = vo.lng0("startDay");
        long end = vo.lng0("endDay");
        if (start == 0 || end <= start) {
            throw new Fail(400, "租期日期错误");
        }
        for (Rec c : r.store.table("contract").where(c -> c.lng0("houseId") == house.id() && hasRenter(c, u.id))) {
            int st = c.int0("state");
            if (st != 4 && st != 11 && st != 6) {
                throw new Fail(400, "您已有该房源的签约");
            }
        }
        List<Rec> rooms = new ArrayList<>();
        if (house.int0("rentWay") == 1) {
            for (Rec rm : StubServer.recs(house.get("rooms"))) {
                if (rm.int0("sign") != 0) {
                    throw new Fail(400, "房屋已出租");
                }
                rooms.add(rm);
            }
        } else {
            rooms.add(room(house, vo.lng("houseRoomId")));
            if (rooms.get(0).int0("sign") != 0) {
                throw new Fail(400, "房间已出租");
            }
        }
        double rentalOrigin = 0;
        double area = 0;
        StringBuilder space = new StringBuilder();
        for (Rec rm : rooms) {
            rentalOrigin += rm.dbl("rental");
            area += rm.dbl("area");
            space.append(space.length() == 0 ? "" : ",").append(HouseApi.spaceName(r.store, rm.lng("spaceId")));
        }
        if (house.int0("rentWay") == 1) {
            area = house.dbl("area");
        }
        List<Long> team = house.int0("rentWay") == 2 ? team(r.store, u) : java.util.Collections.singletonList(u.id);
        double each = round(rentalOrigin / team.size());
        Rec c = r.store.table("contract").add(Rec.of("houseId", house.id(), "houseRoomId", rooms.get(0).id(),
                "roomIds", rooms.stream().map(Rec::id).collect(java.util.stream.Collectors.toList()),
                "renterId", u.id, "ownerId", house.get("userId"), "operatorId", house.get("butlerId"),
                "rentalOrigin", rentalOrigin, "rentalMonth", rentalOrigin, "rentalAll", round(rentalOrigin * duration),
                "ownerBrokerage", round(rentalOrigin * BROKERAGE_RATE), "ownerBrokeragePaid", 0.0,
                "margin", rentalOrigin, "penalty", 0.0, "payment", 0.0, "paymentRequire", 0.0,
                "startDay", start, "endDay", end, "duration", duration, "community", house.get("community"),
                "space", space.toString(), "number", house.get("buildingNum") + "-" + house.get("unitNum") + "-" + house.get("roomNum"),
                "houseType", house.get("roomCount") + "室" + house.get("hallCount") + "厅" + house.get("toiletCount") + "卫",
                "area", area, "addressDetail", house.get("addressDetail"), "pay", house.get("pay") == null ? 1 : house.get("pay"),
                "urgentName", u.urgentName, "urgentPhone", u.urgentPhone, "isExpire", 0, "rentStatus", 0,
                "state", team.size() > 1 ? 9 : 0));
        List<Rec> crs = new ArrayList<>();
        for (Long m : team) {
            Store.User mu = r.store.userById(m);
            crs.add(Rec.of("id", r.store.table("contractRenter").add(Rec.of("contractId", c.id())).id(), "contractId", c.id(),
                    "renterId", m, "rentalOrigin", rentalOrigin, "rentalMonth", each,
                    "startMargin", m == u.id ? 0.0 : round(each * DEPOSIT_RATE), "startMarginPaid", 0.0,
                    "margin", each, "marginPaid", 0.0, "renterBrokerage", 0.0, "renterBrokeragePaid", 0.0,
                    "payment", 0.0, "paymentRequire", 0.0, "penalty", 0.0, "penaltyPaid", 0.0, "turns", 0,
                    "rentalAll", round(each * duration), "houseRoomId", rooms.get(0).id(), "space", space.toString(), "area", area,
                    "isCreator", m == u.id ? 1 : 0, "rentStatus", 0, "state", team.size() > 1 ? (m == u.id ? 9 : 7) : 0,
                    "urgentName", mu == null ? null : mu.urgentName, "urgentPhone", mu == null ? null : mu.urgentPhone,
                    "createTime", System.currentTimeMillis()));
        }
        c.put("renters", crs);
        return null;
    }

    /** All renters paid: rent goes to the owner, margins are held, rooms are let, hires end. */
    private static void startRent(Store store, Rec c) {
        Store.User owner = store.userById(c.lng("ownerId"));
        double rent = 0;
        for (Rec cr : renters(c)) {
            double part = round(cr.dbl("rentalMonth") * c.int0("pay"));
            rent += part;
            store.table("payment").add(Rec.of("ownerId", c.get("ownerId"), "contractId", c.id(), "money", part, "state", 1,
                    "note", "租客" + cr.get("renterId") + "首期租金"));
            Rec h = HireApi.latest(store, cr.lng0("renterId"), true);
            if (h != null) {
                h.put("state", 1);
            }
        }
        if (owner != null) {
            income(store, owner, rent, "租金", "合同" + c.id() + "首期租金");
        }
        c.put("payment", round(rent));
        c.put("payTime", System.currentTimeMillis());
        setContract(c, 3);
        Rec house = store.table("house").get(c.lng("houseId"));
        if (house != null) {
            List<Object> roomIds = HouseApi.castList(c.get("roomIds"));
            List<Rec> rooms = StubServer.recs(house.get("rooms"));
            boolean allLet = true;
            for (Rec rm : rooms) {
                if (roomIds.stream().anyMatch(id -> ((Number) id).longValue() == rm.lng0("id"))) {
                    rm.put("sign", 1);
                }
                allLet &= rm.int0("sign") == 1;
            }
            house.put("rooms", rooms);
            if (allLet) {
                house.put("state", 1);
            }
        }
    }

    private static Object rentStep(Req r, int from, int waiting, int done) {
        Store.User u = r.me();
        Rec c = contract(r);
        Rec cr = renterOf(c, u.id);
        if (cr.int0("rentStatus") != from) {
            throw new Fail(400, "当前状态不能操作");
        }
        cr.put("rentStatus", waiting);
        boolean all = true;
        for (Rec x : renters(c)) {
            all &= x.int0("rentStatus") == waiting;
        }
        if (all) {
            for (Rec x : renters(c)) {
                x.put("rentStatus", done);
            }
            c.put("rentStatus", done);
        }
        return null;
    }

    /** "张先生": the surname and a title read from the ID number (odd 17th digit = male). */
    static String politeName(Store.User u) {
        if (u == null) {
            return "用户";
        }
        if (u.icard == null || u.icard.str("realName") == null) {
            return u.displayName() + "  ";
        }
        String code = u.icard.str("icardCode");
        boolean male = code != null && code.length() >= 17 && (code.charAt(16) - '0') % 2 == 1;
        return u.icard.str("realName").substring(0, 1) + (male ? "先生" : "女士");
    }

    static String maskedCode(Store.User u) {
        if (u == null || u.icard == null || u.icard.str("icardCode") == null) {
            return "";
        }
        String c = u.icard.str("icardCode");
        return c.substring(0, 3) + "***********" + c.substring(c.length() - 4);
    }

    private static Rec detailDto(Store store, Rec c) {
        Store.User owner = store.userById(c.lng("ownerId"));
        List<Rec> dtos = new ArrayList<>();
        for (Rec cr : renters(c)) {
            Store.User ru = store.userById(cr.lng("renterId"));
            dtos.add(Rec.of("contractRenter", cr, "renterName", politeName(ru), "renterCode", maskedCode(ru),
                    "renterLogo", ru == null ? null : ru.logoUrl));
        }
        Rec contract = new Rec(c);
        contract.remove("renters");
        return Rec.of("contract", contract, "contractRenterDtos", dtos, "ownerName", politeName(owner),
                "ownerCode", maskedCode(owner));
    }

    private static Rec smallDto(Store store, Rec c, Store.User viewer, boolean owner) {
        Rec h = store.table("house").get(c.lng("houseId"));
        Rec house = h == null ? new Rec() : h;
        List<Rec> albums = StubServer.recs(house.get("albums"));
        Store.User other = store.userById(owner ? c.lng("renterId") : c.lng("ownerId"));
        double min = Double.MAX_VALUE;
        double max = 0;
        for (Rec cr : renters(c)) {
            min = Math.min(min, cr.dbl("rentalMonth"));
            max = Math.max(max, cr.dbl("rentalMonth"));
        }
        String code = other == null || other.icard == null ? null : other.icard.str("icardCode");
        return Rec.of("contractId", c.id(), "ownerState", c.get("state"),
                "renterState", owner ? c.get("state") : renterOf(c, viewer.id).get("state"),
                "name", other == null ? null : other.displayName(), "logo", other == null ? null : other.logoUrl,
                "sex", code != null && code.length() >= 17 ? (code.charAt(16) - '0') % 2 : null,
                "duration", c.get("duration"), "rentalMin", min == Double.MAX_VALUE ? 0 : min, "rentalMax", max,
                "rentalAll", c.get("rentalAll"), "roomName", c.get("space"),
                "houseImgUrl", albums.isEmpty() ? null : albums.get(0).get("url"), "community", c.get("community"),
                "roomCount", house.get("roomCount"), "hallCount", house.get("hallCount"), "toiletCount", house.get("toiletCount"),
                "area", c.get("area"), "pay", c.get("pay"), "butlerId", c.get("operatorId"), "houseId", c.get("houseId"),
                "rentWay", house.get("rentWay"));
    }
}
