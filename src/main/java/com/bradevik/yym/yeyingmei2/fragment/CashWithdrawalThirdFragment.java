/*
 * Shows the user's withdrawal records in a list and lets them cancel a pending one. onCreateView
 * inflates the layout once and keeps it in root. On later calls it detaches that kept view from
 * its old parent and only reloads the data. initData posts the stored session key, type and page,
 * replaces the list field with the parsed result and notifies CashAdapter, which reads that field
 * directly. Each row's cancel button posts that row's id, and any response while the fragment is
 * still attached calls initData again.
 */
package com.bradevik.yym.yeyingmei2.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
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
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.TimeUtils;
import com.bradevik.yym.yeyingmei2.view.ListViewForScrollView;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static android.content.Context.MODE_PRIVATE;

public class CashWithdrawalThirdFragment extends Fragment implements View.OnClickListener {

    private ListViewForScrollView listView_drawal;
    private CashAdapter drawalAdapter;
    /**
     * Each successful load replaces this list instead of changing it. The adapter reads this field
     * on every call, so swapping the reference and calling notifyDataSetChanged is enough to
     * redraw.
     */
    private List<CashDrawalInfo.DatasBean.CashBean> list = new ArrayList<>();
    /**
     * Kept across view recreation, so the inflated layout and its adapter are reused; both
     * onCreateView and onDestroyView detach it from its parent.
     */
    private View root;
    /**
     * Read again from the userInfo preferences on each load, with an empty string if absent; the
     * cancel request reuses the last value read.
     */
    private String key;
    /**
     * Never changed here, so only page 1 is ever requested.
     */
    private int page = 1;
    private String type = "2";
    private RelativeLayout layout_null;
    private ProgressBar mProgressBar;
    private String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because it sets mProgressBar, used just below. initListView must
        // run before initData so the adapter exists when the response notifies it.
        if(root == null){
            root = inflater.inflate(R.layout.fragment_cash_withdrawable_view,container,false);
            initView();
            initListView();
            initData();
            mProgressBar.setVisibility(View.INVISIBLE);
        }else{
            // The retained root may still belong to the previous container. Adding a view that
            // already has a parent throws IllegalStateException, so it is removed first.
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
            mProgressBar.setVisibility(View.INVISIBLE);
            initData();
        }
        return root;
    }

    private void initListView() {
        listView_drawal = (ListViewForScrollView) root.findViewById(R.id.listView_drawal);
        drawalAdapter = new CashAdapter();
        listView_drawal.setAdapter(drawalAdapter);
    }

    private void initData() {
        SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", MODE_PRIVATE);
        key = preferences.getString("key","");
        HashMap<String,String> params = new HashMap<>();
        params.put("key",key);
        params.put("type",type);
        params.put("page",String.valueOf(page));
        // Sends key, type and page; an error response leaves the list as it was.
        HTTPUtils.postVolley(getActivity(), "https://wx.mallapp.example//yymobile@20160110.php/index/withdrawals.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void onResponse(String s) {
                CashDrawalInfo cashDrawalInfo = JSONUtils.fromJson(s, CashDrawalInfo.class);
                list = cashDrawalInfo.getDatas().getList();
                drawalAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        root.findViewById(R.id.tv_set_withdrawal).setOnClickListener(this);
        layout_null = (RelativeLayout) root.findViewById(R.id.layout_null);
        mProgressBar = (ProgressBar) root.findViewById(R.id.progressBar_cart);
    }

    @Override
    public void onClick(View view) {
        // Only the set-withdrawal view registers this listener; it opens ApplyForMoneyActivity
        // with a slide from the right.
        switch (view.getId()){
            case R.id.tv_set_withdrawal:
                startActivity(new Intent(getActivity(),ApplyForMoneyActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class CashAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows or hides the empty placeholder as a side effect, so each redraw that asks for
            // the count updates it too. For example, a response with zero rows shows layout_null
            // and returns 0.
            if(list.size() == 0){
                layout_null.setVisibility(View.VISIBLE);
            }else{
                layout_null.setVisibility(View.GONE);
            }
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ListViewHolder holder;
            // A row is inflated only when no recycled view is passed in; otherwise the holder
            // stored in its tag is reused, which avoids repeated findViewById calls.
            if (view == null) {
                holder = new ListViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.item_drawal_list, null);
                holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
                holder.textview_state = (TextView) view.findViewById(R.id.textview_state);
                holder.text_time = (TextView) view.findViewById(R.id.text_time);
                holder.btn_cash_cancel = (Button) view.findViewById(R.id.btn_cash_cancel);
                view.setTag(holder);
            } else {
                holder = (ListViewHolder) view.getTag();
            }
            final CashDrawalInfo.DatasBean.CashBean cashBean = list.get(i);
            id = cashBean.getId();
            holder.tv_money.setText(cashBean.getMoney());
            // The raw status is set first and then replaced for codes 1, 2 and 3; any other value
            // stays on screen as received.
            holder.textview_state.setText(cashBean.getStatus());
            // The cancel button is made visible only for status 1; statuses 2 and 3 hide it.
            if(cashBean.getStatus().equals("1")){
                holder.textview_state.setText("待审核");
                holder.btn_cash_cancel.setVisibility(View.VISIBLE);
            }else if(cashBean.getStatus().equals("2")){
                holder.textview_state.setText("已审核");
                holder.btn_cash_cancel.setVisibility(View.GONE);
            }else if(cashBean.getStatus().equals("3")){
                holder.textview_state.setText("已取消");
                holder.btn_cash_cancel.setVisibility(View.GONE);
            }
            holder.text_time.setText(TimeUtils.timesOne(cashBean.getTime()));
            // A new listener is set on every bind, and cashBean is captured as final, so a
            // recycled button cancels the record its row currently shows.
            holder.btn_cash_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                //请求接口 取消提现
                  HashMap<String,String> params = new HashMap<>();
                  params.put("key",key);
                  params.put("id",cashBean.getId());
                  // 取消提现用 withcancel.html（ordercancel.html 会取消同 id 的订单）
                  HTTPUtils.postVolley(getActivity(), "https://wx.mallapp.example//yymobile@20160110.php/index/withcancel.html", params, new VolleyListener() {
                      @Override
                      public void onErrorResponse(VolleyError volleyError) {

                      }

                      @Override
                      public void onResponse(String s) {
                          // 页面已离开
                          if (getActivity() == null) {
                              return;
                          }
                          // Reloads the whole list after any response, whatever its content, so
                          // the record shows its new status.
                          initData();
                      }
                  });

                }
            });
            return view;
        }
    }

    /**
     * Holds a row's child views so they are looked up once per inflated row.
     */
    class ListViewHolder {
        TextView tv_money, textview_state, text_time;
        Button btn_cash_cancel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the retained root so that the next onCreateView can hand it to a new container.
        ViewGroup p = (ViewGroup) root.getParent();
        p.removeView(root);
    }
}
