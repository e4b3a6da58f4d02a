/*
 * Runs the game inside a Unity player activity and links it to an operator SDK whose real work is
 * done in subclass hooks. onCreate sets up the notification and camera helpers, clears cached
 * update files on the first run of each version, shows a frame-animation splash, then calls
 * doPackageVarsInit and doSDKInit in that order. Public entry points such as login, logout, pay
 * and sendUserInfo check the _isInitSuccess and _isLogin flags, parse JSON strings and forward
 * them to the empty do* hooks. Nothing in this class sets those flags to true, so a subclass must
 * set them. Results go back to the game as JSON through callbackToGame, and photo results from
 * onActivityResult reach CameraManager after a delay on a worker thread.
 */
package com.pelvero.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvero.camera.CameraManager;
import com.pelvero.notification.PushNotificationCenter;
import com.pelvero.utils.LogUtil;
import com.pelvero.utils.ResourceUtils;
import com.quasanix.twgp.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;

import org.json.JSONObject;

/**
 * SDK基类Activity，包括SDK主要功能API
 */
public class GYActivity extends UnityPlayerActivity {

	protected static final String TAG = "logace";

	// 扩展建构类Context
	protected Context _mContext;

	// 选中相册、相机的照片URI
	private Uri _cropURI = null;
	// 裁剪提示框
	private ProgressDialog _cropDialog = null;
	// 闪屏动画图像
	private ImageView _splashAnimationView = null;
	// 闪屏动画帧动画对象
	private AnimationDrawable _splashAnimation = null;

	// 游戏Id
	protected String _gameId = "0";
	// 主渠道Id
	protected String _packageId = "0";

	// 是否登陆成功
	protected boolean _isLogin = false;
	// 是否初始化成功
	protected boolean _isInitSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The splash view is added to mUnityPlayer, which the parent sets up in its onCreate, so
		// this call must come before showSplash.
		super.onCreate(savedInstanceState);

		_mContext = GYActivity.this;

		// 初始化消息分发Context
		PushNotificationCenter.initContext(this);
		// 初始化拍照、裁剪上下文环境
		CameraManager.init(this);

		// 裁剪提示框创建
		_cropDialog = new ProgressDialog(this);

		// 首次运行先删除缓存资源
		checkFirstRun();

