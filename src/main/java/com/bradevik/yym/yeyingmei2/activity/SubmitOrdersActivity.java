/*
 * Runs the checkout confirmation screen for a cart. The cart items arrive as an intent extra and
 * are serialized to JSON. That JSON, the user's key and the chosen shipping value are posted to a
 * quote endpoint, whose reply fills in the address, the per-store freight, the wallet balance and
 * the totals. The quote's per-store goods feed an expandable list with one group per store. Every
 * resume and every change in the shipping radio group asks for a new quote. The pay button checks
 * the wallet entry and the address, then posts the order; on success it clears the local cart
 * database, sends a refresh broadcast and opens the order screen. The pay handler reads fields
 * that only a quote reply fills, so paying depends on a quote having arrived.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.bean.AddressInfo;
import com.bradevik.yym.yeyingmei2.bean.CartInfo;
import com.bradevik.yym.yeyingmei2.bean.CartListInfo;
import com.bradevik.yym.yeyingmei2.bean.GroupInfo;
import com.bradevik.yym.yeyingmei2.bean.OrdersCartListInfo;
import com.bradevik.yym.yeyingmei2.bean.OrdersSerializableMap;
import com.bradevik.yym.yeyingmei2.bean.OrdersSerializableMap.OrdersDatas;
import com.bradevik.yym.yeyingmei2.bean.PostageChild;
import com.bradevik.yym.yeyingmei2.bean.SerializableMap;
import com.bradevik.yym.yeyingmei2.bean.UILUtils;
import com.bradevik.yym.yeyingmei2.db.DBManager;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.NumberUtils;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.view.MyExpendableListView;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class SubmitOrdersActivity extends Activity implements OnClickListener {
	private String title, images, price, number, goods_id, key;
	private ImageView im_choose1, im_choose2, im_choose3;
	private Button tv_pay;
	private EditText edit_lingqian, msg, edit_weixin_name;
	private MyExpendableListView orders_listview;
	private LinearLayout Linear_lingqian;
	private TextView name_and_address, tv_consignee_all, tv_total, tv_total_freight, tv_total_price, my_lingqian;
	private String username, mobile, address, zipcode, city, district, province, beizhu, coupon, freight, store_id,
			coupon_type, ordinary, nick_address, address_city, goods_cart, province1, city1, district1, address1,
			postscript, wxaccount, gold_num, address_content, member_price, freight1, price1, wallet, address_post,
			address_detail, commission, address_name, address_phone, store_name, phone, postcode, shipping_name;
	private RelativeLayout rel_linhqian;
	private RadioGroup layout_pay, RG_distribution;
	private ProgressBar mProgressBar;
	private ArrayList<CartInfo> mData = new ArrayList<CartInfo>();
	private double goods_price;
	private int num;
	private HashMap<String, Boolean> inCartMap = new HashMap<String, Boolean>();
	private SQLiteDatabase db = null;
	/**
	 * Cart items from the launching intent, keyed as the sender built them; both requests send
	 * this map as JSON.
	 */
	private Map<String, CartListInfo> infolist = new HashMap<String, CartListInfo>();
	private Map<String, CartListInfo> infolist2 = new HashMap<String, CartListInfo>();
	/**
	 * Per-store entries from the latest quote reply; each one supplies a freight value, a store
	 * name and a map of goods.
	 */
	private Map<String, OrdersCartListInfo> goods_car = new HashMap<String, OrdersCartListInfo>();
	private List<GroupInfo> groups = new ArrayList<GroupInfo>();
	private Map<String, List<PostageChild>> child = new HashMap<String, List<PostageChild>>();

	/**
	 * Shipping value sent with each quote request. The default equals the value of the third
	 * shipping radio button, so the first quote uses it until the user picks another.
	 */
	private String kuaidi = "qtkd";
	private OrdersAdapter adapter;
	private OrdersCartListInfo cartListInfo;
	private AddressInfo addressInfo = new AddressInfo();
	private String kdgs;
	/**
	 * Scratch reference to the goods map of the store being read in the quote loop.
	 */
	private Map<String, CartInfo> car_list = new HashMap<String, CartInfo>();
	/**
	 * Store name to that store's goods, read by the adapter. storeNames and freights are filled in
	 * the same loop, so index i of each refers to the same store. Two stores with the same name
	 * give two group rows that share the later list.
	 */
	private Map<String, List<CartInfo>> children = new HashMap<String, List<CartInfo>>();
	private ArrayList<String> freights = new ArrayList<String>();
	private ArrayList<String> storeNames = new ArrayList<String>();
	private ArrayList<String> list4 = new ArrayList<String>();
	private ArrayList<String> list5 = new ArrayList<String>();
	private DBManager dbManager;
	/**
	 * Latest parsed quote. It starts empty and is replaced only when a reply parses.
	 */
	private OrdersDatas ordersDatas = new OrdersDatas();
	/**
	 * The default equals the value of the first payment radio button.
	 */
	private String payname = "wxpay";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_orders);
		StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
		// The launching intent must carry a SerializableMap.Datas under "goods_cart". An intent
		// with no extras throws here.
		SerializableMap.Datas datas = (SerializableMap.Datas) getIntent().getExtras().get("goods_cart");
		infolist = datas.getGoods_car();

		goods_cart = JSONUtils.toJson(infolist);
		initkey();
		// initview creates the adapter before onResume calls initData, which notifies that
		// adapter.
		initview();
		initRadioButton();
		dbManager = new DBManager(this);

		// Nothing in this class makes the progress bar visible again.
		mProgressBar.setVisibility(View.GONE);
		// 隐藏软键盘

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	private void initkey() {
		key = getSharedPreferences("userInfo", MODE_PRIVATE).getString("key", "");
	}

	/**
	 * 获取默认收货地址的方法
	 */
	private void initData() {
		// Clearing first keeps a repeat quote from adding a second copy of every store to the
		// parallel lists.
		freights.clear();
		storeNames.clear();
		children.clear();
		// 清空后就通知列表，回复未到或失败时不会按旧的分组取行
		adapter.notifyDataSetChanged();
		HashMap<String, String> paramscart = new HashMap<String, String>();
		paramscart.put("key", key);
		paramscart.put("goods_cart", goods_cart);
		paramscart.put("kuaidi", kuaidi);
		HTTPUtils.postVolley(SubmitOrdersActivity.this,
				"https://shop.example//yymobile@20160110.php/index/orderadd.html", paramscart, new VolleyListener() {
					// A failed request leaves the cleared lists empty, so the list shows no
					// groups, while the address and totals text keep their earlier values.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

					@Override
					public void onResponse(String response) {
						System.out.println("response==addressInfo=" + response);
						// Any exception from parsing or from Double.valueOf is dropped silently.
						// Fields set before the failure keep their new values, and the rest keep
						// the old ones.
						try {
							OrdersSerializableMap ordersserializableMap = JSONUtils.parseJSON(response,
									OrdersSerializableMap.class);
							ordersDatas = ordersserializableMap.getDatas();
							// A null info means the server has no default address. The pay handler
							// refuses to submit in the same case.
							if (ordersDatas.getInfo() != null) {
								addressInfo = ordersDatas.getInfo();
								zipcode = addressInfo.getAddress_post();
								username = addressInfo.getAddress_name();
								mobile = addressInfo.getAddress_phone();
								// The S_ fields are the separate parts posted with the order,
								// while nick_address and address_city are used only for display.
								province1 = ordersDatas.getInfo().getS_province();
								district1 = ordersDatas.getInfo().getS_county();
								System.out.println("district1===" + district1);
								city1 = ordersDatas.getInfo().getS_city();
								address1 = ordersDatas.getInfo().getAddress_detail();

								nick_address = addressInfo.getNick_address();
								address_city = addressInfo.getAddress_city();
								address_post = addressInfo.getAddress_post();
								address_detail = addressInfo.getAddress_detail();
								// The parts are joined with no separators except one comma after
								// nick_address.
								tv_consignee_all.setText(nick_address + "," + address_city + address_detail + username
										+ mobile);
								name_and_address.setText(username + nick_address);
							} else {
								tv_consignee_all.setText("请选择并确认您的收货地址");
								name_and_address.setText("暂无收货地址");
							}
							// These quote strings are kept for the pay checks and the order
							// parameters, so they must parse as numbers when paying.
							price1 = ordersDatas.getTotal_price();
							freight1 = ordersDatas.getFreight_sum();
							ordinary = ordersDatas.getTotal_ordinary();
							kdgs = ordersDatas.getKuaidi();
							// A null or non-numeric balance throws and skips the totals and the
							// store list for this reply. A zero balance hides the wallet input
							// row, and nothing here shows it again.
							if (Double.valueOf(ordersDatas.getLingqian()) > 0) {
								my_lingqian.setText("提示：当前可用零钱：" + ordersDatas.getLingqian() + "元");
							} else {
								my_lingqian.setText("提示：当前零钱不足");
								rel_linhqian.setVisibility(View.GONE);
							}
							// Goods total plus freight, e.g. "100" and "12" give 112.0 before
							// NumberUtils formats it.
							tv_total.setText("合计：" + NumberUtils.formatPrice(Double.valueOf(price1)
									+ Double.valueOf(freight1)));
							tv_total_price.setText("金额：" + price1);
							tv_total_freight.setText("运费：" + freight1);
							goods_car = ordersDatas.getGoods_car();
							// Group order follows the iteration order of the map returned by the
							// parser.
							for (String key1 : goods_car.keySet()) {
								ArrayList<CartInfo> carts1 = new ArrayList<CartInfo>();
								cartListInfo = goods_car.get(key1);
								freight = cartListInfo.getFreight();
								store_name = cartListInfo.getStore_name();
								freights.add(freight);
								storeNames.add(store_name);
								car_list = cartListInfo.getCar_list();
								for (String key2 : car_list.keySet()) {
									CartInfo cartInfo = car_list.get(key2);
									carts1.add(cartInfo);
								}
								// Keyed by store name, matching the lookup in getChildrenCount and
								// getChild.
								children.put(store_name, carts1);
							}
							// 刷新各店铺的运费行（已展开的分组不会因 expandGroup 重绘）
							adapter.notifyDataSetChanged();

						} catch (Exception e) {
						}
						// Runs whether or not the parse succeeded. With no groups the loop does
						// nothing; otherwise every store is expanded, so each item shows without a
						// tap.
						for (int k = 0; k < adapter.getGroupCount(); k++) {
							orders_listview.expandGroup(k);

						}
					}
				});
	}

	private void initview() {
		findViewById(R.id.tv_modify).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		tv_pay = (Button) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		tv_pay.setEnabled(true);
		im_choose1 = (ImageView) findViewById(R.id.im_choose1);
		im_choose2 = (ImageView) findViewById(R.id.im_choose2);
		im_choose3 = (ImageView) findViewById(R.id.im_choose3);
		// 零钱
		Linear_lingqian = (LinearLayout) findViewById(R.id.Linear_lingqian);
		my_lingqian = (TextView) findViewById(R.id.my_lingqian);
		edit_lingqian = (EditText) findViewById(R.id.edit_lingqian);
		rel_linhqian = (RelativeLayout) findViewById(R.id.rel_linhqian);
		edit_weixin_name = (EditText) findViewById(R.id.edit_weixin_name);
		// 买家留言
		msg = (EditText) findViewById(R.id.edit_buyer_message);
		findViewById(R.id.Linear_distribution).setOnClickListener(this);
		findViewById(R.id.Linear_preferential).setOnClickListener(this);
		tv_consignee_all = (TextView) findViewById(R.id.tv_consignee_all);
		name_and_address = (TextView) findViewById(R.id.name_and_address);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_total_freight = (TextView) findViewById(R.id.tv_total_freight);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar_submit);
		orders_listview = (MyExpendableListView) findViewById(R.id.listView_orders);
		adapter = new OrdersAdapter();
		orders_listview.setAdapter(adapter);

		// beizhu is set only here and is never posted. The order's beizhu parameter takes
		// postscript instead.
		beizhu = msg.getText().toString();
		postscript = msg.getText().toString();
		wxaccount = edit_weixin_name.getText().toString();
	}

	@SuppressLint("ResourceAsColor")
	private void initRadioButton() {
		layout_pay = (RadioGroup) findViewById(R.id.layout_pay);
		RG_distribution = (RadioGroup) findViewById(R.id.RadioGroup_distribution);
		// A checked id outside these three leaves payname unchanged.
		layout_pay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.pay_RadioButton01) {
					payname = "wxpay";
				} else if (checkedId == R.id.pay_RadioButton03) {
					payname = "alipay";
				} else if (checkedId == R.id.pay_RadioButton04) {
					payname = "yttpay";
				}
			}
		});
		// Each shipping choice stores its value and requests a new quote, so the freight and
		// totals on screen come from a quote made with the new value.
		RG_distribution.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.express_RadioButton05) {
					kuaidi = "sfkd";
					initData();
				} else if (checkedId == R.id.express_RadioButton06) {
					kuaidi = "emskd";
					initData();
				} else if (checkedId == R.id.express_RadioButton07) {
					kuaidi = "qtkd";
					initData();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen, including from the address screen, asks for a new quote, so
		// the shown address is whatever the server now reports. Re-enabling pay covers a button
		// left disabled when the screen was left.
		initData();
		tv_pay.setEnabled(true);
	}

	/**
	 * 列表去重
	 */
	public ArrayList<String> getNewList(List<String> li) {
		// Keeps the first occurrence of each string in its original order, using a linear contains
		// check per element: [a, b, a, c] gives [a, b, c].
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < li.size(); i++) {
			String str = li.get(i);
			if (!list.contains(str)) {
				list.add(str);
			}
		}
		return list;
	}

	/** 订单视图提交 */
	class OrdersAdapter extends BaseExpandableListAdapter {

		/**
		 * Child and group ids are always 0, and hasStableIds reports false, so the list cannot
		 * rely on ids.
		 */
		@Override
		public long getChildId(int arg0, int arg1) {
			return 0;
		}

		@Override
		public int getChildrenCount(int arg0) {
			// Each name in storeNames needs a list in children. The quote loop adds both in the
			// same iteration.
			return children.get(storeNames.get(arg0)).size();
		}

		@Override
		public Object getChild(int arg0, int arg1) {
			// 不调用 notifyCheckedChanged()：它合计从未填充的 mData，会把报价的合计改成 ￥0.00
			return children.get(storeNames.get(arg0)).get(arg1);
		}

		@Override
		public Object getGroup(int arg0) {
			// 同 getChild()：合计保持报价的 total_price + freight_sum
			return storeNames.get(arg0);
		}

		@Override
		public int getGroupCount() {
			return storeNames.size();
		}

		@Override
		public long getGroupId(int arg0) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			// Item rows only display goods and do not react to taps.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates once per recycled view and caches the row's views in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_ordersdis_group, null);
				holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
				holder.tvPostage = (TextView) convertView.findViewById(R.id.tv_postage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvStoreName.setText(storeNames.get(groupPosition));
			// Both an empty freights list and the exact string "0" show the free-shipping text. A
			// value such as "0.00" fails equals("0") and is shown as an amount.
			if (freights.size() == 0) {
				holder.tvPostage.setText("免邮哦");
			} else if (freights.get(groupPosition).equals("0")) {
				holder.tvPostage.setText("免邮哦");
			} else {
				holder.tvPostage.setText("运费:￥" + freights.get(groupPosition));
			}

			return convertView;

		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_orders_cart_list, null);
				holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
				holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
				holder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
				holder.tvPriceTotal = (TextView) convertView.findViewById(R.id.tv_goods_price_total);
				holder.tvGoodsNum = (TextView) convertView.findViewById(R.id.tv_goods_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// getChild returns the CartInfo stored for this store and position.
			final CartInfo inCart = (CartInfo) getChild(groupPosition, childPosition);
			holder.tvGoodsName.setText(inCart.getTitle());
			holder.tvGoodsPrice.setText(NumberUtils.formatPrice(inCart.getPrice()));
			// Line total is unit price times quantity, e.g. 12.5 × 3 = 37.5 before formatting.
			holder.tvPriceTotal.setText(NumberUtils.formatPrice(inCart.getPrice() * inCart.getNumber()));
			holder.tvGoodsNum.setText("x" + inCart.getNumber());
			// The item's image path is appended to the shop host to form the image URL.
			UILUtils.displayImage(SubmitOrdersActivity.this, "http://shop.example/" + inCart.getImages(),
					holder.imgGoods);
			return convertView;
		}
	}

	/**
	 * Shared by both row kinds: group rows set only tvStoreName and tvPostage, and child rows set
	 * the image, name, price, line total and quantity views. The other fields are not set in this
	 * class.
	 */
	class ViewHolder {
		ImageView imgGoods;
		ImageView imgIcon;
		TextView tvGoodsName;
		TextView tvStoreName;
		TextView tvGoodsPrice;
		TextView tvOrogionalPrice;
		TextView tvGoodsNum;
		TextView tvPriceTotal;
		TextView tvTitle;
		TextView tvPrice;
		TextView tvInSales;
		TextView tvIconAddcart;
		TextView tvPostage;
	}

	/**
	 * Sums quantity and price × quantity over mData entries whose goods_id maps to true in
	 * inCartMap; an id with no entry counts as unchecked. The sum is written to tv_total with the
	 * 金额 prefix.
	 */
	private void notifyCheckedChanged() {
		goods_price = 0;
		num = 0;
		for (int i = 0; i < mData.size(); i++) {
			Boolean isChecked = inCartMap.get(mData.get(i).getGoods_id());
			if (isChecked != null && isChecked) {
				CartInfo inCart = mData.get(i);
				num += inCart.getNumber();
				goods_price += inCart.getPrice() * inCart.getNumber();
			}
		}
		tv_total.setText("金额：" + NumberUtils.formatPrice(goods_price));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards the result; this screen reads nothing from returned activities.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			// Replaces the exit animation with a slide out to the right.
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		// 编辑收货信息
		case R.id.tv_modify:
			// With a known address id the address screen gets that id and type "0"; with none it
			// gets only type "1".
			if (addressInfo.getId() != null) {
				Intent intent = new Intent(SubmitOrdersActivity.this, AddressManagementActivity.class);
				intent.putExtra("id", addressInfo.getId());
				intent.putExtra("type", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				Intent intent = new Intent(SubmitOrdersActivity.this, AddressManagementActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
		// 快递选择
		case R.id.Linear_distribution:
			// Toggles the shipping options and swaps the arrow image to match.
			if (RG_distribution.getVisibility() == View.GONE) {
				im_choose1.setImageResource(R.mipmap.up);
				RG_distribution.setVisibility(View.VISIBLE);
			} else {
				im_choose1.setImageResource(R.mipmap.down);
				RG_distribution.setVisibility(View.GONE);
			}
			break;
		// 零钱优惠券
		case R.id.Linear_preferential:
			if (Linear_lingqian.getVisibility() == View.GONE) {
				im_choose2.setImageResource(R.mipmap.up);
				Linear_lingqian.setVisibility(View.VISIBLE);
			} else {
				im_choose2.setImageResource(R.mipmap.down);
				Linear_lingqian.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_pay:
			Log.i("11111111111", "1111111111111111");
			// 买家留言和微信名在提交时读取，initview() 时输入框还是空的
			postscript = msg.getText().toString();
			wxaccount = edit_weixin_name.getText().toString();
			// getText().toString() does not return null, so only the blank check applies. Blank
			// input is sent as a single space instead of an empty value.
			if (postscript == null || postscript.trim().equals("")) {
				postscript = " ";
			}
			if (wxaccount == null || wxaccount.trim().equals("")) {
				wxaccount = " ";
			}
			// An empty wallet field sends "0" and skips all the wallet checks.
			if (edit_lingqian.getText().toString().trim().equals("")) {
				wallet = "0";
			} else {
				wallet = edit_lingqian.getText().toString().trim();
				// 只输入小数点等不是数字的零钱时不提交
				try {
					Double.valueOf(wallet);
				} catch (NumberFormatException e) {
					ToastUtils.showToast(this, "请输入正确的零钱金额");
					break;
				}

				// Each break leaves the switch before any request is sent. With a balance of 5, an
				// entry of 6 is rejected here.
				if (Double.valueOf(wallet) > Double.valueOf(ordersDatas.getLingqian())) {
					ToastUtils.showToast(this, "您没有足够的零钱");
					break;
				}
				// The wallet amount must be strictly less than goods plus freight: with 100 and
				// 12, an entry of 112 is rejected and 111.99 passes.
				if (Double.valueOf(wallet) >= Double.valueOf(price1) + Double.valueOf(freight1)) {
					ToastUtils.showToast(this, "输入的零钱必须小于总价格");
					break;
				}
			}
			if (ordersDatas.getInfo() == null) {
				ToastUtils.showToast(this, "请填写收货地址");
				break;
			}
			// Re-serialized from the intent's cart, the same input the quote used.
			goods_cart = JSONUtils.toJson(infolist);
			// 购物车 提交订单接口
			HashMap<String, String> paramsorders = new HashMap<String, String>();
			paramsorders.put("key", key);
			paramsorders.put("goods_cart", goods_cart);
			// price1 is the goods total alone; freight goes in its own parameter.
			paramsorders.put("price", price1);
			paramsorders.put("zipcode", zipcode);
			paramsorders.put("username", username);
			paramsorders.put("mobile", mobile);
			paramsorders.put("province", province1);
			paramsorders.put("district", district1);
			paramsorders.put("city", city1);
			paramsorders.put("address", address1);
			paramsorders.put("beizhu", postscript);
			paramsorders.put("freight", freight1);// 运费
			paramsorders.put("coupon", " ");// 优惠券
			paramsorders.put("coupon_type", " ");// 优惠券类型
			paramsorders.put("ordinary", ordinary);
			paramsorders.put("payname", payname);
			paramsorders.put("postscript", postscript);
			paramsorders.put("wxaccount", wxaccount);
			// kdgs is the shipping value echoed by the quote reply, not the local kuaidi field.
			paramsorders.put("kdgs", kdgs);
			paramsorders.put("wallet", wallet);
			// Logs only the parameter names, not their values.
			System.out.println("paramsorders===" + paramsorders.keySet());
			// 等待回复时不能再次提交，以免重复下单
			tv_pay.setEnabled(false);
			HTTPUtils.postVolley(SubmitOrdersActivity.this,
					"https://shop.example//yymobile@20160110.php/index/insert.html", paramsorders, new VolleyListener() {
				// Order id taken from the success reply and passed to the next screen.
				private String order;

				@Override
				public void onErrorResponse(VolleyError arg0) {
					// A network failure re-enables pay so the user can try again.
					tv_pay.setEnabled(true);
					ToastUtils.showToast(SubmitOrdersActivity.this, "网络错误");
				}

				@Override
				public void onResponse(String response) {
					Log.i("response====", response);
					try {
						JSONObject obj = new JSONObject(response);
						// 服务器拒绝下单时显示它的错误，可以再次提交
						if (obj.has("error")) {
							tv_pay.setEnabled(true);
							ToastUtils.showToast(SubmitOrdersActivity.this, obj.getString("error"));
							return;
						}
						// A reply without "datas" or "order" throws JSONException, and the catch
						// below re-enables pay.
						String datas = obj.getString("datas");
						order = obj.getString("order");
						ToastUtils.showToast(SubmitOrdersActivity.this, datas.toString());
						// After a successful order, the local cart database is emptied and a
						// "broadcast_filter" broadcast asks any registered receiver to refresh the
						// cart.
						dbManager.deleteAllData();
						Intent intent1 = new Intent();
						intent1.setAction("broadcast_filter");
						intent1.putExtra("broadcast_intent", "refresh_incart");
						sendBroadcast(intent1);
						Intent intent = new Intent(SubmitOrdersActivity.this, OrdersSureActivity.class);
						intent.putExtra("id", order);
						startActivity(intent);
						overridePendingTransition(0, R.anim.slide_out_right);
						// Finishing keeps Back from returning to a checkout that has already been
						// submitted.
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
						tv_pay.setEnabled(true);
					}

				}
			});

			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Only forwards to the superclass; nothing is released here.
		super.onDestroy();
	}

	// 跳转到登录界面
	private void gotologin() {
		// Opens the login screen with a slide-in animation and leaves this activity running.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
