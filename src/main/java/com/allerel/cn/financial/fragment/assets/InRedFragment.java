/*
 * Shows one of four lists, picked by the "type" argument. Types 0 and 1 are coupon lists fetched
 * with state 0 and 1, and types 2 and 3 are red envelope lists fetched with state 0 and 1, each
 * with its own item layout. initView creates only the matching adapter, and requestServer sends
 * the matching request. RequestData sorts replies by bean class into that list. pageNum and isMore
 * are shared between the pull listener and RequestData, which uses pageNum to decide whether a
 * reply replaces or extends the rows.
 */
package com.allerel.cn.financial.fragment.assets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.CouponAdapter;
import com.allerel.cn.financial.adapter.RedAdapter;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.bean.CouponBean;
import com.allerel.cn.financial.bean.RedBean;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.ILog;
import com.allerel.cn.financial.utils.SPUtil;
import com.allerel.cn.financial.utils.ToastUtils;
import com.allerel.cn.financial.view.myxlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InRedFragment extends BaseFragment implements HttpManager.Requester {

	private XListView listView;
	/**
	 * Read from the arguments in initView. It picks the adapter, the item layout, the endpoint and
	 * the state sent.
	 */
	private int type;
	private RedBean redBean;
	/**
	 * Only one of redAdapter and couponAdapter is created for a given type; the other stays null.
	 */
	public RedAdapter redAdapter;
	private CouponAdapter couponAdapter;
	private List<RedBean.ListBean> listRed;
	private List<CouponBean.ListBean> listCoupon;
	/**
	 * 1-based page number sent as "pn". numPerPage is sent as "size".
	 */
	public int pageNum = 1;
	public int numPerPage = 10;
	private boolean isMore = true;
	private View emptyView;
	private CouponBean couponBean;
	private Intent intentBak;

	public static InRedFragment getInstance(int tag) {
		InRedFragment fragment = new InRedFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", tag);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getResID() {
		return R.layout.fragment_red;
	}

	@Override
	protected void initView(View view) {
		type = getArguments().getInt("type");
		listView = (XListView) findViewByID(R.id.lv_topup_record);
		listRed = new ArrayList<>();
		listCoupon = new ArrayList<>();
		// Types 0 and 1 share CouponAdapter over listCoupon, and types 2 and 3 share RedAdapter
		// over listRed; within each pair only the layout differs.
		if (type == 0) {
			couponAdapter = new CouponAdapter(getActivity(), listCoupon, R.layout.item_rate_couponn_normal, type, false);
			listView.setAdapter(couponAdapter);
		} else if (type == 1) {
			couponAdapter = new CouponAdapter(getActivity(), listCoupon, R.layout.item_rate_coupon_expired, type, false);
			listView.setAdapter(couponAdapter);
		} else if (type == 2) {
			redAdapter = new RedAdapter(getActivity(), listRed, R.layout.item_red_envelope_normal, type, false);
			listView.setAdapter(redAdapter);
		} else if (type == 3) {
			redAdapter = new RedAdapter(getActivity(), listRed, R.layout.item_red_envelope_expired, type, false);
			listView.setAdapter(redAdapter);
		}
		// Load-more is enabled from the start.
		listView.setPullLoadEnable(true);
		emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_listview, listView, false);
		TextView tvEmptyPrompt = (TextView) emptyView.findViewById(R.id.tv_emptymessage_prompt);
		tvEmptyPrompt.setText("暂无可用券包");
	}

	@Override
	public void requestServer() {
		// Type 3, for example, posts "api/v1_get_bonus" with state "1", and type 0 posts
		// "api/v1_get_coupon" with state "0".
		if (type == 2) {
			getRedListFormServer(0);
		} else if (type == 3) {
			getRedListFormServer(1);
		} else if (type == 0) {
			getCouponListFormServer(0);
		} else if (type == 1) {
			getCouponListFormServer(1);
		}
	}

	@Override
	protected void loadData(Bundle savedInstanceState) {

	}

	@Override
	protected void regListener() {
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isMore = true;
				pageNum = 1;
				// Refresh reuses requestServer after the reset, so it reloads page 1 of the same
				// list.
				requestServer();
			}

			@Override
			public void onLoadMore() {
				if (isMore) {
					// pageNum is advanced before the request and stays advanced even if the page
					// comes back empty.
					pageNum++;
					requestServer();
				} else {
					ToastUtils.showToast("没有更多数据啦");
					// No request is made on this path, so the indicators are stopped here rather
					// than in RequestData.
					listView.stopLoadMore();
					listView.stopRefresh();
				}
			}
		});
	}

	@Override
	protected void processClick(View v) {

	}

	/**
	 * 红包
	 */
	private void getRedListFormServer(int tag) {
		Map<String, String> out = new HashMap<>();
		out.put("service", "api/v1_get_bonus");
		out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
		out.put("pn", pageNum + "");
		out.put("size", numPerPage + "");
		// debtId and isExpiry are sent as empty strings for every red envelope request.
		out.put("debtId", "");
		out.put("state", tag + "");
		out.put("isExpiry", "");
		HttpManager.post(getActivity(), out, RedBean.class, this);
	}

	/**
	 * 加息券
	 */
	private void getCouponListFormServer(int tag) {
		Map<String, String> out = new HashMap<>();
		out.put("service", "api/v1_get_coupon");
		out.put("sessionid", SPUtil.getString("user_info", "sessionId"));
		out.put("pn", pageNum + "");
		out.put("size", numPerPage + "");
		out.put("debtId", "");
		out.put("state", tag + "");
		// State 0 adds isExpiry "false"; otherwise an empty isExpiry is added when type is 1.
		if (tag == 0) {
			out.put("isExpiry", "false");
		} else if (type == 1) {
			out.put("isExpiry", "");
		}
		HttpManager.post(getActivity(), out, CouponBean.class, this);

	}

	@Override
	public void RequestData(BaseBean in) {
		// Both indicators are stopped on every reply before it is handled.
		listView.stopLoadMore();
		listView.stopRefresh();

		// Only the adapter for this fragment's type exists, and each branch uses the adapter
		// matching its bean class.
		if (in instanceof RedBean) {
			if (in == null || ((RedBean) in).getList() == null || ((RedBean) in).getList().size() <= 0) {
				isMore = false;
				// an empty first page clears the rows shown before
				if (pageNum == 1) {
					redAdapter.clear();
				}
				// the empty view may already be attached from an earlier empty response
				if (listRed.size() == 0 && emptyView.getParent() == null) {
					((ViewGroup) listView.getParent()).addView(emptyView, 0);
					listView.setEmptyView(emptyView);
				}
				return;
			}

			redBean = (RedBean) in;

			// On page 1 the earlier rows are dropped first, so a refresh replaces the list rather
			// than extending it.
			if (pageNum == 1) {
				redAdapter.clear();
			}
			// Inserting at the current size appends; for example, a second page of 10 lands at
			// positions 10 to 19.
			listRed.addAll(listRed.size(), ((RedBean) in).getList());
			redAdapter.notifyDataSetChanged();
		}
		if (in instanceof CouponBean) {
			if (in == null || ((CouponBean) in).getList() == null || ((CouponBean) in).getList().size() <= 0) {
				// Logs the empty reply before the list is marked as finished.
				ILog.i("log", "===================" + in);
				isMore = false;
				if (pageNum == 1) {
					couponAdapter.clear();
				}
				// Mirrors the red envelope branch. The empty view is shown only when nothing is
				// left in the list and it is not already attached, so it is never added twice.
				if (listCoupon.size() == 0 && emptyView.getParent() == null) {
					((ViewGroup) listView.getParent()).addView(emptyView, 0);
					listView.setEmptyView(emptyView);
				}
				return;
			}
			couponBean = (CouponBean) in;

			// On page 1 the earlier rows are dropped first, so a refresh replaces the list rather
			// than extending it.
			if (pageNum == 1) {
				couponAdapter.clear();
			}
			// Appends at the end, just as the red envelope branch does.
			listCoupon.addAll(listCoupon.size(), ((CouponBean) in).getList());
			couponAdapter.notifyDataSetChanged();
		}
	}
}
