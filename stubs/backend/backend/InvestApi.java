// Stand-in for the app's backend: products, buying, repayment plans, the lucky draw and auto-bid settings.
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.Model.*;

import static java.math.BigDecimal.ZERO;

final class InvestApi extends Api {
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    InvestApi(Backend b) {
        super(b);
    }

    @Override
    void register(Map<String, Handler> h) {
        h.put("v1_get_debts", this::getDebts);
        h.put("v1_get_novice", this::getNovice);
        h.put("v1_get_debt", this::getDebt);
        h.put("v1_get_debtInvests", this::getDebtInvests);
        h.put("v1_get_product_type", r -> ok("data", arr(b.seed.productTypes, t -> json("v", t.v, "desc", t.desc))));
        h.put("v1_buy", this::buy);
        h.put("v1_luckDraw", this::luckDraw);
        h.put("v1_get_invests", this::getInvests);
        h.put("v1_get_payments", this::getPayments);
        h.put("v1_get_paymentByToday", this::paymentByToday);
        h.put("v1_get_autoInvest", r -> ok("data", autoBid(r.user().autoBid)));
        h.put("v1_save_autoInvest", this::saveAutoInvest);
        h.put("v1_change_autoInvest", this::changeAutoInvest);
    }

    private List<Debt> sorted(boolean onlyNew, boolean withNew) {
        return b.debts.values().stream().filter(d -> d.isNew ? withNew : !onlyNew)
                .sorted(Comparator.comparingInt(d -> Integer.parseInt(d.state))).collect(Collectors.toList());
    }

    private JsonObject debt(Debt d) {
        boolean fullToday = d.fullTime > 0 && day(d.fullTime).equals(day(System.currentTimeMillis()));
        return json("id", d.id, "title", d.title, "rate", d.rate, "plusRate", rate4(new BigDecimal(d.plusRate)),
                "period", String.valueOf(d.period), "periodUnit", d.periodUnit, "periodUnitN", "1".equals(d.periodUnit) ? "个月" : "天",
                "schedule", Math.round(10000.0 * d.investedAmount / d.amount) / 10000.0, "state", d.state,
                "isNew", String.valueOf(d.isNew), "todayFull", fullToday ? "0" : "1", "fullAward", d.fullAward,
                "amount", d.amount, "investedAmount", d.investedAmount, "minInvestAmount", d.minInvestAmount,
                "maxInvestAmount", String.valueOf(d.maxInvestAmount > 0 ? d.maxInvestAmount : d.amount),
                "productType", d.productType, "interestTypeN", d.interestTypeN,
                "paymentTypeN", "2".equals(d.paymentType) ? "按月付息，到期还本" : "到期还本付息",
                "imgFiles", arr(d.imgs, b::img));
    }

    private JsonObject getDebts(Req r) {
        return ok("list", arr(r.page(sorted(false, "1".equals(r.s("novice")))), this::debt));
    }

    private JsonObject getNovice(Req r) {
        return ok("list", arr(sorted(true, true), this::debt));
    }

    private Debt find(String id) {
        Debt d = b.debts.get(id);
        if (d == null) throw fail("项目不存在");
        return d;
    }

    private JsonObject getDebt(Req r) {
        return ok("data", debt(find(r.s("id"))));
    }

    private JsonObject getDebtInvests(Req r) {
        String id = find(r.s("debtId")).id;
        List<Invest> l = newest(b.invests).stream().filter(i -> i.debtId.equals(id)).collect(Collectors.toList());
        return ok("list", arr(r.page(l), i -> json("mobile", mask(i.mobile), "time", time(i.time), "amount", money(i.amount))));
    }

    private Gift gift(User u, Debt d, String id, String kind, int amount) {
        if (id.isEmpty() || id.equals("0")) return null;
        String what = kind.equals("bonus") ? "红包" : "加息券";
        Gift g = b.gifts.stream().filter(x -> x.id.equals(id) && x.mobile.equals(u.mobile) && x.kind.equals(kind))
                .findFirst().orElseThrow(() -> fail(what + "不存在"));
        if (!"0".equals(g.state)) throw fail(what + "已使用或已过期");
        if (amount < g.buyAmount) throw fail("投资金额未满足" + what + "使用条件");
        if (!g.productTypes.isEmpty() && !g.productTypes.contains(d.productType)) throw fail(what + "不适用于该项目");
        return g;
    }

    /** Repayments received today by the user: {count, amount}. */
    BigDecimal[] receivedToday(User u) {
        String today = day(System.currentTimeMillis());
        BigDecimal count = ZERO, amount = ZERO;
        for (Invest iv : b.invests) {
            if (!iv.mobile.equals(u.mobile)) continue;
            for (Payment p : iv.plan) {
                if ("1".equals(p.state) && day(p.realTime).equals(today)) {
                    count = count.add(BigDecimal.ONE);
                    amount = amount.add(p.corpus).add(p.interest);
                }
            }
        }
        return new BigDecimal[]{count, amount};
    }

