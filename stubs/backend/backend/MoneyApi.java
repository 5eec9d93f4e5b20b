// Stand-in for the app's backend and its bank-charge billing: top-up, withdrawal, ledgers, red packets, coupons and invitations.
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import backend.Model.*;

final class MoneyApi extends Api {
    MoneyApi(Backend b) {
        super(b);
    }

    @Override
    void register(Map<String, Handler> h) {
        h.put("v1_create_apiPay", this::createApiPay);
        h.put("v1_sub_apiPay", this::subApiPay);
        h.put("v1_withdraw", this::withdraw);
        h.put("v1_get_cashFlow", this::cashFlow);
        h.put("v1_get_recharges", r -> list(r, b.recharges, x -> json("time", time(x.time), "amount", money(x.amount), "stateN", x.stateN)));
        h.put("v1_get_withdraws", r -> list(r, b.withdrawals, x -> json("id", x.id, "amount", money(x.amount), "fee", money(x.fee),
                "bankN", x.bankN, "cardId", x.cardId, "time", time(x.time), "stateN", x.stateN)));
        h.put("v1_get_integrals", r -> list(r, b.points, x -> json("actionN", x.actionN, "time", time(x.time), "number", x.number)));
        h.put("v1_get_bonus", r -> gifts(r, "bonus"));
        h.put("v1_get_coupon", r -> gifts(r, "coupon"));
        h.put("v1_get_share", this::share);
        h.put("v1_get_inviteAwardSum", r -> ok("data", json("totalAmount", money(mine(r.user(), b.rewards).stream()
                .map(x -> x.amount).reduce(BigDecimal.ZERO, BigDecimal::add)))));
        h.put("v1_get_inviteAward", r -> list(r, b.rewards, x -> json("invest_time", time(x.investTime), "time", time(x.time),
                "inviteMobile", mask(x.inviteMobile), "buy_amount", money(x.buyAmount), "period", x.period,
                "period_unit", x.periodUnit, "amount", money(x.amount))));
        h.put("v1_get_inviteUser", this::inviteUser);
    }

    private static <T extends Entry> List<T> mine(User u, List<T> all) {
        return newest(all).stream().filter(x -> u.mobile.equals(x.mobile)).collect(Collectors.toList());
    }

    private static <T extends Entry> JsonObject list(Req r, List<T> all, Function<T, Object> item) {
        return ok("list", arr(r.page(mine(r.user(), all)), item));
    }

    private Bank bank(User u) {
        return b.seed.banks.stream().filter(k -> k.code.equals(u.card.bank)).findFirst().orElseThrow(IllegalStateException::new);
    }

    private JsonObject createApiPay(Req r) {
        User u = r.user();
        if (u.card == null) throw fail("请先绑定银行卡");
        BigDecimal amount = r.money("amount");
        Bank k = bank(u);
        if (amount.compareTo(BigDecimal.valueOf(k.singleQuota)) > 0) throw fail("超过单笔限额" + k.singleQuota + "元");
        String today = day(System.currentTimeMillis());
        BigDecimal paidToday = mine(u, b.recharges).stream().filter(x -> "充值成功".equals(x.stateN) && day(x.time).equals(today))
                .map(x -> x.amount).reduce(amount, BigDecimal::add);
        if (paidToday.compareTo(BigDecimal.valueOf(k.sameDayQuota)) > 0) throw fail("超过单日限额" + k.sameDayQuota + "元");
        Order o = new Order();
        o.order = "R" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + b.id();
        o.signPay = UUID.randomUUID().toString().replace("-", "");
        o.externalOrder = "E" + o.order.substring(1);
        o.mobile = u.mobile;
        o.amount = amount;
        o.ip = r.s("ip");
        o.time = System.currentTimeMillis();
        b.orders.put(o.order, o);
        b.sendSms(u.card.mobile, "pay");
        return ok("message", "验证码已发送", "data", json("order", o.order, "signPay", o.signPay, "externalOrder", o.externalOrder));
    }

