/*
 * Shows a product list that can switch between a list and a grid, fills it from a goods-list web
 * endpoint and lets the user add or remove items in a local SQLite cart. onCreateView inflates the
 * layout once, opens the cart database and loads the first page. Later pages come from
 * pull-to-refresh or the look-more labels, which go through GetDataTask to loadMoreData after a
 * two-second delay. Both adapters render the same shared list, so every load changes that list and
 * then notifies both. Row plus and minus buttons check stock over the network, change the cart
 * through DBManager and broadcast so listeners can refresh a cart count.
 */
package com.bradevik.yym.yeyingmei2.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.activity.DetailActivity;
import com.bradevik.yym.yeyingmei2.bean.CartInfo;
import com.bradevik.yym.yeyingmei2.bean.GoodsInfoList;
import com.bradevik.yym.yeyingmei2.db.CartDB;
import com.bradevik.yym.yeyingmei2.db.DBManager;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.view.ListViewForScrollView;
import com.bradevik.yym.yeyingmei2.view.MyGridView;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表界面
 */
public class GoodsListFragment extends Fragment implements OnClickListener {
    /**
     * Filter ids for the listing. Request builders use the first non-null one in the order catid,
     * fid, brand_id; loadMoreData also sends the other two as "0".
     */
    String fid;
    String catid;
    private String brand_id;
    private String keyword;// 搜索
    /**
     * Replaced by each successful response. The defaults keep these non-null before the first
     * load.
     */
    private GoodsInfoList.DatasBean datas = new GoodsInfoList.DatasBean();
    private GoodsInfoList goodlistDatas = new GoodsInfoList();

    /**
     * Values for the type parameter, which selects the server-side sort. In loadMoreData only the
     * price sort also sends an ORDERS_* direction.
     */
    private static final String TYPE_GOODS_ID = "goods_id";
    private static final String TYPE_COLLECTION = "collection";
    private static final String TYPE_PRICE = "price";
    private static final String TYPE_SALES = "sales";
    private static final String ORDERS_DESC = "desc";
    private static final String ORDERS_ASC = "asc";

    /**
     * Both adapters read rows from the shared list field below. Pull-down clears it, initData and
     * LoadSort replace its contents, and loadMoreData and initSearch append to it.
     */
    private GoodsListAdapter mListAdapter;
    private GoodsGridAdapter mGridAdapter;
    private PullToRefreshScrollView ptrScrollView_list;
    private ListViewForScrollView mListView;
    // 将要被刷新到ListView中的数据
    private List<CartInfo> list = new ArrayList<>();
    private TextView lookMore2;
    private TextView lookMore;
    private MyGridView mGridView;
    private ImageView mImgMenu;
    private int mLastFirstPosition;
    // 是否列表显示
    private boolean isList;
    // 加载框
    private ProgressBar mProgressBar;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Bound to the looper of the thread that constructs the fragment, so runnables that
     * GetDataTask posts from its worker thread run there rather than in the background.
     */
    private Handler handler = new Handler();
    /**
     * 1-based page number sent as page by loadMoreData and initSearch. Pull-down and LoadSort
     * reset it to 1, and each look-more click or pull-up adds 1 before loading.
     */
    private int pageindex = 1;

    /**
     * loadMoreData checks these flags in the order isZonghe, isRenqi, isSales, isPrice and uses
     * the first true one. With these initial values it sorts by goods id. If all four were false,
     * the request would carry no page or type.
     */
    private boolean isZonghe = true;// 综合排序切换 isZonghe会成为true
    private boolean isRenqi = false;// 人气排序切换 isRenqi会成为true
    private boolean isSales = false;// 销量排序切换 isSales会成为true
    private boolean isPrice = false;// 价格排序切换 isPrice会成为true
    /**
     * Read only for price sorting. It defaults to false, which sends ascending order.
     */
    private boolean isDesc;


