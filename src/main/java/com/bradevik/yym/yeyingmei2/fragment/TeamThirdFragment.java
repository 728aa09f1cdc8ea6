/*
 * Shows the team members returned by the server for rank "2" in a list sized to fit inside a
 * scroll view. onCreateView inflates the layout once and keeps it in root. Every call then sends a
 * new request built from the stored user key, the rank and the page number, with a spinner visible
 * until the reply. The reply replaces teamLists, which the adapter reads directly. It then either
 * shows the empty-state layout or the member count. onDestroyView detaches root so the same view
 * can be attached again next time.
 */
package com.bradevik.yym.yeyingmei2.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.bean.TeamInfo;
import com.bradevik.yym.yeyingmei2.bean.UILUtils;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.TimeUtils;
import com.bradevik.yym.yeyingmei2.view.ListViewForScrollView;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamThirdFragment extends Fragment {

    /**
     * Kept across view recreations, so inflation and view lookup run once per fragment instance
     * while data is fetched again on each onCreateView.
     */
    private View root;

    private ProgressBar mProgressBar;
    private ListViewForScrollView team_listView;
    private TeamListAdapter mListAdapter;

    /**
     * Sent with every request as the rank parameter.
     */
    private String rank = "2";

    private RelativeLayout layoutNull;
    private TextView tv_num;
    /**
     * Backing rows for the adapter. Each response replaces this reference rather than adding to
     * it, so the adapter has to read the field on every call.
     */
    private List<TeamInfo.DatasBean.TeamList> teamLists = new ArrayList<TeamInfo.DatasBean.TeamList>();
    /**
     * Sent as the page parameter and starts at 1.
     */
    private int index = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // First creation: bind the views before initData, because the response callback uses
        // mProgressBar, layoutNull, tv_num and mListAdapter.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_team_first, container, false);
            initView();
            initData();
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            // A View can have only one parent, and addView throws IllegalStateException for a
            // child that already has one. So the cached root is detached from any old container
            // before it is returned.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
            mProgressBar.setVisibility(View.VISIBLE);
            initData();
        }
        return root;
    }

    private void initData() {
        // The value saved under "key" in the userInfo preferences becomes the key request
        // parameter.
        SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String key = sp.getString("key", "");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("rank", rank);
        params.put("page", String.valueOf(index));
        HTTPUtils.postVolley(getActivity(), "https://wx.mallsite.example//yymobile@20160110.php/index/team.html", params, new VolleyListener() {
            @Override
            public void onResponse(String s) {
                TeamInfo teamInfo = JSONUtils.fromJson(s, TeamInfo.class);
                // Only the list reference changes. getCount and getView read teamLists each time,
                // so notifyDataSetChanged is enough to show the new rows.
                teamLists = teamInfo.getDatas().getList();
                mProgressBar.setVisibility(View.GONE);
                // Empty result: show the placeholder layout. tv_num keeps whatever text it had
                // before.
                if (teamLists.size() == 0) {
                    layoutNull.setVisibility(View.VISIBLE);
                    mListAdapter.notifyDataSetChanged();
                } else {
                    tv_num.setText(teamInfo.getDatas().getNum());
                    layoutNull.setVisibility(View.GONE);
                    mListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure only the spinner is hidden, and the list and placeholder stay as they
                // were.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        mProgressBar = (ProgressBar) root.findViewById(R.id.progressBar1);
        layoutNull = (RelativeLayout) root.findViewById(R.id.layout_null);
        tv_num = (TextView) root.findViewById(R.id.tv_num);
        team_listView = (ListViewForScrollView) root.findViewById(R.id.listView_team);
        mListAdapter = new TeamListAdapter();
        team_listView.setAdapter(mListAdapter);
    }

    /**
     * Draws one row per entry in teamLists.
     */
    class TeamListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return teamLists.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; getView reads teamLists by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder holder;
            View view;
            // Inflate and look up child views only for new rows. Recycled rows get their views
            // back from the holder stored as the tag.
            if (convertView == null) {
                holder = new ListViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.item_myteam_list, null);
                holder.tv_team_level = (TextView) view.findViewById(R.id.tv_team_level);
                holder.im_user_portrait = (ImageView) view.findViewById(R.id.im_user_portrait);
                holder.tv_people_name = (TextView) view.findViewById(R.id.tv_people_name);
                holder.tv_is_or_not_favor = (TextView) view.findViewById(R.id.tv_is_or_not_favor);
                holder.textview_date_joined = (TextView) view
                        .findViewById(R.id.textview_date_joined);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ListViewHolder) view.getTag();
            }
            TeamInfo.DatasBean.TeamList team = teamLists.get(position);

            // A rank of "3", for example, shows as "3级" (level 3).
            holder.tv_team_level.setText(team.getRank() + "级");
            holder.tv_people_name.setText(team.getWx_nickname());
            // An attention value of "1" shows "followed"; any other value shows "not followed".
            if (team.getAttention().equals("1")) {
                holder.tv_is_or_not_favor.setText("已关注");
            } else {
                holder.tv_is_or_not_favor.setText("未关注");
            }
            // An empty registration time leaves the date blank instead of passing it to
            // TimeUtils.timesOne.
            if (team.getReg_time().equals(""))
                holder.textview_date_joined.setText("");
            else
                holder.textview_date_joined
                        .setText(TimeUtils.timesOne(team.getReg_time()));

            // The portrait comes from the member's wx_img value.
            UILUtils.displayImage(getActivity(), team.getWx_img(),holder.im_user_portrait);
            return view;
        }
    }

    /**
     * Caches a row's five child views so each is found only once per inflated row.
     */
    class ListViewHolder {
        TextView tv_team_level;
        ImageView im_user_portrait;
        TextView tv_people_name;
        TextView tv_is_or_not_favor;
        TextView textview_date_joined;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes root from its container so the next onCreateView can attach the cached view
        // again.
        final ViewGroup parent = (ViewGroup) root.getParent();
        parent.removeView(root);
    }
}
