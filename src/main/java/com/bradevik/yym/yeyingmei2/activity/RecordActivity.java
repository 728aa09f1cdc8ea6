/*
 * Shows the signed-in user's commission records. On create it reads the saved login key and posts
 * it to the commission endpoint. The response puts the total into tv_money and replaces the list
 * that RecordAdapter reads. The adapter is only touched inside that response callback, which
 * relies on initList having created it by then. Pulling up from the bottom runs GetDataTask, which
 * waits about two seconds and then ends the refresh indicator without fetching again.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.bean.RecordInfo;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.TimeUtils;
import com.bradevik.yym.yeyingmei2.view.ListViewForScrollView;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordActivity extends Activity implements View.OnClickListener {

	private TextView tv_money;
	private PullToRefreshScrollView ptrScrollView_list;
	/**
	 * Only GetDataTask posts to this handler.
	 */
	private Handler handler = new Handler();
	private ListViewForScrollView listView_record;
	private RecordAdapter reAdapter;
	/**
	 * Login key from the userInfo preferences. It is an empty string when none was saved, and the
	 * request is still sent with it.
	 */
	private String key;
	/**
	 * Starts empty, so the adapter shows no rows until the response arrives.
	 */
	private List<RecordInfo.DatasBean.RecordBean> list = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
		initData();
		initview();
		initList();
	}

	private void initview() {
		tv_money = (TextView) findViewById(R.id.tv_money);
		findViewById(R.id.img_back).setOnClickListener(this);
		ptrScrollView_list = (PullToRefreshScrollView) findViewById(R.id.ptrScrollView_goods_list);
		// PULL_FROM_END means only the pull-up gesture at the bottom of the list triggers
		// onRefresh.
		ptrScrollView_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptrScrollView_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask().execute();
			}
		});
	}

	private void initData() {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		key = sp.getString("key","");

		HashMap<String, String> params = new HashMap<>();
		params.put("key", key);

		HTTPUtils.postVolley(this, "https://wx.shop.example//yymobile@20160110.php/index/commission.html", params, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}

			@Override
			public void onResponse(String arg0) {

				RecordInfo recordInfo = JSONUtils.fromJson(arg0, RecordInfo.class);
				// The total string from the reply is shown as is, with no formatting.
				tv_money.setText(recordInfo.getDatas().getTotal());

				// This swaps the reference rather than copying. RecordAdapter reads the list field
				// on every call, so notifyDataSetChanged alone is enough to redraw the new rows.
				list = recordInfo.getDatas().getList();
				reAdapter.notifyDataSetChanged();
			}
		});
	}

	private void initList() {

		listView_record = (ListViewForScrollView) findViewById(R.id.listView_record);
		reAdapter = new RecordAdapter();
		listView_record.setAdapter(reAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	/**
	 * The result is always null, and onPostExecute ignores it. The task only exists to hold the
	 * refresh indicator open.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.

			try {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

					}
				}, 2000);
				// The sleep runs on the background thread, so the UI stays responsive while the
				// indicator shows. An interrupt is swallowed, and the refresh still completes.
				Thread.sleep(2000);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// Call onRefreshComplete when the list has been refreshed.
			ptrScrollView_list.onRefreshComplete();
		}
	}

	class ViewHolder {
		TextView tv_date, tv_order_num, tv_pv, tv_type, tv_commission_status;
	}

	/**
	 * Row count and content come straight from the activity's list field; items are looked up by
	 * position in getView, not through getItem.
	 */
	class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// Rows are recycled. A new row caches its five TextViews in a ViewHolder tag, and a
			// reused row reads them back instead of calling findViewById again.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_record_list, null);
				holder = new ViewHolder();
				holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				holder.tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
				holder.tv_pv = (TextView) view.findViewById(R.id.tv_pv);
				holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
				holder.tv_commission_status = (TextView) view.findViewById(R.id.tv_commission_status);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			RecordInfo.DatasBean.RecordBean recordBean = list.get(position);
			holder.tv_date.setText(TimeUtils.timesOne(recordBean.getTime()));
			holder.tv_order_num.setText(recordBean.getOrder_sn());
			holder.tv_pv.setText(recordBean.getMoney());
			// Type "0" shows 其他, and any other value shows 分销. getType must not be null, because
			// equals is called on it.
			if (recordBean.getType().equals("0")) {
				holder.tv_type.setText("其他");
			} else {
				holder.tv_type.setText("分销");
			}
			// Status "1" is shown in blue and any other status in red. Both branches set the
			// colour so that a recycled row never keeps the previous row's colour.
			if (recordBean.getStatus().equals("1")){
				holder.tv_commission_status.setText("冻结");
				holder.tv_commission_status.setTextColor(Color.BLUE);
			}else{
				holder.tv_commission_status.setText("可用");
				holder.tv_commission_status.setTextColor(Color.RED);
			}
			return view;
		}
	}
}
