// Stand-in for the app's backend: accounts, SMS/e-mail codes, login tokens, user info and settings, identity verification, feedback.
package stub.server;

import stub.server.StubServer.Fail;
import stub.server.StubServer.Raw;
import stub.server.StubServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.imageio.ImageIO;

/*
 * The ID-card OCR (Baidu's) can't be had and no served package reads ID cards, so /ocr/idcard answers plainly from
 * the image it is given, reading no text and no face: an image that decodes and has something in it (not one flat
 * colour, such as a covered lens) counts as a readable card side; one that doesn't is reported "non_idcard". The
 * portrait side's name and ID number are derived from the image's bytes (a digest: the same picture reads the same,
 * another picture another person; the number has a valid check digit); there is no fixed person.
 * /user/icard/detect passes a hand-held photo by the same test (uploaded, decodes, not flat); /user/icard/verify checks
 * that the three photos were uploaded and are pictures; no face matching.
 *
 * Scores (table userScore: userId, score, updateTime; table scoreRecord: inviteId = the earner, invitedId, channel, score,
 * note, createTime): nothing in the app earns points (registration sends no invite code), so a user's score is stored
 * starting at 0 and records are only the stored rows (tests store them); /score/balance turns points into wallet money
 * 1:1 and records the spending as a negative score.
 */
final class UserApi {

    private UserApi() {
    }

