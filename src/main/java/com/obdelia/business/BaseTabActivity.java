/*
 * Two-tab host screen. onCreate finds the two fragments declared in the layout, shows the first,
 * wires each tab layout to setChioceItem, and registers a receiver that returns to the first tab
 * on the update_TabBar broadcast. Each onResume may ask the server for the current Android version
 * and start the update flow, then posts a signed login check built from the saved FrontUser data.
 * If the check reports LoginOut, a dialog ends the session and opens denglu_ac. Back presses send
 * the app to the home screen instead of finishing it.
 */
package com.obdelia.business;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdelia.business.RegisterLogin.denglu_ac;
import com.obdelia.business.common.CustomDialog;
import com.obdelia.business.common.MyCommon;
import com.obdelia.business.common.OSUtils;
import com.obdelia.business.common.UpdateManager2;
import com.obdelia.business.common.xj_AM_Base;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseTabActivity extends FragmentActivity {
	private RelativeLayout one_layout, two_layout;
	private ImageView one_image,two_image;
	private TextView one_text,two_text;

	private Fragment fragment_one;
	private Fragment fragment_two;


	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment[] mFragments;
	private RequestQueue mainQueue;


	/**
	 * go_update_check runs from onResume only while this is empty. Because it is static, every
	 * instance shares the same value.
	 */
	public static String tag_for_downloading = "";

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it reacts only while this activity
	 * exists. Any other action is ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("update_TabBar")){
				setChioceItem(0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_tab);
		xj_AM_Base.getScreenManager().pushActivity(this);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("update_TabBar");
		registerReceiver(mBroadcastReceiver,myIntentFilter);

		getWindow().setStatusBarColor(getResources().getColor(R.color.mainColor));

		this.mFragments = new Fragment[2];
		// 获取fragmentManager
		fragmentManager = getSupportFragmentManager();
		// 通过id获取相应的fragment
		fragment_one = fragmentManager.findFragmentById(R.id.fragement_one);
		fragment_two = fragmentManager.findFragmentById(R.id.fragement_two);

		// 将fragment放入数组中，方便后期对它们的显示和隐藏
		mFragments[0] = fragment_one;
		mFragments[1] = fragment_two;

		// Both fragments come from the layout and are already added, so hiding both and then
		// showing the first in one transaction leaves only the first visible.
		fragmentTransaction = fragmentManager.beginTransaction();

		// 隐藏所有fragment
		fragmentTransaction.hide(mFragments[0]).hide(mFragments[1]);
		// 显示第一个Fragment
		fragmentTransaction.show(mFragments[0]).commit();

		one_image = findViewById(R.id.one_image);
		two_image = findViewById(R.id.two_image);

		one_text = findViewById(R.id.one_text);
		two_text = findViewById(R.id.two_text);

		one_layout = findViewById(R.id.one_layout);
		two_layout = findViewById(R.id.two_layout);


		TabClickListener clickListener = new TabClickListener();
		one_layout.setOnClickListener(clickListener);
		two_layout.setOnClickListener(clickListener);


		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(configuration);

		mainQueue = Volley.newRequestQueue(this);
	}

	@Override
	public void onDestroy(){
		unregisterReceiver(mBroadcastReceiver);

		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();

		// The update check is skipped for one fixed host value and while a download tag is set.
		// The login check runs on every resume regardless.
		if(!MyCommon.getApiHost.equals("http://192.168.7.9/")){
			if(tag_for_downloading.equals("")) go_update_check();
		}
		checkLogin();
	}

	class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.one_layout:
					setChioceItem(0);
					break;
				case R.id.two_layout:
					setChioceItem(1);
					break;
			}
		}
	}

	/**
	 * 使TextView 和 ImageView 恢复原态
	 */
	public void clearChioce() {
		one_image.setImageResource(R.mipmap.tab_home_gray);
		one_text.setTextColor(Color.GRAY);
		two_image.setImageResource(R.mipmap.tab_mine_gray);
		two_text.setTextColor(Color.GRAY);
	}


	public void setChioceItem(int index) {
		// Each switch starts a fresh transaction that hides both fragments and grays both tabs,
		// then shows and highlights only the chosen one. An index other than 0 or 1 leaves the
		// transaction uncommitted: both tabs turn gray and the fragments stay as they were.
		fragmentTransaction = fragmentManager.beginTransaction().hide(mFragments[0])
				.hide(mFragments[1]);
		clearChioce();
		// 把图片设置为亮的
		switch (index) {
			case 0:
				one_image.setImageResource(R.mipmap.tab_home_red);
				one_text.setTextColor(Color.parseColor("red"));
				// commitAllowingStateLoss lets the broadcast receiver switch to this tab even
				// after the activity's state has been saved, where a plain commit throws
				// IllegalStateException.
				fragmentTransaction.show(mFragments[0]).commitAllowingStateLoss();
				break;
			case 1:
				two_image.setImageResource(R.mipmap.tab_mine_red);
				two_text.setTextColor(Color.parseColor("red"));
				fragmentTransaction.show(mFragments[1]).commit();
				break;
		}

	}

	/**
	 * Posts with empty form parameters. Errors are only logged, so a failed check stays silent. On
	 * success, the reply and then its Data are each read as maps through MyCommon.getMapForJson.
	 */
	public void go_update_check() {

		String httpurl = MyCommon.getApiHost + "yqOther/get_android_ver";


		StringRequest sr = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(httpurl, "response -> " + response);

				Map resultMap;
				resultMap = MyCommon.getMapForJson(response);
				if (resultMap.get("Error").toString().equals("0")) {
					resultMap = MyCommon.getMapForJson(resultMap.get("Data").toString());
					String version = resultMap.get("Version").toString();
					String url = resultMap.get("UpdateUrl").toString();
					UpdateManager2 updateManager = new UpdateManager2(BaseTabActivity.this);
					// The update path runs only when checkVersionNameDaxiao returns 1 for the
					// server version against UpdateManager2's installed one. It broadcasts
					// splash_clear_data and stores the URL in the static apkUrl2 before
					// checkUpdateInfo runs.
					if (MyCommon.checkVersionNameDaxiao(version,updateManager.getVersion()) == 1) {

						Intent intent = new Intent("splash_clear_data");
						sendBroadcast(intent);

						UpdateManager2.apkUrl2=url;

						updateManager.checkUpdateInfo();
					}
				}
				else {
					Toast.makeText(BaseTabActivity.this, resultMap.get("Message").toString(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(httpurl, error.getMessage(), error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			}
		};
		// The timeout is 10000 ms with one retry. Multiplier 1.0 lets the retry wait up to 20000
		// ms.
		sr.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		mainQueue.add(sr);
	}

	private void checkLogin(){
		// Expects a JSON object holding AppUsers.Phone and RegId. On a parse failure the trace is
		// printed and the check still goes out. Whatever was read before the failure is kept and
		// the rest stays "". For example, a missing RegId still sends the phone.
		String spcode = MyCommon.get_sp(this,"FrontUser","data_str");
		String phone="";
		String deviceRegId="";
		try{
			JSONObject json = new JSONObject(spcode) ;

			JSONObject AppUsers = json.getJSONObject("AppUsers");
			phone = AppUsers.getString("Phone");

			deviceRegId=json.getString("RegId");
		}catch(Exception e){
			e.printStackTrace();
		}
		check_json(phone,deviceRegId);
	}
	private void check_json(String phone,String deviceRegId){
		String timestr = MyCommon.getTimestr();
		// The sign is computed from the same timestr sent beside it, so the two fields in one
		// request always belong together.
		String appsign = MyCommon.getSign(timestr);
		String os = OSUtils.getOSName();
		JSONObject json = new JSONObject();
		try{
			json.put("timestr",timestr);
			json.put("sign",appsign);
			json.put("phone",phone);
			json.put("os",os);
			json.put("regId",deviceRegId);
		}catch (Exception e){
			e.printStackTrace();
		}
		String u = MyCommon.getHttpUrl("api/AppBusiness/CheckLogin");
		com_post_data_json_hidden(u,json,1);

	}
	/**
	 * This activity's own helper: a successful reply is handled inline here rather than being
	 * passed on by tag.
	 */
	protected void com_post_data_json_hidden(final String httpurl, JSONObject parm, final int tag) {
		Log.d(httpurl, parm.toString());
		JsonRequest<JSONObject> jr = new JsonObjectRequest(Request.Method.POST, httpurl, parm, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d(httpurl, "response -> " + response);
				try {
					if (response.getInt("Error") == 0) {
						JSONArray Data = (JSONArray) response.get("Data");

						// Only the first element of Data is read. LoginOut true opens the sign-out
						// dialog, and false does nothing. An empty Data array throws, and the
						// exception is caught.
						Boolean LoginOut = Data.getJSONObject(0).getBoolean("LoginOut");

						if(LoginOut){
							CustomDialog.Builder logoutNoticeBuilder = new CustomDialog.Builder(BaseTabActivity.this);
							logoutNoticeBuilder.setTitle("提示")
									.setMessage("账户已在其它设备登录，您被迫下线")
									.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											xj_AM_Base.getScreenManager().popAllActivity();
											MyCommon.clear_sp(BaseTabActivity.this,"FrontUser");
											Intent intent = new Intent(BaseTabActivity.this, denglu_ac.class);
											startActivity(intent);

										}
									});
							CustomDialog logoutNotice = logoutNoticeBuilder.CreateOk();
							// Not cancelable, so back or an outside tap does not close it, leaving
							// the confirm button.
							logoutNotice.setCancelable(false);
							logoutNotice.show();
						}

					} else {
						Toast.makeText(BaseTabActivity.this, response.getString("Message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {

				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(httpurl, error.getMessage(), error);
				Toast.makeText(BaseTabActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
		jr.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		mainQueue.add(jr);
	}
	/*本系统禁用返回键*/
	@Override
	public void onBackPressed()
	{
		// Clears all of this app's notifications, then starts the home screen as a new task, so
		// this activity goes to the background instead of being finished.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
}