    /**
     * Readable handle on the cart database, opened once in onCreateView. Every row render and
     * every plus click queries it directly.
     */
    private SQLiteDatabase db = null;
    private DBManager dbManager;
    /**
     * Value read from the userInfo preferences and sent with each stock request.
     */
    private String key;
    /**
     * Root view kept across onCreateView calls, so the fragment inflates, opens the database and
     * loads only once.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call sets things up. initView must run before the other steps, because
        // they and the listeners use the views it looks up, and setOnListener needs mImgMenu.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_goods_list, container, false);
            // 获取智能钥匙的值
            SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            key = preferences.getString("key", "");

            // DBManager handles cart inserts, counts and decrements. The separate CartDB helper
            // supplies the handle used for the direct queries in the adapters.
            dbManager = new DBManager(getActivity());
            CartDB databaseHelper = new CartDB(getActivity());
            db = databaseHelper.getReadableDatabase();
            initView();
            initData();
            initListView();
            initGridView();

            setOnListener();

            // Hidden straight away because initData only queues the request. Its callback hides
            // the bar again when the data arrives.
            mProgressBar.setVisibility(View.GONE);

        }else{
            // A cached view may still be attached to the previous container. A View can have only
            // one parent, so it is detached here before being returned to be added again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent!=null){
                parent.removeView(view);
            }
        }
        return view;
    }

    /**
     * Loads the first page with a fixed catid of "1", ignoring the fid, catid and brand_id fields,
     * and replaces the shared list with the result. Errors are ignored, so the list stays as it
     * was.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("catid", "1");


        HTTPUtils.postVolley(getActivity(),
                "http://wx.shop.example//yymobile@20160110.php/index/goodsList.html",
                params, new VolleyListener() {

                    @Override
                    public void onResponse(String info) {
                        //获取datas的数据
                        goodlistDatas = JSONUtils.parseJSON(info,GoodsInfoList.class);
                        datas = goodlistDatas.getDatas();
                        List<CartInfo> listbean = datas.getList();

                        // Clearing before adding makes a repeated call replace the rows rather
                        // than duplicate them.
                        list.clear();
                        list.addAll(listbean);
                        mListAdapter.notifyDataSetChanged();
                        mGridAdapter.notifyDataSetChanged();
                        mProgressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                });
    }

    /**
     * Only the menu icon is wired here. The look-more labels get their listener in initView.
     */
    private void setOnListener() {
        // 切换列表类型
        mImgMenu.setOnClickListener(this);
    }

