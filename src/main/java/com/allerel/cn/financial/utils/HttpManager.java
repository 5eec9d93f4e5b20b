/*
 * Wraps a shared Volley queue for the app's form POST and plain GET calls, signing each POST and
 * turning every outcome into a BaseBean passed to a Requester callback. init must run first,
 * because it sets the static context that the connectivity check uses and the queue that post and
 * get add to. Each request goes into both the queue and nets, and a finish listener on the queue
 * takes it out again, so nets holds only in-flight requests for cancel to drain. On no network, an
 * exception while building, a Volley error or a non-JSON reply, the requester is still called once
 * with a fresh BaseBean, and the loading dialogs are closed along the way.
 */
package com.allerel.cn.financial.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.allerel.cn.financial.FragmentAssets;
import com.allerel.cn.financial.FragmentHomePage;
import com.allerel.cn.financial.FragmentInvestment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.start.WelcomeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 网络请求类，响应实体基于BaseBean
 */
public class HttpManager {
	public static Context context;
	public static RequestQueue queues;
	/**
	 * Holds in-flight requests; it is a synchronized list because both the queue's finish listener
	 * and cancel modify it.
	 */
	public static List<StringRequest> nets = Collections.synchronizedList(new ArrayList<StringRequest>());
	public static Context context2;
	public static final String TAG = "HttpManager";
	/**
	 * Read from the finance.api.base system property, falling back to the default shown; POST
	 * paths are appended to it from the service parameter.
	 */
	public static String BASE_URL = System.getProperty("finance.api.base", "https://www.finance-api.example/");