		// Cleanup runs before the splash and the SDK hooks, so stale update files are gone before
		// anything loads. onCreate is on the UI thread, so the runOnUiThread body in showSplash
		// runs at once.
		showSplash();
		//变量进行初始化
		doPackageVarsInit();
		//SDK进行初始化
		doSDKInit(savedInstanceState);
	}

	/**
	 * 检测首次运行，删除缓存
	 */
	private void checkFirstRun() {
		// 获取是否为首次运行变量，默认为首次运行
		SharedPreferences preferences = getSharedPreferences("FirstRun_" + getAppVersionName()+"_"+ getAppVersion(),MODE_PRIVATE);
		// The preference file name holds both versionName and the fixed getAppVersion value. For
		// example, versionName "1.2.0" gives "FirstRun_1.2.0_12". A new versionName opens a fresh
		// file where IsFirst defaults to true, so the cleanup runs once per version.
		if (preferences.getBoolean("IsFirst", true)) {

			// 修改变量值后立即生效
			preferences.edit().putBoolean("IsFirst", false).commit();

			String sdCard = getExternalFilesDir(null).getPath();
			String filesDir = getFilesDir().getPath();

			// 删除缓存更新文件
			File luatotal_file = new File(sdCard + "/luatotal.unity3d");
			// Update bundles and logs are in the external files dir and the DLL is in the internal
			// files dir. Each delete is guarded by exists and isFile, so a missing file or a
			// directory with the same name is left alone.
			if (luatotal_file.exists() && luatotal_file.isFile()) {
				luatotal_file.delete();
			}
			// 删除缓存更新文件
			File luaupdate_file = new File(sdCard + "/luaupdate.unity3d");
			if (luaupdate_file.exists() && luaupdate_file.isFile()) {
				luaupdate_file.delete();
			}
			// 删除缓存更新文件
			File luaupdate2_file = new File(sdCard + "/luaupdate2.unity3d");
			if (luaupdate2_file.exists() && luaupdate2_file.isFile()) {
				luaupdate2_file.delete();
			}
			// 删除缓存更新文件
			File luaupdateex_file = new File(sdCard + "/luaupdateex.unity3d");
			if (luaupdateex_file.exists() && luaupdateex_file.isFile()) {
				luaupdateex_file.delete();
			}
			// 删除旧的资源更新表文件
			File server_res_list_file = new File(sdCard + "/server_res_list.data");
			if (server_res_list_file.exists() && server_res_list_file.isFile()) {
				server_res_list_file.delete();
			}
			// 删除更新日志
			File updateLog_file = new File(sdCard + "/updateLog.txt");
			if (updateLog_file.exists() && updateLog_file.isFile()) {
				updateLog_file.delete();
			}

			// 删除DLL文件
			File Assembly_CSharp_file = new File(filesDir + "/Assembly-CSharp.dll");
			if (Assembly_CSharp_file.exists() && Assembly_CSharp_file.isFile()) {
				Assembly_CSharp_file.delete();
			}
		}
	}


	protected void callbackToGame(JSONObject jb){
		// The game side needs an object named GameManager with an OnSDKCallback method taking a
		// string. The whole payload travels as one JSON string.
		UnityPlayer.UnitySendMessage("GameManager", "OnSDKCallback", jb.toString());
	}

	/**
	 * 退出游戏
	 */
	protected void exitGame(){
		// When PushNotificationCenter reports haveRemoveAll, the exit is handed off as message
		// type 3 with an empty payload. Otherwise the process is killed here directly.
		if (PushNotificationCenter.haveRemoveAll()){
			PushNotificationCenter.sendMessage(3,"");
		}else{
			exitApplication();
		}
	}


	/**
	 * Only initialisation is checked, since the caller is by definition not yet logged in. A call
	 * made before init is logged and dropped, and the game gets no callback.
	 */
	public void login(){
		// 未初始化SDK提示，并返回
		if (!_isInitSuccess) {
			LogUtil.w("登录前需要先初始化SDK");
			return;
		}
		doSDKLogin();
	}

	public void logout(){
		if (!_isInitSuccess) {
			LogUtil.w("登出前需要先初始化SDK");
			return;
		}

		// Logout also needs a login, so a logout before any login does nothing beyond a warning.
		if (!_isLogin){
			LogUtil.w("登出前需要先登录SDK");
			return;
		}
		doSDKLogout();
	}

	/**
	 * 二次登陆验证
	 */
	public void onLoginRsp(String message){
		// 未初始化SDK提示，并返回
		if(!_isInitSuccess){
			LogUtil.w("二次登录验证前需要先初始化SDK");
			return;
		}

		// Malformed JSON throws, is caught here, and skips the hook, so the game hears nothing
		// back.
		try {
			JSONObject jb = new JSONObject(message);
			doSDKLoginRsp(jb);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付
	 * @param message
	 */
	public void pay(String message){
		// 未初始化SDK提示，并返回
		if(!_isInitSuccess){
			LogUtil.w("支付前需要先初始化SDK");
			return;
		}

		// The init check comes before the login check, so a call before init warns only about
		// init.
		if (!_isLogin){
			LogUtil.w("支付前需要先登录SDK");
			return;
		}

		try {
			JSONObject jb = new JSONObject(message);
			doSDKPay(jb);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游戏角色信息上报
	 * @param type
	 * @param message
	 */
	public void sendUserInfo(String type, String message){
		// 未初始化SDK提示，并返回
		if(!_isInitSuccess){
			LogUtil.w("上报信息前需要先初始化SDK");
			return;
		}

		if (!_isLogin){
			LogUtil.w("上报信息前需要先登录SDK");
			return;
		}

		// The type string goes through unparsed, and only message must be valid JSON.
		try {
			JSONObject jb = new JSONObject(message);
			doSDKUploadUserInfo(type, jb);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -------------------------------------- 对外通用方法 --------------------------------------
	/**
	 * 判断是否已初始化
	 * @return
	 */
	public boolean isInitSuccess(){
		return _isInitSuccess;
	}

	public String getAppId() {
		return "cn.fxzk";
	}


	public String getAppName() {
		try {
			// If the label is a literal rather than a string resource, labelRes is 0 and getString
			// throws. The catch then falls back to the fixed name.
			return getResources().getString(getApplicationInfo().labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "逆火苍穹";
	}

	public int getAppVersion(){
		// This fixed value is separate from getAppVersionCode, which reads the manifest.
		// checkFirstRun uses this one.
		return 12;
	}

	public String getAppVersionName() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "1.0.0";
	}

	public int getAppVersionCode(){
		try {
			PackageManager manager = getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 means the package lookup failed.
		return 0;
	}

	/**
	 * 获取游戏Id
	 * @return
	 */
	public String getGameId(){
		return _gameId;
	}
	public String getPackageId(){
		return _packageId;
	}
	public String getChannel() {
		// The channel equals the package id, which stays "0" until doPackageVarsInit sets it.
		return getPackageId();
	}

	public String getBasebandVer() {
		return "known";
	}

	public String getSDKInfo() {
		return "{'name':'cqtw'}";
	}
	protected String getSdkName() {
		return "SDK";
	}


	/**
	 * 复制文本到剪切板
	 * @param text
	 */
	public void copyTextToClipboard(final String text) {
		// The clipboard work is posted to the UI thread so callers on other threads can use it.
		// Pasting uses the text, not the label.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("playerId", text));
			}
		});
	}

	/**
	 * 隐藏闪屏画面
	 */
	public void hideSplash(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both fields are set to null after removal, so a second hideSplash call does
				// nothing.
				if (_splashAnimationView != null){
					_splashAnimation.stop();
					mUnityPlayer.removeView(_splashAnimationView);
					_splashAnimationView = null;
					_splashAnimation = null;
				}
			}
		});
	}

	/**
	 * 显示闪屏画面
	 */
	public void showSplash(){

		final Activity activity = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_splashAnimationView = new ImageView(activity);

				// 得到帧动画图片资源
				int splashAnimationId = getResources().getIdentifier("splash_animation", "drawable", getPackageName());
				// 设置背景为动画图片
				_splashAnimationView.setBackgroundResource(splashAnimationId);

				// The view sits on top of the Unity view until hideSplash removes it.
				mUnityPlayer.addView(_splashAnimationView);
				// 获取帧动画资源
				_splashAnimation = (AnimationDrawable) _splashAnimationView.getBackground();
				// 播放动画
				_splashAnimation.start();
			}
		});
	}

	/**
	 * 退出APP
	 */
	public void exitApplication() {
		finish();
		// killProcess ends the process at once, so later lifecycle callbacks may never run.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	/**
	 * 重启APP
	 */

	public void restartApplication() {
		Intent intent = new Intent(this , MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_ONE_SHOT lets the pending intent be used only once.
		PendingIntent restartIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager mgr = (AlarmManager)getSystemService(ALARM_SERVICE);
		// The alarm must be set before exitApplication kills the process. It fires 100 ms of
		// wall-clock time later and starts MainActivity in a new task.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent); // 100毫秒后重启应用
		exitApplication();
	}

	/**
	 * SDK退出界面
	 */
	public void showSDKExit() {
		// Before init this does nothing, and no fallback exit is taken.
		if (_isInitSuccess){
			doSDKExit();
		}
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// super is not called, so back never finishes the activity. The game decides what to do
		// from code KEY_BACK_UP and SDKName.
		try {
			// 后退键广播
			JSONObject jb = new JSONObject();
			jb.put("code", GYSDKCodes.KEY_BACK_UP);
			jb.put("SDKName", getSdkName());

			callbackToGame(jb);
		} catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * 重载按键分发，用于处理返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back is consumed on both key down and key up but acted on only at up, so one press gives
		// exactly one callback.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onBackPressed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	// 裁剪销毁线程
    public class CropThread extends Thread{
		@Override
		public void run() {
			try {
				// The dialog stays up for one second before the crop starts. For camera results
				// _cropURI is null, so resizeOrCrop receives null.
				sleep(1000);

				_cropDialog.dismiss();
				// 裁剪照片
				CameraManager.resizeOrCrop(_cropURI);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
    
	// Receive activity results
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case 171: // 相册
		{
			LogUtil.i("调用系统相册获取照片回调");
			
			if (resultCode == Activity.RESULT_OK) {
				// data can be null even with RESULT_OK, so it is guarded before getData.
				_cropURI = data != null ? data.getData() : null;

				if (_cropURI != null){
					LogUtil.i("_cropURI:%s", _cropURI);
				}

				// The dialog is created in onCreate, so it is never null here. CropThread
				// dismisses it.
				_cropDialog.show();

				new CropThread().start();
			} else {
				makeToastText("gy_camera_select_failed");
			}
			break;
		}

		case 172: // 相机
		{
			LogUtil.i("调用系统相机拍照回调");
			
			if (resultCode == Activity.RESULT_OK) {
				// The URI is cleared so a gallery URI from an earlier pick is not cropped in place
				// of the photo.
				_cropURI = null;

				_cropDialog.show();

				new CropThread().start();
			} else {
				makeToastText("gy_camera_snap_failed");
			}
			break;
		}

		case 173: // 截图
		{
			LogUtil.i("截图完成回调");
			// cropFinish is called whatever the resultCode, so cancelled crops reach CameraManager
			// too.
			CameraManager.cropFinish();
			break;
		}
		}
	}

	public void makeToastText(String key) {
		// The key is resolved to a string resource id by name at run time. A key that is not found
		// makes getString throw.
		Toast.makeText(getApplicationContext(), getResources().getString(ResourceUtils.getStringId(this, key)), Toast.LENGTH_LONG).show();
	}


	// -------------------------------------- 供子类重写方法 --------------------------------------

	/**
	 * 软件包变量初始化，主要是游戏id和主渠道id
	 */
	protected void doPackageVarsInit() { }

	/**
	 * 运营SDK初始化
	 */
	protected void doSDKInit(Bundle savedInstanceState) { }

	/**
	 * 运营SDK登录
	 */
	protected void doSDKLogin() { }

	/**
	 * 运营SDK二次登录验证
	 * @param data 登录二次验证数据
	 */
	protected void doSDKLoginRsp(JSONObject data) { }

	/**
	 * 运营SDK切换账号/注销
	 */
	protected void doSDKLogout() { }

	/**
	 * 运营SDK支付
	 * @param data 支付数据
	 */
	protected void doSDKPay(JSONObject data) { }

	/**
	 * 游戏角色信息上报
	 * @param type 上报类型
	 * @param data 扩展参数
	 */
	protected void doSDKUploadUserInfo(String type, JSONObject data) { }

	/**
	 * 运营SDK退出
	 */
	protected void doSDKExit() { }
}