    private void initView() {
        mImgMenu = ((ImageView) view.findViewById(R.id.img_category_menu));


        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        ptrScrollView_list = (PullToRefreshScrollView) view.findViewById(R.id.ptrScrollView_goods_list);
        // Mode.BOTH enables both handlers below: pull-down reloads from page 1 and pull-up fetches
        // the next page.
        ptrScrollView_list.setMode(Mode.BOTH);
        lookMore = ((TextView) view.findViewById(R.id.lookMore));
        lookMore2 = ((TextView) view.findViewById(R.id.lookMore2));
        lookMore.setOnClickListener(this);
        lookMore2.setOnClickListener(this);


        ptrScrollView_list.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mProgressBar.setVisibility(View.VISIBLE);
                // Resets to page 1 and empties the list, so the rows that loadMoreData appends are
                // only the fresh page-one rows.
                pageindex = 1;
                list.clear();
                // 清空后通知两个列表，否则下次布局时行数对不上
                mListAdapter.notifyDataSetChanged();
                mGridAdapter.notifyDataSetChanged();
                // GetDataTask only schedules loadMoreData two seconds later. Its onPostExecute
                // closes the refresh header right after scheduling, not when the data arrives.
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mProgressBar.setVisibility(View.VISIBLE);
                // Advances one page. For example, after page 1 this requests page 2, and
                // loadMoreData appends those rows after the existing ones.
                pageindex += 1;
                new GetDataTask().execute();

            }
        });
    }

    private void initGridView() {
        mGridView = (MyGridView) view.findViewById(R.id.gridView1);
        mGridAdapter = new GoodsGridAdapter();
        mGridView.setAdapter(mGridAdapter);
    }

    /**
     * Adapters are created here, after initView. Each load callback notifies both adapters, so
     * both must exist before any response is handled.
     */
    private void initListView() {
        mListView = (ListViewForScrollView) view.findViewById(R.id.listView1);
        mListAdapter = new GoodsListAdapter();
        mListView.setAdapter(mListAdapter);
    }

    /**
     * Requests a sorted listing for the current filter and replaces the list with it. It sends
     * only the first non-null of catid, fid and brand_id, or no filter when all are null. No page
     * is sent, and the callback resets pageindex to 1 so the next look-more or pull-up asks for
     * page 2.
     */
    private void LoadSort(String type, String orders) {
        mProgressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();

        // 根据前段桌面数据传递来的id不同，而加载不同数据
        if (catid != null) {
            params.put("catid", catid);
        } else if (fid != null) {
            params.put("fid", fid);
        } else if (brand_id != null) {
            params.put("brand_id", brand_id);
        }
        // 按类型来筛选商品
        params.put("type", type);
        // 升序还是降序
        params.put("orders", orders);

        // Errors are ignored. In that case the list keeps its rows and the progress bar stays as
        // it was shown above.
        HTTPUtils.postVolley(getActivity(), "http://wx.shop.example//yymobile@20160110.php/index/goodsList.html", params, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }

            @Override
            public void onResponse(String info) {
                // 解析成功
                goodlistDatas = JSONUtils.parseJSON(info, GoodsInfoList.class);
                datas = goodlistDatas.getDatas();
                List<CartInfo> listbean = datas.getList();

                pageindex = 1;
                list.clear();
                list.addAll(listbean);
                mListAdapter.notifyDataSetChanged();
                mGridAdapter.notifyDataSetChanged();
                mProgressBar.setVisibility(View.GONE);

            }
        });

    }

    // 分页加载后来数据的方法
    private void loadMoreData() {

        // Builds the page request from the sort flags. The first true flag fixes type, and each
        // branch adds the chosen filter id with the other two as "0", the current page and ajax
        // "1". For example, isZonghe with catid "5" and pageindex 3 sends catid 5, fid 0, brand_id
        // 0, page 3, type goods_id and ajax 1.
        HashMap<String, String> params = new HashMap<>();
        if (isZonghe) {//按ID排序
            // 上拉加载更多
            if (catid != null) {
                params.put("catid", catid);
                params.put("fid", "0");
                params.put("brand_id", "0");
            } else if (fid != null) {
                params.put("fid", fid);
                params.put("catid", "0");
                params.put("brand_id", "0");
            } else if (brand_id != null) {
                params.put("brand_id", brand_id);
                params.put("catid", "0");
                params.put("fid", "0");
            }

            params.put("page", String.valueOf(pageindex));
            params.put("type", TYPE_GOODS_ID);
            params.put("ajax", "1");
        } else if (isRenqi) {
            // 上拉加载更多
            if (catid != null) {
                params.put("catid", catid);
                params.put("fid", "0");
                params.put("brand_id", "0");
            } else if (fid != null) {
                params.put("fid", fid);
                params.put("catid", "0");
                params.put("brand_id", "0");
            } else if (brand_id != null) {
                params.put("brand_id", brand_id);
                params.put("catid", "0");
                params.put("fid", "0");
            }

            params.put("page", String.valueOf(pageindex));
            params.put("type", TYPE_COLLECTION);
            params.put("ajax", "1");
        } else if (isSales) {
            // 上拉加载更多
            if (catid != null) {
                params.put("catid", catid);
                params.put("fid", "0");
                params.put("brand_id", "0");
            } else if (fid != null) {
                params.put("fid", fid);
                params.put("catid", "0");
                params.put("brand_id", "0");
            } else if (brand_id != null) {
                params.put("brand_id", brand_id);
                params.put("catid", "0");
                params.put("fid", "0");
            }
            params.put("page", String.valueOf(pageindex));
            params.put("type", TYPE_SALES);
            params.put("ajax", "1");
        } else if (isPrice) {
            // 上拉加载更多
            if (catid != null) {
                params.put("catid", catid);
                params.put("fid", "0");
                params.put("brand_id", "0");
            } else if (fid != null) {
                params.put("fid", fid);
                params.put("catid", "0");
                params.put("brand_id", "0");
            } else if (brand_id != null) {
                params.put("brand_id", brand_id);
                params.put("catid", "0");
                params.put("fid", "0");
            }

            // isDesc only picks the direction. The other parameters are the same in both branches.
            if (isDesc) {
                params.put("page", String.valueOf(pageindex));
                params.put("type", TYPE_PRICE);
                params.put("orders", ORDERS_DESC);
                params.put("ajax", "1");

            } else {
                params.put("page", String.valueOf(pageindex));
                params.put("type", TYPE_PRICE);
                params.put("orders", ORDERS_ASC);
                params.put("ajax", "1");

            }
        }

        // Errors are ignored, so the list keeps its current rows.
        HTTPUtils.postVolley(this.getActivity(),
                "http://wx.shop.example//yymobile@20160110.php/index/goodsList.html",
                params, new VolleyListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }

                    @Override
                    public void onResponse(String info) {
                        try {
                            // A datas value of "none" means there is no such page. The user is
                            // told, and the list is left unchanged.
                            JSONObject jsonObject = new JSONObject(info);// 外层解析
                            // 假如datas等于none
                            String string = jsonObject.getString("datas");
                            if (string.equals("none")) {
                                ToastUtils.showToast(getActivity(), "没有更多数据啦，亲！");
                                mProgressBar.setVisibility(View.GONE);
                                return;
                            }

                        } catch (JSONException e) {
                            // If the body is not a JSON object or has no datas key, the exception
                            // is only logged and parsing is still tried below.
                            e.printStackTrace();
                        }
                        // 数据不为none时，解析
                        GoodsInfoList goodlist = JSONUtils.parseJSON(info,GoodsInfoList.class);
                        // A null parse result leaves the list and the progress bar untouched.
                        if (goodlist != null) {
                            // 获取datas的数据
                            goodlistDatas = goodlist;
                            datas = goodlistDatas.getDatas();
                            List<CartInfo> listbean = datas.getList();
                            // Appends rather than replaces, so a new page's rows follow those
                            // already shown. The pull-down path relies on having cleared the list
                            // first.
                            list.addAll(listbean);
                            mListAdapter.notifyDataSetChanged();
                            mGridAdapter.notifyDataSetChanged();
                            mProgressBar.setVisibility(View.GONE);
                        }

                    }
                });
    }

    /**
     * doInBackground runs on a worker thread only to post a delayed runnable to the fragment's
     * handler. loadMoreData itself therefore runs on the handler's thread two seconds later, while
     * onPostExecute follows right after the posting.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {

            // 延时2秒后在主线程加载下一页数据
            try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreData();
                    }
                }, 2000);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // ptrScrollView应该执行关闭刷新
            ptrScrollView_list.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        // The two look-more labels behave the same way: show the bar, advance one page and start
        // GetDataTask. changeGrid decides which of the two labels is visible.
        switch (v.getId()) {
            // 切换列表显示样式
            case R.id.img_category_menu:

                changeGrid();
                break;
            // 浏览更多（列表显示时可见）
            case R.id.lookMore2:

                mProgressBar.setVisibility(View.VISIBLE);

                // 加载更多数据
                pageindex += 1;
                new GetDataTask().execute();

                break;
            // 浏览更多（网格显示时可见）
            case R.id.lookMore:

                mProgressBar.setVisibility(View.VISIBLE);

                // 加载更多数据
                pageindex += 1;
                new GetDataTask().execute();

                break;
        }
    }
    //发送广播，跟新购物车数量
    private void updatenum() {
        // Sends an implicit broadcast with action broadcast_filter and extra
        // broadcast_intent=refresh_incart, so any receiver registered for that action can reload
        // the cart count. Each cart increase or decrease in the adapters is followed by this call.
        Intent intent=new Intent();
        intent.setAction("broadcast_filter");
        intent.putExtra("broadcast_intent","refresh_incart");
        getActivity().sendBroadcast(intent);
    }


    /**
     * 更改商品布局方式
     */
    private void changeGrid() {
        // isList starts false, so the first call shows the list. Each branch passes one view's
        // first visible position to the other with setSelection, then swaps the visibility of the
        // two views and of the two look-more labels and changes the menu icon.
        isList = !isList;

        if (isList) {// listView

            mGridView.setSelection(mListView.getFirstVisiblePosition());
            mListView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.INVISIBLE);
            // 切换图片
            mImgMenu.setImageResource(R.mipmap.fl_r2_c2);
            // 切换下面
            lookMore.setVisibility(View.INVISIBLE);
            lookMore2.setVisibility(View.VISIBLE);
        } else {// gridView

            mListView.setSelection(mGridView.getFirstVisiblePosition());
            mListView.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.VISIBLE);

            mImgMenu.setImageResource(R.mipmap.list);

            lookMore.setVisibility(View.VISIBLE);
            lookMore2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 跳转商品详情
     */
    private void gotoDetail(CartInfo datasBean) {
        // The goods_id extra identifies the product for DetailActivity. overridePendingTransition
        // is called right after startActivity, so the slide animations replace the default
        // transition.
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("goods_id", datasBean.getGoods_id());
        startActivity(intent);
        // 动画切换
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Adapter for the list layout. It reads rows by position from the shared list and shows each
     * product's cart quantity from the local database. getItem returns null and getItemId returns
     * 0, so rows are acted on only through the listeners set in getView.
     */
    class GoodsListAdapter extends BaseAdapter {


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder;
            // A new row is inflated and its views are cached in a ViewHolder tag, while a recycled
            // row reuses them. Every field and listener below must therefore be reset for the new
            // position.
            if (convertView == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_goods_list_list, null);
                holder = new ViewHolder();
                holder.imgIcon = ((ImageView) view.findViewById(R.id.img_icon));
                holder.tvOrogionalPrice = ((TextView) view.findViewById(R.id.tv_origional_price));
                holder.tvTitle = ((TextView) view.findViewById(R.id.tv_title));
                holder.tvPrice = ((TextView) view.findViewById(R.id.tv_price));
                // 设置中划线
                holder.tvOrogionalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvInSales = ((TextView) view.findViewById(R.id.tv_In_sales));
                holder.img_icon_jia = (ImageView) view.findViewById(R.id.img_icon_jia);
                holder.img_icon_jian = (ImageView) view.findViewById(R.id.img_icon_jian);
                holder.goods_num = (TextView) view.findViewById(R.id.goods_num);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final CartInfo goodsInfo = list.get(position);
            holder.tvTitle.setText(goodsInfo.getTitle());

            holder.tvPrice.setText(goodsInfo.getPrice() + "");
            holder.tvOrogionalPrice.setText("市场价：￥" + goodsInfo.getMarket_price());
            holder.tvInSales.setText("月销：" + goodsInfo.getSales());
            // Image paths in the data are relative and are prefixed with the site root.
            imageLoader.displayImage("http://wx.shop.example/" + goodsInfo.getImages(), holder.imgIcon);

            // Reads this product's cart quantity. With no row, the count and minus button are
            // hidden; otherwise the loop keeps the number from the last matching row, so a single
            // row with number 2 shows 2. Visibility is reset both ways because a recycled row
            // keeps the previous product's state.
            Cursor c = db.rawQuery("select number from yym_cart where goods_id=?", new String[]{goodsInfo.getGoods_id()});
            if (c.getCount() == 0) {
                holder.goods_num.setVisibility(View.GONE);
                holder.img_icon_jian.setVisibility(View.GONE);
            } else {
                while (c.moveToNext()) {
                    int num = c.getInt(c.getColumnIndex("number"));
                    holder.goods_num.setText(String.valueOf(num));
                }
                holder.img_icon_jian.setVisibility(View.VISIBLE);
                holder.goods_num.setVisibility(View.VISIBLE);
            }
            c.close();

            // Listeners are replaced on each bind, so they capture the current goodsInfo rather
            // than the product a recycled row showed before.
            holder.imgIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoDetail(goodsInfo);
                }
            });

            // A final copy of the holder lets the network callback reach this row's views.
            final  ViewHolder holder1=holder;

            // Adds one unit only after the server reports stock. A stock of "0" is refused, and a
            // product not yet in the cart is inserted through increaseNum. Otherwise the cart
            // quantity must be below stock: 3 in the cart with stock 3 is refused, while 2 with
            // stock 3 goes to 3. A non-numeric stock or a missing datas ends in the empty catch,
            // and the click then has no visible effect.
            holder.img_icon_jia.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 请求库存
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", goodsInfo.getGoods_id());
                    params.put("key", key);
                    HTTPUtils.postVolley(getActivity(), "https://wx.shop.example//yymobile@20160110.php/index/inventory.html", params, new VolleyListener() {

                        @Override
                        public void onResponse(String info) {
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                JSONObject datasObject = jsonObject
                                        .getJSONObject("datas");// 第二次解析
                                String stock = datasObject.getString("stock");// 库存
                                if (stock.equals("0")) {
                                    ToastUtils.showToast(getActivity(), "库存不足！");
                                } else {
                                    // 添加到数据库中
                                    Cursor c = db.rawQuery("select * from yym_cart where goods_id=?", new String[]{goodsInfo.getGoods_id()});
                                    if (c.getCount() == 0) {
                                        dbManager.increaseNum(goodsInfo);
                                        updatenum();
                                    } else {
                                        // querynum gives the quantity already in the cart, which
                                        // is compared against the stock parsed as an integer.
                                        int num = dbManager.querynum(goodsInfo.getGoods_id());
                                        // 购物车中的数量已达库存时不能再加
                                        if (num >= Integer.valueOf(stock)) {
                                            ToastUtils.showToast(getActivity(), "库存不足！");
                                            c.close();
                                            return;
                                        } else {
                                            dbManager.increaseNum(goodsInfo);
                                            updatenum();
                                        }
                                    }
                                        // Refreshing both adapters runs getView again, which
                                        // re-reads the quantity from the cart table. The count
                                        // shown comes from there rather than being set in this
                                        // handler.
                                        mListAdapter.notifyDataSetChanged();
                                        mGridAdapter.notifyDataSetChanged();
                                    // 显示加减
                                    holder1.img_icon_jian.setVisibility(View.VISIBLE);
                                    holder1.goods_num.setVisibility(View.VISIBLE);
                                    c.close();
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }
                    });
                }
            });
            // reduceNum changes the stored quantity, and the refresh that follows re-reads the
            // table. If no row is left for the product, getView hides the count and the minus
            // button.
            holder.img_icon_jian.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dbManager.reduceNum(goodsInfo);
                    updatenum();
                    mListAdapter.notifyDataSetChanged();
                    mGridAdapter.notifyDataSetChanged();
                }
            });

            return view;
        }

        @Override
        public int getCount() {
            // Both adapters count the same list, so the list and grid hold the same products.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

    }

    /**
     * Grid version of GoodsListAdapter, using the grid item layout and a sales label ending in 笔.
     * The cart query, plus and minus logic are the same in both, so a change to one usually needs
     * repeating in the other.
     */
    class GoodsGridAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder;
            if (convertView == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_goods_list_grid, null);
                holder = new ViewHolder();
                holder.imgIcon = (ImageView) view.findViewById(R.id.img_icon);
                holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
                holder.tvOrogionalPrice = (TextView) view.findViewById(R.id.tv_origional_price);
                holder.tvInSales = (TextView) view.findViewById(R.id.tv_in_sales);
                holder.img_icon_jia = (ImageView) view.findViewById(R.id.img_icon_jia);
                holder.goods_num = (TextView) view.findViewById(R.id.goods_num);
                holder.img_icon_jian = (ImageView) view.findViewById(R.id.img_icon_jian);
                // 中划线
                holder.tvOrogionalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final CartInfo goodsInfo = list.get(position);
            holder.tvTitle.setText(goodsInfo.getTitle());

            holder.tvPrice.setText(goodsInfo.getPrice() + "");
            holder.tvOrogionalPrice.setText("市场价：￥" + goodsInfo.getMarket_price());
            holder.tvInSales.setText("月销：" + goodsInfo.getSales() + "笔");
            imageLoader.displayImage("http://wx.shop.example/" + goodsInfo.getImages(), holder.imgIcon);

            // 跳转
            holder.imgIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoDetail(goodsInfo);
                }
            });
            // Same quantity lookup as the list adapter. With no cart row, the count and minus
            // button are hidden; otherwise the last row's number is shown.
            Cursor c = db.rawQuery("select number from yym_cart where goods_id=?", new String[]{goodsInfo.getGoods_id()});
            if (c.getCount() == 0) {
                holder.goods_num.setVisibility(View.GONE);
                holder.img_icon_jian.setVisibility(View.GONE);
            } else {
                while (c.moveToNext()) {
                    int num = c.getInt(c.getColumnIndex("number"));
                    holder.goods_num.setText(String.valueOf(num));
                }
                holder.img_icon_jian.setVisibility(View.VISIBLE);
                holder.goods_num.setVisibility(View.VISIBLE);
            }
            c.close();
            final  ViewHolder holder1=holder;

            // Same stock check as the list adapter: "0" is refused, a new product is inserted, and
            // an existing one grows only while its quantity is below stock.
            holder.img_icon_jia.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 请求库存
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", goodsInfo.getGoods_id());
                    params.put("key", key);
                    HTTPUtils.postVolley(getActivity(), "https://wx.shop.example//yymobile@20160110.php/index/inventory.html", params, new VolleyListener() {

                        @Override
                        public void onResponse(String info) {
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                JSONObject datasObject = jsonObject
                                        .getJSONObject("datas");// 第二次解析
                                String stock = datasObject.getString("stock");// 库存
                                if (stock.equals("0")) {
                                    ToastUtils.showToast(getActivity(), "库存不足！");
                                } else {
                                    // 添加到数据库中
                                    Cursor c = db.rawQuery("select * from yym_cart where goods_id=?", new String[]{goodsInfo.getGoods_id()});
                                    if (c.getCount() == 0) {
                                        dbManager.increaseNum(goodsInfo);
                                        updatenum();
                                    } else {
                                        int num = dbManager.querynum(goodsInfo.getGoods_id());
                                        // 购物车中的数量已达库存时不能再加
                                        if (num >= Integer.valueOf(stock)) {
                                            ToastUtils.showToast(getActivity(), "库存不足！");
                                            c.close();
                                            return;
                                        } else {
                                            dbManager.increaseNum(goodsInfo);
                                            updatenum();
                                        }
                                    }
                                        mListAdapter.notifyDataSetChanged();
                                        mGridAdapter.notifyDataSetChanged();
                                    // 显示加减
                                    holder1.img_icon_jian.setVisibility(View.VISIBLE);
                                    holder1.goods_num.setVisibility(View.VISIBLE);
                                    c.close();
                                }

                            } catch (Exception e) {
                            }

                        }

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }
                    });

                }
            });
            // Same as the list's minus handler. The order of the two notify calls does not matter,
            // since both adapters re-read the table.
            holder.img_icon_jian.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    dbManager.reduceNum(goodsInfo);
                    updatenum();
                    mGridAdapter.notifyDataSetChanged();
                    mListAdapter.notifyDataSetChanged();
                }
            });

            return view;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }
    }

    /**
     * Holds the per-row views found once when a row is inflated, so getView avoids repeating
     * findViewById on recycled rows. Both adapters share this holder.
     */
    class ViewHolder {
        ImageView imgIcon, img_icon_jia, img_icon_jian;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvOrogionalPrice;
        TextView tvInSales;
        TextView goods_num;
    }

    /**
     * Searches by keyword at the current pageindex and appends the results to the shared list
     * without clearing it. Unlike loadMoreData, it does not check for a "none" datas value before
     * parsing.
     */
    private void initSearch() {

        HashMap<String, String> params = new HashMap<>();

        params.put("keyword", keyword);
        params.put("page", String.valueOf(pageindex));

        HTTPUtils.postVolley(this.getActivity(),
                "http://wx.shop.example//yymobile@20160110.php/index/SearchData.html", params,
                new VolleyListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }

                    @Override
                    public void onResponse(String info) {

                        // 解析成功
                        goodlistDatas = JSONUtils.parseJSON(info,GoodsInfoList.class);
                        datas = goodlistDatas.getDatas();
                        List<CartInfo> listbean = datas.getList();

                        list.addAll(listbean);
                        mListAdapter.notifyDataSetChanged();
                        mGridAdapter.notifyDataSetChanged();
                        mProgressBar.setVisibility(View.GONE);
                    }
                });

    }


}
