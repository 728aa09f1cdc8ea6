/*
 * Shows the signed-in user's team members in a pull-to-refresh list, filtered by a rank tab (all,
 * or levels 1 to 3) or by a keyword search. The starting tab comes from the "tag" intent extra.
 * Tab clicks, pull-to-refresh and the search button all post to the same team endpoint with the
 * stored "key", and they all write into the shared teamLists, which TeamListAdapter renders. The
 * fields rank and page carry state between requests. A tab click resets page to 1 and clears the
 * list, each refresh moves page on by one and appends, and a search replaces the list and sets
 * page to 0.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.bean.TeamInfo;
import com.bradevik.yym.yeyingmei2.bean.UILUtils;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.TimeUtils;
import com.bradevik.yym.yeyingmei2.view.ListViewForScrollView;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTeamActivity extends FragmentActivity {

    private TextView text_seller_description = null;
    private TextView text_common_problem = null;
    private TextView text_personal_wait_shipped = null;
    private TextView text_purchase_process = null;
    private LinearLayout ll_seller_description = null;
    private LinearLayout ll_common_problem = null;
    private LinearLayout ll_personal_wait_shipped = null;
    private LinearLayout ll_purchase_process = null;
    private ListViewForScrollView team_listView;
    private int select_color;//选中的颜色
    private int unselect_color;//未选中的颜色
    /**
     * Page number sent with the next list request. It starts at 1, goes up by one on each refresh,
     * is reset to 1 by a tab click and is set to 0 by a search.
     */
    private int page = 1;

    private ImageView img_line_1, img_line_2, img_line_3, img_line_4;
    private RelativeLayout layoutNull;

    //全部-按等级排序    1-一级    2-二级    3-三级
    private String rank = " ";
    /**
     * The only store of rows, shared by every loader and the adapter: initData appends to it,
     * performSearch replaces its contents, and tab clicks clear it.
     */
    private List<TeamInfo.DatasBean.TeamList> teamLists = new ArrayList<>();

    private TeamListAdapter mListAdapter;

    private PullToRefreshScrollView scrollView_team;
    /**
     * Created on the main thread along with the activity, so runnables posted to it from
     * GetDataTask's worker thread run on the UI thread, where page and teamLists are changed and
     * views are touched.
     */
    private Handler handler = new Handler();
    private RelativeLayout layout_team_search;
    private ImageView img_search;
    private EditText ed_search_team;
    private ImageView text_search;

    private TextView tv_num;//关注人数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        //改变android5.0状态栏背景色
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        // Must come before initGet, which colours the tab views and reads select_color, both of
        // which initView sets up.
        initView();

        initGet();
    }

    /**
     * 获取上个页面的数据
     */
    private void initGet() {
        // All highlights and underlines are cleared before the tab matching the tag is marked. A
        // tag other than 1, 2 or 3 (a missing int extra reads as 0) marks no tab and sends no
        // request, so the list stays empty until a tab is tapped.
        resetTextColor();
        int tag = getIntent().getExtras().getInt("tag");
        if (tag == 1) {
            rank = "1";
            text_common_problem.setTextColor(select_color);
            img_line_2.setVisibility(View.VISIBLE);
            initData();
        } else if (tag == 2) {
            rank = "2";
            text_personal_wait_shipped.setTextColor(select_color);
            img_line_3.setVisibility(View.VISIBLE);
            initData();
        } else if (tag == 3) {
            rank = "3";
            text_purchase_process.setTextColor(select_color);
            img_line_4.setVisibility(View.VISIBLE);
            initData();
        }
    }

    /**
     * 加载数据
     */
    private void initData() {
        // The key stored in the "userInfo" preferences goes with every request, together with the
        // current rank and page.
        String key = MyTeamActivity.this.getSharedPreferences("userInfo", MODE_PRIVATE).getString("key", "");
        String url = "https://shop.example//mobile.php/index/team.html";
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("rank", rank);
        params.put("page", String.valueOf(page));
        HTTPUtils.postVolley(this, url, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(String s) {
                TeamInfo teamInfo = JSONUtils.fromJson(s, TeamInfo.class);
                // This appends rather than replaces, so successive pages build up. Callers that
                // want a fresh list (a tab click, or a refresh back to page 1) clear teamLists
                // before calling.
                teamLists.addAll(teamInfo.getDatas().getList());
                mListAdapter.notifyDataSetChanged();
                // The placeholder depends on the whole list, not this page, so a later page that
                // returns nothing keeps the earlier rows visible. tv_num is only updated when at
                // least one row exists, so an empty result keeps the old count.
                if (teamLists.size() == 0) {
                    layoutNull.setVisibility(View.VISIBLE);
                } else {
                    tv_num.setText(teamInfo.getDatas().getNum());//关注人数
                    layoutNull.setVisibility(View.GONE);
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 初始化views
     */
    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyTeamActivity.this.finish();
                // Closes with a slide-out-to-right exit animation; both back buttons do exactly
                // the same.
                MyTeamActivity.this.overridePendingTransition(0, R.anim.slide_out_right);
            }
        });
        findViewById(R.id.img_back_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyTeamActivity.this.finish();
                MyTeamActivity.this.overridePendingTransition(0, R.anim.slide_out_right);
            }
        });
        // Selected tabs use the top bar colour and the rest use the small-title colour;
        // resetTextColor and the tab handlers read these two fields.
        select_color = MyTeamActivity.this.getResources().getColor(R.color.topbar_bg);
        unselect_color = MyTeamActivity.this.getResources().getColor(R.color.small_text_title);

        //初始化view
        text_seller_description = (TextView) findViewById(R.id.text_seller_description);
        text_common_problem = (TextView) findViewById(R.id.text_common_problem);
        text_personal_wait_shipped = (TextView) findViewById(R.id.text_personal_wait_shipped);
        text_purchase_process = (TextView) findViewById(R.id.text_purchase_process);
        ll_seller_description = (LinearLayout) findViewById(R.id.linear_seller_description);
        ll_common_problem = (LinearLayout) findViewById(R.id.linear_common_problem);
        ll_personal_wait_shipped = (LinearLayout) findViewById(R.id.linear_personal_wait_shipped);
        ll_purchase_process = (LinearLayout) findViewById(R.id.linear_purchase_process);

        //设置监听器
        ll_seller_description.setOnClickListener(new MyOnClickListenser());
        // Each tab gets its own listener instance, but the listener decides what to do from the
        // clicked view's id, not from any state of its own.
        ll_common_problem.setOnClickListener(new MyOnClickListenser());
        ll_personal_wait_shipped.setOnClickListener(new MyOnClickListenser());
        ll_purchase_process.setOnClickListener(new MyOnClickListenser());

        //搜索
        layout_team_search = (RelativeLayout) findViewById(R.id.layout_team_search);
        img_search = (ImageView) findViewById(R.id.img_search);
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows or hides the search bar; hiding it keeps both the typed keyword and
                // the current results.
                if (layout_team_search.getVisibility() == View.GONE) {
                    layout_team_search.setVisibility(View.VISIBLE);
                } else {
                    layout_team_search.setVisibility(View.GONE);
                }
            }
        });
        ed_search_team = (EditText) findViewById(R.id.ed_search_team);
        text_search = (ImageView) findViewById(R.id.text_search);
        text_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches with the box contents at the moment of the tap; an empty box still
                // sends a request.
                performSearch();
            }
        });

        scrollView_team = (PullToRefreshScrollView) findViewById(R.id.scrollView_team);
        // Mode BOTH lets a pull from either end trigger the same listener, and both load the next
        // page rather than reloading page 1 (after a search, page 1 of the tab anew).
        scrollView_team.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView_team.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The task only times the spinner; the page load itself is scheduled on handler
                // inside it.
                new GetDataTask().execute();
            }
        });

        img_line_1 = (ImageView) findViewById(R.id.img_line_1);
        img_line_2 = (ImageView) findViewById(R.id.img_line_2);
        img_line_3 = (ImageView) findViewById(R.id.img_line_3);
        img_line_4 = (ImageView) findViewById(R.id.img_line_4);
        layoutNull = (RelativeLayout) findViewById(R.id.layout_null);
        tv_num = (TextView) findViewById(R.id.tv_num);
        //列表
        team_listView = (ListViewForScrollView) findViewById(R.id.listView_team);
        // The adapter reads teamLists directly, so it must be set up before any request can
        // answer.
        mListAdapter = new TeamListAdapter();
        team_listView.setAdapter(mListAdapter);

    }

    /**
     * Keeps the pull-to-refresh spinner running for about two seconds and then loads the next
     * page. doInBackground queues the load on the main-thread handler with a 2000 ms delay and
     * sleeps the same 2000 ms itself. As a result, onPostExecute hides the spinner at roughly the
     * moment the request is sent, not when its reply arrives.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // 延迟2秒后加载下一页
            try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with page 1 loaded, page becomes 2 and that page's rows are
                        // appended below the existing ones.
                        page += 1;
                        // 搜索后 page 为 0：从第 1 页重新列出，不追加到搜索结果后
                        if (page == 1) {
                            teamLists.clear();
                        }
                        initData();
                    }
                }, 2000);
                // Blocks only the worker thread. Any exception is swallowed, so an interrupted
                // sleep simply ends the spinner early.
                Thread.sleep(2000);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the UI thread after the sleep and stops the refresh animation whether or not
            // the page request has finished.
            scrollView_team.onRefreshComplete();
        }
    }

    /**
     * 搜索
     */
    private void performSearch() {
        // A search sends no "rank" or "page" parameter, only the keyword. It sets page to 0, so a
        // later pull-to-refresh lists the last tab's rank anew from page 1.
        page = 0;
        String key = MyTeamActivity.this.getSharedPreferences("userInfo", MODE_PRIVATE).getString("key", "");
        String url = "https://shop.example//mobile.php/index/team.html";
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        // Only the trimmed keyword is sent with the key, not the highlighted tab's rank, so the
        // tab highlight does not describe what was searched.
        params.put("keyword", ed_search_team.getText().toString().trim());
        HTTPUtils.postVolley(this, url, params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                System.out.println("s===" + s);
                TeamInfo teamInfo = JSONUtils.fromJson(s, TeamInfo.class);
                // Unlike a tab click, the clearing happens here in the reply, so the previous rows
                // stay visible until the answer arrives and are then replaced in one step.
                teamLists.clear();
                teamLists.addAll(teamInfo.getDatas().getList());
                mListAdapter.notifyDataSetChanged();
                if (teamLists.size() == 0) {
                    layoutNull.setVisibility(View.VISIBLE);
                } else {
                    tv_num.setText(teamInfo.getDatas().getNum());//关注人数
                    layoutNull.setVisibility(View.GONE);
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * @功能 : 自定义点击事件设置内部类
     */
    public class MyOnClickListenser implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every branch runs in the same order: highlight, set rank, reset page to 1, clear the
            // list, request page 1, show the underline. Clearing before the request matters
            // because initData appends. The first tab sends the same single-space rank the field
            // starts with.
            resetTextColor();
            switch (v.getId()) {
                case R.id.linear_seller_description:
                    text_seller_description.setTextColor(select_color);
                    rank = " ";
                    page = 1;
                    teamLists.clear();
                    initData();
                    img_line_1.setVisibility(View.VISIBLE);
                    break;
                case R.id.linear_common_problem:
                    text_common_problem.setTextColor(select_color);
                    rank = "1";
                    page = 1;
                    teamLists.clear();
                    initData();
                    img_line_2.setVisibility(View.VISIBLE);
                    break;
                case R.id.linear_personal_wait_shipped:
                    text_personal_wait_shipped.setTextColor(select_color);
                    rank = "2";
                    page = 1;
                    teamLists.clear();
                    initData();
                    img_line_3.setVisibility(View.VISIBLE);
                    break;
                case R.id.linear_purchase_process:
                    text_purchase_process.setTextColor(select_color);
                    rank = "3";
                    page = 1;
                    teamLists.clear();
                    initData();
                    img_line_4.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // 列表已清空，先告知适配器，再等新数据
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @功能 : 重置field字段的颜色
     */
    private void resetTextColor() {
        // Uncolours every tab and hides every underline so the caller can mark exactly one;
        // initGet and the tab listener both call this first.
        text_seller_description.setTextColor(unselect_color);
        text_common_problem.setTextColor(unselect_color);
        text_personal_wait_shipped.setTextColor(unselect_color);
        text_purchase_process.setTextColor(unselect_color);

        img_line_1.setVisibility(View.GONE);
        img_line_2.setVisibility(View.GONE);
        img_line_3.setVisibility(View.GONE);
        img_line_4.setVisibility(View.GONE);
    }

    /**
     * Renders teamLists row by row. getCount follows the list's size, so every change to teamLists
     * must be followed by notifyDataSetChanged on the UI thread.
     */
    class TeamListAdapter extends BaseAdapter {

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder listViewHolder;

            // A new row is inflated and its child views are cached in a ListViewHolder stored as
            // the tag, so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                listViewHolder = new ListViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_myteam_list, null);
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
            // Example: a rank of 2 is shown as "2级".
            listViewHolder.tv_team_level.setText(teamList.getRank() + "级");
            listViewHolder.tv_people_name.setText(teamList.getWx_nickname());
            // Only an attention value of exactly "1" shows as followed; any other value shows as
            // not followed.
            if (teamList.getAttention().equals("1")) {
                listViewHolder.tv_is_or_not_favor.setText("已关注");
            } else {
                listViewHolder.tv_is_or_not_favor.setText("未关注");
            }
            // An empty registration time is shown as blank instead of being passed to
            // TimeUtils.timesOne, which formats any other value.
            if (teamList.getReg_time().equals("")) {
                listViewHolder.textview_date_joined.setText("");
            } else {
                listViewHolder.textview_date_joined.setText(TimeUtils.timesOne(teamList.getReg_time()));
            }
            // Runs on every bind, recycled rows included, using the member's wx_img value.
            UILUtils.displayImage(MyTeamActivity.this, teamList.getWx_img(), listViewHolder.im_user_portrait);
            return convertView;
        }

        @Override
        public int getCount() {
            return teamLists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Per-row cache of child views, kept as the row view's tag by getView.
     */
    class ListViewHolder {
        TextView tv_team_level, tv_people_name, tv_is_or_not_favor, textview_date_joined;
        ImageView im_user_portrait;
    }
}
