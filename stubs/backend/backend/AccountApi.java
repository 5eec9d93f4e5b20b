// Stand-in for the app's backend: accounts, passwords, real-name check and bank cards (and the SMS gateway's codes).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

import backend.Model.*;

final class AccountApi extends Api {
    AccountApi(Backend b) {
        super(b);
    }

    @Override
    void register(Map<String, Handler> h) {
        h.put("v1_exists_mobile", this::existsMobile);
        h.put("v1_send_code", this::sendCode);
        h.put("v1_register", this::register);
        h.put("v1_login", this::login);
        h.put("v1_get_user", this::getUser);
        h.put("v1_logout", this::logout);
        h.put("v1_reset_loginPasswordByPwd", this::resetLoginByPwd);
        h.put("v1_find_loginPassword", this::findLogin);
        h.put("v1_reset_loginPassword", this::resetLogin);
        h.put("v1_save_payPassowrd", this::savePay);
        h.put("v1_reset_payPassword", this::resetPay);
        h.put("v1_find_payPassword", this::findPay);
        h.put("v1_save_realName", this::saveRealName);
        h.put("v1_get_banks", this::getBanks);
        h.put("v1_get_bankCode", this::getBankCode);
        h.put("v1_save_bankcard", this::saveBankcard);
        h.put("v1_get_bankcard", this::getBankcard);
        h.put("v1_save_bankcard_info", this::saveBankcardInfo);
    }

    private static String phone(Req r) {
        String m = r.s("mobile");
        if (!m.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return m;
    }

    private static String loginPwd(Req r, String key) {
        String p = r.s(key);
        if (p.length() < 6 || p.length() > 20) throw fail("密码长度为6-20位");
        return p;
    }

    private static void setPayPwd(User u, String p) {
        if (p.length() < 6 || p.length() > 20) throw fail("交易密码长度为6-20位");
        if (p.equals(u.password)) throw fail("登录密码和交易密码不能相同");
        u.payPassword = p;
    }

    private JsonObject existsMobile(Req r) {
        return b.users.containsKey(phone(r)) ? ok("message", "该手机号已注册") : json("code", "0", "message", "该手机号未注册");
    }

    private JsonObject sendCode(Req r) {
        String mobile = phone(r), type = r.s("type");
        if (!type.matches("[123]")) throw fail("验证码类型错误");
        boolean known = b.users.containsKey(mobile);
        if (type.equals("1") && known) throw fail("该手机号已注册");
        if (!type.equals("1") && !known) throw fail("该手机号未注册");
        b.sendSms(mobile, type);
        return ok("message", "验证码已发送");
    }

    private JsonObject register(Req r) {
        String mobile = phone(r), invite = r.s("invite");
        if (b.users.containsKey(mobile)) throw fail("该手机号已注册");
        String pwd = loginPwd(r, "pwd");
        User inviter = b.users.values().stream().filter(u -> u.inviteCode.equalsIgnoreCase(invite) || u.mobile.equals(invite))
                .findFirst().orElse(null);
        if (!invite.isEmpty() && inviter == null) throw fail("邀请码不存在");
        b.useSms(mobile, "1", r.s("code"));
        User u = new User();
        u.mobile = mobile;
        u.password = pwd;
        u.channel = r.s("channel");
        u.inviter = inviter == null ? null : inviter.mobile;
        b.addUser(u);
        return ok("message", "注册成功", "sessionid", b.login(u));
    }

    private JsonObject login(Req r) {
        User u = b.users.get(phone(r));
        if (u == null) throw fail("该手机号未注册");
        if (!u.password.equals(r.s("password"))) throw fail("密码错误");
        return ok("message", "登录成功", "sessionid", b.login(u));
    }

    private JsonObject getUser(Req r) {
        User u = r.userOrNull();
        if (u == null) return json("code", "-2", "message", "登录已失效，请重新登录", "data", user(new User()));
        return ok("data", user(u));
    }

    private static JsonObject user(User u) {
        return json("mobile", u.mobile, "realName", u.realName, "idCard", u.idCard, "bindCard", u.card != null,
                "payPassword", u.payPassword != null, "isNew", String.valueOf(u.isNew), "inviteCode", u.inviteCode,
                "balance", money(u.balance), "freeze", money(u.freeze), "collectCorpus", whole(u.collectCorpus),
                "collectInterest", money(u.collectInterest), "totalReceivedCorpus", whole(u.totalReceivedCorpus),
                "totalReceivedInterest", money(u.totalReceivedInterest), "totalRewardAmount", money(u.totalRewardAmount),
                "score", String.valueOf(u.score));
    }

    private JsonObject logout(Req r) {
        r.user();
        b.sessions.remove(r.s("sessionid"));
        return ok("message", "已安全退出");
    }

    private JsonObject resetLoginByPwd(Req r) {
        User u = r.user();
        if (!u.password.equals(r.s("oldPwd"))) throw fail("原密码错误");
        u.password = loginPwd(r, "newPwd");
        return ok("message", "登录密码修改成功");
    }

    private JsonObject findLogin(Req r) {
        User u = b.users.get(phone(r));
        if (u == null) throw fail("该手机号未注册");
        String pwd = loginPwd(r, "pwd");
        b.useSms(u.mobile, "3", r.s("code"));
        u.password = pwd;
        return ok("message", "登录密码已重置");
    }

    private JsonObject resetLogin(Req r) {
        User u = r.user();
        String pwd = loginPwd(r, "pwd");
        b.useSms(u.mobile, "3", r.s("code"));
        u.password = pwd;
        return ok("message", "登录密码已重置");
    }

    private JsonObject savePay(Req r) {
        User u = r.user();
        if (u.payPassword != null) throw fail("交易密码已设置");
        setPayPwd(u, r.s("pwd"));
        return ok("message", "交易密码设置成功");
    }

    private JsonObject resetPay(Req r) {
        User u = r.user();
        if (u.payPassword == null || !u.payPassword.equals(r.s("oldPwd"))) throw fail("原交易密码错误");
        setPayPwd(u, r.s("newPwd"));
        return ok("message", "交易密码修改成功");
    }

    private JsonObject findPay(Req r) {
        User u = r.user();
        String pwd = r.s("pwd");
        b.useSms(u.mobile, "2", r.s("code"));
        setPayPwd(u, pwd);
        return ok("message", "交易密码已重置");
    }

    private JsonObject saveRealName(Req r) {
        User u = r.user();
        String name = r.s("realName"), id = r.s("idCard").toUpperCase();
        if (!u.realName.isEmpty()) throw fail("您已完成实名认证");
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) throw fail("请输入正确的真实姓名");
        if (!validIdCard(id)) throw fail("身份证号码不正确");
        if (b.users.values().stream().anyMatch(x -> x.idCard.equals(id))) throw fail("该身份证已被认证");
        u.realName = name;
        u.idCard = id;
        return ok("message", "实名认证成功");
    }

    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private Bank bank(String code) {
        return b.seed.banks.stream().filter(k -> k.code.equals(code)).findFirst().orElse(null);
    }

