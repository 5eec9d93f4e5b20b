// Stand-in for the app's backend: the records it keeps in memory (seed.json is read into these too).
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static java.math.BigDecimal.ZERO;

final class Model {
    private Model() {
    }

    static class User {
        String mobile = "", password, payPassword, realName = "", idCard = "", inviteCode = "", inviter, channel = "";
        boolean isNew = true;
        BigDecimal balance = ZERO, freeze = ZERO, collectCorpus = ZERO, collectInterest = ZERO,
                totalReceivedCorpus = ZERO, totalReceivedInterest = ZERO, totalRewardAmount = ZERO;
        int score, draws;
        long regTime;
        Card card;
        AutoBid autoBid;
    }

    static class Card {
        String bank, cardId, mobile, branch = "", province = "", city = "";
    }

    static class Bank {
        String code, desc;
        int singleQuota, sameDayQuota, sameMonthQuota;
        List<String> bins = new ArrayList<>();
    }

    static class Debt {
        String id, title, rate, plusRate = "0", periodUnit = "1", paymentType = "1", interestTypeN = "购买当日计息", productType, state = "5";
        int period, amount, investedAmount, minInvestAmount = 100, maxInvestAmount;
        boolean isNew, fullAward;
        List<String> imgs = new ArrayList<>();
        long fullTime;

        int remain() {
            return amount - investedAmount;
        }
    }

    /** Something a user did at a time: the owner of ledger entries and records. */
    static class Entry {
        String mobile;
        long time;
    }

    static class Invest extends Entry {
        String id, debtId, state = "0";
        BigDecimal amount, bonusAmount = ZERO, couponRate = ZERO;
        List<Payment> plan = new ArrayList<>();
    }

    static class Payment {
        BigDecimal interest, corpus;
        long time, realTime;
        String state = "0";
    }

    static class Flow extends Entry {
        String type, typeN;
        BigDecimal amount, balance;
    }

    /** A red packet (kind "bonus", amount) or an interest coupon (kind "coupon", rate fraction). */
    static class Gift {
        String id, mobile, kind, name, periodN = "期限不限", productTypeN = "全部产品", state = "0";
        int type = 2, buyAmount, validDays = 30;
        List<String> productTypes = new ArrayList<>();
        BigDecimal amount = ZERO, rate = ZERO;
        long end;
    }

    static class Order {
        String order, signPay, externalOrder, mobile, ip, state = "0";
        BigDecimal amount;
        long time;
    }

    static class Recharge extends Entry {
        String stateN;
        BigDecimal amount;
    }

    static class Withdrawal extends Entry {
        String id, bankN, cardId, stateN;
        BigDecimal amount, fee;
    }

    static class Points extends Entry {
        String actionN;
        int number;
    }

    static class Reward extends Entry {
        String inviteMobile, period, periodUnit;
        BigDecimal buyAmount, amount;
        long investTime;
    }

    static class AutoBid {
        String productType, minBuy, maxBuy, minBalance, minRate, maxRate, minPeriodDay, maxPeriodDay, state = "1";
    }

    static class Feedback extends Entry {
        String qq, msg;
    }

    static class Inform {
        String id, title, time, author, img;
        int type;
    }

    static class Ad {
        String img, name, url;
    }

    static class Activity {
        String title, beginTime, endTime, img, url;
    }

    static class ProductType {
        String v, desc;
    }

    static class Version {
        int version;
        String name;
        boolean force;
        List<String> updateContent = new ArrayList<>();
    }

    /** A lucky-draw outcome: a gift, points, or nothing (neither set). */
    static class Prize {
        String name;
        int weight, points;
        Gift gift;
    }

    static class Share {
        String title, content, url, img;
    }

    static class Seed {
        List<Debt> debts = new ArrayList<>();
        List<Bank> banks = new ArrayList<>();
        List<Inform> informs = new ArrayList<>();
        List<Ad> ads = new ArrayList<>();
        List<Activity> activities = new ArrayList<>();
        List<ProductType> productTypes = new ArrayList<>();
        List<Prize> prizes = new ArrayList<>();
        List<Gift> newcomerGifts = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Map<String, String>> calls = new ArrayList<>();
        Version version;
        Share share;
        String reinvestRate = "0", inviteRewardRate = "0";
    }
}