    static void register(StubServer s) {
        s.route("/sms/to", UserApi::smsTo);
        s.route("/email/to", UserApi::emailTo);
        s.route("/user/login", UserApi::login);
        s.route("/user/login/quick", UserApi::quickLogin);
        s.route("/user/register", UserApi::register);
        s.route("/user/reset/phone", UserApi::resetPassword);
        s.route("/user/reset/mail", r -> {
            String mail = r.need("mail");
            String password = r.need("password");
            checkPassword(password);
            Store.User u = byMail(r.store, mail);
            if (!r.store.checkCode("mail:" + u.id + ":" + mail, r.str("verify"))) {
                throw new Fail(400, "验证码错误");
            }
            u.password = password;
            return null;
        });
        s.route("/user/info", r -> info(r.store, r.me()));
        s.route("/user/info/destroy", UserApi::destroy);
        s.route("/user/info/local", r -> {
            Store.User u = r.me();
            u.latitude = r.dbl("latitude");
            u.longitude = r.dbl("longitude");
            return null;
        });
        s.route("/user/info/logo", r -> {
            Store.User u = r.lng("userId") == null ? r.me() : r.store.userById(r.lng("userId"));
            if (u == null) {
                throw new Fail(404, "用户不存在");
            }
            return u.logoUrl;
        });
        s.route("/user/info/logo/u", r -> {
            r.me().logoUrl = r.need("key");
            return null;
        });
        s.route("/user/info/mail/u", r -> {
            Store.User u = r.me();
            String mail = r.need("mail");
            if (!r.store.checkCode("mail:" + u.id + ":" + mail, r.str("verify"))) {
                throw new Fail(400, "验证码错误");
            }
            u.email = mail;
            return null;
        });
        s.route("/user/info/name/u", r -> {
            String name = r.need("nickName").trim();
            if (name.isEmpty() || name.length() > 20) {
                throw new Fail(400, "昵称长度为1-20个字符");
            }
            r.me().nickName = name;
            stub.im.ImStore.putUser(String.valueOf(r.me().id), null, name, null);
            return null;
        });
        s.route("/user/info/payword/u", UserApi::payWord);
        s.route("/user/info/urgent/u", r -> {
            Store.User u = r.me();
            u.urgentName = r.need("urgentName");
            u.urgentPhone = r.need("urgentPhone");
            return null;
        });
        s.route("/user/setting", r -> Rec.of("userId", r.me().id, "isNoBother", r.me().noBother ? 1 : 0));
        s.route("/user/setting/bother/switch", r -> {
            Store.User u = r.me();
            String v = r.need("isNoBother");
            u.noBother = "1".equals(v) || "true".equalsIgnoreCase(v);
            // the app keeps the answer as its cached "userSetting"
            return Rec.of("userId", u.id, "isNoBother", u.noBother ? 1 : 0);
        });
        s.route("/user/butlers", r -> {
            r.me();
            List<Rec> out = new ArrayList<>();
            for (Store.User u : r.store.users()) {
                if (u.butler) {
                    out.add(u.toMap());
                }
            }
            return out;
        });
        s.route("/user/info/butler", r -> {
            r.me();
            Store.User b = butler(r.store);
            return b == null ? 0L : b.id;
        });
        s.route("/feedback/create", r -> {
            Store.User u = r.me();
            String content = r.need("content");
            r.store.table("feedback").add(Rec.of("userId", u.id, "content", content));
            return null;
        });
        // scores
        s.route("/user/score/info", r -> score(r.store, r.me()));
        s.route("/score/record", r -> {
            Store.User u = r.me();
            List<Rec> out = new ArrayList<>();
            for (Rec sr : StubServer.reversed(r.store.table("scoreRecord").where(x -> x.lng0("inviteId") == u.id))) {
                Store.User invitee = sr.get("invitedId") == null ? null : r.store.userById(sr.lng("invitedId"));
                out.add(Rec.of("inviteeName", invitee == null ? "" : invitee.nickName, "scoreRecord", sr));
            }
            return r.page(out);
        });
        s.route("/score/balance", r -> {
            Store.User u = r.me();
            checkPayWord(r, u);
            Double amount = r.dbl("amount");
            Rec sc = score(r.store, u);
            if (amount == null || amount <= 0 || amount > sc.dbl("score")) {
                throw new Fail(400, "积分不足");
            }
            sc.put("score", DealApi.round(sc.dbl("score") - amount));
            sc.put("updateTime", System.currentTimeMillis());
            DealApi.income(r.store, u, amount, "积分", "积分转入余额");
            r.store.table("scoreRecord").add(Rec.of("inviteId", u.id, "score", -amount, "note", "转入余额",
                    "createTime", System.currentTimeMillis()));
            return null;
        });
        // identity
        s.route("/baidu/ocr/token", r -> {
            Store.User u = r.me();
            String t = UUID.randomUUID().toString().replace("-", "");
            r.store.ocrTokens.put(t, u.id);
            return Raw.text(t);
        });
        s.route("/ocr/idcard", UserApi::ocr);
        s.route("/user/icard", r -> {
            Store.User u = r.me();
            return u.icard;
        });
        s.route("/user/icard/add", r -> saveICard(r, false));
        s.route("/user/icard/update", r -> saveICard(r, true));
        s.route("/user/icard/verify", r -> {
            Rec vo = r.obj("iCardVoS");
            for (String k : new String[]{"icardFront", "icardBack", "icardHand"}) {
                if (!OssApi.isPicture(r.store, vo.str(k))) {
                    throw new Fail(400, "证件照片未上传，请重试");
                }
            }
            return saveICard(r, true);
        });
        s.route("/user/icard/detect", r -> {
            r.me();
            String key = r.need("iCardHand");
            Store.Blob b = OssApi.find(r.store, key);
            if (b == null || !cardLike(b.data)) {
                throw new Fail(400, "照片不符合要求，请重试");
            }
            return null;
        });
    }

    private static String smsKey(String phone, int type) {
        return "sms:" + phone + ":" + type;
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static Object smsTo(Req r) {
        String phone = r.need("phone");
        int type = r.intp("type", 0);
        if (!validPhone(phone)) {
            throw new Fail(400, "手机号格式错误");
        }
        Store.User u = r.store.user(phone);
        if (type == 2 && u != null) {
            throw new Fail(400, "该手机号已注册");
        }
        if (type == 3 && u == null) {
            throw new Fail(400, "该手机号未注册");
        }
        if (type < 1 || type > 3) {
            throw new Fail(400, "类型错误");
        }
        String code = r.store.newCode(smsKey(phone, type));
        System.out.println("[stub-server] SMS to " + phone + " (type " + type + "): code " + code);
        return null;
    }

    private static Object emailTo(Req r) {
        String email = r.need("email");
        // signed out (UpdatePassByMailActivity's reset): the code goes to the account the address is bound to
        Store.User u = r.user() == null ? byMail(r.store, email) : r.me();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(400, "邮箱格式错误");
        }
        String code = r.store.newCode("mail:" + u.id + ":" + email);
        System.out.println("[stub-server] mail to " + email + ": code " + code);
        return null;
    }

