/*
 * Schedules daily local notifications from a text description of notices and keeps them across
 * service restarts. updatePushTime parses the string into NoticeTemplet entries in pushData.
 * updateSharedPreferences then cancels the current alarms and writes each entry to the notify_cfg
 * preferences as time_body. startTimer reads every stored entry back and sets one repeating
 * AlarmManager broadcast per entry. onCreate registers PushMessageReceiver for that broadcast
 * action and schedules whatever is already stored, so alarms are set again whenever the service is
 * created.
 */
package com.welrirel.meiren.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.welrirel.meiren.jni.JniUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * 推送中心，该中心是一个后台运行的Service，用于创建、开启、取消
 *
 */
public class NotificationCenter extends Service {
	private static final String TAG = NotificationCenter.class.getName();
    public static final String SERVER_TIMEZONE = "GMT+08";
	/**
	 * PendingIntents handed to AlarmManager by startTimer, kept so stopTimer can cancel each one.
	 */
	private Set<PendingIntent> timers = null;

	private SharedPreferences sharedPre = null;

	/**
	 * Parsed notices keyed by mainId_index, e.g. 3_0 and 3_1 for a notice with two times; a later
	 * call with the same mainId overwrites those keys, and entries stay for the service's
	 * lifetime.
	 */
	private Map<String, NoticeTemplet> pushData = null;
   
    private Binder binder;

    private Timer timer;

    private Thread listenForPushThread;

    private Socket socket;

    private static boolean stopListenForPushFlag;
    
	@Override
	public void onCreate() {
		Log.i(TAG, "PushService onCreate");
		super.onCreate();

		binder = new Binder();

        if(timers==null) timers = new HashSet<PendingIntent>();
        if(pushData==null) pushData = new HashMap<String,NoticeTemplet>();

        // Stored values have the form time_body; updateSharedPreferences writes them and
        // startTimer reads them back.
        sharedPre = getSharedPreferences("notify_cfg", Context.MODE_PRIVATE);

		final Map<String, ?> registerEvents = sharedPre.getAll();
		Log.i(TAG,"PushService onCreate : " + registerEvents);
		
		pushMessageReceiver = new PushMessageReceiver();
        // Same action string the alarms broadcast in startTimer, so this receiver gets them while
        // it is registered.
        IntentFilter filter = new IntentFilter("com.welrirel.meiren.setalarm");
        this.registerReceiver(pushMessageReceiver, filter);
        
        // Schedules from what is already stored, before any new data arrives through
        // onStartCommand.
        init();



    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.e(TAG, "intent:" + intent + " flags:" + flags + " startId:" + startId);
    	
    	// Only an intent with extras triggers a reparse; a start with a null intent leaves the
    	// current alarms as they are.
    	if(intent!=null && intent.getExtras()!=null){
    		String data =  intent.getExtras().getString("data");
    		Log.i(TAG, "onStartCommand  data: " + data);
    		updatePushTime(data);
    	}
        
    	return super.onStartCommand(intent, flags, startId);
    }

	/**
	 * One notice parsed by updatePushTime; only noticeTime and noticeBody reach storage, while
	 * noticeInterval and noticeFireDate are held in pushData alone.
	 */
	public static class NoticeTemplet{
		public int mainId ;
		public String noticeTime ;
		public String noticeBody ;
		public int noticeInterval ;
		public int noticeFireDate ;
	}
	
	private PushMessageReceiver pushMessageReceiver;