    private JsonObject buy(Req r) {
        User u = r.user();
        Debt d = find(r.s("debtId"));
        BigDecimal amount = r.money("amount");
        if (amount.stripTrailingZeros().scale() > 0) throw fail("投资金额须为整数");
        if (d.isNew && !u.isNew) throw fail("仅限新手购买");
        if (!"5".equals(d.state) || amount.compareTo(BigDecimal.valueOf(d.remain())) > 0) throw fail("超出可投金额");
        int a = amount.intValue();
        if (a < d.minInvestAmount && a != d.remain()) throw fail("起投金额为" + d.minInvestAmount + "元");
        if (d.maxInvestAmount > 0 && a > d.maxInvestAmount) throw fail("单笔最多可投" + d.maxInvestAmount + "元");
        Gift red = gift(u, d, r.s("bonusIds"), "bonus", a), coupon = gift(u, d, r.s("couponIds"), "coupon", a);
        BigDecimal redAmount = red == null ? ZERO : red.amount.min(amount);
        BigDecimal pay = amount.subtract(redAmount);
        if (pay.compareTo(u.balance) > 0) throw fail("账户余额不足，请先充值");

        long now = System.currentTimeMillis();
        Invest iv = new Invest();
        iv.id = b.id();
        iv.mobile = u.mobile;
        iv.debtId = d.id;
        iv.amount = amount;
        iv.bonusAmount = redAmount;
        iv.couponRate = coupon == null ? ZERO : coupon.rate;
        iv.time = now;
        BigDecimal yearRate = new BigDecimal(d.rate).divide(HUNDRED).add(iv.couponRate);
        if (receivedToday(u)[0].signum() > 0) yearRate = yearRate.add(new BigDecimal(b.seed.reinvestRate));
        BigDecimal interest = amount.multiply(yearRate).multiply(BigDecimal.valueOf(d.period))
                .divide(BigDecimal.valueOf("1".equals(d.periodUnit) ? 12 : 365), 2, RoundingMode.DOWN);
        int n = "1".equals(d.periodUnit) && "2".equals(d.paymentType) ? d.period : 1;
        BigDecimal each = interest.divide(BigDecimal.valueOf(n), 2, RoundingMode.DOWN);
        for (int k = 1; k <= n; k++) {
            Payment p = new Payment();
            p.interest = k < n ? each : interest.subtract(each.multiply(BigDecimal.valueOf(n - 1)));
            p.corpus = k < n ? ZERO : amount;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            if ("1".equals(d.periodUnit)) c.add(Calendar.MONTH, n == 1 ? d.period : k);
            else c.add(Calendar.DAY_OF_MONTH, d.period);
            p.time = c.getTimeInMillis();
            iv.plan.add(p);
        }
        b.invests.add(iv);

        b.credit(u, pay.negate(), "1", "投资");
        u.collectCorpus = u.collectCorpus.add(amount);
        u.collectInterest = u.collectInterest.add(interest);
        u.isNew = false;
        u.draws++;
        if (red != null) red.state = "1";
        if (coupon != null) coupon.state = "1";
        if (a >= 100) b.addPoints(u, "投资奖励", a / 100);
        d.investedAmount += a;
        if (d.remain() == 0) {
            d.state = "10";
            d.fullTime = now;
        }
        User inviter = u.inviter == null ? null : b.users.get(u.inviter);
        if (inviter != null) {
            Reward w = new Reward();
            w.mobile = inviter.mobile;
            w.inviteMobile = u.mobile;
            w.buyAmount = amount;
            w.period = String.valueOf(d.period);
            w.periodUnit = d.periodUnit;
            w.amount = amount.multiply(new BigDecimal(b.seed.inviteRewardRate)).setScale(2, RoundingMode.DOWN);
            w.time = w.investTime = now;
            b.rewards.add(w);
            inviter.totalRewardAmount = inviter.totalRewardAmount.add(w.amount);
            b.credit(inviter, w.amount, "6", "邀请奖励");
        }
        return ok("message", "购买成功", "data", json("investId", iv.id));
    }

    private JsonObject luckDraw(Req r) {
        User u = r.user();
        if (u.draws <= 0) throw fail("暂无抽奖机会");
        u.draws--;
        int x = b.random.nextInt(b.seed.prizes.stream().mapToInt(p -> p.weight).sum());
        Prize prize = b.seed.prizes.get(0);
        for (Prize p : b.seed.prizes) {
            prize = p;
            if ((x -= p.weight) < 0) break;
        }
        if (prize.gift == null && prize.points == 0) return json("code", "0", "message", "很遗憾，未中奖");
        if (prize.gift != null) b.grant(u, prize.gift);
        if (prize.points > 0) b.addPoints(u, "抽奖奖励", prize.points);
        return ok("message", "恭喜您获得" + prize.name);
    }

