/*
 * Handles an alarm broadcast by turning its string extras into a notification. It parses the
 * notification id and finds the app's launcher activity by reflection. It builds a tap intent
 * carrying the id, the current time and a JSON string, then posts a custom RemoteViews layout from
 * getRemoteView on the WORD_LOCAL_PUSH channel. The channel is created first whenever this
 * receiver object's flag is unset. When both a report body and a config id arrive, a background
 * thread posts a notification_send_android event over HTTPS through sendHttpsBi.
 */
package net.brilano;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {
	private final String TAG = "AlarmReceiver";
	/**
	 * Extras keys the code that schedules the alarm must use when it builds the intent; onReceive
	 * reads most of them as strings and reads HOUR_OF_DAY and MINUTE as ints.
	 */
	public static final String TITLE = "ALARM_TITLE";
	public static final String TICKER_TEXT = "ALARM_TICKER";
	public static final String HOUR_OF_DAY = "HOUR_OF_DAY";
	public static final String MINUTE = "MINUTES";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final String NOTIFICATION_CFG_ID = "NOTIFICATION_CFG_ID";
	public static final String ALARM_ACTION = "AlarmAction";
	public static final String ALARM_IMAGE="ALARM_IMAGE";
	public static final String ALARM_BI_CONTENT="ALARM_BI_CONTENT";
	public static final String STRJSON="ALARM_STRJSON";

	/**
	 * Shared by the builder in onReceive and by createNotificationChannel; on API 26 and later a
	 * notification posted to a channel id that was never created is not shown.
	 */
	public static final String CHANNEL_ID = "WORD_LOCAL_PUSH";
	/**
	 * Per receiver object only; creating a channel whose id already exists does not add a second
	 * channel.
	 */
	private Boolean hasCreateChannel = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "pc77 AlarmReceiver invoked!");
		Bundle extras = intent.getExtras();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String alarmTitle = extras.getString(AlarmReceiver.TITLE);
		String tickerText = extras.getString(AlarmReceiver.TICKER_TEXT);

		String strNotificationId = extras.getString(AlarmReceiver.NOTIFICATION_ID);
		final String notificationCfgId = extras.getString(AlarmReceiver.NOTIFICATION_CFG_ID);
		String alarmImage = extras.getString(AlarmReceiver.ALARM_IMAGE);

		final String alarmBi = extras.getString(AlarmReceiver.ALARM_BI_CONTENT);
		final String strJson = extras.getString(AlarmReceiver.STRJSON);
		if(notificationCfgId!=null)
		{
			Log.d(TAG, "pc77 AlarmReceiver strNotificationCfgId="+notificationCfgId);
		}


		if(!hasCreateChannel)
		{
			this.createNotificationChannel(context);
			hasCreateChannel=true;
		}

		// get the id of notification, if notification id is not in correct
		// format, stop
		int notificationId = 0;
		// Integer.valueOf also throws NumberFormatException for a null string, so a missing id
		// ends here too, before anything is posted.
		try
		{
			notificationId = Integer.valueOf(strNotificationId);
		} catch (NumberFormatException ex)
		{
			Log.d(TAG, "the notification id (\""
					+ (strNotificationId != null ? strNotificationId : "null")
					+ "\") is in wrong format.");
			return;
		}

		// get the information of current time
		Calendar rightNow = Calendar.getInstance();

		// get the settings of notification time
		@SuppressWarnings("unused")
		int notificationHour = extras.getInt(AlarmReceiver.HOUR_OF_DAY);
		@SuppressWarnings("unused")
		int notificationMinute = extras.getInt(AlarmReceiver.MINUTE);


		@SuppressWarnings("unused")
		int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);
		@SuppressWarnings("unused")
		int currentMinute = rightNow.get(Calendar.MINUTE);

		// The launcher activity is found at run time from the package's launch intent, so this
		// class needs no compile-time reference to the app's main activity.
		String packageName = context.getPackageName();
		PackageManager mPackageManager = context.getPackageManager();
		Intent mIntent = mPackageManager.getLaunchIntentForPackage(packageName);
		ComponentName componentName = mIntent.getComponent();
		String strMainActivityClassName = componentName.getClassName();

		if (strMainActivityClassName == null) {
			Log.e(TAG, "main activity class name is null.");
			return;
		}

		Class mainActivityClass = null;
		try {
			mainActivityClass = Class.forName(strMainActivityClassName);
		} catch (Exception ex) {
			Log.e(TAG, "can not find the main activity class.");
		}

		// Class.forName failures are only logged above, so this null check is what stops the post.
		if (mainActivityClass == null) {
			Log.e(TAG, "main activity class is null.");
			return;
		}

		// ACTION_MAIN with CATEGORY_LAUNCHER matches a launcher tap. CLEAR_TOP with SINGLE_TOP
		// reuses an existing instance of the activity in its task, which gets these extras through
		// onNewIntent instead of a second copy being started.
		Intent notificationIntent = new Intent(context, mainActivityClass);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		String strTid = (strNotificationId == null) ? "" : strNotificationId;
		// "HH" is the 24-hour clock, so 14:05 and 02:05 stay apart.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String currentDateTime = formatter.format(date);
		if (currentDateTime == null) {
			currentDateTime = "";
		}
		// Both time extras get the same timestamp, so notificationTime and launchTime are equal
		// when the activity reads them.
		notificationIntent.putExtra("extra_tid", strTid);
		notificationIntent.putExtra("extra_notificationTime",
				currentDateTime);
		notificationIntent.putExtra("extra_launchTime", currentDateTime);
		notificationIntent.putExtra("extra_isLaunchFromThis", "true");
		notificationIntent.putExtra("extra_strJson", strJson);

		// The notification id is the request code, so each notification keeps its own extras.
		PendingIntent activity = PendingIntent.getActivity(context, notificationId,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_IMMUTABLE
		);
		// getIdentifier returns 0 when the package has no drawable named notify_icon.
		Resources resources = context.getResources();
		int imageResId = resources.getIdentifier("notify_icon",
				"drawable", context.getPackageName());

		NotificationCompat.Builder b = new NotificationCompat.Builder(context,CHANNEL_ID);
		// From API 31 the system limits fully custom content. DecoratedCustomViewStyle lets the
		// platform draw the standard header and icon around the custom layout.
		if(Build.VERSION.SDK_INT >= 31)
		{
			b.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
		}

			// setAutoCancel removes the notification once the user taps it and the PendingIntent
			// fires.
			Notification notification=b.setSmallIcon(imageResId)
				.setContentIntent(activity)
					.setAutoCancel(true)
					.setContent(getRemoteView(context,strNotificationId,alarmImage,alarmTitle,tickerText)).build();


		Log.d(TAG, "pc77 AlarmReceiver invoked! 66");
		// Posting with the parsed id replaces any earlier notification that has the same id
		// instead of adding another.
		notificationManager.notify(notificationId, notification);

		// The report needs both the JSON body and the config id. It runs on its own thread because
		// onReceive runs on the main thread, where network access throws
		// NetworkOnMainThreadException.
		if(alarmBi!=null && notificationCfgId!=null)
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					sendHttpsBi(alarmBi,notificationCfgId);
				}
			}).start();

		}
	}

	/**
	 * Channels exist only from API 26; on older versions NotificationCompat ignores the channel id
	 * given to the builder.
	 */
	private void createNotificationChannel(Context context)
	{
		if(Build.VERSION.SDK_INT >= 26)
		{
			NotificationChannel mChannel = new NotificationChannel(
					CHANNEL_ID, "notification", NotificationManager.IMPORTANCE_DEFAULT);
			// Configure the notification channel.
			mChannel.setDescription("");

			NotificationManager notificationManager =
					context.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(mChannel);
		}
	}

	/**
	 * Reads the user and build fields plus biUrl from alarmBi, then posts one event to biUrl. A
	 * missing key or a value of the wrong type makes getString or getInt throw, which ends the
	 * method before any connection is opened.
	 */
	public void sendHttpsBi(String alarmBi,String notificationCfgId)
	{
		String userId;
		String session;
		String clientId;
		String adjustId;
		int group;
		int version;
		String deployPlatform;
		String gameVersion;
		int dynConfigVer;
		int apiVersion;
		String gameNameForIAP;
		String biUrl;
		try
		{
			JSONObject dataRoot=new JSONObject(alarmBi);
			userId=dataRoot.getString("userId");
			session=dataRoot.getString("session");
			clientId=dataRoot.getString("clientId");
			adjustId=dataRoot.getString("adjustId");
			group=dataRoot.getInt("group");
			version=dataRoot.getInt("version");
			deployPlatform=dataRoot.getString("deployPlatform");
			gameVersion=dataRoot.getString("gameVersion");
			dynConfigVer=dataRoot.getInt("dynConfigVer");

			apiVersion=dataRoot.getInt("apiVersion");
			gameNameForIAP=dataRoot.getString("gameNameForIAP");
			biUrl=dataRoot.getString("biUrl");

		} catch (Exception ex)
		{
			Log.e(TAG, "notification sendHttpsBi json error");
			return;
		}
		if(biUrl==null)
		{
			return;
		}
		HttpsURLConnection conn =null;
		try {

			// Initialising the TrustManagerFactory with a null KeyStore makes it use the system's
			// default trusted certificates.
			SSLContext sslContext = SSLContext.getInstance("TLS"); //Create ssl connection content
			// init a TrustManagerFactory with keystore,
			// ( this can also be done with a specified keystore but here we want to use the defaults! )
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			tmf.init((KeyStore)null);
			sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());	//use the default trust managers
			// This replaces the process-wide default factory for every HttpsURLConnection created
			// afterwards, including the one opened below.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			Log.v(TAG,"Debug >> AlarmReceiver.HttpsURLConnection.setDefaultHostnameVerifier");

			URL url = new URL(biUrl);
			// An http biUrl yields a plain HttpURLConnection, so this cast throws, conn stays null
			// and the catch block logs the error.
			conn =(HttpsURLConnection) url.openConnection();
			conn.setRequestProperty("Content-type", "application/json;charset=UTF-8");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			// Connecting and each read are limited to 3 seconds, which keeps the background thread
			// from waiting long on an unreachable server.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.connect();

			//"events": [{type: ..., ..attr}]
			JSONObject events= new JSONObject();   //attr
			events.put("type", "notification_send_android");
			events.put("pushId", notificationCfgId);
			// The quoted 'T' and 'Z' are literals; together with the GMT zone below they give UTC
			// time with milliseconds.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT")); 											// 设置时区为GMT
			String str = sdf.format(new Date(System.currentTimeMillis()));
			events.put("pushTime", str);
			JSONArray eventsarray = new JSONArray();
			eventsarray.put(events);

			JSONObject data= new JSONObject();
			data.put("events", eventsarray);

			JSONObject content= new JSONObject();
			content.put("userId", userId);
			content.put("session", session);
			content.put("clientId", clientId);
			content.put("session", session);
			content.put("adjustId", adjustId);
			content.put("group", group);
			content.put("version", version);
			content.put("deployPlatform", deployPlatform);
			content.put("gameVersion", gameVersion);
			content.put("dynConfigVer", dynConfigVer);
			content.put("data", data);

			JSONObject json= new JSONObject();
			json.put("content", content);
			json.put("debug", true);
			json.put("apiVersion", apiVersion);
			json.put("gameNameForIAP", gameNameForIAP);

			OutputStream os = conn.getOutputStream();
			// getBytes() uses the platform default charset, which on Android is UTF-8 and so
			// matches the declared Content-type.
			os.write(json.toString().getBytes());

			// getResponseCode sends the written body and waits for the status line; only 200 is
			// logged as success, so even 201 or 204 are logged as codes.
			int iResponseCode = conn.getResponseCode();
			if(iResponseCode==200)
			{
				Log.e(TAG, "send success");
			}
			else
			{
				Log.e(TAG, "code="+iResponseCode);
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "notification sendHttpsBi http request error "+ex.getMessage());
		}
		finally {
			// conn is null when the cast or anything before it failed, so only a connection that
			// was actually opened gets disconnected.
			if(conn!=null)
			{
				conn.disconnect();
			}
		}
	}


	/**
	 * Posts a fixed two-field JSON object over plain HTTP and only logs the outcome; it takes no
	 * input from the alarm.
	 */
	public void sendHttpBi()
	{
		try
		{
			String url="http://logs-01.loggly.com/inputs/YOUR_LOGGLY_TOKEN/tag/js_crash";

			URL httpurl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) httpurl.openConnection();
			conn.setConnectTimeout(3000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			JSONObject parmam= new JSONObject();
			parmam.put("type", "testAndroidNotification");
			parmam.put("userName", "tester");

			StringBuffer sb = new StringBuffer();
			sb.append(parmam.toString());
			byte[] bypes = sb.toString().getBytes();                           // 获得输出流，向服务器写数据
			// Content-Length is the byte count of the serialized object, 54 for
			// {"type":"testAndroidNotification","userName":"tester"}.
			conn.setRequestProperty("Content-Length", String.valueOf(bypes.length));
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(bypes);
			// Only HTTP_OK reaches the success log; any other code ends without a message, and
			// exceptions are only logged.
			int response = conn.getResponseCode();
			if(response == HttpURLConnection.HTTP_OK)
			{
				InputStream inptStream = conn.getInputStream();                           // 处理服务器的相应结果
				Log.e(TAG, "notification sendHttpBi success");
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "notification sendHttpBi http request error "+ex.getMessage());
		}
	}

	
	/**
	 * Every resource is looked up by name at run time, so custom_notification, tv_content_title,
	 * tv_content_text and infoImg must exist in the app's package; getIdentifier returns 0 for any
	 * that is missing.
	 */
	public RemoteViews getRemoteView(Context context,
                                     String strNotificationId, String alarmImage, String alarmTitle, String tickerText) {

		Resources res = context.getResources();
		int layoutId = res.getIdentifier("custom_notification", "xml",
				context.getPackageName());

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				layoutId);

		int viewId = res.getIdentifier("tv_content_title", "id",
				context.getPackageName());
		contentView.setTextViewText(viewId, alarmTitle);
		
		int contentText = res.getIdentifier("tv_content_text", "id",
				context.getPackageName());
		contentView.setTextViewText(contentText, tickerText);
		// The ticker text is forced to 11sp, overriding whatever size the layout gives it.
		contentView.setTextViewTextSize(contentText, TypedValue.COMPLEX_UNIT_SP, 11f);
		
		viewId = res.getIdentifier("infoImg", "id",
				context.getPackageName());
		int imgR=0;
		// alarmImage is a drawable name. When nothing matches, imgR stays 0, the check below skips
		// setImageViewResource, and the layout's own image is kept.
		if(alarmImage!=null)
		{
			try
			{
				imgR=res.getIdentifier(alarmImage, "drawable",
					context.getPackageName());
			}
			catch (Exception ex)
			{
				Log.e(TAG, "image not find");
			}
			
		}
		if(imgR>0)
		{
			contentView.setImageViewResource(viewId, imgR);
		}
		
		return contentView;
	}
}
