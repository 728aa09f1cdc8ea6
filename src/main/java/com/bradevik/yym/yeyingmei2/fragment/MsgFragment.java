/*
 * Shows a paged, pull-to-refresh list of news articles loaded from a server, with like and viewed
 * markers on each row. initData posts the current page number and appends the parsed items to
 * msglist, then the handler binds a new MsgListAdapter over that same list. The adapter draws rows
 * 0, 4, 8… with one layout and the other rows with a second one. Row listeners share msglist,
 * zanList and lookList by position: a like tap posts the new count and reloads from page one, and
 * an image tap opens the detail screen. getDifferenceTimeDate turns a formatted timestamp into a
 * relative age label.
 */
package com.bradevik.yym.yeyingmei2.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.activity.MsgcenterDetailActivity;
import com.bradevik.yym.yeyingmei2.bean.Msg;
import com.bradevik.yym.yeyingmei2.bean.MsgInfo;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.TimeUtils;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.view.ListViewForScrollView;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MsgFragment extends Fragment {
	/**
	 * Inflated once and reused for the fragment's lifetime, so list state survives when the
	 * fragment's view is recreated.
	 */
	private View view;
	private ListViewForScrollView mListViewForScrollView;
	private MsgListAdapter mListAdapter;
	private ArrayList<MsgInfo> msglist = new ArrayList<MsgInfo>();
	private PullToRefreshScrollView mPullToRefreshScrollView;
	/**
	 * One-based page number sent with each list request; pull-down resets it to 1 and pull-up
	 * advances it.
	 */
	private int page = 1;
	/**
	 * Login key read from the "userInfo" preferences on every initData call; it is empty when none
	 * is stored, and like taps are refused in that case.
	 */
	private String key;
	/**
	 * Adapter positions the user has liked in this fragment, not article ids, so the marks follow
	 * row positions in msglist.
	 */
	private List<Integer> zanList = new ArrayList<Integer>();
	/**
	 * Adapter positions whose image has been tapped; it drives the viewed icon and the one-time +1
	 * shown on the view count.
	 */
	private List<Integer> lookList = new ArrayList<Integer>();
	int positions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On the first call this inflates the layout and starts the first page request. Later
		// calls return the cached view after detaching it from its old parent, because a View can
		// have only one parent and adding it again would throw.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_msg, container, false);
			// initData only queues a request, and its callbacks use the views that initView looks
			// up, so both are in place before any response is handled.
			initData();
			initView();
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	private void initView() {
		mListViewForScrollView = (ListViewForScrollView) view
				.findViewById(R.id.mListViewForScrollView);
		mPullToRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.mPullToRefreshScrollView);

		// BOTH enables pull-down (reload from page 1, dropping the loaded rows) and pull-up (fetch
		// the next page and append it).
		mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						page = 1;
						msglist.clear();
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						page = page + 1;
						initData();
					}
				});
	}

	/**
	 * Created without an explicit Looper, so it binds to the thread that constructs the fragment.
	 * Any message just rebuilds the adapter over msglist; the message's what value is ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("msglist====" + msglist.toString());
			mListAdapter = new MsgListAdapter(msglist);
			mListViewForScrollView.setAdapter(mListAdapter);
		}
	};

	/**
	 * Builds the request for the page held in page and appends the parsed results to msglist.
	 * Callers set page, and clear msglist when a reload is wanted, before calling this.
	 */
	private void initData() {
		SharedPreferences shared = getActivity().getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		key = shared.getString("key", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("ajax", "1");
		params.put("catid", "1");
		params.put("page", String.valueOf(page));
		String url = "http://wx.newsportal.example//yymobile@20160110.php/index/newsList.html";
		HTTPUtils.postVolley(getActivity(), url, params, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 没取到这一页：收起刷新，页码退回
				mPullToRefreshScrollView.onRefreshComplete();
				// Example: page 3 fails, so page becomes 2 and the next pull-up asks for page 3
				// again. Page 1 is never lowered.
				if (page > 1) {
					page = page - 1;
				}
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// When the server reports "datas" as the string "none", there are no more
					// pages: the spinner stops and a toast says so. Any other value is parsed as a
					// Msg.
					if (obj.isNull("datas")) {
					} else {
						String datas = obj.getString("datas");
						if (datas.equals("none")) {
							mPullToRefreshScrollView.onRefreshComplete();
							ToastUtils.showToast(getActivity(), "没有更多数据啦，亲！");
						} else {
							Msg msg = JSONUtils.parseJSON(response, Msg.class);
							// Appends to the list the adapter reads, which is why a pull-down must
							// clear msglist before reloading page 1.
							msglist.addAll(msg.getDatas().getList());
							// The adapter is rebuilt on the handler's next turn rather than
							// inline, so the visibility and refresh steps below run before the new
							// adapter is set.
							handler.sendEmptyMessage(1);
							if (msglist.size() == 0) {
								mListViewForScrollView.setVisibility(View.GONE);
							} else {
								mListViewForScrollView
										.setVisibility(View.VISIBLE);
								mPullToRefreshScrollView.onRefreshComplete();
								mListAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Binds msglist rows with two view types chosen by position. Text, icons and listeners are set
	 * again on each getView call, because recycled row views keep whatever the previous row left
	 * in them.
	 */
	class MsgListAdapter extends BaseAdapter {
		private final int TYPE_ONE = 0;
		private final int TYPE_TWO = 1;
		private final int TYPE_COUNT = 2;

		private List<MsgInfo> list;

		/**
		 * Keeps a reference to the passed list; with msglist passed in, getCount sees rows
		 * appended later.
		 */
		public MsgListAdapter(ArrayList<MsgInfo> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public int getItemViewType(int position) {
			int type;
			// Example: positions 0 and 4 give 0 and use msg_item; positions 1, 2 and 3 give 1, 2
			// and 3 and use msg_item_2.
			int po = position % 4;
			if (po == 0) {
				type = TYPE_ONE;
			} else {
				type = TYPE_TWO;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Reporting two types lets the ListView recycle a row only into a row of the same
			// type, so the tag cast in the else branch below always matches the holder class.
			return TYPE_COUNT;
		}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			positions = position;
			int type = getItemViewType(position);
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			// A fresh row inflates the layout for its type and stores a holder as the tag; a
			// recycled row reads its holder back from the tag.
			if (convertView == null) {
				switch (type) {
				case TYPE_ONE:
					holder1 = new ViewHolder1();
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.msg_item, null);
					holder1.img_msg = (ImageView) convertView
							.findViewById(R.id.img_msg);
					holder1.tv_msg_title = (TextView) convertView
							.findViewById(R.id.tv_msg_title);
					holder1.tv_msg_date = (TextView) convertView
							.findViewById(R.id.tv_msg_date);
					holder1.img_msg_nozan = (ImageView) convertView
							.findViewById(R.id.img_msg_nozan);
					holder1.tv_msg_zan_num = (TextView) convertView
							.findViewById(R.id.tv_msg_zan_num);

					holder1.img_msg_look = (ImageView) convertView
							.findViewById(R.id.img_msg_look);
					holder1.tv_msg_zan_look_num = (TextView) convertView
							.findViewById(R.id.tv_msg_zan_look_num);
					holder1.ll_zan = (LinearLayout) convertView
							.findViewById(R.id.ll_zan);

					holder1.tv_time_ago = (TextView) convertView
							.findViewById(R.id.tv_time_ago);
					holder1.isZan = false;
					holder1.isLook = false;
					convertView.setTag(holder1);
					break;
				case TYPE_TWO:
					holder2 = new ViewHolder2();
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.msg_item_2, null);
					holder2.img_msg = (ImageView) convertView
							.findViewById(R.id.img_msg);
					holder2.tv_msg_title = (TextView) convertView
							.findViewById(R.id.tv_msg_title);
					holder2.tv_msg_date = (TextView) convertView
							.findViewById(R.id.tv_msg_date);

					holder2.img_msg_zan = (ImageView) convertView
							.findViewById(R.id.img_msg_zan);
					holder2.tv_msg_zan_num = (TextView) convertView
							.findViewById(R.id.tv_msg_zan_num);
					holder2.ll_zan = (LinearLayout) convertView
							.findViewById(R.id.ll_zan);

					holder2.img_msg_look = (ImageView) convertView
							.findViewById(R.id.img_msg_look);
					holder2.tv_msg_zan_look_num = (TextView) convertView
							.findViewById(R.id.tv_msg_zan_look_num);
					holder2.tv_time_ago = (TextView) convertView
							.findViewById(R.id.tv_time_ago);
					holder2.isZan = false;
					holder2.isLook = false;
					convertView.setTag(holder2);
					break;
				}
			} else {
				switch (type) {
				case TYPE_ONE:
					holder1 = (ViewHolder1) convertView.getTag();
					break;
				case TYPE_TWO:
					holder2 = (ViewHolder2) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case TYPE_ONE:
				if (position % 4 == 0) {
					holder1.tv_msg_title.setText(msglist.get(position)
							.getTitle());
					holder1.tv_msg_date.setText(TimeUtils
							.timesTwo(msglist.get(position).getAdd_time()));
					holder1.tv_msg_zan_num.setText(msglist.get(position)
							.getZambia());
					holder1.tv_msg_zan_look_num.setText(msglist.get(position)
							.getQuantity());

					// add_time is taken as seconds and multiplied to milliseconds. It is formatted
					// in the default time zone with the same pattern getDifferenceTimeDate parses,
					// so the round trip keeps second precision.
					long time = Long.valueOf(msglist.get(position).getAdd_time()) * 1000;
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String times = formatter.format(new Date(time));
					try {
						holder1.tv_time_ago
								.setText(getDifferenceTimeDate(times));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Icons come from the position lists, not the holder flags, so a recycled row
					// shows the state of the position it now displays.
					if (zanList.contains(position)) {
						holder1.img_msg_nozan.setImageResource(R.mipmap.zan);
					} else {
						holder1.img_msg_nozan
								.setImageResource(R.mipmap.nozan);
					}
					if (lookList.contains(position)) {
						holder1.img_msg_look.setImageResource(R.mipmap.look);
					} else {
						holder1.img_msg_look.setImageResource(R.mipmap.nolook);
					}
					// New listeners are created on each bind, so each click acts on the position
					// and holder of the row currently shown.
					holder1.img_msg.setOnClickListener(new LookListen1(
							position, holder1));
					holder1.ll_zan.setOnClickListener(new MyListener(position,
							holder1));
					// The image path from the item is appended to the host. msg_img_bg is shown
					// both while the image loads and when it fails to load.
					Picasso.with(getActivity())
							.load("http://wx.newsportal.example/"
									+ msglist.get(position).getImages())
							.placeholder(R.mipmap.msg_img_bg)
							.error(R.mipmap.msg_img_bg).into(holder1.img_msg);
				}
				break;
			case TYPE_TWO:
				if (position % 4 != 0) {
					holder2.tv_msg_title.setText(msglist.get(position)
							.getTitle());
					holder2.tv_msg_date.setText(TimeUtils
							.timesTwo(msglist.get(position).getAdd_time()));
					holder2.tv_msg_zan_num.setText(msglist.get(position)
							.getZambia());
					holder2.tv_msg_zan_look_num.setText(msglist.get(position)
							.getQuantity());
					long time = Long.valueOf(msglist.get(position).getAdd_time()) * 1000;
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String times = formatter.format(new Date(time));
					try {
						holder2.tv_time_ago
								.setText(getDifferenceTimeDate(times));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This passes the raw add_time straight to the parser. If that value does not
					// match the date pattern, the exception is printed and the label set just
					// above stays.
					try {
						holder2.tv_time_ago.setText(getDifferenceTimeDate(msglist.get(position).getAdd_time()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (zanList.contains(position)) {
						holder2.img_msg_zan.setImageResource(R.mipmap.zan);
					} else {
						holder2.img_msg_zan
								.setImageResource(R.mipmap.nozan_bluck);
					}
					if (lookList.contains(position)) {
						holder2.img_msg_look.setImageResource(R.mipmap.look);
					} else {
						holder2.img_msg_look
								.setImageResource(R.mipmap.nolook_2);
					}
					holder2.ll_zan.setOnClickListener(new MyListener2(position,
							holder2));
					holder2.img_msg.setOnClickListener(new LookListen2(
							position, holder2));
					Picasso.with(getActivity())
							.load("http://wx.newsportal.example/"
									+ msglist.get(position).getImages())
							.placeholder(R.mipmap.msg_img_bg)
							.error(R.mipmap.msg_img_bg).into(holder2.img_msg);
				}
				break;
			}
			return convertView;
		}
	}

	/**
	 * Returns a relative label for the gap between now and date, taken as an absolute value, so a
	 * future date is labelled the same way. Both times go through the same yyyy-MM-dd HH:mm:ss
	 * format, so the current time is cut to whole seconds. It throws if date does not parse in
	 * that pattern.
	 */
	public static String getDifferenceTimeDate(String date) throws Exception {
		System.out.println("date===" + date);
		SimpleDateFormat sdft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDateStr = sdft.format(System.currentTimeMillis());
		System.out.println("str1===" + currentDateStr);
		Date today = null, oldDay = null;
		// 获得当前时间
		today = sdft.parse(currentDateStr);
		// 要对比的时间
		oldDay = sdft.parse(date);
		long diff;
		if (today.getTime() > oldDay.getTime()) {
			diff = today.getTime() - oldDay.getTime();
		} else {
			diff = oldDay.getTime() - today.getTime();
		}
		// Worked example: a 90-minute gap is 5,400,000 ms, giving 0 days and then 1 hour, so the
		// label is "1" plus the hours suffix. A 59-second gap gives 0 minutes and the just-now
		// label.
		long days = diff / (24 * 3600 * 1000);
		String day = null;// 距离天数
		if (0 == days) {
			days = diff / (3600 * 1000);
			if (days > 0) {
				day = String.valueOf(days) + "小时前";
			} else {
				days = diff / (60 * 1000);
				if (days > 0) {
					day = String.valueOf(days) + "分钟前";
				} else {
					day = "刚刚";
				}
			}
		} else if (days == 1) {// 判断是否为昨天
			day = "昨天";
		} else if (days > 1 && days <= 30) {// 距离现在30天以内
			day = String.valueOf(days) + "天前";
		} else {
			day = "一个月前";
		}
		return day;
	}

	/**
	 * Like toggle for msg_item_2 rows. It updates the icon and count at once, records the
	 * position, posts the new count, and reloads from page 1 when the post succeeds.
	 */
	private class MyListener2 implements android.view.View.OnClickListener {
		int position;
		ViewHolder2 holder2;

		public MyListener2(int position, ViewHolder2 holder2) {
			this.position = position;
			this.holder2 = holder2;
		}

		@Override
		public void onClick(View v) {
			if (!key.equals("") && key != null) {
				// The count starts from the server value in msglist, not from the displayed text.
				// Example: zambia "12" gives 13 on a like and 11 on an unlike, and that number is
				// sent as praise_num.
				int zan_num = Integer.valueOf(msglist.get(position).getZambia());
				if (zanList.contains(position)) {
					holder2.img_msg_zan.setImageResource(R.mipmap.nozan_bluck);
					zan_num--;
					holder2.tv_msg_zan_num.setText("" + zan_num);
					// 从zanList中移除position
					for (int j = 0; j < zanList.size(); j++) {
						if (position == zanList.get(j)) {
							zanList.remove(j);// 移除第j个元素
						}
					}
				} else {
					holder2.img_msg_zan.setImageResource(R.mipmap.zan);
					zan_num++;
					holder2.tv_msg_zan_num.setText("" + zan_num);

					// 把position添加进zanList
					zanList.add(position);
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("key", key);
				params.put("article", msglist.get(position).getId());
				params.put("praise_num",""+ zan_num);
				HTTPUtils
						.postVolley(
								getActivity(),
								"https://wx.newsportal.example//yymobile@20160110.php/index/praise_num.html",
								params, new VolleyListener() {
									@Override
									public void onErrorResponse(
											VolleyError volleyError) {
										System.out.println("s====" + volleyError.toString());
										// The icon and count changed above are left as they are
										// when the post fails; only a toast is shown.
										ToastUtils.showToast(getActivity(), "网络错误");
									}

									@Override
									public void onResponse(String s) {
										System.out.println("s====" + s);
										// 点赞后从第一页重新加载，像下拉刷新一样，否则当前页会再追加一遍
										page = 1;
										msglist.clear();
										initData();
									}
								});
			} else {
				ToastUtils.showToast(getActivity(), "要点赞,请先登录");
			}
		}
	}

	/**
	 * Image tap on a msg_item_2 row. The first tap on a position shows the viewed icon and the
	 * count plus one on screen only, with no request sent. Every tap opens the detail screen with
	 * the item's catid and id.
	 */
	private class LookListen2 implements View.OnClickListener {
		int position;
		ViewHolder2 holder2;

		public LookListen2(int position, ViewHolder2 holder2) {
			this.position = position;
			this.holder2 = holder2;
		}

		@Override
		public void onClick(View view) {
			int look_num = Integer.valueOf(msglist.get(position).getQuantity());
			if (lookList.contains(position)) {
			} else {
				holder2.img_msg_look.setImageResource(R.mipmap.look);
				holder2.tv_msg_zan_look_num.setText("" + (look_num+1));
				lookList.add(position);
			}
			Intent intent = new Intent(getActivity(),
					MsgcenterDetailActivity.class);
			intent.putExtra("catid", msglist.get(position).getCatid());
			intent.putExtra("id", msglist.get(position).getId());
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	/**
	 * Like toggle for msg_item rows, with the same count rule and reload-on-success as
	 * MyListener2, but using the nozan icon. The server count is parsed before the login check.
	 */
	private class MyListener implements View.OnClickListener {
		int position;
		ViewHolder1 holder1;

		public MyListener(int position, ViewHolder1 holder1) {
			this.position = position;
			this.holder1 = holder1;
		}

		@Override
		public void onClick(View v) {
			int zan_num = Integer.valueOf(msglist.get(position).getZambia());
			if (!key.equals("") && key != null) {
				if (zanList.contains(position)) {
					holder1.img_msg_nozan.setImageResource(R.mipmap.nozan);
					zan_num--;
					holder1.tv_msg_zan_num.setText("" + zan_num);
					System.out.println("--zan_num === " + zan_num);
					for (int j = 0; j < zanList.size(); j++) {
						if (position == zanList.get(j)) {
							zanList.remove(j);// 移除第j个元素
						}
					}
				} else {
					holder1.img_msg_nozan.setImageResource(R.mipmap.zan);
					zan_num++;
					holder1.tv_msg_zan_num.setText("" + zan_num);
					System.out.println("++zan_num === " + zan_num);
					zanList.add(position);
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("key", key);
				params.put("article", msglist.get(position).getId());
				params.put("praise_num",""+ zan_num);
				System.out.println("zan_num === " + zan_num);

				HTTPUtils
						.postVolley(
								getActivity(),
								"https://wx.newsportal.example//yymobile@20160110.php/index/praise_num.html",
								params, new VolleyListener() {
									@Override
									public void onErrorResponse(
											VolleyError volleyError) {
										System.out.println("s====" + volleyError.toString());
										ToastUtils.showToast(getActivity(), "网络错误");
									}

									@Override
									public void onResponse(String s) {
										// 点赞后从第一页重新加载，像下拉刷新一样，否则当前页会再追加一遍
										page = 1;
										msglist.clear();
										initData();
									}
								});

			} else {
				ToastUtils.showToast(getActivity(), "要点赞,请先登录");
			}
		}
	}

	/**
	 * Image tap on a msg_item row. It marks the position viewed once, with a display-only +1, then
	 * opens the detail screen with the item's catid and id and a right-to-left slide.
	 */
	private class LookListen1 implements View.OnClickListener {
		int position;
		ViewHolder1 holder1;

		public LookListen1(int position, ViewHolder1 holder1) {
			this.position = position;
			this.holder1 = holder1;
		}

		@Override
		public void onClick(View view) {
			int look_num = Integer.valueOf(msglist.get(position).getQuantity());
			if (lookList.contains(position)) {
			} else {
				holder1.img_msg_look.setImageResource(R.mipmap.look);
				holder1.tv_msg_zan_look_num.setText("" + (look_num + 1));
				lookList.add(position);
			}
			Intent intent = new Intent(getActivity(),
					MsgcenterDetailActivity.class);
			intent.putExtra("catid", msglist.get(position).getCatid());
			intent.putExtra("id", msglist.get(position).getId());
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	/**
	 * Cached child views of a msg_item row, stored as the row's tag so findViewById runs only when
	 * the row is inflated.
	 */
	static class ViewHolder1 {
		ImageView img_msg, img_msg_nozan, img_msg_look;
		TextView tv_msg_title, tv_msg_date, tv_msg_zan_num,
				tv_msg_zan_look_num, tv_time_ago;
		LinearLayout ll_zan;
		boolean isZan, isLook;
	}

	/**
	 * Cached child views of a msg_item_2 row. The like icon field is img_msg_zan here, rather than
	 * img_msg_nozan as in ViewHolder1.
	 */
	static class ViewHolder2 {
		ImageView img_msg, img_msg_zan, img_msg_look;
		TextView tv_msg_title, tv_msg_date, tv_msg_zan_num,
				tv_msg_zan_look_num, tv_time_ago;
		LinearLayout ll_zan;
		boolean isZan, isLook;
	}
}