    private JsonObject getInvests(Req r) {
        User u = r.user();
        String state = r.s("state");
        List<Invest> l = newest(b.invests).stream().filter(i -> i.mobile.equals(u.mobile) && (state.isEmpty() || i.state.equals(state)))
                .collect(Collectors.toList());
        return ok("list", arr(r.page(l), i -> {
            Debt d = b.debts.get(i.debtId);
            return json("id", i.id, "debtId", d.id, "state", i.state, "title", d.title, "time", time(i.time),
                    "debtRate", rate4(new BigDecimal(d.rate).divide(HUNDRED)), "debtPeriod", String.valueOf(d.period),
                    "debtPeriodUnit", d.periodUnit, "amount", whole(i.amount), "protocol", b.baseUrl() + "pdf/" + i.id + ".pdf",
                    "bonusAmount", i.bonusAmount.signum() == 0 ? "" : money(i.bonusAmount),
                    "couponRate", i.couponRate.signum() == 0 ? "0" : rate4(i.couponRate));
        }));
    }

    private JsonObject getPayments(Req r) {
        User u = r.user();
        Invest iv = b.invests.stream().filter(i -> i.id.equals(r.s("investId")) && i.mobile.equals(u.mobile))
                .findFirst().orElseThrow(() -> fail("投资记录不存在"));
        return ok("list", arr(r.page(iv.plan), p -> {
            boolean paid = "1".equals(p.state);
            return json("state", p.state, "payment_interest", money(p.interest), "payment_corpus", money(p.corpus), "payment_time", day(p.time),
                    "real_payment_interest", paid ? money(p.interest) : "0.00", "real_payment_corpus", paid ? money(p.corpus) : "0.00",
                    "real_payment_time", paid ? time(p.realTime) : "");
        }));
    }

    private JsonObject paymentByToday(Req r) {
        String rate = rate4(new BigDecimal(b.seed.reinvestRate));
        User u = r.userOrNull();
        if (u == null) return json("code", "-2", "message", "登录已失效，请重新登录", "rate", rate, "count", "0", "amount", "0.00");
        BigDecimal[] t = receivedToday(u);
        JsonObject res = ok("rate", rate, "count", whole(t[0]), "amount", money(t[1]));
        if (t[0].signum() == 0) {
            res.addProperty("code", "0");
            res.addProperty("message", "今日暂无回款");
        }
        return res;
    }

    private static JsonObject autoBid(AutoBid a) {
        return a == null ? null : json("productType", a.productType, "minBuy", a.minBuy, "maxBuy", a.maxBuy, "minBalance", a.minBalance,
                "minRate", a.minRate, "maxRate", a.maxRate, "minPeriodDay", a.minPeriodDay, "maxPeriodDay", a.maxPeriodDay, "state", a.state);
    }

    private JsonObject saveAutoInvest(Req r) {
        User u = r.user();
        List<String> types = b.seed.productTypes.stream().map(t -> t.v).collect(Collectors.toList());
        if (r.s("productType").isEmpty() || !types.containsAll(Arrays.asList(r.s("productType").split(",")))) throw fail("产品类型错误");
        BigDecimal minBuy = r.dec("minBuy", "请输入正确的投资金额"), maxBuy = r.dec("maxBuy", "请输入正确的投资金额");
        BigDecimal minRate = r.dec("minRate", "请输入正确的利率"), maxRate = r.dec("maxRate", "请输入正确的利率");
        BigDecimal minDay = r.dec("minPeriodDay", "请输入正确的期限"), maxDay = r.dec("maxPeriodDay", "请输入正确的期限");
        BigDecimal minBalance = r.dec("minBalance", "请输入正确的保留金额");
        if (minBuy.compareTo(maxBuy) >= 0) throw fail("最小购买金额不能大于等于最大购买金额");
        if (minRate.compareTo(maxRate) >= 0 || maxRate.compareTo(HUNDRED) > 0) throw fail("最低利率须小于最高利率");
        if (minDay.compareTo(maxDay) >= 0) throw fail("最短期限须小于最长期限");
        AutoBid a = new AutoBid();
        a.productType = r.s("productType");
        a.minBuy = whole(minBuy);
        a.maxBuy = whole(maxBuy);
        a.minBalance = money(minBalance);
        a.minRate = rate4(minRate.divide(HUNDRED));
        a.maxRate = rate4(maxRate.divide(HUNDRED));
        a.minPeriodDay = whole(minDay);
        a.maxPeriodDay = whole(maxDay);
        u.autoBid = a;
        return ok("message", "自动投标设置成功");
    }

    private JsonObject changeAutoInvest(Req r) {
        User u = r.user();
        if (u.autoBid == null) throw fail("请先设置自动投标");
        if (!r.s("state").matches("[01]")) throw fail("状态错误");
        u.autoBid.state = r.s("state");
        return ok("message", "1".equals(u.autoBid.state) ? "自动投标已开启" : "自动投标已关闭");
    }
}
