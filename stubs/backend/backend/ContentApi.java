// Stand-in for the app's backend: ads, notices, activities, platform statistics, version check and feedback.
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import backend.Model.*;

final class ContentApi extends Api {
    ContentApi(Backend b) {
        super(b);
    }

    @Override
    void register(Map<String, Handler> h) {
        h.put("v1_get_ads", r -> ok("list", arr(b.seed.ads, a -> json("img", b.img(a.img), "name", a.name, "url", a.url))));
        h.put("v1_get_informs", this::informs);
        h.put("v1_get_activity", this::activities);
        h.put("v1_get_total", this::total);
        h.put("v1_get_sortInvest", this::sortInvest);
        h.put("v1_get_version", this::version);
        h.put("v1_save_feedback", this::feedback);
    }

    private JsonObject informs(Req r) {
        List<Inform> l = b.seed.informs.stream().filter(i -> String.valueOf(i.type).equals(r.s("type")))
                .sorted(Comparator.comparingInt((Inform i) -> Integer.parseInt(i.id)).reversed()).collect(Collectors.toList());
        return ok("list", arr(r.page(l), i -> json("id", i.id, "title", i.title, "time", i.time, "author", i.author,
                "img", i.img == null ? null : b.img(i.img))));
    }

    private JsonObject activities(Req r) {
        String today = day(System.currentTimeMillis()), want = r.s("isExpiry");
        List<Activity> l = b.seed.activities.stream()
                .filter(a -> want.isEmpty() || want.equals(String.valueOf(a.endTime.compareTo(today) < 0))).collect(Collectors.toList());
        return ok("list", arr(r.page(l), a -> {
            boolean expired = a.endTime.compareTo(today) < 0;
            return json("title", a.title, "beginTime", a.beginTime, "endTime", a.endTime, "img", b.img(a.img), "url", a.url,
                    "isExpiry", expired, "expiry", expired);
        }));
    }

    private static <T> BigDecimal sum(Stream<T> s, java.util.function.Function<T, BigDecimal> f) {
        return s.map(f).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private JsonObject total(Req r) {
        String today = day(System.currentTimeMillis());
        Predicate<Entry> isToday = x -> day(x.time).equals(today);
        List<Payment> waiting = b.invests.stream().flatMap(i -> i.plan.stream()).filter(p -> "0".equals(p.state)).collect(Collectors.toList());
        List<Debt> onSale = b.debts.values().stream().filter(d -> "5".equals(d.state)).collect(Collectors.toList());
        List<Recharge> paid = b.recharges.stream().filter(x -> "充值成功".equals(x.stateN)).collect(Collectors.toList());
        List<BigDecimal> rates = b.debts.values().stream().map(d -> new BigDecimal(d.rate)).sorted().collect(Collectors.toList());
        return ok("data", json("todayInvest", money(sum(b.invests.stream().filter(isToday), i -> i.amount)),
                "totalInvest", money(sum(b.debts.values().stream(), d -> BigDecimal.valueOf(d.investedAmount))),
                "totalInterest", money(sum(b.users.values().stream(), u -> u.totalReceivedInterest)),
                "totalRegister", String.valueOf(b.users.size()),
                "totalWaitPaymentAmount", money(sum(waiting.stream(), p -> p.corpus.add(p.interest))),
                "totalWaitPaymentCount", String.valueOf(waiting.size()),
                "todayDebt", String.valueOf(onSale.size()),
                "todayDebtAmount", money(sum(onSale.stream(), d -> BigDecimal.valueOf(d.amount))),
                "todayPieceAmount", money(sum(b.debts.values().stream().filter(d -> d.fullTime > 0 && day(d.fullTime).equals(today)),
                        d -> BigDecimal.valueOf(d.amount))),
                "todayRechargeAmount", money(sum(paid.stream().filter(isToday), x -> x.amount)),
                "todayWithdrawAmount", money(sum(b.withdrawals.stream().filter(isToday), x -> x.amount)),
                "totalRechargeAmount", money(sum(paid.stream(), x -> x.amount)),
                "totalWithdrawAmount", money(sum(b.withdrawals.stream(), x -> x.amount)),
                "totalDebt", String.valueOf(b.debts.size()),
                "totalDebtAmount", money(sum(b.debts.values().stream(), d -> BigDecimal.valueOf(d.amount))),
                "startRate", rates.isEmpty() ? "0" : rates.get(0).toPlainString(),
                "endRate", rates.isEmpty() ? "0" : rates.get(rates.size() - 1).toPlainString()));
    }

    private Object ranking(String since) {
        Map<String, BigDecimal> by = new LinkedHashMap<>();
        for (Invest i : b.invests) {
            if (time(i.time).compareTo(since) >= 0) by.merge(i.mobile, i.amount, BigDecimal::add);
        }
        return arr(by.entrySet().stream().sorted(Map.Entry.<String, BigDecimal>comparingByValue().reversed()).limit(10)
                .collect(Collectors.toList()), e -> json("mobile", e.getKey(), "amount", money(e.getValue())));
    }

    private JsonObject sortInvest(Req r) {
        String today = day(System.currentTimeMillis());
        return ok("data", json("dayInvest", ranking(today), "monthInvest", ranking(today.substring(0, 8)), "totalInvest", ranking("")));
    }

    private JsonObject version(Req r) {
        Version v = b.seed.version;
        return ok("version", v.version, "name", v.name, "downLoadUrl", b.baseUrl() + "apk/app.apk",
                "updateContent", v.updateContent, "force", v.force, "isForce", v.force);
    }

    private JsonObject feedback(Req r) {
        User u = r.userOrNull();
        if (r.s("msg").isEmpty()) throw fail("请输入反馈内容");
        Feedback f = new Feedback();
        f.mobile = u == null ? null : u.mobile;
        f.qq = r.s("qq");
        f.msg = r.raw("msg");
        f.time = System.currentTimeMillis();
        b.feedbacks.add(f);
        return ok("message", "感谢您的反馈");
    }
}
