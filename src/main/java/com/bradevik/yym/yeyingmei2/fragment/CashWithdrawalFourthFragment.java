/*
 * Lists the withdrawal records requested with type "3", with a button that opens the application
 * screen and a cancel action on each row. The root view is inflated once, kept in a field and
 * reattached on later onCreateView calls, and each of those calls also runs initData. initData
 * posts the stored key, type and page; on response it swaps in the parsed list and notifies
 * CashAdapter, which reads that shared field. Cancelling a row posts its id and, if the fragment
 * is still attached when a response arrives, reloads through initData without reading the body.
 */
package com.bradevik.yym.yeyingmei2.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.activity.ApplyForMoneyActivity;
import com.bradevik.yym.yeyingmei2.bean.CashDrawalInfo;
import com.bradevik.yym.yeyingmei2.bean.CashDrawalInfo.DatasBean;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.TimeUtils;
import com.bradevik.yym.yeyingmei2.view.ListViewForScrollView;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提现记录list里面的
 */
public class CashWithdrawalFourthFragment extends Fragment implements OnClickListener {
	/**
	 * Inflated once and reused, so the views and the adapter outlive view recreation.
	 */
	private View root;
		private RelativeLayout layout_null;
	private ProgressBar mProgressBar;
	private ListViewForScrollView listView_drawal;
	private CashAdapter drawalAdapter;
	private String key,id;
	/**
	 * Replaced, not appended to, by each response; the adapter reads this field directly.
	 */
	private List<DatasBean.CashBean> list=new ArrayList<DatasBean.CashBean>();
	/**
	 * Never changed in this class, so each request asks for page 1.
	 */
	private int page=1;
	/**
	 * Sent as the type parameter on every list request.
	 */
	private String type="3";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_cash_withdrawable_view,
					container, false);
			
			// initView must run before initListView because getCount reads layout_null; the
			// adapter must exist before initData's response notifies it.
			initView();
			initListView();
			initData();
			// The fetch is asynchronous, so hiding the bar here happens before any data arrives.
			mProgressBar.setVisibility(View.INVISIBLE);
		} else {
			// root已有父容器时先将其移除
			ViewGroup parent = (ViewGroup) root.getParent();
			// root must be detached from its previous parent before it is returned, or adding it
			// to the new container throws.
			if (parent != null) {
				parent.removeView(root);
			}
			mProgressBar.setVisibility(View.INVISIBLE);
			// Every recreated view fetches again, refreshing the records.
			initData();
		}
		return root;
	}
 
	private void initListView() {
		listView_drawal=(ListViewForScrollView) root.findViewById(R.id.listView_drawal);
		drawalAdapter=new CashAdapter();
		listView_drawal.setAdapter(drawalAdapter);
	}
 
	private void initData(){
		// Needs an attached activity; an absent key is posted as an empty string.
		SharedPreferences userPrferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		key = userPrferences.getString("key", "");
		
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		map.put("type", type);
		map.put("page", String.valueOf(page));
		// A failed request is ignored, leaving the current list and the empty-state layout
		// unchanged.
		HTTPUtils.postVolley(getActivity(), "https://shop.example//mobile.php/index/withdrawals.html", map, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}

			@Override
			public void onResponse(String response) {
				CashDrawalInfo cashDrawalInfo=JSONUtils.fromJson(response, CashDrawalInfo.class);
				list=cashDrawalInfo.getDatas().getList();
					drawalAdapter.notifyDataSetChanged();
			}
		});
	}
 
	private void initView() {
		root.findViewById(R.id.tv_set_withdrawal).setOnClickListener(this);
		layout_null=(RelativeLayout) root.findViewById(R.id.layout_null);
		mProgressBar = (ProgressBar) root
				.findViewById(R.id.progressBar_cart);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_withdrawal:
			startActivity(new Intent(getActivity(),ApplyForMoneyActivity.class));
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
 
		default:
			break;
		}
	}
	
	class CashAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Running on every count query keeps the empty-state layout in step with each
			// notifyDataSetChanged: shown for zero records, hidden otherwise.
			if (list.size()==0) {
				layout_null.setVisibility(View.VISIBLE);
			}else {
				layout_null.setVisibility(View.GONE);
			}
			return list.size();
		}
 
		@Override
		public Object getItem(int position) {
			return null;
		}
 
		@Override
		public long getItemId(int position) {
			return 0;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final  ListViewHolder holder;
			if (convertView==null) {
				holder=new ListViewHolder();
				// Inflated only when no recycled row is offered; the holder tag lets recycled rows
				// skip the lookups.
				convertView=getActivity().getLayoutInflater().inflate(R.layout.item_drawal_list, null);
				holder.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
				holder.textview_state=(TextView) convertView.findViewById(R.id.textview_state);
				holder.text_time=(TextView) convertView.findViewById(R.id.text_time);
				holder.btn_cash_cancel=(Button) convertView.findViewById(R.id.btn_cash_cancel);
				convertView.setTag(holder);
			}else {
				holder=(ListViewHolder) convertView.getTag();
			}
			
			final DatasBean.CashBean bean=list.get(position);
			 // Holds the id of the last row bound, not of any row that is clicked.
			 id=bean.getId();
			 holder.tv_money.setText(bean.getMoney());
			 // The raw status stays visible unless it is 1, 2 or 3.
			 holder.textview_state.setText(bean.getStatus());
			 // Status 1 changes only the label text; statuses 2 and 3 also hide the cancel button.
			 if (bean.getStatus().equals("1")) {
				 holder.textview_state.setText("待审核");
				}else if(bean.getStatus().equals("2")){
					holder.textview_state.setText("已审核");
					holder.btn_cash_cancel.setVisibility(View.GONE);
				}else if(bean.getStatus().equals("3")){
					holder.textview_state.setText("已取消");
					holder.btn_cash_cancel.setVisibility(View.GONE);
				}
			 holder.text_time.setText(TimeUtils.timesOne(bean.getTime()));
			 // bean is captured as final, so each listener cancels the record it was bound with.
			 holder.btn_cash_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, String> map =new HashMap<String, String>();
						map.put("key", key);
						map.put("id", bean.getId());
						// 取消提现用 withcancel.html（ordercancel.html 会取消同 id 的订单）
						HTTPUtils.postVolley(getActivity(), "https://shop.example//mobile.php/index/withcancel.html",map, new VolleyListener() {
							@Override
							public void onErrorResponse(VolleyError error) {}
							@Override
							public void onResponse(String response) {
								// 页面已离开
								if (getActivity() == null) {
									return;
								}
								// The response body is not inspected; any response reloads the
								// list with the same type and page.
								initData();
							}
						});
					}
				});
			 return convertView;
		}
		
	}
	class ListViewHolder {
		TextView tv_money;
		TextView textview_state;
		TextView text_time;
		Button btn_cash_cancel;

		
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/* 当 Fragment 被移除时，调用 */
	@Override
	public void onDestroyView() {
		// Detaching root lets the cached view be reattached by the next onCreateView.
		super.onDestroyView();
		// 将root从父容器中移除
		ViewGroup parent = (ViewGroup) root.getParent();
		parent.removeView(root);
	}
}