	private void init() {
		startTimer();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG,"PushService onDestroy");
		// Pairs with registerReceiver in onCreate.
		this.unregisterReceiver(pushMessageReceiver);
	}



	/**
	 * Example: 3_09:00:00;21:00:00_Hi_1_0 gives mainId 3, body Hi, interval 1, date 0 and two
	 * keys, 3_0 at 09:00:00 and 3_1 at 21:00:00. Fields are split on _, so each notice needs five
	 * fields and a body containing _ shifts the later ones.
	 */
	public void updatePushTime(String timeList){

		Log.i("LocalPushService","updatePushTime start ");

		// 格式：mainId_time_body_interval_date，多条推送以 & 分隔，多个时间以 ; 分隔
		String[] noticeTempletList = timeList.split("&");
		if(!timeList.equals("")){
			for (int i = 0 ; i < noticeTempletList.length; i ++) {
				String [] itemList = noticeTempletList[i].split("_");
				NoticeTemplet nTemplet = new NoticeTemplet();
				nTemplet.mainId = Integer.parseInt(itemList[0]); 
				nTemplet.noticeTime = itemList[1];
				nTemplet.noticeBody = itemList[2]; 
				nTemplet.noticeInterval = Integer.parseInt(itemList[3]); 
				nTemplet.noticeFireDate = Integer.parseInt(itemList[4]); 

				String [] strTime = nTemplet.noticeTime.split(";");
				for (int j = 0; j< strTime.length; j ++) {
					Log.i("LocalPushService","添加时间数据 strTime:" + strTime);
					String key = nTemplet.mainId + "_" + j;
					String mTime = strTime[j];
					// The first time reuses nTemplet; with several times it is stored as given,
					// but a lone time is first passed through JniUtils.getGMTTime with the
					// HH:mm:ss pattern and the server time zone.
					if(j == 0){
						if(strTime.length >= 2){
							nTemplet.noticeTime = mTime;
						}else{
							nTemplet.noticeTime = JniUtils.getGMTTime(mTime, "HH:mm:ss", JniUtils.getServerTimeZone(this));
						}
						pushData.put(key, nTemplet);
					}else{
						// Later times get their own copy so each key holds its own noticeTime.
						NoticeTemplet nTemplet2 = new NoticeTemplet();
						nTemplet2.mainId = nTemplet.mainId;
						nTemplet2.noticeTime = mTime ;
						nTemplet2.noticeBody = nTemplet.noticeBody ;
						nTemplet2.noticeInterval = nTemplet.noticeInterval;
						nTemplet2.noticeFireDate = nTemplet.noticeFireDate; 
						pushData.put(key, nTemplet2);
					}
				}
				Log.i("LocalPushService","" + nTemplet.mainId);
				Log.i("LocalPushService","" + nTemplet.noticeTime);
				Log.i("LocalPushService","" + nTemplet.noticeBody);
				Log.i("LocalPushService","" + nTemplet.noticeInterval);
				Log.i("LocalPushService","" + nTemplet.noticeFireDate);
			}
			

			
		}
		// Storage is rewritten and alarms restarted even when the input was empty and nothing was
		// parsed.
		updateSharedPreferences();
		
		init();
	}

	/**
	 * Alarms are cancelled before writing so the startTimer call that follows through init sets
	 * the only live ones. Entries are only added or overwritten here, never removed. commit writes
	 * synchronously, so startTimer reads the new values back.
	 */
	private void updateSharedPreferences(){
		stopTimer();


		SharedPreferences.Editor editor = sharedPre.edit();
        for(Map.Entry<String, NoticeTemplet> entry : pushData.entrySet())
        {
            String key = entry.getKey();
            NoticeTemplet nTemplet = entry.getValue();
            String strValue = nTemplet.noticeTime + "_" + nTemplet.noticeBody ; 
            editor.putString(key, strValue);
            Log.i("LocalPushService","==2==key:" + key + "value" + strValue);
        }
        editor.commit();
		
	}



    private void stopListenForPush() {
    	stopListenForPushFlag = true;
    	Log.i(TAG,"stopListenForPush " + stopListenForPushFlag);
    	if (listenForPushThread != null) {
			listenForPushThread.stop();
		}

		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    private void startTimer() {

        Log.i(TAG,"PushService start");
		Calendar cal = Calendar.getInstance();

		int nowHour = cal.get(Calendar.HOUR_OF_DAY);
		int nowMinutes = cal.get(Calendar.MINUTE);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Map<String, ?> registerEvents = sharedPre.getAll();
        
        if(registerEvents != null){
	        int requestCode = 0;
	        Set<String> keys = registerEvents.keySet();
	        for(String key : keys) {
	            String event = (String) registerEvents.get(key);
	            // values[0] is the time and values[1] the body; a body containing _ keeps only the
	            // text before its first _.
	            String[] values = event.split("_");
	            String strTime = values[0];
				// A stored body must be non-empty, because split drops a trailing empty string and
				// values[1] would then throw.
				String noticeBody = values[1];
				// Times must be H:m:s; the seconds are parsed only as a check, so a missing or
				// non-numeric part throws, but the alarm is set at second 0.
				String[] timeParts = strTime.split(":");
				int hour = Integer.parseInt(timeParts[0]);
				int minutes = Integer.parseInt(timeParts[1]);
				Integer.parseInt(timeParts[2]);
				boolean nextDay = false;

				// A time already passed today moves to tomorrow: at 10:30, a stored 09:15:00 sets
				// nextDay, while 10:30:00 does not because the minutes must be strictly greater.
				if (nowHour > hour || nowHour == hour && nowMinutes > minutes ) {
					nextDay = true;
				}
	            Log.i(TAG,"PushService event = " + event + ", hour = " + hour + " minutes" + minutes);
				// Entries whose hour is 0 get no alarm and take no request code.
				if (hour > 0) {
					cal = Calendar.getInstance();
		            cal.set(Calendar.HOUR_OF_DAY, hour);
					cal.set(Calendar.MINUTE, minutes);
		            cal.set(Calendar.SECOND, 0);
					if (nextDay) {
						// The default lenient Calendar rolls day 31 plus one into the first of the
						// next month.
						cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
					}
		            Intent intent = new Intent("com.welrirel.meiren.setalarm");
	                intent.putExtra("requestCode", requestCode);
	                intent.putExtra("noticeBody", noticeBody);
	                Log.i(TAG,"PushService Intent requestCode = " + requestCode + ", noticeBody = " + noticeBody);
	                // requestCode keeps the PendingIntents apart, and FLAG_UPDATE_CURRENT makes a
	                // repeat of the same code replace the extras of the existing one; the receiver
	                // also uses it as the notification id.
	                PendingIntent pi = PendingIntent.getBroadcast(NotificationCenter.this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	                // RTC alarms do not wake the device; the broadcast repeats once a day from the
	                // first trigger.
	                am.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), TIME_INTERVAL, pi);
	
	                timers.add(pi);
	                
	                requestCode++;
	                Log.i(TAG,"PushService start event " + event);
	            }
	        }
        }
    }
    


    /**
     * Also called from updateSharedPreferences before each reschedule.
     */
    public void stopTimer(){
        Log.i(TAG,"PushService stop");
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        
        for(PendingIntent operation : timers)
        	am.cancel(operation);
        
        Log.i(TAG,"PushService stop");
        stopListenForPush();
        if (timer != null)
            timer.cancel();

    }

    /**
     * One day.
     */
    private final long TIME_INTERVAL = AlarmManager.INTERVAL_DAY;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
