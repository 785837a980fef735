/*
 * Uploads locally stored lesson logs in two requests and shows a status-bar notification while
 * they run. mergeRequest shows the notification and posts meta data plus every LessonLog row to
 * sync/merge. A 200 there triggers callConfirmRequest, which posts the meta data alone to
 * sync/confirm. Only after confirm returns 200 are the rows deleted, ll_refreshed posted and the
 * notification cancelled, so a failure in either step keeps the logs for the next sync. Errors go
 * through AccountManager.processingError, which also cancels the notification.
 */
package air.com.llingo.utils;

import air.com.llingo.Cache;
import air.com.llingo.R;
import air.com.llingo.activeandroid.query.Delete;
import air.com.llingo.activeandroid.query.Select;
import air.com.llingo.entities.LessonLog;
import air.com.llingo.events.Event;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager {

    private static final String TAG = SyncManager.class.getPackage()
            + "." + SyncManager.class.getName();

    /**
     * Copied when this class initializes; reassigning AccountManager.HOST or API afterwards does
     * not change these.
     */
    public static String HOST = AccountManager.HOST;
    public static String API = AccountManager.API;

    private static final int OK_CODE = 200;
    private static Application smApplication;
    private static SyncManager smManager = new SyncManager();
	private static NotificationManager mNM;
	/**
	 * Show and cancel use this same id, so cancel removes exactly the notification that
	 * showSyncNotification posted, and showing it again replaces it.
	 */
	private static int NOTIFICATION = 10002;


    public static void init(Application application) {
        smApplication = application;

    }

    public static synchronized SyncManager getInstance() {
        if (smApplication == null) {
            throw new RuntimeException(
                    "Application cannot be null. call init before using this method.");
        }
        return smManager;
    }

    /**
     * Builds one JSON entry per LessonLog row in the table. With no rows, an empty learning_logs
     * array is still sent.
     */
    private static void fillLearningLogs(JSONObject input) throws JSONException {
        JSONArray reviewLogsJsonArray = new JSONArray();
        List<LessonLog> lessonLogs = new Select().from(LessonLog.class).execute();
        for (LessonLog lessonLog : lessonLogs) {
            JSONObject reviewLogJsonObject = new JSONObject();
            // quizType 0, 1 and 2 map to guided, picture and translation; any other value leaves
            // quiz_name out of the entry.
            switch(lessonLog.quizType) {
                case 0:
                {
                    reviewLogJsonObject.put("quiz_name", "guided");
                }
                break;
                case 1:
                {
                    reviewLogJsonObject.put("quiz_name", "picture");
                }
                break;
                case 2:
                {
                	reviewLogJsonObject.put("quiz_name", "translation");
                }
                break;
            }
            reviewLogJsonObject.put("lesson_no", lessonLog.lessonID);
            reviewLogJsonObject.put("correct_count", lessonLog.correctAnswers);
            reviewLogJsonObject.put("wrong_count", lessonLog.wrongAnswers);
            // duration is a fixed 25 for every entry, and start_at is the time the body is built
            // rather than a time stored on the log.
            reviewLogJsonObject.put("duration", 25);
            reviewLogJsonObject.put("start_at", TimeUtil.timeInSecFromEpoche());

            reviewLogsJsonArray.put(reviewLogJsonObject);
        }
        input.put("learning_logs", reviewLogsJsonArray);
    }

    /**
     * The meta block goes into both sync requests. getPackageInfo throws NameNotFoundException if
     * the package cannot be found, which aborts the fill.
     */
    private static void fillMetaData(JSONObject input) throws JSONException, PackageManager.NameNotFoundException {
        JSONObject metaJsonObject = new JSONObject();
        metaJsonObject.put("timestamp", TimeUtil.timeInSecFromEpoche());
        metaJsonObject.put("target", "ita");
        metaJsonObject.put("native", air.com.llingo.Application.KEY_LOCALE_WORLD);
        metaJsonObject.put("app_version",smApplication.getPackageManager().getPackageInfo(smApplication.getPackageName(), 0).versionName);
        metaJsonObject.put("sync_model", 10);
        metaJsonObject.put("full_sync", false);
        input.put("meta", metaJsonObject);
    }

    public static void mergeRequest() {

        // Shown before the body is built, so it stays visible across both requests until confirm
        // succeeds or processingError cancels it.
        SyncManager.showSyncNotification(smApplication);
        AQuery aq = new AQuery(smApplication);
        JSONObject input = new JSONObject();
        // If filling throws, the exception is printed and the partly filled input is still posted.
        try {
            fillMetaData(input);
            fillLearningLogs(input);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AjaxCallback<JSONObject> callBack = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.d(TAG, url + ": " + status.getCode());
                Log.d(TAG, url + ": " + status.getMessage());
                Log.d(TAG, url + ": " + status.getError());

                if (status.getCode() == OK_CODE) {
                    callConfirmRequest();
                } else {
                    try {
                        AccountManager.processingError(status, "forgot_pass_dialog", status.getError());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        callBack.header("Authorization", "Token token=" + Cache.getDeviceKey(smApplication));

        // setTimeout is static on AjaxCallback, so this 120000 ms (two-minute) timeout applies to
        // later AQuery calls in the app as well, not just this one.
        AjaxCallback.setTimeout(120000);

        AccountManager.postJson(aq, HOST + API +  "sync/merge", input, callBack);
    }


    /**
     * Sent only from mergeRequest's success path, with the same token header and timeout.
     */
    public static void callConfirmRequest() {

        Log.d(TAG, "start confirm");
        AQuery aq = new AQuery(smApplication);
        JSONObject input = new JSONObject();
        try {
            fillMetaData(input);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AjaxCallback<JSONObject> callBack = new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.d(TAG, url + ": " + status.getCode());
                Log.d(TAG, url + ": " + status.getMessage());
                Log.d(TAG, url + ": " + status.getError());
            	
                if (status.getCode() == OK_CODE) {
                    // Local logs are removed only here, after the server confirms, so the
                    // notification is cleared last.
                    new Delete().from(LessonLog.class).execute();
                    EventBus.getDefault().post(
                            new Event("ll_refreshed", "ok"));
                    cancelSyncNotification(smApplication);
                } else {
                    try {
                        AccountManager.processingError(status, "forgot_pass_dialog", status.getError());
                    } catch (JSONException e) {
                        cancelSyncNotification(smApplication);
                        e.printStackTrace();
                    }
                }
            }

        };

        callBack.header("Authorization", "Token token=" + Cache.getDeviceKey(smApplication));

        AjaxCallback.setTimeout(120000);
        
        AccountManager.postJson(aq, HOST + API +  "sync/confirm", input, callBack);
    }



    
    public static void showSyncNotification(Context context) {
        // ICE_CREAM_SANDWICH_MR1 is API 15, so this runs on API 16 and up, where
        // Notification.Builder.build exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

		Intent intent = new Intent(context, MyReceiver.class);
		PendingIntent.getActivity(context, NOTIFICATION, intent, 0);
		
		
		Notification n  = new Notification.Builder(context)
		        .setContentTitle("L-Lingo Sync")
		        .setSmallIcon(R.drawable.noti_sync)
		        .build();
		
		NotificationManager notificationManager = 
		(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(NOTIFICATION, n); 
        }
    }

    public static void cancelSyncNotification(Context context) {
    	// The same version guard as in show, so a cancel is only attempted where a notification
    	// could have been shown.
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
		    NotificationManager notificationManager = 
		(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		    notificationManager.cancel(NOTIFICATION);
    	}
}

}