    private Bank bankOfCard(String cardId) {
        return b.seed.banks.stream().filter(k -> k.bins.stream().anyMatch(cardId::startsWith)).findFirst().orElse(null);
    }

    private static String cardId(Req r) {
        String c = r.s("cardId").replace(" ", "");
        if (!c.matches("\\d{16,19}")) throw fail("请输入正确的银行卡号");
        return c;
    }

    private JsonObject getBanks(Req r) {
        return ok("data", arr(b.seed.banks, k -> json("code", k.code, "desc", k.desc, "singleQuota", k.singleQuota,
                "sameDayQuota", k.sameDayQuota, "sameMonthQuota", k.sameMonthQuota, "quota", k.singleQuota)));
    }

    private JsonObject getBankCode(Req r) {
        Bank k = bankOfCard(cardId(r));
        if (k == null) throw fail("无法识别该卡所属银行，请手动选择");
        return ok("data", json("code", k.code, "desc", k.desc, "singleQuota", String.valueOf(k.singleQuota),
                "sameDayQuota", String.valueOf(k.sameDayQuota), "sameMonthQuota", String.valueOf(k.sameMonthQuota)));
    }

    private JsonObject saveBankcard(Req r) {
        User u = r.user();
        if (u.realName.isEmpty()) throw fail("请先完成实名认证");
        if (u.card != null) throw fail("您已绑定银行卡");
        Bank k = bank(r.s("bank"));
        if (k == null) throw fail("请选择开户银行");
        String cardId = cardId(r);
        Bank byBin = bankOfCard(cardId);
        if (byBin != null && byBin != k) throw fail("卡号与所选银行不符，请核对");
        Card c = new Card();
        c.bank = k.code;
        c.cardId = cardId;
        c.mobile = phone(r);
        u.card = c;
        return ok("message", "绑卡成功");
    }

    private JsonObject getBankcard(Req r) {
        User u = r.user();
        if (u.card == null) return json("code", "-3", "message", "您还未绑定银行卡");
        Card c = u.card;
        Bank k = bank(c.bank);
        return ok("data", json("bank", k.code, "bankN", k.desc, "cardId", c.cardId, "accountName", u.realName, "mobile", c.mobile,
                "singleQuota", k.singleQuota, "sameDayQuota", k.sameDayQuota, "sameMonthQuota", k.sameMonthQuota,
                "province", c.province.isEmpty() ? null : c.province, "city", c.city.isEmpty() ? null : c.city, "branch", c.branch));
    }

    private JsonObject saveBankcardInfo(Req r) {
        User u = r.user();
        if (u.card == null) throw fail("请先绑定银行卡");
        if (r.s("branch").isEmpty() || r.s("province").isEmpty() || r.s("city").isEmpty()) throw fail("请完善开户行信息");
        u.card.branch = r.s("branch");
        u.card.province = r.s("province");
        u.card.city = r.s("city");
        return ok("message", "银行卡信息已完善");
    }
}
