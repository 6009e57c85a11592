/*
 * Runs a launch screen that initializes the image loader and, after a two-second delay, routes to
 * the guide on first run. Later launches go to denglu_ac when no saved login data exists, or to
 * BaseTabActivity otherwise. Routing is scheduled only when RootUtil reports the device is not
 * rooted. A receiver registered for the activity's lifetime clears the FrontUser and FirstTag
 * preferences on "splash_clear_data", and onDestroy drops the receiver and any pending navigation.
 * Helpers log MD5 and SHA1 fingerprints of the signing certificate as colon-separated hex.
 */
package com.obdelia.business;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obdelia.business.RegisterLogin.denglu_ac;
import com.obdelia.business.common.MyCommon;
import com.obdelia.business.common.RootUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.security.MessageDigest;

public class xj_SplashActivity extends Activity {

	private Handler mHandler = new Handler();

	/**
	 * Clears, through MyCommon.clear_sp, the same FirstTag and FrontUser preferences that the
	 * routing methods read.
	 */
	private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("splash_clear_data".equals(action)){
				MyCommon.clear_sp(xj_SplashActivity.this,"FrontUser");
				MyCommon.clear_sp(xj_SplashActivity.this,"FirstTag");
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xj__splash);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("splash_clear_data");
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks.
		registerReceiver(mBroadcastReceiver, intentFilter);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}

		// 加载初始化
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(xj_SplashActivity.this);
		//Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		// Logs, at error level, the string returned by NdkTest.getString.
		Log.e("init so =", NdkTest.getString());
		check_go_notroot();
	}

	@Override
	public void onDestroy(){
		unregisterReceiver(mBroadcastReceiver);
		// Passing null removes every pending runnable on this handler, so a two-second navigation
		// queued earlier never starts an activity after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	//闪屏过后跳转
	private void check_go_notroot(){
		// On a rooted device neither branch runs, so no navigation is scheduled and the splash
		// stays on screen.
		if(!RootUtil.isDeviceRooted())
		{
			// A false result leads to the guide; the flag is stored as true first, so later
			// launches take the else branch.
			if(!MyCommon.get_sp_bool(this,"FirstTag","isFirstIn")){
				//是第一次运行程序才记录值
				SharedPreferences.Editor editor=this.getSharedPreferences("FirstTag", MODE_PRIVATE).edit();

				editor.putBoolean("isFirstIn", true);
				// commit writes synchronously, so the flag is saved before the delayed navigation
				// is queued.
				editor.commit();

				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(xj_SplashActivity.this,xj_GuideActivity.class);
						startActivity(intent);
						finish();
					}
				}, 2 * 1000);
			}else{
				//不是第一次运行程序
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						SharedPreferences sp = getSharedPreferences("FrontUser",MODE_PRIVATE);
						String data_str=sp.getString("data_str","");
						// A missing data_str reads as the default and leads to the login screen;
						// any stored value leads to the main tabs.
						if(data_str.equals("")){//没有登录过的
							Intent intent = new Intent(xj_SplashActivity.this,denglu_ac.class);
							startActivity(intent);
						}else{//登录过的
							Intent intent = new Intent(xj_SplashActivity.this,BaseTabActivity.class);
							startActivity(intent);
						}


						// Finishing removes the splash from the back stack in both cases.
						finish();
					}
				}, 2 * 1000);
			}
		}
	}


	/**
	 * Routes like check_go_notroot but without the root check, and with the flag reversed: a true
	 * isFirstIn leads to the guide, and false is stored afterwards.
	 */
	private void check_go_all(){
		if(MyCommon.get_sp_bool(this,"FirstTag","isFirstIn")){
			SharedPreferences.Editor editor=this.getSharedPreferences("FirstTag", MODE_PRIVATE).edit();

			editor.putBoolean("isFirstIn", false);
			editor.commit();

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(xj_SplashActivity.this,xj_GuideActivity.class);
					startActivity(intent);
					finish();
				}
			}, 2 * 1000);
		}else{
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					SharedPreferences sp = getSharedPreferences("FrontUser",MODE_PRIVATE);
					String data_str=sp.getString("data_str","");
					if(data_str.equals("")){//没有登录过的
						Intent intent = new Intent(xj_SplashActivity.this,denglu_ac.class);
						startActivity(intent);
					}else{//登录过的
						Intent intent = new Intent(xj_SplashActivity.this,BaseTabActivity.class);
						startActivity(intent);
					}


					finish();
				}
			}, 2 * 1000);
		}
	}

	/**
	 * Reads the first signing certificate of this package and logs its MD5 and SHA1 digests; any
	 * exception, such as a failed package lookup or missing algorithm, is only printed.
	 */
	private void getSign() {
		// 获取当前要获取 SH1 值的包名，这里是我们自己的包名
		String PACKAGE_NAME = getPackageName();

		// 获取包管理器
		PackageManager pm = getPackageManager();

		// 获取当前要获取 SH1 值的包名ie的 PackageInfo 对象
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(PACKAGE_NAME, PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			Signature sign = signs[0];

			MessageDigest messageDigest;
			messageDigest = MessageDigest.getInstance("MD5");// 如果改成sh1 得到的就是sha1 密钥了
			messageDigest.update(sign.toByteArray());
			String signStr = toHexString(messageDigest.digest());
			Log.e("java ", "apk md5 = " + signStr);

			MessageDigest messageDigest2;
			messageDigest2 = MessageDigest.getInstance("SHA1");
			messageDigest2.update(sign.toByteArray());
			String signStr2 = toHexString(messageDigest2.digest());
			Log.e("java ", "apk SHA1 = " + signStr2);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes two hex digits per byte, with colons between bytes and none after the last: bytes
	 * {0x0A, 0xFF} give "0A:FF". An empty array yields an empty string.
	 */
	private String toHexString(byte[] datas) {
		StringBuffer fingerPrint = new StringBuffer();
		for (int i = 0, len = datas.length; i < len; i++) {
			byte2hex(datas[i], fingerPrint);
			if (i < len - 1)
				fingerPrint.append(":");
		}
		return fingerPrint.toString();
	}

	private void byte2hex(byte b, StringBuffer sb) {
		char Digit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		// Masking before shifting keeps the index in 0..15 despite sign extension: byte 0xAB is
		// -85, and (0xFFFFFFAB & 0xF0) >> 4 = 10 gives 'A', while 0xAB & 0x0F = 11 gives 'B'.
		int high = ((b & 0xf0) >> 4);
		int low = (b & 0x0f);
		sb.append(Digit[high]);
		sb.append(Digit[low]);
	}

}
