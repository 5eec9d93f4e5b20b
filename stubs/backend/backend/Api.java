// Stand-in for the app's backend: request/response plumbing shared by the service handlers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

abstract class Api {
    interface Handler {
        JsonObject handle(Req r);
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Req {
        final Backend b;
        final Map<String, String> p;

        Req(Backend b, Map<String, String> p) {
            this.b = b;
            this.p = p;
        }

        String raw(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        String s(String k) {
            return raw(k).trim();
        }

        Model.User userOrNull() {
            String mobile = b.sessions.get(s("sessionid"));
            return mobile == null ? null : b.users.get(mobile);
        }

        Model.User user() {
            Model.User u = userOrNull();
            if (u == null) throw new Fail("-2", "登录已失效，请重新登录");
            return u;
        }

        int num(String k, int def) {
            try {
                return Math.max(1, Integer.parseInt(s(k)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        BigDecimal money(String k) {
            try {
                BigDecimal v = new BigDecimal(s(k));
                if (v.signum() > 0 && v.scale() <= 2) return v;
            } catch (NumberFormatException ignored) {
            }
            throw fail("请输入正确的金额");
        }

        BigDecimal dec(String k, String error) {
            try {
                BigDecimal v = new BigDecimal(s(k));
                if (v.signum() >= 0) return v;
            } catch (NumberFormatException ignored) {
            }
            throw fail(error);
        }

        <T> List<T> page(List<T> all) {
            int size = num("size", 10), from = (num("pn", 1) - 1) * size;
            return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
        }
    }

    final Backend b;

    Api(Backend b) {
        this.b = b;
    }

    abstract void register(Map<String, Handler> h);

    static Fail fail(String message) {
        return new Fail("-1", message);
    }

    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : Backend.GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = json(kv);
        if (!o.has("message")) o.addProperty("message", "操作成功");
        o.addProperty("code", "1");
        return o;
    }

    static <T> JsonArray arr(Collection<T> xs, Function<T, Object> f) {
        JsonArray a = new JsonArray();
        for (T x : xs) {
            Object v = f.apply(x);
            a.add(v instanceof JsonElement ? (JsonElement) v : Backend.GSON.toJsonTree(v));
        }
        return a;
    }

    static <T> List<T> newest(List<T> xs) {
        List<T> l = new ArrayList<>(xs);
        Collections.reverse(l);
        return l;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String whole(BigDecimal v) {
        return v.setScale(0, RoundingMode.DOWN).toPlainString();
    }

    static String rate4(BigDecimal v) {
        return v.setScale(4, RoundingMode.HALF_UP).toPlainString();
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    static String mask(String mobile) {
        return mobile == null || mobile.length() < 7 ? "" : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
