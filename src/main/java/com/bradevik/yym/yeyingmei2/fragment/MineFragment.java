/*
 * Shows the signed-in user's profile page and routes its rows to other screens. initLogin reads
 * the "key" stored in the "userInfo" preferences. With a key, it posts that key to the server and
 * fills the name, level, id, team counts and balances from the reply. Without one, it shows guest
 * text and opens login. Most rows only open their screen when key is non-empty and otherwise go to
 * login. The avatar path runs popup → camera (request 1) or gallery (request 2) → crop (request 3)
 * → IconActivity. The agent-purchase path chains orderAgent → gotoOrder → gotoAgentOrders, with
 * each step started from the previous network reply.
 */
package com.bradevik.yym.yeyingmei2.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.activity.BoxActivity;
import com.bradevik.yym.yeyingmei2.activity.FeedbackActivity;
import com.bradevik.yym.yeyingmei2.activity.IconActivity;
import com.bradevik.yym.yeyingmei2.activity.LoginActivity;
import com.bradevik.yym.yeyingmei2.activity.MyAllowanceActivity;
import com.bradevik.yym.yeyingmei2.activity.MyTeamActivity;
import com.bradevik.yym.yeyingmei2.activity.OrderConfirmation;
import com.bradevik.yym.yeyingmei2.activity.SettingActivity;
import com.bradevik.yym.yeyingmei2.activity.SubmitOrdersActivity;
import com.bradevik.yym.yeyingmei2.bean.AgentInfo;
import com.bradevik.yym.yeyingmei2.bean.CartListInfo;
import com.bradevik.yym.yeyingmei2.bean.GoodsCart;
import com.bradevik.yym.yeyingmei2.bean.GoodsDetail;
import com.bradevik.yym.yeyingmei2.bean.SerializableMap;
import com.bradevik.yym.yeyingmei2.bean.UserInfo;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the click listener for every row, so a single onClick dispatches on the
 * clicked view's id.
 */
public class MineFragment extends Fragment implements OnClickListener {

