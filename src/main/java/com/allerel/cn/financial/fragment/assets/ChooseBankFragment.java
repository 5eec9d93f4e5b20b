/*
 * Loads the list of banks from the server and shows one row per bank, each with an icon, a name
 * and a line of transfer limits. initView creates the row list and builds the adapter on that same
 * list. requestServer posts the request, and the reply comes back through RequestData, which
 * appends rows and refreshes the adapter. RequestData relies on initView having run first. Tapping
 * a row currently does nothing.
 */
package com.allerel.cn.financial.fragment.assets;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allerel.cn.financial.R;
import com.allerel.cn.financial.adapter.AddBankCardAdapter;
import com.allerel.cn.financial.base.BaseFragment;
import com.allerel.cn.financial.bean.BankCardBean;
import com.allerel.cn.financial.bean.BankListBean;
import com.allerel.cn.financial.bean.BaseBean;
import com.allerel.cn.financial.utils.BankUtil;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseBankFragment extends BaseFragment implements AdapterView.OnItemClickListener, HttpManager.Requester {

	private ListView lvChooseBank;
	/**
	 * The adapter reads this same list, so rows appended here show up once notifyDataSetChanged is
	 * called.
	 */
	private List<BankCardBean> listBankCard;
	private AddBankCardAdapter addBankCardAdapter;
	private BankListBean bankListBean;

	@Override
	public int getResID() {
		return R.layout.fraagment_choose_bank;
	}

	@Override
	protected void initView(View view) {
		lvChooseBank = (ListView) findViewByID(R.id.lv_choose_bank);
		listBankCard = new ArrayList<>();
		addBankCardAdapter = new AddBankCardAdapter(getActivity(), listBankCard, R.layout.item_bankcard);
		lvChooseBank.setAdapter(addBankCardAdapter);

	}

	@Override
	public void requestServer() {
		Map<String, String> params = new HashMap<>();
		params.put("service", "api/v1_get_banks");
		// The session id comes from the stored "user_info" entry under the key "sessionId", and is
		// sent as it is stored.
		params.put("sessionid", SPUtil.getString("user_info", "sessionId"));
		// This fragment is the Requester, so the reply arrives in RequestData as a BankListBean.
		HttpManager.post(getActivity(), params, BankListBean.class, this);
	}

	@Override
	protected void loadData(Bundle savedInstanceState) {

	}

	@Override
	protected void regListener() {
		lvChooseBank.setOnItemClickListener(this);
	}

	@Override
	protected void processClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void RequestData(BaseBean in) {
		// Only code "1" is handled; any other code leaves the rows as they were.
		if ("1".equals(in.getCode())) {
			if (in instanceof BankListBean) {
				bankListBean = (BankListBean) in;
				for (int i = 0; i < bankListBean.getData().size(); i++) {
					// Each bank's description is used both to look up its icon and as its name,
					// and the third field joins the single, daily and monthly quotas into one
					// text. Nothing clears the list first, so each successful reply appends its
					// banks after any rows already shown.
					listBankCard.add(new BankCardBean(BankUtil.getBankICO(bankListBean.getData().get(i).getDesc()), bankListBean.getData().get(i).getDesc(), "单笔"+bankListBean.getData().get(i).getSingleQuota()+"元,  单日"+bankListBean.getData().get(i).getSameDayQuota()+"元,  单月"+bankListBean.getData().get(i).getSameMonthQuota()+"元"));
				}
				addBankCardAdapter.notifyDataSetChanged();
			}
		}
	}
}
