/*
 * Shows the logged-in user's full order list. It posts the saved login key to the order-list
 * endpoint, parses the reply into MyOrdersBean, and binds the orders to a pull-to-refresh ListView
 * through the inner adapter, or shows the empty layout when there are none. initData is the single
 * reload path: it runs on each onCreateView and onResume, after a pull-to-refresh delay, and after
 * a reply to a cancel, refund, cancel-refund, delete or confirm request. The adapter reads the
 * shared orderslist field, which only the list response replaces, and sends the shared key field
 * with every request it posts. Each row shows or hides its buttons by the order's status text and
 * refund flag.
 */
package com.bradevik.yym.yeyingmei2.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.activity.OrderActivity;
import com.bradevik.yym.yeyingmei2.activity.OrdersSureActivity;
import com.bradevik.yym.yeyingmei2.activity.YYMWebViewByUrlActivity;
import com.bradevik.yym.yeyingmei2.bean.MyOrdersBean;
import com.bradevik.yym.yeyingmei2.bean.WuLiuInfo;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.NumberUtils;
import com.bradevik.yym.yeyingmei2.utils.TimeUtils;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部Fragment，用于订单模块主界面--全部Fragment
 * 
 */
public class OrderAll_fragment extends Fragment {
	/**订单为空时的文本描述*/
	private TextView tv_null;
	/**背景图*/
	private ImageView img_null;
	/**详情*/
	private MyOrdersBean myOrders;
	/**订单集合*/
	private List<MyOrdersBean.DatasBean.OrdersList> orderslist;
	/**ListView*/
	private ListView order_list;
	/**订单ListView适配器*/
	private OrdersListAdapter adapter;
	/**Handler*/
	private Handler handler = new Handler();
	/**RelativeLayout*/
	private RelativeLayout layout_null;
	/**PullToRefreshListView*/
	private PullToRefreshListView ptrf_orders;
	/**根布局*/
	private View root;
	/**登录时保存的key*/
	private String key;
	/**ProgressBar*/
	private ProgressBar pb;
	
	/**
	 * The fragment keeps a single root view for its whole life. The first call inflates it and
	 * binds the widgets once; later calls reuse it. After that, the progress bar is shown and a
	 * fresh list request starts. Because onResume also calls initData, a normal start sends two
	 * list requests.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// root is null only on the first call; initView must run before initData, because the
		// response callback uses pb, layout_null and order_list.
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_order_all, null);
			initView();
		}else {
			// A view may have only one parent, so the cached root is removed from any old
			// container before it is returned. The framework adds it to the new container, and
			// adding a view that still has a parent throws.
			ViewGroup pare = (ViewGroup) root.getParent();
			if (pare != null) {
				pare.removeView(root);
			}
		}
		/**显示ProgressBar*/
		pb.setVisibility(View.VISIBLE);
		
		initData();
		
