/*
 * Shows the shopping cart kept in a local SQLite table as an expandable list grouped by store, and
 * handles quantity changes, deletion and checkout. onResume starts InCartTask, which loads every
 * row through DBManager, works out the distinct store names and ids, and queries the table again
 * per store. From that it fills children, which the adapter reads, and infolist, which checkout
 * sends on; it then refreshes the totals and switches between the empty and filled layouts. Each
 * row edit writes to the database, runs a new InCartTask and sends a refresh broadcast, so the
 * screen is rebuilt from the table rather than patched in place.
 */
package com.bradevik.yym.yeyingmei2.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.activity.DetailActivity;
import com.bradevik.yym.yeyingmei2.activity.LoginActivity;
import com.bradevik.yym.yeyingmei2.activity.SubmitOrdersActivity;
import com.bradevik.yym.yeyingmei2.bean.CartInfo;
import com.bradevik.yym.yeyingmei2.bean.CartListInfo;
import com.bradevik.yym.yeyingmei2.bean.SerializableMap;
import com.bradevik.yym.yeyingmei2.bean.UILUtils;
import com.bradevik.yym.yeyingmei2.db.CartDB;
import com.bradevik.yym.yeyingmei2.db.DBManager;
import com.bradevik.yym.yeyingmei2.face.IBtnCallListener;
import com.bradevik.yym.yeyingmei2.utils.NumberUtils;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.view.MyExpendableListView;
import com.bradevik.yym.yeyingmei2.view.OSPicker;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The host activity must implement IBtnCallListener, because onAttach casts the context to it. The
 * fragment also implements the interface itself, but its transferMsg does nothing.
 */
public class CartFragment extends Fragment implements OnClickListener,IBtnCallListener {
    /**
     * The inflated layout is cached here and reused across view recreations, so each view lookup
     * in initView and setOnListener runs only once per fragment instance.
     */
    private View root;
    private View layoutNull;
    private TextView mTvTotal;
    private TextView mTvCount;
    private Button btn_pay;
    private RelativeLayout layoutPayBar;
    private MyExpendableListView exListView;
    private ExpandableListViewAdapter adapter;
    private ProgressBar mProgressBar;
    /**
     * Flat list of cart rows returned by dbManager.query(). It is the only source for the totals
     * in notifyCheckedChanged and for the empty check.
     */
    private List<CartInfo> mData = new ArrayList<CartInfo>();
    /**
     * Maps each store name to the rows read for that name. The adapter reaches it through
     * storeNames, so each name in storeNames needs an entry here.
     */
    private Map<String, List<CartInfo>> children = new HashMap<String, List<CartInfo>>();
    private DBManager dbManager;
    private ScrollView customScrollViewID;
    /**
     * Maps each store_id to a CartListInfo that holds that store's name and a map from goods_id to
     * that row's fields as strings. SubmitOrders passes it on unchanged.
     */
    private Map<String, CartListInfo> infolist = new HashMap<String, CartListInfo>();
    /**
     * rowStoreNames and rowStoreIds collect one entry per cart row, duplicates included.
     * storeNames and storeIds are their de-duplicated versions from getNewList.
     */
    List<String> rowStoreNames = new ArrayList<String>();
    List<String> storeNames = new ArrayList<String>();
    List<String> rowStoreIds = new ArrayList<String>();
    List<String> storeIds = new ArrayList<String>();
    private SQLiteDatabase db = null;
    /**
     * storeCarts, cart and the string fields below are scratch values that onPostExecute
     * overwrites while it reads cursors. They carry no meaning between runs.
     */
    private ArrayList<CartInfo> storeCarts;
    private CartInfo cart;
    private String images;
    private String title;
    private double totalPrice;
    private String member_price;
    private String commission;
    private String gold_num;
    private String number;
    private String store_id;
    private String store_name;
    CartListInfo cartlistinfo;
    private String goods_id;
    private String price1;
    /**
     * Total unit count over all rows, set by notifyCheckedChanged. It is zero when the cart is
     * empty, and SubmitOrders uses that to block checkout.
     */
    private int num;
    private View mMenuView;
    private PopupWindow popupWindow;
    private TextView btn_cancel;
    private TextView confirm;
    /**
     * Quantity to write when the picker popup is confirmed. It is seeded from the row when the
     * popup opens and changed by each picker selection.
     */
    private int pickedNum;
    IBtnCallListener btnCallListener;
    /**
     * Choices for the quantity picker. It is cleared and refilled with "1" to "99" each time the
     * popup opens, so it never grows past 99 entries.
     */
    private ArrayList<String> numlist=new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call inflates the layout and wires everything up. Later calls reuse root,
        // which first has to be detached from its previous parent, because a View with a parent
        // cannot be added to another one.
        if (null == root) {
            root = inflater.inflate(R.layout.fragment_cart, container, false);
            dbManager = new DBManager(getActivity());
            CartDB database = new CartDB(getActivity());
            // This handle is used directly for the per-store raw queries in InCartTask and for the
            // quantity update on picker confirm. Other cart reads and writes go through dbManager.
            db = database.getReadableDatabase();
            initView();
            setOnListener();
            initListView();
            // The spinner stays visible until InCartTask.onPostExecute hides it. onResume starts
            // that task each time the fragment resumes.
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
            mProgressBar.setVisibility(View.VISIBLE);
        }

