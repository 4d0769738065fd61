/*
 * Schedules local notifications with AlarmManager, stores each scheduled one in a
 * SharedPreferences file keyed by id, and posts the notification when the alarm broadcast comes
 * back to this receiver. NotificationMessage turns the 1-based month into Calendar's 0-based
 * month, schedules through NotificationMessageImp and saves through SaveOneToFile.
 * ReBuildNotification reads the saved records and schedules them again. CleanNotification cancels
 * the alarm for each saved id and empties the file. When a TIME_TOGGLE broadcast arrives,
 * onReceive hands its extras to PushNotification. The static methods and ReBuildNotification all
 * use UnityPlayer.currentActivity as their Context, so an activity must be running when they are
 * called.
 */
package com.zalvovia.Notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class Unity3dNotificationManager extends BroadcastReceiver {
	
	/**
	 * Set on every alarm intent built here and tested in onReceive; scheduling and cancelling must
	 * use the same action so their PendingIntents match.
	 */
	public static final String TIME_TOGGLE = "com.zalvovia.Notifications.TIME_TOGGLE"; // 用作本地通知的广播响应
	
	/**
	 * Activity class loaded by name in PushNotification and opened when the notification is
	 * tapped.
	 */
	private static final String  UnityClassName = "com.fl.mhsy.UnityPlayerNativeActivity";
	
	/**
	 * Each key in this file is a notification id as decimal text, and each value is the record
	 * written by SaveOneToFile.
	 */
	private static final String  FileName  = "LocalNotificationContent";  //文件名字
	
	private static final String  SplitString = "|"; //字符
	/**
	 * String.split takes a regex, and a bare "|" would match the empty string and split between
	 * every character, so the pipe is escaped here.
	 */
	private static final String  RealSplitStrng = "\\|"; //字符  所有需要转译一次才能使用
	
	private final static String TAG = "NotificationManager";    //日志标签
	
	//广播消息管理
	//挂载
	private static final String SD_MOUNTED = "android.intent.action.MEDIA_MOUNTED";
	//卸载
	private static final String SD_UNMOUNTED = "android.intent.action.MEDIA_UNMOUNTED";
	//系统开关机广播
	private static final String SYSTEM_BROADCAST_ACTION = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(TIME_TOGGLE)) {
			Log.d(TAG, "\ufffd\ufffd\ufffd\u0575\ufffd\ufffd\u3ca5\ufffd\ufffd\ufffd\ufffd\ufffd\u0375\ufffd\u0368\u05aa\ufffd\ufffd!");

			this.PushNotification(context, intent);

		}
		
		// Boot and media broadcasts are only logged; nothing is rescheduled here, since
		// ReBuildNotification needs a running activity.
		if (intent.getAction().equals(SYSTEM_BROADCAST_ACTION) || intent.getAction().equals(SD_MOUNTED) || intent.getAction().equals(SD_UNMOUNTED))
		{
			Log.d(TAG, "\ufffd\ufffd\ufffd\u0575\ufffd\u03f5\u0373\ufffd\ufffd\ufffd\ufffd\ufffd\udb9e\udcb3\ufffd\ufffd\u0139\u3ca5\ufffd\ufffd\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0763\ufffd\ufffd\u063d\ufffd\ufffd\ufffd\ufffd\ufffd!");
		}

	}

	/**
	 * Reads the message, id (0 if absent) and title extras that NotificationMessageImp put on the
	 * alarm intent; the id is reused as the notify id.
	 */
	public void PushNotification(Context context, Intent intent) {

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String tickerText = intent.getStringExtra("message");

		int notificationId = intent.getIntExtra("id", 0);

		String contentTitle = intent.getStringExtra("title");

		Resources resources = context.getResources();

		Class<?> clsActivity = null;
		try {
			clsActivity = Class.forName(UnityClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// 被调用Activity
		Intent notificationIntent = new Intent(context, clsActivity);

		// Request code 0 and flags 0 for every notification, so all notifications share one
		// PendingIntent for the same activity intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		/*
		 * 设置各种参数
		 */
		Notification.Builder builder = new Notification.Builder(context);

		// setWhen uses the time the alarm is received, not the scheduled time; auto-cancel removes
		// the notification once it is tapped.
		builder.setContentIntent(contentIntent).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(contentTitle)
				.setContentText(tickerText);

		// 滚动字幕
		if (tickerText != null && tickerText.length() > 0)
			builder.setTicker(tickerText);

		// 获取当前得图标
		int iconImgId = resources.getIdentifier("app_icon", "drawable", context.getPackageName());

		// 设置图标
		builder.setSmallIcon(iconImgId);

		builder.setLargeIcon(BitmapFactory.decodeResource(resources, iconImgId));

		// 设置通知铃声
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

		// 设置振动
		long[] vibrator = { 1000, 1000 };

		builder.setVibrate(vibrator);

		Notification notification = builder.build();

		// A later notification with the same id replaces the one already shown.
		notificationManager.notify(notificationId, notification);

	}
	
	/**
	 * 重新构建推送[程序启动的时候运行]
	 */
	public void ReBuildNotification()
	{
		//读取文件中的内容
		SharedPreferences userSettings = UnityPlayer.currentActivity.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		//获取所有文件中的对
		Map<String, ?> listMessage = userSettings.getAll();
        // Months in the file are already 0-based, so each record goes straight to
        // NotificationMessageImp and not through NotificationMessage, which would subtract 1 again
        // and save again. Titles and contents must not contain '|', or the later fields shift.
        for(Map.Entry<String, ?> entry: listMessage.entrySet()) 
        {
        	//键
        	int id = Integer.parseInt(entry.getKey());
        	// The cast holds because SaveOneToFile only ever stores Strings in this file.
        	String  value = (String)entry.getValue();
        	//分段内容 标题|推送内容|年|月|日|时|分|秒|是否重复
        	String[] fields = value.split(RealSplitStrng);
        	String mTitle = fields[0];
        	String mContent = fields[1];
        	int mYear = Integer.parseInt(fields[2]);
        	int mMonth = Integer.parseInt(fields[3]);
        	int mDay = Integer.parseInt(fields[4]);
        	int mHour = Integer.parseInt(fields[5]);
        	int mMinute = Integer.parseInt(fields[6]);
        	int mSecond = Integer.parseInt(fields[7]);
        	// Only "true", in any letter case, gives true; anything else means a one-time alarm.
        	boolean mCycle = Boolean.parseBoolean(fields[8]);
        	
        	
        	//构建推送消息
        	NotificationMessageImp(id,  mTitle,  mContent,  mYear,  mMonth,  mDay,  mHour,  mMinute,  mSecond,  mCycle);
        
        }
        
        
        // The entries stay in the file, so CleanNotification can still cancel these alarms and the
        // next start can restore them again.
	}

	/**
	 * 保存一个推送消息到文件中[持久化]
	 * @param id
	 * @param title				标题
	 * @param content			推送内容
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second
	 * @param isRepeatDay		循环推送
	 */
	public static void SaveOneToFile(int id, String title,String content, int year,int month,int day,int hour,int minute,int second, boolean isRepeatDay)
	{
		//取得文件
		SharedPreferences userSettings = UnityPlayer.currentActivity.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		// The record is title, content, year, month (0-based), day, hour, minute, second and
		// repeat flag, joined by '|', in the order ReBuildNotification reads them.
		SharedPreferences.Editor 	editor = userSettings.edit();
		//键
		String key = String.valueOf(id);
		//值                                               标题
		String value = title + SplitString + content + SplitString + String.valueOf(year) + SplitString + String.valueOf(month) + SplitString + String.valueOf(day)+ SplitString +
					   String.valueOf(hour) + SplitString + String.valueOf(minute) + SplitString + String.valueOf(second) + SplitString + String.valueOf(isRepeatDay);
		
		// putString in the same edit would overwrite the key anyway; in both paths the key ends
		// with the new record.
		if(userSettings.contains(key))//如果已存在
		{
			editor.remove(key);
		}
		//保存进去
		editor.putString(key, value);
		
		//提交
		boolean isSuccess = editor.commit();
		//输出
		if(isSuccess)
		{
			// commit writes synchronously and returns whether it succeeded; both outcomes are only
			// logged.
			Log.d(TAG,"\ufffd\ufffd\ufffd\ufffd\u0368\u05aa\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\u0279\ufffd:   "+key +"|" + value);
		}else 
		{
			Log.d(TAG,"\ufffd\ufffd\ufffd\ufffd\u0368\u05aa\ufffd\ufffd\ufffd\u013c\ufffd\u02a7\ufffd\ufffd:   "+key +"|" + value);
		}
	}

	/**
	 *  通知消息的实际发送方法
	 */
	public static void NotificationMessageImp(int id, String title, String message, int year, int month, int day, int hour, int minute, int second, boolean isRepeatDay)
	{
		//获取系统当前时间戳
		Date currDate = new Date(System.currentTimeMillis());
		
		// Starts from the current time, so the milliseconds, which are never set below, keep their
		// current value.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currDate);
		//设定时间
		calendar.set(Calendar.YEAR, year);
		// Expects a 0-based month (0 is January); NotificationMessage has already subtracted 1.
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		
		
		//时间已过时，循环推送则顺延一天
		if(calendar.getTimeInMillis() < currDate.getTime())
		{
			//不循环直接退出
			if(!isRepeatDay)
			{
				// A past one-time alarm is dropped without scheduling, but its saved record is
				// left in the file.
				return;
			}
			
			// DAY_OF_YEAR rolls over month and year ends, e.g. Dec 31 becomes Jan 1 of the next
			// year. A date several days old moves on to its first day still to come.
			while (calendar.getTimeInMillis() < currDate.getTime()) {
				// Adding whole days keeps the hour, minute and second. Example: a target of 08:00
				// yesterday at a current time of 09:00 takes two steps: today 08:00 is still past,
				// so it ends at tomorrow 08:00.
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			}
		}
		
		//输出当前推送的时间
		Log.d(TAG, "\u0368\u05aa\u02b1\ufffd\u48fa" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH) + "|" + calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND));

		// A repeating record gets setRepeating with a one-day interval from the computed first
		// time; any other record gets a single set.
		AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		//本类
		Intent intent = new Intent(UnityPlayer.currentActivity, Unity3dNotificationManager.class);
		
		intent.putExtra("message", message);
		// The id is also the PendingIntent request code, so each id owns its own alarm, and
		// scheduling the same id again replaces that id's earlier alarm.
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.setAction(TIME_TOGGLE); // 必须与onReceive中检查的Action一致
		//组装intent
		PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, id, intent, 0);

		// 设定推送消息通知时间
		if (isRepeatDay) {
			//排期
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
		} else {
			//执行一次的
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
	}
	
	/**
	 * 提供推送
	 * @param id				推送Id
	 * @param message			推送消息
	 * @param year				年
	 * @param month				月
	 * @param day				日
	 * @param hours				时
	 * @param minude			分
	 * @param second			秒
	 * @param isRepeatDay		是否循环天推送
	 */
	public static void NotificationMessage(int id, String title, String message, int year, int month, int day, int hours, int minude, int second, boolean isRepeatDay)
	{
		// Converts the caller's 1-based month for Calendar, e.g. 12 becomes 11 (December). The
		// 0-based value is also what gets saved, and it is saved even when a past one-time alarm
		// was skipped.
		NotificationMessageImp( id,  title,  message,  year,  month -1,  day,  hours,  minude,  second,  isRepeatDay);
		
		//保存到本地推送文件列表
		SaveOneToFile( id,  title, message,  year, month -1, day, hours, minude, second, isRepeatDay);
	}

	/**
	 * 取消所有已保存的推送并清空文件
	 */
	public static void CleanNotification()
	{
		Log.d(TAG, "CleanNotification......");
		// Intent matching ignores extras, so an intent with the same component, action and request
		// code as in NotificationMessageImp finds the scheduled alarm.
		AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		//读取文件中的内容
		SharedPreferences userSettings = UnityPlayer.currentActivity.getSharedPreferences(FileName, Context.MODE_PRIVATE);
		//获取所有文件中的对
		Map<String, ?> listMessage = userSettings.getAll();
        for(Map.Entry<String, ?> entry: listMessage.entrySet()) 
        {
        	//键
        	int id = Integer.parseInt(entry.getKey());
        	
        	//构建推送
        	//本类
    		Intent intent = new Intent(UnityPlayer.currentActivity, Unity3dNotificationManager.class);
    		intent.setAction(TIME_TOGGLE); 		// 必须与onReceive中检查的Action一致
    		//组装intent
    		PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity,id, intent, 0);
    		
    		// Cancels only the pending alarm; a notification already on screen stays.
    		alarmManager.cancel(pendingIntent);
        }
        
        
        //清空该文件数据
        SharedPreferences.Editor 	editor = userSettings.edit();
        // Clear runs only after every stored id has been read, because the ids are needed to
        // rebuild the PendingIntents.
        editor.clear();
        editor.commit();
	}
	
}