	/**
	 * Inflated once and reused, so the page keeps its filled-in values when the fragment's view is
	 * recreated.
	 */
	private View view;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private PopupWindow popupWindow;
	private File tempFile;
	private View popup_view;
	private Button btn_cancel;
	private Button btn_take_photo;
	private Button btn_pick_photo;
	private TextView tv_level;
	private TextView mTvUid;
	private ImageView icon_center;
	private TextView mine_nicheng;
	private TextView tv_my_yue;
	private TextView tv_my_lingqian;
	private TextView tv_jifen;
	private TextView tv_tic;
	/**
	 * The balances below come from the last member-info reply and are passed on to BoxActivity and
	 * MyAllowanceActivity; they stay null until a reply has arrived.
	 */
	private String user_money;
	private String count_money;
	private String taike_money;
	private TextView tv_first_team;
	private TextView tv_second_team;
	private TextView tv_third_team;
	private ImageView im_team;
	private LinearLayout my_team;
	private ImageView im_up;
	private LinearLayout my_wallet;
	private ImageView im_agent;
	private LinearLayout my_agent;
	private String superior;
	private RelativeLayout layout_accountBalance_center;
	private UserInfo.UserBean userbean;
	/**
	 * Login token read from preferences in initLogin; an empty value means no user is signed in,
	 * and every gated click tests it.
	 */
	private String key;
	/**
	 * Agent entries from the agents reply; orderAgent picks a goods id from it by position.
	 */
	private ArrayList<AgentInfo.AgentDatas.Agent> agentList=new ArrayList<>();
	/**
	 * Written by orderAgent's reply just before gotoOrder reads it, so gotoOrder depends on that
	 * ordering.
	 */
	private String goodsId;
	/**
	 * Cart handed to the order screen, keyed by store id; gotoOrder clears it before adding the
	 * single agent item.
	 */
	private Map<String,CartListInfo>infolist=new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On later calls the cached view may still be attached to the old container, and a view
		// can have only one parent. Adding it again without removeView would throw.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_mine, container, false);
			// The same placeholder is shown while loading, for an empty URI and on failure.
			// RoundedBitmapDisplayer(150) rounds the avatar corners, and images are cached both in
			// memory and on disk.
			options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.app_home_shortcuts_button_selector).showImageForEmptyUri(R.drawable.app_home_shortcuts_button_selector).showImageOnFail(R.drawable.app_home_shortcuts_button_selector).displayer(new RoundedBitmapDisplayer(150)).cacheOnDisc(true).build();
			// findView must run before initLogin, because initLogin and its reply write into the
			// text views bound here.
			findView();
			initLogin();
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	/**
	 * Binds the views that are filled later and attaches this fragment as the click handler for
	 * each tappable row; only the listed ids reach onClick.
	 */
	private void findView() {
		icon_center = (ImageView) view.findViewById(R.id.icon_center);
		icon_center.setOnClickListener(this);
		view.findViewById(R.id.set_center).setOnClickListener(this);
		view.findViewById(R.id.layout_my_box).setOnClickListener(this);
		view.findViewById(R.id.layout_myOrder_center).setOnClickListener(this);
		view.findViewById(R.id.layout_myMoney_center).setOnClickListener(this);
		view.findViewById(R.id.relative_linqian).setOnClickListener(this);
		layout_accountBalance_center = (RelativeLayout) view.findViewById(R.id.layout_accountBalance_center);
		view.findViewById(R.id.layout_myAgent_center).setOnClickListener(this);
		view.findViewById(R.id.layout_management_center).setOnClickListener(this);
		view.findViewById(R.id.layout_feedback_center).setOnClickListener(this);
		view.findViewById(R.id.layout_first_team).setOnClickListener(this);
		view.findViewById(R.id.layout_second_team).setOnClickListener(this);
		view.findViewById(R.id.layout_third_team).setOnClickListener(this);
		view.findViewById(R.id.layout_first_agent).setOnClickListener(this);
		view.findViewById(R.id.layout_second_agent).setOnClickListener(this);
		view.findViewById(R.id.layout_third_agent).setOnClickListener(this);
		tv_first_team = (TextView) view.findViewById(R.id.tv_first_team);
		tv_second_team = (TextView) view.findViewById(R.id.tv_second_team);
		tv_third_team = (TextView) view.findViewById(R.id.tv_third_team);
		im_up = (ImageView) view.findViewById(R.id.im_up);
		my_wallet = (LinearLayout) view.findViewById(R.id.my_wallet);
		im_agent = (ImageView) view.findViewById(R.id.im_agent);
		my_agent = (LinearLayout) view.findViewById(R.id.my_agent);
		my_team = (LinearLayout) view.findViewById(R.id.my_team);
		im_team = (ImageView) view.findViewById(R.id.im_team);
		mTvUid = (TextView) view.findViewById(R.id.personal_userId);
		mine_nicheng = (TextView) view.findViewById(R.id.personal_username);
		tv_level = (TextView) view.findViewById(R.id.personal_agent);
		tv_my_yue = (TextView) view.findViewById(R.id.tv_my_yue);
		tv_my_lingqian = (TextView) view.findViewById(R.id.tv_my_lingqian);
		tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
		tv_tic = (TextView) view.findViewById(R.id.tv_tic);
	}

	/**
	 * Expects onClick to have just created popupWindow and popup_view; calling it earlier would
	 * dereference null fields.
	 */
	private void showPopupWindow() {
		// A background drawable is set so the focusable popup can be dismissed by touching outside
		// it or pressing back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(popup_view, Gravity.BOTTOM, 0, 0);
		btn_take_photo = (Button) popup_view.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) popup_view.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) popup_view.findViewById(R.id.btn_cancel);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		btn_pick_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				// Request code 2 tells onActivityResult to take the picked image's URI from the
				// result intent.
				startActivityForResult(intent, 2);
				popupWindow.dismiss();
			}
		});
		btn_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (hasSdcard()) {
					// When storage is mounted, the camera writes the full photo to mypic.jpg in
					// external storage, the same path onActivityResult rebuilds for request 1.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "mypic.jpg")));
				}
				startActivityForResult(intent, 1);
				popupWindow.dismiss();
			}
		});
	}


	/**
	 * Can run twice: once when the view is first built and again after a successful login.
	 */
	private void initLogin() {
		SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		key = sp.getString("key", "");
		if (!key.equals("") && key != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("key", key);
			// The error callback is empty, so a failed request leaves the views as they were.
			HTTPUtils.postVolley(getActivity(), "https://api.shop.example//mobile@20160110.php/index/memberInfo.html", params, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
				}

				@Override
				public void onResponse(String response) {
					UserInfo userinfos = JSONUtils.parseJSON(response, UserInfo.class);
					// A reply without data stops here and leaves all views unchanged.
					if (userinfos.getDatas() == null) {
						return;
					}
					userbean = userinfos.getDatas();
					tv_first_team.setText(userbean.getOne());
					tv_second_team.setText(userbean.getTwo());
					tv_third_team.setText(userbean.getThree());
					if (userbean.getWx_img() == null) {
						icon_center.setImageResource(R.mipmap.android_home_shortcuts_item_bg);
					} else {
						imageLoader.displayImage(userbean.getWx_img(), icon_center, options);
					}
					if (userbean.getWx_nickname() == null || userbean.getWx_nickname().equals("")) {
						mine_nicheng.setText(userbean.getMobile());
					} else {
						mine_nicheng.setText(userbean.getWx_nickname());
					}
					// is_agent "0" means not an agent. For "1", grade values "1" to "4" pick a
					// label, and any other grade leaves the previous label text in place.
					if (userbean.getIs_agent().equals("0")) {
						tv_level.setText("还不是代理");
					} else if (userbean.getIs_agent().equals("1")) {
						if (userbean.getGrade().equals("1")) {
							tv_level.setText("微商代理");
						} else if (userbean.getGrade().equals("2")) {
							tv_level.setText("三级代理");
						} else if (userbean.getGrade().equals("3")) {
							tv_level.setText("二级代理");
						} else if (userbean.getGrade().equals("4")) {
							tv_level.setText("一级代理");
						}
					}
					if (userbean.getUsername() == null) {
						mTvUid.setText("非会员");
					} else {
						mTvUid.setText(userbean.getUsername());
					}
					// Kept in fields so later clicks can pass the amounts to other screens without
					// asking the server again.
					user_money = userbean.getUser_money();
					count_money = userbean.getCount_money();
					taike_money = userbean.getTaike_money();
					tv_my_yue.setText(user_money);
					tv_my_lingqian.setText(count_money);
					tv_jifen.setText(userbean.getIntegral());
					tv_tic.setText(taike_money);
					superior = userbean.getMember_id();
				}
			});
		} else {
			// Guest placeholders are shown and login is opened at once; a successful login brings
			// the user back through onActivityResult with code 20001.
			tv_level.setText("我还不是代理");
			mine_nicheng.setText("游客");
			mTvUid.setText("88888888");
			gotoLogin();
		}
	}

	/**
	 * Request code 20000 pairs with result code 20001 in onActivityResult, which reloads the
	 * profile; any other result code leaves the guest view in place.
	 */
	private void gotoLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivityForResult(intent, 20000);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	/**
	 * Asks for a square 1:1 crop scaled to 300×300 pixels. With return-data true the cropped
	 * bitmap comes back in the result extras under request code 3.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Only the fully mounted state counts; any other storage state returns false.
	 */
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			// A cancelled pick returns null data, and nothing is cropped in that case.
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == 1) {
			// The photo is read back from the file the camera was told to write, because the
			// capture result need not carry an intent with data.
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(), "mypic.jpg");
				crop(Uri.fromFile(tempFile));
			} else {
				ToastUtils.showToast(getActivity(), "未找到存储卡,无法存储照片");
			}
		} else if (requestCode == 3) {
			// All extras of the crop result, including the returned bitmap, are copied into the
			// IconActivity intent. Any exception is printed and otherwise ignored.
			try {
				Intent intent = new Intent(getActivity(), IconActivity.class);
				intent.putExtras(data);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 20000 && resultCode == 20001) {
			initLogin();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// 头像：拍照或从相册选择的弹窗
			case R.id.icon_center:
				// A new popup and layout are built on every tap, and showPopupWindow wires the
				// buttons on this fresh layout.
				popup_view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_photo, null);
				popupWindow = new PopupWindow(popup_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				showPopupWindow();
				break;
			case R.id.set_center:
				if (!key.equals("") && key != null) {
					startActivity(new Intent(getActivity(), SettingActivity.class));
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else {
					gotoLogin();
				}
				break;

			case R.id.layout_my_box:
				// BoxActivity gets the texts currently on screen plus user_money; before the
				// member reply arrives, these are the initial texts and null.
				if (!key.equals("") && key != null) {
					Intent intent = new Intent(getActivity(), BoxActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("tv_level", tv_level.getText().toString());
					bundle.putString("mine_nicheng", mine_nicheng.getText().toString());
					bundle.putString("mTvUid", mTvUid.getText().toString());
					bundle.putString("user_money", user_money);
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else {
					gotoLogin();
				}
				break;
			case R.id.layout_myOrder_center:
				if (!key.equals("") && key != null) {
					startActivity(new Intent(getActivity(), OrderConfirmation.class));
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else {
					gotoLogin();
				}
				break;
			// The wallet, agent and team sections each toggle between GONE and VISIBLE, and the
			// arrow icon switches between up and down to match.
			case R.id.layout_myMoney_center:
				if (my_wallet.getVisibility() == View.GONE) {
					my_wallet.setVisibility(View.VISIBLE);
					im_up.setImageResource(R.mipmap.up);
				} else {
					my_wallet.setVisibility(View.GONE);
					im_up.setImageResource(R.mipmap.down);
				}
				break;
			case R.id.relative_linqian:
				if (!key.equals("") && key != null) {
					Intent intent = new Intent(getActivity(), MyAllowanceActivity.class);
					intent.putExtra("user_money", user_money);
					intent.putExtra("count_money", count_money);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else {
					// Opens login with the same request code as gotoLogin, so a successful login
					// also refreshes the profile.
					startActivityForResult(new Intent(getActivity(), LoginActivity.class), 20000);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				break;

			case R.id.layout_myAgent_center:
				if (my_agent.getVisibility() == View.GONE) {
					my_agent.setVisibility(View.VISIBLE);
					im_agent.setImageResource(R.mipmap.up);
				} else {
					my_agent.setVisibility(View.GONE);
					im_agent.setImageResource(R.mipmap.down);
				}
				break;

			case R.id.layout_first_agent:
				if (!key.equals("") && key != null) {
					// Agent levels 1, 2 and 3 go through orderAgent, which maps each level to an
					// entry of the agents list.
					orderAgent(1);
				}else {
					gotoLogin();
				}
				break;
			case R.id.layout_second_agent:
				if (!key.equals("") && key != null) {
					orderAgent(2);
				}else {
					gotoLogin();
				}
				break;
			case R.id.layout_third_agent:
				if (!key.equals("") && key != null) {
					orderAgent(3);
				}else {
					gotoLogin();
				}
				break;

			case R.id.layout_management_center:
				if (my_team.getVisibility() == View.GONE) {
					my_team.setVisibility(View.VISIBLE);
					im_team.setImageResource(R.mipmap.up);
				} else {
					my_team.setVisibility(View.GONE);
					im_team.setImageResource(R.mipmap.down);
				}
				break;

			case R.id.layout_first_team:
				if (!key.equals("") && key != null) {
					// The team level 1, 2 or 3 is forwarded unchanged to MyTeamActivity.
					gotoMyTeam(1);
				}else {
					gotoLogin();
				}
				break;

			case R.id.layout_second_team:
				if (!key.equals("") && key != null) {
					gotoMyTeam(2);
				}else {
					gotoLogin();
				}
				break;
			case R.id.layout_third_team:
				if (!key.equals("") && key != null) {
					gotoMyTeam(3);
				}else {
					gotoLogin();
				}
				break;


			case R.id.layout_feedback_center:
				if (!key.equals("") && key != null) {
					startActivity(new Intent(getActivity(), FeedbackActivity.class));
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else {
					gotoLogin();
				}
				break;
		}
	}

	/**
	 * Passes the level under the extra "tag", which MyTeamActivity reads to choose which team tier
	 * to show.
	 */
	private void gotoMyTeam(int index) {
		Intent intent = new Intent(getActivity(), MyTeamActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("tag",index);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	/**
	 * Needs goodsId set first; orderAgent's reply sets it and then calls this, and the
	 * goods-detail reply finishes the chain in gotoAgentOrders.
	 */
	public void gotoOrder() {
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("id", goodsId);
		HTTPUtils.postVolley(getContext(), "http://api.shop.example//mobile@20160110.php/index/goodsInfo.html", params1, new VolleyListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(String response) {
				System.out.println("response==" + response);
				GoodsDetail goodsDetail = JSONUtils.parseJSON(response, GoodsDetail.class);
				// Turns one goods record into a one-item cart. For goods id g7 in store s2,
				// infolist becomes {s2: CartListInfo(store name, {g7: {…, number "1"}})}.
				GoodsCart infoBean = goodsDetail.getDatas().getInfo();
				Map<String, Map<String, String>> map1 = new HashMap<>();
				Map<String, String> map = new HashMap<>();
				map.put("images", infoBean.getImages());
				map.put("title", infoBean.getTitle());
				map.put("price", String.valueOf(infoBean.getPrice()));
				map.put("member_price", infoBean.getMember_price());
				map.put("commission", infoBean.getCommission());
				map.put("gold_num", infoBean.getGold_num());
				// The quantity is always one unit.
				map.put("number", "1");
				map.put("store_id", infoBean.getStore_id());
				map.put("store_name", infoBean.getStore_name());
				map.put("goods_id", infoBean.getGoods_id());
				map1.put(infoBean.getGoods_id(), map);

				CartListInfo cartlistinfo = new CartListInfo(infoBean.getStore_name(), map1);
				// 只提交这一个代理的商品，不带上一次购买的
				infolist.clear();
				infolist.put(infoBean.getStore_id(), cartlistinfo);
				gotoAgentOrders();
			}
		});

	}

	/**
	 * Posts the key with ajax=1, then picks a goods id by position. Tag 1 takes index 2, tag 2
	 * takes index 1, and any other tag takes index 0.
	 */
	private void orderAgent(final int tag) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("ajax", "1");
		HTTPUtils.postVolley(getContext(), "https://api.shop.example//mobile@20160110.php/Index/agents.html", params, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}

			@Override
			public void onResponse(String arg0) {
				Log.i("arg0======", arg0);
				AgentInfo agentInfo = JSONUtils.parseJSON(arg0, AgentInfo.class);
				AgentInfo.AgentDatas datas = agentInfo.getDatas();
				ArrayList<AgentInfo.AgentDatas.Agent> list = datas.getAgents();
				// The reply's agents are appended to agentList, which is then indexed by position.
				agentList.addAll(list);
				if (tag == 1) {
					goodsId=agentList.get(2).getGoodsid();
				} else if (tag == 2) {
					goodsId=agentList.get(1).getGoodsid();
				} else {
					goodsId=agentList.get(0).getGoodsid();
				}
				// Called from inside the reply so that goodsId is already set when gotoOrder reads
				// it.
				gotoOrder();

			}
		});

	}
	/**
	 * Wraps infolist in a serializable SerializableMap.Datas under the key "goods_cart" for
	 * SubmitOrdersActivity. The transition uses 0, 0, so no animation plays, unlike the other
	 * screens.
	 */
	private void gotoAgentOrders() {
		Intent intent = new Intent(getContext(), SubmitOrdersActivity.class);
		Bundle bundle = new Bundle();
		SerializableMap.Datas datas = new SerializableMap.Datas();
		datas.setGoods_car(infolist);
		System.out.println("JSONUtils.toJson(infolist)===" + JSONUtils.toJson(infolist));
		bundle.putSerializable("goods_cart", datas);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(0, 0);
	}





}
