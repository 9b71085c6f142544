/*
 * Builds the shared AppConfig when the process starts and keeps it in a static field for other
 * code to read. attachBaseContext installs MultiDex before onCreate runs, so classes in secondary
 * dex files can load. onCreate then fills the config for the Google Play platform with resource
 * ids, a public key string and event tokens, and calls enableSomething. The static lock-screen
 * methods at the end do nothing or return false.
 */
package net.brilano;

import android.app.Activity;
import android.content.Context;
import androidx.multidex.MultiDex;
import android.util.Log;

import com.lorvetor.solitaire.landscape.R;
import com.tortanix.connect.ZenMultiDexApplication;

import java.util.HashMap;

public class GameApplication extends ZenMultiDexApplication
{
	public static final String TAG = "GameApplication";
	/**
	 * Null until onCreate runs, so it cannot be read any earlier, for example from a
	 * ContentProvider, which Android creates before Application.onCreate.
	 */
	public static AppConfig appConfig;
	
	public AppConfig createAppConfig()
	{
		System.out.println("run start time createAppConfig");
		AppConfig config = new AppConfig(this.getApplicationContext(), AppConfig.Platform.GOOGLE_PLAY);
		config.appNameResId = R.string.app_name;
		config.facebookAppIdResId = R.string.facebook_app_id;
		config.notificationIconId = R.drawable.notify_icon;
		config.supportPayment = true;
		config.androidPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjg71FD6Ypu/vVMPrsK6BToq+g9N4EbSsIR32/BVGCYHytL47L/0eSX0Ha3wmBJAL6L0EE2IwLd6WsVQmlwa44+YmxTgUhxEvSWC2TYQDAnUsx6up787cwF6T58lNKM5wutB0f8BtLb/lSARoUHtqOf8J9l0rdJEqMYfcYos2Dgwp72L6dzSMDwJM6KXi8/4wFaf0zGspGSn668meqdmn6Limg0ELwQizTyTj7MHXUo8mgUTyWiqA/72ELyfH/tEdDh/+FTYjvEmxZE0t6U2+kqliAFgg7ZdnS3F/+iQWwkMk9ZqwWPz3obeFEDmvTBn42gMvv65k6gEE1zS1NYJudQIDAQAB";
		// Keys are the event names callers look up; looking up a name not listed here returns
		// null.
		config.adjustEventToken = new HashMap<String, String>();
		config.adjustEventToken.put("level5_achieved", "dix9lq");
		config.adjustEventToken.put("level10_achieved", "baju85");
		config.adjustEventToken.put("level15_achieved", "y0hz6p");
		config.adjustEventToken.put("Use_Hint", "ew265d");
		return config;
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		appConfig = createAppConfig();

		enableSomething();
	}

	public void enableSomething()
	{
		Log.d(TAG, "Start >> enableSomething");

	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		// MultiDex.install must run here, before any code touches classes that may sit in
		// secondary dex files.
		MultiDex.install(this);
	}

	public static void InitLockScreen(Activity curActivity){
	}
	/**
	 * Always returns false, whatever has been configured.
	 */
	public static boolean isLockScreenConfigValid(){return false;};
	public static void setLockScreenEnabled(boolean z){}
	public static void showLockScreenSetting(){}
	public static void beforeProcessTerminate(Activity currentActivity){}
}