	/**
	 * 初始化类之前必须调用此方法
	 */
	public static void init(Context con) {
		context = con;
		queues = Volley.newRequestQueue(con);
		// 请求结束（应答、出错或取消）后从nets中移除，只留下进行中的请求
		queues.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				// A request already taken out by cancel is simply not found here.
				nets.remove(request);
			}
		});
	}

	/**
	 * 取消正在进行的网络请求
	 */
	public static void cancel() {
		// The lock is held across the whole isEmpty/remove loop because the synchronized wrapper
		// guards only single calls; each request is cancelled as it is removed.
		synchronized (nets) {
			while (!nets.isEmpty()) {
				nets.remove(0).cancel();
			}
		}
	}

	public static Gson gson = new Gson();

	/**
	 * POST网络请求
	 *
	 * @param out
	 *            传入请求参数
	 * @param classOfT
	 *            响应实体类
	 * @param requester
	 */
	public static void post(final Map<String, String> out, final Class<?> classOfT, final Requester requester) {
		// When there is no network, cheackNet has already called the requester and shown a toast,
		// so the method just returns.
		if (!cheackNet(requester)) {
			return;
		}
		try {
			StringRequest request = new StringRequest(Request.Method.POST,
					BASE_URL + out.get("service"),
					getsucceedListener(classOfT, requester, out.get("service")),
					getErrorListener(requester, out.get("service"))) {
				// Captured once when the request is built, so the sign and the ticks field below
				// both use the same timestamp.
				long ts = System.currentTimeMillis();

				protected Map<String, String> getParams() throws AuthFailureError {
					// Writes the signing fields into the caller's own map, so out is changed after
					// the call; the sign is the MD5 hex of "3", service, ts, sessionid and a fixed
					// suffix joined in that order, and route "3" matches that leading "3".
					out.put("sign",
							MD5Encoder.encode("3" + out.get("service") + ts + out.get("sessionid") + "SIGN_SALT_PLACEHOLDER"));
					out.put("route", "3");
					out.put("ticks", "" + ts);
					out.put("version", "1.0");
					return out;
				}

			};
			// 注意-----当跳转首页时，关闭dialog动画
			if (requester instanceof WelcomeActivity || requester instanceof FragmentHomePage
					|| requester instanceof FragmentInvestment || requester instanceof FragmentAssets) {
				// Screens the app lands on close any loading animation instead of opening one;
				// every other requester gets the network loading dialog, which the listeners close
				// later.
				DilaogUtils.closeLoadingNet();
			} else {
				DilaogUtils.showLoadingNet();
			}

			queues.add(request);
			nets.add(request);

		} catch (Exception e) {
			// Building or queueing failed, so this closes the dialog opened above and returns the
			// exception message inside a BaseBean.
			DilaogUtils.closeLoadingNet();
			BaseBean in = new BaseBean();
			in.message = e.getMessage();
			requester.RequestData(in);
		}

	}

	/**
	 * POST网络请求(不显示加载动画)
	 * 
	 * @param out
	 *            传入请求参数
	 * @param classOfT
	 *            响应实体类
	 * @param requester
	 */
	public static void post(Context con, final Map<String, String> out, final Class<?> classOfT,
			final Requester requester) {
		// Stores the given context in context2 and otherwise builds the same signed request as the
		// first post, but it never opens a loading dialog.
		context2 = con;
		if (!cheackNet(requester)) {
			return;
		}
		try {
			StringRequest request = new StringRequest(Request.Method.POST, BASE_URL + out.get("service"),
					getsucceedListener(classOfT, requester, out.get("service")),
					getErrorListener(requester, out.get("service"))) {
				long ts = System.currentTimeMillis();

				protected Map<String, String> getParams() throws AuthFailureError {
					out.put("sign",
							MD5Encoder.encode("3" + out.get("service") + ts + out.get("sessionid") + "SIGN_SALT_PLACEHOLDER"));
					out.put("route", "3");
					out.put("ticks", "" + ts);
					out.put("version", "1.0");
					return out;
				}

			};
			// 注意-----当跳转首页时，关闭dialog动画
			if (requester instanceof WelcomeActivity || requester instanceof FragmentHomePage
					|| requester instanceof FragmentInvestment || requester instanceof FragmentAssets) {
				DilaogUtils.closeLoadingDiallog();
			}
			ILog.i("log", "========================网络请求");
			queues.add(request);
			nets.add(request);

		} catch (Exception e) {
			BaseBean in = new BaseBean();
			in.message = e.getMessage();
			requester.RequestData(in);
		}

	}

	/**
	 * 普通get请求
	 */
	public static void get(final Map<String, String> out, final Class<?> classOfT, final Requester requester) {
		if (!cheackNet(requester)) {
			return;
		}
		try {
			// The full address comes from the "url" entry rather than BASE_URL, and no signing
			// fields are added.
			StringRequest request = new StringRequest(Request.Method.GET, out.get("url"),
					getsucceedListener(classOfT, requester, out.get("url")),
					getErrorListener(requester, out.get("url"))) {

				protected Map<String, String> getParams() throws AuthFailureError {
					return out;
				}
			};
			// Timeout 3000 ms, one retry, backoff multiplier 1.0, so the retry's timeout grows to
			// 3000 + 3000 × 1.0 = 6000 ms.
			request.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
			queues.add(request);
			nets.add(request);
		} catch (Exception e) {
			// Unlike post, this path does not copy the exception message into the bean.
			DilaogUtils.closeLoadingNet();
			BaseBean in = new BaseBean();
			requester.RequestData(in);
		}

	}

	/**
	 * 请求成功监听器
	 *
	 */
	public static Response.Listener<String> getsucceedListener(final Class<?> classOfT, final Requester requester,
			final String url) {
		// classOfT must be BaseBean or a subclass, because the parsed object is cast to BaseBean
		// before it is handed on.
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				DilaogUtils.closeLoadingDiallog();
				ILog.i("log", String.valueOf(classOfT) + "================" + arg0);
				BaseBean in;
				try {
					in = (BaseBean) gson.fromJson(arg0, classOfT);
				} catch (JsonSyntaxException e) {
					// 非JSON应答（如HTML错误页）按请求失败处理
					in = new BaseBean();
				}
				requester.RequestData(in);
			}
		};

	}

	/**
	 * 错误监听器
	 */
	public static Response.ErrorListener getErrorListener(final Requester requester, final String url) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				DilaogUtils.closeLoadingDiallog();
				DilaogUtils.closeLoadingNet();
				Log.e("test", arg0.toString() + "      " + arg0.getLocalizedMessage());
				// Error details are only logged; the requester gets a fresh BaseBean, the same
				// shape as in the no-network and non-JSON cases.
				BaseBean in = new BaseBean();
				requester.RequestData(in);
			}
		};
	}

	/**
	 * 是否请求成功 Success
	 */
	public static boolean isSuccee(BaseBean data) {
		// Success means a code of exactly "0000"; any other code shows the server message through
		// the test toast and returns false, and null returns false with no toast.
		if (data != null) {
			if (data.code.equals("0000")) {
				return true; // 请求成功
			} else {
				ToastUtils.showTESTtoast(data.message);
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * @return true 网络正常，false 网络不正常
	 */
	public static boolean isNetworkAvailable() {
		// Relies on the context set by init.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) { // 获取所有网络连接的信息
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) { // 获取所有网络连接信息
				// Returns true as soon as any network reports CONNECTED; no networks, or no
				// ConnectivityManager, gives false.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 检查当前是否有网络连接，false - 没有网络连接 true - 有网络连接 会自动弹出连接失败
	 */
	private static boolean cheackNet(Requester requester) {
		// requester may be null here; when it is given, it is called with a fresh BaseBean before
		// the toast, so callers get a callback even without a network.
		if (!isNetworkAvailable()) {
			if (requester != null) {
				BaseBean in = new BaseBean();
				ILog.i("log", "================================" + in.code);
				requester.RequestData(in);
			}
			
			ToastUtils.showToast("当前无网络连接，请设置网络");
			return false;
		}
		return true;
	}

	/**
	 * The one callback every request path ends in, receiving either the parsed response or an
	 * empty BaseBean on failure.
	 */
	public interface Requester {

		public void RequestData(BaseBean data);

	}

}