		return root;
	}
	
	/**初始化控件*/
	private void initView() {
		// Every widget is looked up in root, so this runs only after the inflate above.
		ptrf_orders = (PullToRefreshListView) root.findViewById(R.id.ptrf_orders);
		/**订单为空的背景图 布局 文本描述*/
		layout_null = (RelativeLayout) root.findViewById(R.id.layout_null);
		img_null = (ImageView) root.findViewById(R.id.img_null);
		tv_null = (TextView) root.findViewById(R.id.tv_null);
		/**ProgressBar*/
		pb = (ProgressBar) root.findViewById(R.id.pb_fragment);
		
		// order_list is the inner ListView owned by the pull-to-refresh wrapper; the adapter and
		// the visibility switches in initData act on it, not on the wrapper.
		order_list = ptrf_orders.getRefreshableView();
		/**设置下拉刷新模式*/
		ptrf_orders.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		/**下拉刷新打开了，但监听从未设置，下拉后订单不会重新加载：在这里设置监听*/
		initListen();
		
		/**订单ListView适配器*/
		adapter = new OrdersListAdapter();
	}
	
	/**网络请求*/
	private void initData() {
		/**保存文件 key*/
		SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		/**获取key*/
		key = sp.getString("key","");
		// The key comes from the "userInfo" preferences; when none is saved the default is passed
		// as it is.
		HashMap<String,String> params = new HashMap<>();
		/**key*/
		params.put("key",key);
		// Both callbacks change views, so each starts by checking whether the fragment is still
		// attached.
		HTTPUtils.postVolley(getActivity(), "https://shop.example//yymobile@20160110.php/index/orderList.html", params, new VolleyListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// After the fragment detaches, getActivity returns null and there is no context
				// for the toast, so the callback returns early.
				if (getActivity() == null) return;
				/**关闭ProgressBar*/
				pb.setVisibility(View.INVISIBLE);
				ToastUtils.showToast(getActivity(),"网络错误");
			}
			
			// The parsed list replaces orderslist as a whole, and the adapter reads that field on
			// every call. For example, 3 orders make getCount return 3 and the list is shown; 0
			// orders hide the list and show the empty background instead.
			@Override
			public void onResponse(String response) {
				/**解析*/
				myOrders = JSONUtils.parseJSON(response, MyOrdersBean.class);
				/**赋值*/
				orderslist = myOrders.getDatas().getList();
				
				/**判断是否有数据 没有就显示背景 有就显示数据*/
				if (orderslist.size() == 0) {
					// The empty layout is shown and the list is GONE, so it takes no space.
					layout_null.setVisibility(View.VISIBLE);
					order_list.setVisibility(View.GONE);
				}else {
					order_list.setVisibility(View.VISIBLE);
					// The adapter is only attached here, after orderslist has been assigned, so
					// getCount never runs before a list exists. Setting it again on each reload is
					// harmless because it is always the same adapter instance.
					order_list.setAdapter(adapter);
					// This forces the rows to rebind when the adapter is already attached and the
					// new list has the same view count.
					adapter.notifyDataSetChanged();
					layout_null.setVisibility(View.INVISIBLE);
				}
				/**关闭ProgressBar*/
				pb.setVisibility(View.INVISIBLE);
			}
		});
		
	}
	
	
	/**监听*/
	private void initListen() {
		/**设置上拉或下拉监听器*/
		ptrf_orders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// A pull from the start runs GetDataTask; the wrapper shows its refreshing header
			// until onRefreshComplete is called.
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				/**调用异步处理*/
				new GetDataTask().execute();
			}
		});
		
	}
	
	/**异步处理*/
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * initData touches views, so it is not called on this background thread. Instead it is
		 * posted to the handler, which was created along with the fragment, with a 2000 ms delay.
		 * The thread then sleeps the same 2000 ms, so onPostExecute fires at about the moment the
		 * reload starts.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// The 2 seconds give the user time to leave; a detached fragment has no
						// activity to read preferences from, so the reload is skipped.
						if (getActivity() == null) return;
						/**加载数据*/
						initData();
					}
				}, 2000);				
				// An interrupt is swallowed by the empty catch, which only makes the refresh
				// header close earlier; the posted reload still runs.
				Thread.sleep(2000);
			} catch (Exception e) {
			}
			// The result is not read; onPostExecute only needs the call itself.
			return null;
		}
		/**
		 * This runs on the UI thread after the sleep. It closes the header without waiting for the
		 * network reply started by the posted initData.
		 */
		@Override
		protected void onPostExecute(String[] result) {
			/**加载完毕*/
			ptrf_orders.onRefreshComplete();
		}
	}
	@Override
	public void onDestroyView() {
		// The cached root is detached here so the next onCreateView can return it to a new
		// container.
		super.onDestroyView();
		ViewGroup parent = (ViewGroup) root.getParent();
		parent.removeView(root);
	}
	
	/**
	 * 订单ListView适配器
	 * 
	 */
	class OrdersListAdapter extends BaseAdapter {

		/**
		 * Only reached once the adapter is attached, which happens after orderslist is assigned.
		 */
		@Override
		public int getCount() {
			/**订单集合的长度*/
			return orderslist.size();
		}

		/**
		 * getView reads orderslist directly, so this and getItemId are not needed by the row code.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycled rows reuse their ListViewHolder from the view tag; new rows inflate order_item
		 * and look each view up once. Each call then rebinds the text, the button visibility and
		 * fresh click listeners that capture this position's order in the final variable list.
		 * That way a recycled row always acts on the order it now shows. A status that matches
		 * none of the branches below leaves the buttons as the inflated or recycled row had them.
		 */
		@SuppressLint("ViewHolder") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			/**根布局*/
			View view ;
			/**自设的ViewHolder*/
			final ListViewHolder holder;
			/**如果为空*/
			if (convertView == null) {
				/**自设的ViewHolder初始化*/
				holder = new ListViewHolder();
				/**加载订单布局*/
				view = getActivity().getLayoutInflater().inflate(R.layout.order_item, null);
				/**订单点击布局*/
				holder.rela = (RelativeLayout) view.findViewById(R.id.relativeLayout2);
				/**订单编号*/
				holder.tv_order_number = (TextView) view.findViewById(R.id.textview_order_number);
				/**状态*/
				holder.tv_state = (TextView) view.findViewById(R.id.textview_state);
				/**时间*/
				holder.tv_time = (TextView) view.findViewById(R.id.text_time);
				/**地址*/
				holder.tv_address = (TextView) view.findViewById(R.id.text_address);
				/**价格*/
				holder.tv_orders_price = (TextView) view.findViewById(R.id.textview_orders_price);
				/**运费*/
				holder.tv_other_price = (TextView) view.findViewById(R.id.text_other_price);
				/**取消订单按钮*/
				holder.btn_cancel_order = (Button) view.findViewById(R.id.btn_Cancel_order);
				/**去支付按钮*/
				holder.btn_to_pay = (Button) view.findViewById(R.id.btn_to_pay);
				/**确认收货*/
				holder.btn_confirm_goods = (Button) view.findViewById(R.id.btn_confirm_goods);
				/**订单点击图标*/
				holder.img_right = (ImageView) view.findViewById(R.id.img_right);
				/**申请退款中*/
				holder.refunding = (Button) view.findViewById(R.id.refunding);
				/**取消退款*/
				holder.cancel_refund = (Button) view.findViewById(R.id.cancel_refund);
				/**删除*/
				holder.btn_delete_order = (Button) view.findViewById(R.id.btn_delete_order);
				/**物流按钮*/
				holder.btn_wuliu = (Button) view.findViewById(R.id.btn_wuliu);
				/**申请退款按钮*/
				holder.btn_refund = (Button) view.findViewById(R.id.btn_refund);
				/**保存ViewHolder*/ 
				view.setTag(holder);
			} else {
				/**根布局view*/
				view = convertView;
				/**取得ViewHolder*/
				holder = (ListViewHolder) view.getTag();
			}
			/**当前位置的订单*/
			final MyOrdersBean.DatasBean.OrdersList list = orderslist.get(position);
			/**赋值*/
			/**设置订单编号*/
			holder.tv_order_number.setText(list.getOrder_sn());
			/**状态*/
			holder.tv_state.setText(list.getOrder_status());
			/**时间 把时间戳转换成时间*/
			holder.tv_time.setText(TimeUtils.timesOne(list.getAdd_time()));
			/**地址*/
			holder.tv_address.setText(list.getProvince() + list.getCity() + list.getArea() + list.getAddress());
			/**价格设置*/
			holder.tv_orders_price.setText(NumberUtils.formatPrice(list.getPayable_money()));
			// The shipping fee goes through the same price formatter as the payable amount.
			holder.tv_other_price.setText(NumberUtils.formatPrice(list.getShipping_fee()));
			/**如果状态为已取消*/
			if (list.getOrder_status().equals("已取消")) {
				/**物流设置为空*/
				holder.btn_wuliu.setVisibility(View.INVISIBLE);
				/**去支付为空*/
				holder.btn_to_pay.setVisibility(View.INVISIBLE);
				/**确认收货为空*/
				holder.btn_confirm_goods.setVisibility(View.INVISIBLE);
				/**申请退款为空*/
				holder.btn_refund.setVisibility(View.INVISIBLE);
				/**取消订单为空*/
				holder.btn_cancel_order.setVisibility(View.INVISIBLE);
				/**申请退款中为空*/
				holder.refunding.setVisibility(View.INVISIBLE);
				/**删除显示*/
				holder.btn_delete_order.setVisibility(View.VISIBLE);
				/**取消退款为空*/
				holder.cancel_refund.setVisibility(View.INVISIBLE);
			}else if (list.getOrder_status().equals("已付款，待发货") && list.getRefund().equals("1")) {/**如果状态为已付款 待发货并且退款为1*/
				// Paid and waiting to ship, with the refund flag "1": only the refund-in-progress
				// label and cancel-refund stay visible. A paid order whose flag is neither "1" nor
				// "0" matches no branch.
				holder.btn_wuliu.setVisibility(View.INVISIBLE);
				holder.btn_to_pay.setVisibility(View.INVISIBLE);
				holder.btn_confirm_goods.setVisibility(View.INVISIBLE);
				holder.btn_delete_order.setVisibility(View.INVISIBLE);
				holder.btn_cancel_order.setVisibility(View.INVISIBLE);
				/**申请退款中*/
				holder.refunding.setVisibility(View.VISIBLE);
				holder.btn_refund.setVisibility(View.INVISIBLE);
				/**取消退款显示*/
				holder.cancel_refund.setVisibility(View.VISIBLE);
				
			} else if (list.getOrder_status().equals("已付款，待发货") && list.getRefund().equals("0")) {/**如果状态为已付款 待发货并且退款为0*/
				// Paid with the refund flag "0": apply-for-refund is the only visible action.
				holder.btn_wuliu.setVisibility(View.INVISIBLE);
				holder.btn_to_pay.setVisibility(View.INVISIBLE);
				holder.btn_confirm_goods.setVisibility(View.INVISIBLE);
				holder.btn_delete_order.setVisibility(View.INVISIBLE);
				holder.btn_cancel_order.setVisibility(View.INVISIBLE);
				holder.refunding.setVisibility(View.INVISIBLE);
				/**申请退款显示*/
				holder.btn_refund.setVisibility(View.VISIBLE);
				holder.cancel_refund.setVisibility(View.INVISIBLE);
				
			}else if (list.getOrder_status().equals("已发货，待确认")) {/**如果状态为已发货 待确认*/
				// Shipped and waiting for confirmation: only logistics and confirm-receipt are
				// visible.
				holder.btn_to_pay.setVisibility(View.INVISIBLE);
				holder.btn_refund.setVisibility(View.INVISIBLE);
				holder.btn_cancel_order.setVisibility(View.INVISIBLE);
				holder.btn_delete_order.setVisibility(View.INVISIBLE);
				holder.refunding.setVisibility(View.INVISIBLE);
				/**物流显示*/
				holder.btn_wuliu.setVisibility(View.VISIBLE);
				/**确认收货显示*/
				holder.btn_confirm_goods.setVisibility(View.VISIBLE);
				holder.cancel_refund.setVisibility(View.INVISIBLE);
				
			}else if (list.getOrder_status().equals("已完成")) {/**如果状态为已完成*/
				
				// Completed: delete is the only visible action, as in the cancelled branch.
				holder.btn_wuliu.setVisibility(View.INVISIBLE);
				holder.btn_to_pay.setVisibility(View.INVISIBLE);
				holder.btn_confirm_goods.setVisibility(View.INVISIBLE);
				holder.refunding.setVisibility(View.INVISIBLE);
				holder.btn_refund.setVisibility(View.INVISIBLE);
				holder.btn_cancel_order.setVisibility(View.INVISIBLE);
				holder.cancel_refund.setVisibility(View.INVISIBLE);
				/**删除显示*/
				holder.btn_delete_order.setVisibility(View.VISIBLE);
			}else if (list.getOrder_status().equals("待付款")) {/**如果状态为待付款*/
				// Waiting for payment: pay, cancel-order and cancel-refund are visible, and all
				// the rest are hidden.
				holder.btn_wuliu.setVisibility(View.INVISIBLE);
				holder.btn_confirm_goods.setVisibility(View.INVISIBLE);
				holder.refunding.setVisibility(View.INVISIBLE);
				holder.btn_refund.setVisibility(View.INVISIBLE);
				holder.btn_delete_order.setVisibility(View.INVISIBLE);
				/**去支付显示*/
				holder.btn_to_pay.setVisibility(View.VISIBLE);
				/**取消退款显示*/
				holder.cancel_refund.setVisibility(View.VISIBLE);
				/**取消订单显示*/
				holder.btn_cancel_order.setVisibility(View.VISIBLE);
			}
			
			/**申请取消退款*/
			holder.cancel_refund.setOnClickListener(new View.OnClickListener() {
				
				// The order id and key are posted to the cancel-refund endpoint. A reply with a
				// non-null "datas" is shown as a toast and the list reloads, so this row's buttons
				// switch state. Any other reply, or one that fails to parse, is only logged, and
				// network errors are ignored.
				@Override
				public void onClick(View v) {
					
					
					HashMap<String,String> params = new HashMap<String,String>();
					params.put("key", key);
					params.put("id", list.getOrder_id());
					HTTPUtils.postVolley(getActivity(), "https://shop.example//yymobile@20160110.php/index/tkquxiao.html", params, new VolleyListener() {
						
						@Override
						public void onResponse(String response) {
							if (getActivity() == null) return;
							
							// The raw reply is written to standard output.
							System.out.println("response==取消退款" + response);
							try {
								JSONObject obj = new JSONObject(response);
								if (!obj.isNull("datas")) {
									String datas = obj.getString("datas");
									ToastUtils.showToast(getActivity(), datas.toString());
									initData();
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError error) {
							
						}
					});
					
				}
			});
			/**申请退款*/
			holder.btn_refund.setOnClickListener(new View.OnClickListener() {
				// A confirmation dialog is built on each click. "Confirm" posts the refund
				// request, and "wait" only dismisses the dialog. Touching outside does not dismiss
				// it.
				@Override
				public void onClick(View v) {
					// The dialog uses the hosting activity as its context, so it is tied to that
					// activity's window.
					final Dialog dialog = new Dialog(getActivity());
					/** 去掉Dialog的title*/
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.info_dialog);
					/**点击外部不消失*/
					dialog.setCanceledOnTouchOutside(false);
					
					TextView tv_content = (TextView) dialog.findViewById(R.id.textView_content);
					TextView tv_go_now = (TextView) dialog.findViewById(R.id.tv_go_now);
					TextView tv_wait = (TextView) dialog.findViewById(R.id.tv_wait);
					tv_content.setText("确定要申请退款吗？");
					tv_go_now.setText("确认");
					// The dialog is dismissed only when the reply has "datas" or "error". On a
					// network error, or a reply with neither field, it stays open.
					tv_go_now.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							HashMap<String,String> params = new HashMap<String,String>();
							/**key*/
							params.put("key", key);
							/**id*/
							params.put("id", list.getOrder_id());
							HTTPUtils.postVolley(getActivity(), "https://shop.example//yymobile@20160110.php/index/tkrefund.html", params, new VolleyListener() {
								
								@Override
								public void onErrorResponse(VolleyError error) {
									
								}
								
								@Override
								public void onResponse(String response) {
									// Checked before the dialog and the toast are used, since both
									// need a live activity.
									if (getActivity() == null) return;
									
									try {
										JSONObject obj = new JSONObject(response);
										// Success shows the server's text, reloads the list and
										// closes the dialog. The "error" branch below closes it
										// without reloading, so the row keeps its current buttons.
										if (!obj.isNull("datas")) {
											String datas = obj.getString("datas");
											ToastUtils.showToast(getActivity(), datas.toString());
											initData();
											dialog.dismiss();
										}else if (!obj.isNull("error")) {
											String error = obj.getString("error");
											ToastUtils.showToast(getActivity(), error.toString());
											dialog.dismiss();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					});
					// Closes the dialog without sending anything.
					tv_wait.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							dialog.dismiss();
						}
					});
					/**显示对话框*/
					dialog.show();
					
				}
			});
			/**取消订单*/
			holder.btn_cancel_order.setOnClickListener(new View.OnClickListener() {
				// The order id and key are posted to the cancel endpoint. Any reply reloads the
				// list without its body being checked; network errors are ignored.
				@Override
				public void onClick(View v) {
					HashMap<String,String> params = new HashMap<String,String>();
					params.put("key", key);
					params.put("id", list.getOrder_id());
					HTTPUtils.postVolley(getActivity(), "https://shop.example//yymobile@20160110.php/index/ordercancel.html", params, new VolleyListener() {
						
						@Override
						public void onErrorResponse(VolleyError error) {
							
						}
						
						@Override
						public void onResponse(String response) {
							if (getActivity() == null) return;
							
							initData();
						}
					});
					
				}
			});
			/**去支付*/
			holder.btn_to_pay.setOnClickListener(new View.OnClickListener() {
				
				// The order id is handed to the order-confirmation screen for payment.
				@Override
				public void onClick(View v) {
					/**去订单确定页面*/
					Intent intent = new Intent(getActivity(),OrdersSureActivity.class);
					/**传值给下一界面+id*/
					intent.putExtra("id", list.getOrder_id());
					startActivity(intent);
					/**页面切换动画*/
					getActivity().overridePendingTransition(0,R.anim.slide_out_right);
					
				}
			});
			
			/**订单详情*/
			holder.rela.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The clickable row area opens the order detail screen with the order id. When
					// the user comes back, onResume reloads the list.
					Intent intent = new Intent(getActivity(),OrderActivity.class);
					
					intent.putExtra("id", list.getOrder_id());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			});
			/**删除订单*/
			holder.btn_delete_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Deletion sends the same key-and-id pair as the other actions. Any reply
					// reloads the list, and a network error shows a toast.
					HashMap<String,String> params = new HashMap<String,String>();
					params.put("key", key);
					params.put("id", list.getOrder_id());
					HTTPUtils.postVolley(getActivity(), "https://shop.example//yymobile@20160110.php/index/shanchu.html", params, new VolleyListener() {
						
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.showToast(getActivity(),"网络错误");
						}
						
						@Override
						public void onResponse(String response) {
							if (getActivity() == null) return;
							
							initData();
							
							
						}
					});
					
					
				}
			});
			/**确认收货*/
			holder.btn_confirm_goods.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Confirm-receipt posts key and id. Any reply reloads the list so the order's
					// new status shows, and network errors are ignored.
					HashMap<String,String> params = new HashMap<String,String>();
					params.put("key",key);
					/**参数 id*/
					params.put("id", list.getOrder_id());
					HTTPUtils.postVolley(getActivity(), "https://shop.example//yymobile@20160110.php/index/confirm.html", params, new VolleyListener() {
						
						@Override
						public void onErrorResponse(VolleyError error) {
							
						}
						
						@Override
						public void onResponse(String response) {
							if (getActivity() == null) return;
							
							initData();
							
						}
					});
					
				}
			});
			/**物流按钮*/
			holder.btn_wuliu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The logistics request returns the shipment's carrier name and waybill
					// number. These are turned into a tracking-page URL that opens in the in-app
					// web view.
					HashMap<String,String> params = new HashMap<String,String>();
					params.put("key", key);
					params.put("id",list.getOrder_id());
					HTTPUtils.postVolley(getActivity(), "https://shop.example//yymobile@20160110.php/index/wuliu.html", params, new VolleyListener() {
						
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// The toast shows the error object's string form rather than a fixed
							// message.
							ToastUtils.showToast(getActivity(), volleyError.toString());
						}
						
						@Override
						public void onResponse(String response) {
							if (getActivity() == null) return;
							
								
								// The carrier name goes in as the "type" query value and the
								// waybill number as "postid". The title comes from a string
								// resource.
								WuLiuInfo wuLiuInfo = JSONUtils.parseJSON(response, WuLiuInfo.class);
								Intent it = new Intent(getActivity(), YYMWebViewByUrlActivity.class);
								it.putExtra("Tag", getResources().getString(R.string.personal_logistics_assistant));
								it.putExtra("url", "http://m.kuaidi100.com/index_all.html?type=" + wuLiuInfo.getDatas().getInvoice_name() + "&postid=" + wuLiuInfo.getDatas().getInvoice_no());
								// The debug line prints the whole datas object in both slots, so
								// it differs from the URL actually sent.
								System.out.println("url=================" + "http://m.kuaidi100.com/index_all.html?type=" + wuLiuInfo.getDatas() + "&postid=" + wuLiuInfo.getDatas());
								startActivity(it);
								getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
						}
					});
					
				}
			});
			
			// The same view is returned whether it was inflated or recycled, so the holder in its
			// tag stays valid.
			return view;
			
		}
	}
	
	/**
	 * The list reloads each time the fragment resumes, such as when coming back from the payment
	 * or detail screen, so changes made there appear. It runs before super.onResume.
	 */
	@Override
	public void onResume() {
		/**调用网络*/
		initData();
		super.onResume();
	}
	
	/**订单适配器自设简化 ViewHolder*/
	class ListViewHolder {
		/**订单点击布局*/
		RelativeLayout rela;
		/**订单编号*/
		TextView tv_order_number;
		/**状态*/
		TextView tv_state;
		/**时间*/
		TextView tv_time;
		/**地址*/
		TextView tv_address;
		/**确定订单价格*/
		TextView tv_orders_price;
		/**运费*/
		TextView tv_other_price;
		/**取消订单按钮*/
		Button btn_cancel_order;
		/**去支付按钮*/
		Button btn_to_pay;
		/**确认收货按钮*/
		Button btn_confirm_goods;
		/**订单点击图标*/
		ImageView img_right;
		/**申请退款中*/
		Button refunding;
		/**取消退款*/
		Button cancel_refund;
		/**删除*/
		Button btn_delete_order;
		/**物流按钮*/
		Button btn_wuliu;
		/**申请退款按钮*/
		Button btn_refund;
	}
}