    private static Store.User byMail(Store store, String mail) {
        for (Store.User x : store.users()) {
            if (mail.equals(x.email)) {
                return x;
            }
        }
        throw new Fail(400, "该邮箱未绑定账号");
    }

    private static Object loggedIn(Req r, Store.User u) {
        r.respHeaders.put("token-name", Store.TOKEN_NAME);
        r.respHeaders.put("token-value", r.store.newToken(u));
        return info(r.store, u);
    }

    /** The butler (customer service) users are served by: the first butler account, or null while there is none. */
    private static Store.User butler(Store store) {
        for (Store.User u : store.users()) {
            if (u.butler) {
                return u;
            }
        }
        return null;
    }

    /** The user's own info, with the id of the butler serving them. */
    private static Rec info(Store store, Store.User u) {
        Rec m = u.toMap();
        Store.User b = butler(store);
        m.put("butlerId", b == null ? null : b.id);
        return m;
    }

    private static Object login(Req r) {
        String name = r.need("username");
        String password = r.need("password");
        Store.User u = r.store.user(name);
        if (u == null) {
            for (Store.User x : r.store.users()) {
                if (name.equals(x.email)) {
                    u = x;
                }
            }
        }
        if (u == null || u.password == null || !u.password.equals(password)) {
            throw new Fail(400, "账号或密码错误");
        }
        return loggedIn(r, u);
    }

    private static Object quickLogin(Req r) {
        String phone = r.need("phone");
        if (!r.store.checkCode(smsKey(phone, 1), r.str("verify"))) {
            throw new Fail(400, "验证码错误");
        }
        Store.User u = r.store.user(phone);
        if (u == null) {
            u = r.store.addUser(phone, null);
        }
        return loggedIn(r, u);
    }

    private static void checkPassword(String p) {
        if (p.length() < 6 || p.length() > 20) {
            throw new Fail(400, "密码长度为6-20位");
        }
    }

    private static Object register(Req r) {
        String phone = r.need("phone");
        String password = r.need("password");
        if (!validPhone(phone)) {
            throw new Fail(400, "手机号格式错误");
        }
        checkPassword(password);
        if (r.store.user(phone) != null) {
            throw new Fail(400, "该手机号已注册");
        }
        if (!r.store.checkCode(smsKey(phone, 2), r.str("verify"))) {
            throw new Fail(400, "验证码错误");
        }
        return loggedIn(r, r.store.addUser(phone, password));
    }

    private static Object resetPassword(Req r) {
        String phone = r.need("phone");
        String password = r.need("password");
        checkPassword(password);
        Store.User u = r.store.user(phone);
        if (u == null) {
            throw new Fail(400, "该手机号未注册");
        }
        if (!r.store.checkCode(smsKey(phone, 3), r.str("verify"))) {
            throw new Fail(400, "验证码错误");
        }
        u.password = password;
        return null;
    }

    private static Object destroy(Req r) {
        Store.User u = r.me();
        for (Rec c : r.store.table("contract").all()) {
            int st = c.int0("state");
            if ((c.lng0("ownerId") == u.id || c.lng0("renterId") == u.id) && st >= 1 && st <= 4) {
                throw new Fail(400, "存在进行中的合同，无法注销");
            }
        }
        if (u.balance > 0) {
            throw new Fail(400, "钱包尚有余额，请先提现");
        }
        r.store.removeUser(u.id);
        return null;
    }

    private static Object payWord(Req r) {
        Store.User u = r.me();
        String old = r.str("payWord");
        String neu = r.need("payWordNew");
        if (!neu.matches("\\d{6}")) {
            throw new Fail(400, "支付密码为6位数字");
        }
        if (u.payWord != null && !u.payWord.equals(old)) {
            throw new Fail(400, "原支付密码错误");
        }
        u.payWord = neu;
        return null;
    }

    /** Checks a pay password (payWord param) of the user. */
    /** The user's stored score row, made at 0 on first use. */
    private static Rec score(Store store, Store.User u) {
        synchronized (store.table("userScore")) {
            Rec sc = store.table("userScore").first(x -> x.lng0("userId") == u.id);
            return sc != null ? sc : store.table("userScore").add(Rec.of("userId", u.id, "score", 0.0,
                    "updateTime", System.currentTimeMillis()));
        }
    }

