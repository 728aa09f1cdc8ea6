/*
 * Shows the team member list for rank "1": whenever the view is created it posts the stored user
 * key, that rank and a page number to the team endpoint, parses the reply into TeamInfo and keeps
 * its member list in teamLists. TeamListAdapter reads teamLists on each call, so rows change only
 * after the response callback swaps the field and calls notifyDataSetChanged. The inflated root
 * view survives view recreation and is detached from its previous parent in onCreateView and
 * onDestroyView before reuse. A progress bar covers the request, an empty-state layout shows for
 * an empty reply, and tv_num shows num for a non-empty one.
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
import java.util.Map;

public class TeamSecondFragment extends Fragment {
    private ProgressBar mProgressBar;

    /**
     * Inflated on first creation and reused after that.
     */
    private View root;
    /**
     * Sent as the page parameter; nothing here changes it, so each request asks for page 1.
     */
    private int page = 1;
    /**
     * Fixed rank filter for this fragment, sent as "1".
     */
    private String rank = "1";
    private TextView tv_num;
    private RelativeLayout layoutNull;
    private ListViewForScrollView team_listView;
    private TeamListAdapter mListAdapter;

    /**
     * Data behind the adapter; every successful reply replaces it outright.
     */
    private List<TeamInfo.DatasBean.TeamList> teamLists = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before initData because the response callback uses the adapter, layouts
        // and tv_num.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_team_first, container, false);
            initView();
            initData();
            // The progress bar is shown here in onCreateView on both branches, not inside
            // initData.
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            // A view can have only one parent, so the reused root is removed from the container it
            // was last added to.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
            mProgressBar.setVisibility(View.VISIBLE);
            // Fetches again on every view recreation, not just the first.
            initData();
        }
        return root;
    }

    private void initData() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // User key from the private "userInfo" preferences.
        String key = sharedPreferences.getString("key", "");
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("rank", rank);
        params.put("page", String.valueOf(page));
        // Posts key, rank "1" and page "1" as string parameters.
        HTTPUtils.postVolley(getActivity(), "https://wx.shop.example//yymobile@20160110.php/index/team.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                // Only datas.list and datas.num of the parsed reply are used.
                TeamInfo teamInfo = JSONUtils.fromJson(response, TeamInfo.class);
                // Rows come from this field, so it has to be replaced before notifyDataSetChanged
                // is called.
                teamLists = teamInfo.getDatas().getList();
                mProgressBar.setVisibility(View.GONE);
                // An empty reply shows the empty-state layout and notifies the adapter so old rows
                // vanish; tv_num keeps its earlier text.
                if (teamLists.size() == 0) {
                    layoutNull.setVisibility(View.VISIBLE);
                    mListAdapter.notifyDataSetChanged();
                } else {
                    // num is written only when the reply has rows.
                    tv_num.setText(teamInfo.getDatas().getNum());
                    layoutNull.setVisibility(View.GONE);
                    mListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure just the progress bar is hidden; everything else keeps its last
                // state.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Holds one row's child views so recycled rows skip findViewById.
     */
    class ListViewHolder {
        TextView tv_team_level;// 某级
        ImageView im_user_portrait;//用户头像
        TextView tv_people_name;//用户名称
        TextView tv_is_or_not_favor;//关注与否
        TextView textview_date_joined;//入夥日期
    }


    /**
     * Reads the fragment's teamLists on every call and keeps no copy.
     */
    class TeamListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return teamLists.size();
        }

        /**
         * Returns no item object and id 0 for every row; getView reads teamLists directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder listViewHolder = null;

            // A new row inflates the item layout and tags it with a filled holder; a recycled row
            // gets the holder back from its tag.
            if (convertView == null) {
                listViewHolder = new ListViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_myteam_list, null);
                listViewHolder.tv_team_level = (TextView) convertView.findViewById(R.id.tv_team_level);
                listViewHolder.im_user_portrait = (ImageView) convertView.findViewById(R.id.im_user_portrait);
                listViewHolder.tv_people_name = (TextView) convertView.findViewById(R.id.tv_people_name);
                listViewHolder.tv_is_or_not_favor = (TextView) convertView.findViewById(R.id.tv_is_or_not_favor);
                listViewHolder.textview_date_joined = (TextView) convertView.findViewById(R.id.textview_date_joined);
                convertView.setTag(listViewHolder);
            } else {
                listViewHolder = (ListViewHolder) convertView.getTag();
            }
            TeamInfo.DatasBean.TeamList teamList = teamLists.get(position);
            // Rank with a level suffix, e.g. rank "1" becomes "1级".
            listViewHolder.tv_team_level.setText(teamList.getRank() + "级");
            listViewHolder.tv_people_name.setText(teamList.getWx_nickname());
            // Only "1" shows the followed label; any other value shows the not-followed label.
            if (teamList.getAttention().equals("1")) {
                listViewHolder.tv_is_or_not_favor.setText("已关注");
            } else {
                listViewHolder.tv_is_or_not_favor.setText("未关注");
            }
            // An empty registration time blanks the date, also clearing text from a recycled row;
            // other values go through TimeUtils.timesOne.
            if (teamList.getReg_time().equals("")) {
                listViewHolder.textview_date_joined.setText("");
            } else {
                listViewHolder.textview_date_joined.setText(TimeUtils.timesOne(teamList.getReg_time()));
            }
            // Portrait loaded from wx_img through UILUtils.displayImage.
            UILUtils.displayImage(getActivity(), teamList.getWx_img(),
                    listViewHolder.im_user_portrait);
            return convertView;
        }
    }

    /**
     * Must run before initData, since the callbacks use every view bound here.
     */
    private void initView() {
        mProgressBar = (ProgressBar) root.findViewById(R.id.progressBar1);
        layoutNull = (RelativeLayout) root.findViewById(R.id.layout_null);
        tv_num = (TextView) root.findViewById(R.id.tv_num);
        team_listView = (ListViewForScrollView) root.findViewById(R.id.listView_team);
        mListAdapter = new TeamListAdapter();
        team_listView.setAdapter(mListAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the kept root from its container so the next onCreateView can attach it again.
        ViewGroup parent = (ViewGroup) root.getParent();
        parent.removeView(root);
    }
}