        return root;
    }

    private void setOnListener() {
        btn_pay = (Button) root.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        // btn_more has no field of its own. onClick matches it by id and forwards 1 to the host
        // activity.
        root.findViewById(R.id.btn_more).setOnClickListener(this);
    }

    private void initView() {
        customScrollViewID = (ScrollView) root.findViewById(R.id.customScrollViewID);
        layoutNull = root.findViewById(R.id.layout_null);
        mTvTotal = (TextView) root.findViewById(R.id.tv_total);
        mTvCount = (TextView) root.findViewById(R.id.tv_count);
        layoutPayBar = (RelativeLayout) root.findViewById(R.id.layout_pay_bar);
        mProgressBar = (ProgressBar) root.findViewById(R.id.progressBar_cart);
    }

    @Override
    public void onAttach(Context context) {
        // A host that does not implement IBtnCallListener throws ClassCastException here, when the
        // fragment is attached.
        btnCallListener=(IBtnCallListener) context;
        super.onAttach(context);
    }

    @Override
    public void transferMsg(int whichBtn) {

    }

    private void initListView() {
        exListView = (MyExpendableListView) root.findViewById(R.id.listView_cart);
        adapter = new ExpandableListViewAdapter();
        exListView.setAdapter(adapter);
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes the group click, so the list never collapses or expands
                // a store header when it is tapped.
                return true;
            }
        });

    }


    /**
     * Checkout needs at least one unit in the cart and a non-empty "key" in the "userInfo"
     * preferences. Without a key the user is sent to the login screen instead, and nothing is
     * passed along.
     */
    private void SubmitOrders() {
        if (num == 0) {
            ToastUtils.showToast(getActivity(), "您还没有选择商品哦！");
        } else {
            SharedPreferences settings = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String key = settings.getString("key", "");
            if (key != null && !key.equals("")) {
                Bundle bundle = new Bundle();
                // infolist is wrapped in SerializableMap.Datas so it can go into the Bundle as one
                // Serializable under "goods_cart".
                SerializableMap.Datas data=new SerializableMap.Datas();
                data.setGoods_car(infolist);
                Intent intent = new Intent(getActivity(), SubmitOrdersActivity.class);
                bundle.putSerializable("goods_cart",data);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }


    /**
     * Keeps the first occurrence of each string and preserves order, using a linear contains
     * check. For example, ["A", "B", "A", "C"] gives ["A", "B", "C"].
     */
    public ArrayList<String> getNewList(List<String> li) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < li.size(); i++) {
            String str = li.get(i);
            if (!list.contains(str)) {
                list.add(str);
            }
        }
        return list;
    }


    /**
     * Only dbManager.query() runs off the main thread. onPostExecute, including the per-store
     * rawQuery calls, runs on the UI thread, which is why it can touch the adapter and views
     * directly.
     */
    class InCartTask extends AsyncTask<Void, Void, List<CartInfo>> {

        @Override
        protected List<CartInfo> doInBackground(Void... arg0) {
            return dbManager.query();
        }

        @Override
        protected void onPostExecute(List<CartInfo> carts) {
            super.onPostExecute(carts);
            // Every derived collection is cleared before it is rebuilt. Otherwise a second run,
            // after any edit, would add stores and rows on top of the previous run's.
            mData.clear();
            mData.addAll(carts);
            rowStoreNames.clear();
            storeNames.clear();
            rowStoreIds.clear();
            storeIds.clear();
            children.clear();
            infolist.clear();
            for (int i = 0; i < mData.size(); i++) {
                rowStoreNames.add(mData.get(i).getStore_name());
                // storeNames is rebuilt from all of rowStoreNames on every pass, so after the loop it holds the
                // distinct store names in first-seen order. storeIds does the same for store ids. The
                // adapter uses storeNames as its group order, so group i is the i-th distinct store
                // name in query order.
                storeNames = getNewList(rowStoreNames);
                rowStoreIds.add(mData.get(i).getStore_id());
                storeIds = getNewList(rowStoreIds);
            }
            for (int zz = 0; zz < storeNames.size(); zz++) {
                // A fresh list is made for each store, so each entry in children owns its own
                // list. Reusing one list would make all groups share the same rows.
                storeCarts=new ArrayList<CartInfo>();
                // This reads the table again by store_name rather than splitting mData, so
                // children reflects the table as it is at this moment. Rows are matched by name,
                // not by id.
                Cursor c = db.rawQuery("select * from yym_cart where store_name=?", new String[]{storeNames.get(zz)});
                while (c.moveToNext()) {
                    cart=new CartInfo();
                    cart.images = c.getString(c.getColumnIndex("images"));
                    cart.title = c.getString(c.getColumnIndex("title"));
                    cart.price = c.getDouble(c.getColumnIndex("price"));
                    cart.member_price = c.getString(c.getColumnIndex("member_price"));
                    cart.commission = c.getString(c.getColumnIndex("commission"));
                    cart.gold_num = c.getString(c.getColumnIndex("gold_num"));
                    cart.number = c.getInt(c.getColumnIndex("number"));
                    cart.store_id = c.getString(c.getColumnIndex("store_id"));
                    cart.store_name = c.getString(c.getColumnIndex("store_name"));
                    cart.goods_id = c.getString(c.getColumnIndex("goods_id"));
                    storeCarts.add(cart);
                }
                c.close();

                children.put(storeNames.get(zz), storeCarts);
            }

            for (int kk = 0; kk < storeIds.size(); kk++) {
                // Inner maps are keyed by goods_id, so two rows of one store with the same
                // goods_id collapse into one entry, and the row read later wins.
                Map<String,Map<String,String>> map1 = new HashMap<String, Map<String,String>>();
                Cursor c = db.rawQuery("select * from yym_cart where store_id=?", new String[]{storeIds.get(kk)});
                while(c.moveToNext()){
                    images = c.getString(c.getColumnIndex("images"));
                    title= c.getString(c.getColumnIndex("title"));
                    // Numbers are turned into strings for the map. A price of 10.5 becomes "10.5"
                    // and a quantity of 2 becomes "2".
                    price1 = String.valueOf(c.getDouble(c.getColumnIndex("price")));
                    member_price= c.getString(c.getColumnIndex("member_price"));
                    commission= c.getString(c.getColumnIndex("commission"));
                    gold_num= c.getString(c.getColumnIndex("gold_num"));
                    number = String.valueOf(c.getInt(c.getColumnIndex("number")));
                    store_id= c.getString(c.getColumnIndex("store_id"));
                    store_name= c.getString(c.getColumnIndex("store_name"));
                    goods_id= c.getString(c.getColumnIndex("goods_id"));
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("images", images);
                    map.put("title", title);
                    map.put("price", price1);
                    map.put("member_price", member_price);
                    map.put("commission", commission);
                    map.put("gold_num", gold_num);
                    map.put("number", number);
                    map.put("store_id", store_id);
                    map.put("store_name", store_name);
                    map.put("goods_id", goods_id);
                    map1.put(goods_id,map);
                }
                c.close();

                // store_name and store_id here are the fields last assigned inside the cursor
                // loop, which means they come from the last row read for this store id.
                cartlistinfo=new CartListInfo(store_name,map1);
                infolist.put(store_id, cartlistinfo);
            }


            // Groups are expanded before notifyDataSetChanged, using the count already taken from
            // the rebuilt storeNames. Group clicks are swallowed in initListView, so groups stay
            // expanded.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                exListView.expandGroup(i);
            }

            adapter.notifyDataSetChanged();
            // Totals are recomputed from the fresh mData, so the footer always matches the rows
            // just loaded.
            notifyCheckedChanged();
            // An empty cart hides the list and the pay bar and shows the empty-cart layout. Any
            // non-empty result reverses all three.
            if (mData.size() == 0) {
                layoutPayBar.setVisibility(View.GONE);
                layoutNull.setVisibility(View.VISIBLE);
                customScrollViewID.setVisibility(View.GONE);
            } else {
                customScrollViewID.setVisibility(View.VISIBLE);
                layoutPayBar.setVisibility(View.VISIBLE);
                layoutNull.setVisibility(View.GONE);
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * This totals every cart row, with no per-item selection. For example, 2 units at 10.5 plus 1
     * unit at 3 gives num = 3 and totalPrice = 24.0. SubmitOrders relies on num, so an empty cart
     * blocks checkout.
     */
    private void notifyCheckedChanged() {
            // Both totals are reset first because this can run more than once on the same data,
            // for example from onActivityResult.
            totalPrice = 0;
            num = 0;
            for (int i = 0; i < mData.size(); ++i) {
                CartInfo inCart = mData.get(i);
                num += inCart.getNumber();
                totalPrice += inCart.getPrice() * inCart.getNumber();
            }
            // The formatted total and the unit count go into the footer text views next to the pay
            // button.
            mTvTotal.setText("总计：" + NumberUtils.formatPrice(totalPrice));
            mTvCount.setText("共有" + num + "件商品,");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                SubmitOrders();
                break;
            case R.id.btn_more:
                btnCallListener.transferMsg(1);
                break;
        }
    }

    /**
     * Opens the detail screen for one goods id. It is reached only by tapping a row's image.
     */
    private void gotoDetail(String goodId) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("goods_id", goodId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20000 does nothing. Code 50000 only recomputes totals from the current
        // mData and does not reload the table.
        if (requestCode == 20000) {

        } else if (requestCode == 50000) {
            notifyCheckedChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new AsyncTask is created on every resume, because a single AsyncTask instance can be
        // executed only once. Each resume therefore reloads the cart from the database.
        InCartTask task = new InCartTask();
        task.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching root here lets the cached view be attached to a new container the next time
        // onCreateView runs.
        ViewGroup parent = (ViewGroup) root.getParent();
        parent.removeView(root);
    }


    /**
     * Sends a broadcast with action "broadcast_filter" and extra "broadcast_intent" set to
     * "refresh_incart". It is called after each quantity change and after each delete, so
     * receivers elsewhere in the app can react.
     */
    private void updatenum() {
        Intent intent = new Intent();

        intent.setAction("broadcast_filter");

        intent.putExtra("broadcast_intent", "refresh_incart");

        getActivity().sendBroadcast(intent);
    }

    /**
     * Groups are the distinct store names in query order, and children are the rows stored for
     * each name. Ids are always 0 and hasStableIds is false.
     */
    class ExpandableListViewAdapter extends BaseExpandableListAdapter {

        @Override
        public int getChildrenCount(int i) {
            // A group whose name has no entry in children would make this return null. The two are
            // built together from storeNames in InCartTask.
            return children.get(storeNames.get(i)).size();
        }

        @Override
        public Object getChild(int i, int i1) {
            // Group i resolves through storeNames to a name, and then through children to that
            // store's row list.
            return children.get(storeNames.get(i)).get(i1);
        }

        @Override
        public long getChildId(int i, int i1) {
            return 0;
        }

        @Override
        public Object getGroup(int i) {
            return storeNames.get(i);
        }

        @Override
        public int getGroupCount() {
            return storeNames.size();
        }

        @Override
        public long getGroupId(int i) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            // The ViewHolder is stored as the row's tag, so a recycled header skips inflation and
            // findViewById and only gets new text.
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.item_shopcart_group, null);
                viewHolder.tvStoreName = (TextView) view.findViewById(R.id.tv_store_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tvStoreName.setText(storeNames.get(i));
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.item_fragment_cart_list, null);
                viewHolder.tvdelete = (TextView) view.findViewById(R.id.tv_delete);
                viewHolder.btnReduce = (Button) view.findViewById(R.id.btn_cart_reduce);
                viewHolder.btnAdd = (Button) view.findViewById(R.id.btn_cart_add);
                viewHolder.btnNumEdit = (EditText) view.findViewById(R.id.btn_cart_num_edit);
                viewHolder.imgGoods = (ImageView) view.findViewById(R.id.img_goods);
                viewHolder.tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
                viewHolder.tvGoodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
                viewHolder.tvPriceTotal = (TextView) view.findViewById(R.id.tv_goods_price_total);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The row is looked up again on every bind and captured as final, so the listeners set
            // below act on whichever item this recycled view now shows.
            final CartInfo inCart = (CartInfo) getChild(groupPosition, childPosition);
            viewHolder.tvGoodsName.setText(inCart.getTitle());
            viewHolder.tvGoodsPrice.setText(NumberUtils.formatPrice(inCart.getPrice()));
            // Line total is unit price times quantity. For example, 2 units at 10.5 show 21.0 as
            // passed through NumberUtils.formatPrice.
            viewHolder.tvPriceTotal.setText(NumberUtils.formatPrice(inCart.getPrice() * inCart.getNumber()));
            viewHolder.btnNumEdit.setText(inCart.getNumber() + "");
            UILUtils.displayImage(getActivity(), "http://shop.example/"+inCart.getImages(), viewHolder.imgGoods);
            // Reduce is disabled at a quantity of 1, so this button cannot take a row below one
            // unit. Removing the row is left to the delete action.
            if (inCart.getNumber() > 1) {
                viewHolder.btnReduce.setEnabled(true);
            } else {
                viewHolder.btnReduce.setEnabled(false);
            }
            viewHolder.imgGoods.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDetail(inCart.getGoods_id());
                }
            });
            // Tapping the quantity field opens a full-screen picker popup instead of editing the
            // text. The EditText only displays the count.
            viewHolder.btnNumEdit.setOnClickListener(new OnClickListener() {
                private LinearLayout lin_cancel;
                private OSPicker picker;

                @Override
                public void onClick(View v) {
                    try {
                        LayoutInflater inflater = (LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        mMenuView = inflater.inflate(R.layout.alert_dialog, null);
                        picker = (OSPicker) mMenuView.findViewById(R.id.list);
                        picker.setVisibleNums(5);
                        // 选择器从这一行的数量开始，不选就确定时数量不变
                        pickedNum = inCart.getNumber();
                        // The popup is full screen and focusable, with a translucent dark
                        // background. Tapping the background area (lin_cancel) or cancel closes it
                        // without writing anything.
                        popupWindow = new PopupWindow(mMenuView,
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        ColorDrawable dw = new ColorDrawable(0xb0000000);
                        popupWindow.setBackgroundDrawable(dw);
                        popupWindow.setAnimationStyle(R.style.PopupAnimation);
                        lin_cancel = (LinearLayout) mMenuView.findViewById(R.id.lin_cancel);
                        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
                        confirm = (TextView) mMenuView.findViewById(R.id.confirm);
                        // confirm is used only as the anchor that gives the window token. With
                        // NO_GRAVITY and a 0,0 offset, the full-screen popup covers the window.
                        popupWindow.showAtLocation(confirm, Gravity.NO_GRAVITY, 0, 0);
                        lin_cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        btn_cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }

                        });
                        confirm.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // pickedNum is the value picked in this popup, or the row's quantity
                                // when nothing was picked. It is an int, so it is concatenated
                                // into the SQL as a number.
                                db.execSQL("update yym_cart set number ="+pickedNum+" where goods_id=?", new String[]{inCart.getGoods_id()});
                                // After the table is updated, a new InCartTask reloads everything,
                                // so the edited row and the totals are redrawn from the table.
                                InCartTask task = new InCartTask();
                                task.execute();
                                updatenum();
                                popupWindow.dismiss();
                            }
                        });

                        numlist.clear();
                        // The picker offers 1 to 99, so a quantity picked here is always between 1
                        // and 99.
                        for (int i = 1; i < 100; i++) {
                            numlist.add(i + "");
                        }
                        picker.setData(numlist);
                        // Each selection shows a toast with the value and stores it in pickedNum, which
                        // is read on confirm.
                        picker.setSelectedListener(new OSPicker.OnItemSelectListener() {
                            @Override
                            public void onItemSelect(String value) {
                                ToastUtils.showToast(getActivity(),value);
                                pickedNum=Integer.valueOf(value);
                            }
                        });
                    } catch (Exception e) {
                        // Any exception while building the popup is only printed, and the tap then
                        // has no visible effect.
                        e.printStackTrace();
                    }
                }
            });

            viewHolder.btnReduce.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dbManager.reduceNum(inCart);
                    InCartTask task = new InCartTask();
                    task.execute();
                    updatenum();
                }
            });

            // The stock check runs on the server before any local change. The goods id and the
            // stored login key are posted, and the reply is read as JSON with a string field
            // datas.stock.
            viewHolder.btnAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences settings = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    String key = settings.getString("key", "");
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("id", inCart.getGoods_id());
                    params.put("key", key);
                    HTTPUtils.postVolley(getActivity(), "https://shop.example//yymobile@20160110.php/index/inventory.html", params, new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject joMain = new JSONObject(response);
                                JSONObject datas = joMain.getJSONObject("datas");
                                String stock = datas.getString("stock");
                                // A stock of "0" refuses the increase. Otherwise the local
                                // quantity is compared against stock, and the increase is allowed
                                // only while the quantity is below stock, as on the goods tab.
                                if (stock.equals("0")) {
                                    ToastUtils.showToast(getActivity(), "库存不足！");
                                } else {
                                    // For example, with stock "5": a cart quantity of 4 is
                                    // increased to 5, while a quantity of 5 is refused with the
                                    // out-of-stock toast.
                                    int num=dbManager.querynum(inCart.getGoods_id());
                                    // 购物车中的数量已达库存时不能再加
                                    if(num>=Integer.valueOf(stock)){
                                        ToastUtils.showToast(getActivity(), "库存不足！");
                                    }else{
                                        dbManager.increaseNum(inCart);
                                        InCartTask task = new InCartTask();
                                        task.execute();
                                        updatenum();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });


                }
            });

            viewHolder.tvdelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion waits for a confirm dialog. Touching outside it does not dismiss
                    // it, so the user must pick confirm or wait.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.info_dialog);
                    dialog.setCanceledOnTouchOutside(false);
                    TextView tv_content = (TextView) dialog.findViewById(R.id.textView_content);
                    TextView tv_go_now = (TextView) dialog.findViewById(R.id.tv_go_now);
                    TextView tv_wait = (TextView) dialog.findViewById(R.id.tv_wait);
                    tv_content.setText("确认删除吗？");
                    tv_go_now.setText("确认");

                    tv_go_now.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row is removed through dbManager, then the cart is reloaded and
                            // the broadcast sent, the same sequence used by the other edits.
                            dbManager.deleteGoods(inCart);
                            ToastUtils.showToast(getActivity(), "删除商品成功");
                            InCartTask task = new InCartTask();
                            task.execute();
                            updatenum();
                            dialog.dismiss();
                        }
                    });

                    tv_wait.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Children are not selectable. All interaction goes through the buttons, the image and
            // the quantity field that getChildView wires up.
            return false;
        }
    }

    /**
     * One holder class serves both view kinds: group views set only tvStoreName, and child views
     * set every other field.
     */
    class ViewHolder {
        Button btnReduce;
        Button btnAdd;
        EditText btnNumEdit;
        ImageView imgGoods;
        TextView tvGoodsName;
        TextView tvGoodsPrice;
        TextView tvPriceTotal;
        TextView tvdelete;
        TextView tvStoreName;
    }
}