    static void checkPayWord(Req r, Store.User u) {
        if (u.payWord == null) {
            throw new Fail(400, "请先设置支付密码");
        }
        if (!u.payWord.equals(r.str("payWord"))) {
            throw new Fail(400, "支付密码错误");
        }
    }

    /** Answers 433 when the user's identity is not verified. */
    static void needVerified(Store.User u) {
        if (!u.verified()) {
            throw new Fail(433, "请先完成实名认证");
        }
    }

    private static Object saveICard(Req r, boolean replace) {
        Store.User u = r.me();
        Rec vo = r.obj("iCardVoS");
        String name = vo.str("realName");
        String code = vo.str("icardCode");
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(400, "姓名不能为空");
        }
        if (code == null || !code.matches("\\d{17}[\\dXx]")) {
            throw new Fail(400, "身份证号码格式错误");
        }
        if (u.icard != null && !replace) {
            throw new Fail(400, "已提交实名信息");
        }
        for (Store.User other : r.store.users()) {
            if (other != u && other.icard != null && code.equalsIgnoreCase(other.icard.str("icardCode"))) {
                throw new Fail(400, "该身份证已被认证");
            }
        }
        Rec card = Rec.of("userId", u.id, "realName", name.trim(), "icardCode", code.toUpperCase(),
                "icardFront", vo.str("icardFront"), "icardBack", vo.str("icardBack"), "icardHand", vo.str("icardHand"),
                "authState", 2, "createTime", System.currentTimeMillis());
        u.icard = card;
        return null;
    }

    private static Object ocr(Req r) {
        Long uid = r.str("access_token") == null ? null : r.store.ocrTokens.get(r.str("access_token"));
        Rec out = Rec.of("log_id", System.nanoTime());
        if (uid == null) {
            return Raw.json(out.with("error_code", 110).with("error_msg", "Access token invalid or no longer valid"));
        }
        byte[] image;
        try {
            image = r.str("image") == null ? new byte[0] : java.util.Base64.getMimeDecoder().decode(r.str("image"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (!cardLike(image)) {
            return Raw.json(out.with("image_status", "non_idcard").with("words_result", new Rec()));
        }
        if ("front".equals(r.str("id_card_side"))) {
            byte[] d;
            try {
                d = MessageDigest.getInstance("SHA-256").digest(image);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            String surnames = "王李张刘陈杨赵黄周吴徐孙胡朱高林何郭马罗";
            String given = "伟芳娜敏静丽强磊军洋勇艳杰娟涛明超秀霞平";
            String name = "" + surnames.charAt((d[0] & 0xff) % 20) + given.charAt((d[1] & 0xff) % 20)
                    + given.charAt((d[2] & 0xff) % 20);
            long days = ((d[3] & 0xff) << 8 | (d[4] & 0xff)) % 14600;
            String birth = LocalDate.of(1960, 1, 1).plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
            String first17 = "110101" + birth + String.format("%03d", ((d[5] & 0xff) << 8 | (d[6] & 0xff)) % 1000);
            // Baidu's front-side result also carries the address, birth date, sex and ethnicity
            // fields; this stub returns only the name and the ID number.
            Rec words = Rec.of("姓名", Rec.of("words", name), "公民身份号码", Rec.of("words", first17 + checkDigit(first17)));
            return Raw.json(out.with("image_status", "normal").with("idcard_number_type", 1).with("words_result", words));
        }
        // Baidu reads the issuing authority and the validity dates from the back side; this stub
        // returns an empty result for it.
        return Raw.json(out.with("image_status", "normal").with("words_result", new Rec()));
    }

    /** True when the bytes decode as an image with something in it: its brightness is not one flat level. */
    static boolean cardLike(byte[] data) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return false;
        }
        if (img == null) {
            return false;
        }
        int min = 255;
        int max = 0;
        for (int y = 0; y < img.getHeight(); y += 4) {
            for (int x = 0; x < img.getWidth(); x += 4) {
                int p = img.getRGB(x, y);
                int lum = (((p >> 16) & 0xff) * 3 + ((p >> 8) & 0xff) * 6 + (p & 0xff)) / 10;
                min = Math.min(min, lum);
                max = Math.max(max, lum);
            }
        }
        return max - min >= 48;
    }

    /** The ID number's 18th character (GB 11643 check digit) for its first 17 digits. */
    private static char checkDigit(String first17) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11);
    }
}