    private JsonObject subApiPay(Req r) {
        User u = r.user();
        Order o = b.orders.get(r.s("order"));
        if (o == null || !o.mobile.equals(u.mobile) || !o.signPay.equals(r.s("signPay")) || !o.externalOrder.equals(r.s("externalOrder"))) {
            throw fail("订单不存在");
        }
        if (!"0".equals(o.state)) throw fail("订单已处理，请重新下单");
        b.useSms(u.card.mobile, "pay", r.s("code"));
        if (!b.chargesPay()) {
            o.state = "2";
            b.recharge(u, o.amount, "充值失败");
            throw fail("支付失败：银行扣款未成功");
        }
        o.state = "1";
        b.topUp(u, o.amount);
        return ok("message", "充值成功");
    }

    private JsonObject withdraw(Req r) {
        User u = r.user();
        if (u.payPassword == null || !u.payPassword.equals(r.s("payPassword"))) throw fail("交易密码错误");
        if (u.card == null) throw new Fail("0", "请先绑定银行卡");
        BigDecimal amount;
        try {
            amount = r.money("amount");
        } catch (Fail f) {
            throw new Fail("0", f.getMessage());
        }
        if (amount.compareTo(u.balance) > 0) throw new Fail("0", "可提现余额不足");
        Withdrawal w = new Withdrawal();
        w.id = b.id();
        w.mobile = u.mobile;
        w.amount = amount;
        w.fee = BigDecimal.ZERO;
        w.bankN = bank(u).desc;
        w.cardId = u.card.cardId;
        w.stateN = "已到账";
        w.time = System.currentTimeMillis();
        b.withdrawals.add(w);
        b.credit(u, amount.negate(), "9", "提现");
        return ok("message", "提现申请已提交");
    }

    private JsonObject cashFlow(Req r) {
        String type = r.s("type");
        List<Flow> l = mine(r.user(), b.flows).stream().filter(f -> type.isEmpty() || f.type.equals(type)).collect(Collectors.toList());
        return ok("list", arr(r.page(l), f -> json("type", f.type, "typeN", f.typeN, "amount", money(f.amount), "time", time(f.time),
                "balance", money(f.balance))));
    }

    private JsonObject gifts(Req r, String kind) {
        User u = r.user();
        String state = r.s("state");
        Debt d = b.debts.get(r.s("debtId"));
        long now = System.currentTimeMillis();
        Predicate<Gift> p = g -> g.mobile.equals(u.mobile) && g.kind.equals(kind)
                && (state.isEmpty() || ("0".equals(state) ? "0".equals(g.state) : !"0".equals(g.state)))
                && (!"false".equals(r.s("isExpiry")) || g.end > now)
                && (d == null || g.productTypes.isEmpty() || g.productTypes.contains(d.productType));
        List<Gift> l = newest(b.gifts).stream().filter(p).collect(Collectors.toList());
        return ok("total", String.valueOf(l.size()), "list", arr(r.page(l), g -> json("id", g.id, "type", g.type, "name", g.name,
                "amount", whole(g.amount), "rate", rate4(g.rate), "periodN", g.periodN, "buyAmountN", "满" + g.buyAmount + "元可用",
                "productTypeN", g.productTypeN, "buy_amount", String.valueOf(g.buyAmount), "endTimeLong", g.end, "state", g.state)));
    }

    private JsonObject share(Req r) {
        User u = r.userOrNull();
        Share s = b.seed.share;
        return ok("title", s.title, "content", s.content, "img", b.img(s.img),
                "url", s.url + (u == null ? "" : "?inviteCode=" + u.inviteCode));
    }

    private JsonObject inviteUser(Req r) {
        User u = r.user();
        List<User> l = newest(b.users.values().stream().filter(x -> u.mobile.equals(x.inviter)).collect(Collectors.toList()));
        return ok("list", arr(r.page(l), x -> json("time", time(x.regTime), "mobile", mask(x.mobile),
                "investCount", (int) b.invests.stream().filter(i -> i.mobile.equals(x.mobile)).count())));
    }
}
