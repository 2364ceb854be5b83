/*
 * Turns the alarm broadcasts set by NotificationCenter into status-bar notifications, and starts
 * NotificationCenter after boot. Each notification shows the broadcast's noticeBody under the app
 * name, opens MainActivity when tapped, clears itself and adds default sound and vibration.
 */
package com.welrirel.meiren.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorsator.beauty.R;
import com.welrirel.meiren.MainActivity;

public class PushMessageReceiver extends BroadcastReceiver {
	/**
	 * Static, so shared by every receiver instance: a second delivery with the same requestCode in
	 * the same millisecond is dropped.
	 */
	private static long LAST_TIME = 0;//上次时间
	private static int LAST_ID = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.i("PushMessageReceiver", "PushMessageReceiver onReceive start");
		if ("com.welrirel.meiren.setalarm".equals(intent.getAction())) {
			int id = intent.getExtras().getInt("requestCode");
			
			long nowTime = System.currentTimeMillis();
			Log.i("PushMessageReceiver", "nowTime:" + nowTime + "  LAST_TIME:" + LAST_TIME);
			
			if(nowTime==LAST_TIME && id==LAST_ID)//同一时刻同一id不重复通知
				return ;
			else{
				LAST_TIME = nowTime;
				LAST_ID = id;
			}
			
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent resultIntent = new Intent(context, MainActivity.class);
			PendingIntent resultPendingIntent = PendingIntent.getActivity(context,0,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setContentTitle(context.getString(R.string.app_name))
			.setContentText(intent.getExtras().getString("noticeBody"))
			.setContentIntent(resultPendingIntent)
			.setPriority(NotificationCompat.PRIORITY_DEFAULT)
			.setSmallIcon(R.drawable.icon);
			mBuilder.setAutoCancel(true);
			Notification n = mBuilder.build();
			n.defaults |= Notification.DEFAULT_SOUND;
			n.defaults |= Notification.DEFAULT_VIBRATE;
			// The requestCode is the notification id, so each scheduled entry has one slot and its
			// next alarm replaces any notice still shown.
			mNotificationManager.notify(id, n);
			Log.i("PushMessageReceiver", "PushMessageReceiver onReceive id:" + id);

		}

		//开机启动
		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            // NotificationCenter's onCreate sets the alarms again from its stored preferences.
            Intent service = new Intent(context, NotificationCenter.class);
            context.startService(service);
        }
			
	}

}
