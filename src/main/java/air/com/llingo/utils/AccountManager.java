/*
 * Sends the account requests (sign-up, sign-in, password reset, sign-out and subscription check)
 * through AQuery and reports each outcome on the EventBus as an Event keyed by a dialog or action
 * name. init stores the Application that every request method reads, so it must run before any of
 * them. Successful responses write the device key, user and subscription fields through Cache.
 * Sign-in and the subscription check also pass the subscription data to setAllowance, which
 * unlocks or locks the three stages together. Every non-200 response goes to processingError,
 * which SyncManager also uses, along with postJson.
 */
package air.com.llingo.utils;

import air.com.llingo.Cache;
import air.com.llingo.entities.Stages;
import air.com.llingo.events.Event;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.Constants;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    private static final String TAG = AccountManager.class.getPackage()
            + "." + AccountManager.class.getName();

    /**
     * Both are reassignable, and each URL is built as HOST + API + path when the request is made.
     * SyncManager copies both when its class initializes, so a later reassignment here does not
     * reach it.
     */
    public static  String HOST = "https://api.example";
    public static  String API = "/api/v1/";
    
    
    private static final String KEY_DEVICE_ID = "device_id";
    /**
     * Only this exact status counts as success; every other code takes the error path.
     */
    private static final int OK_CODE = 200;

    private static Application smApplication;
    /**
     * Created eagerly; getInstance hands it out only after init has set smApplication.
     */
    private static AccountManager smManager = new AccountManager();

    public static void init(Application application) {
        smApplication = application;
    }

    /**
     * Throws instead of returning when init has not run. The request methods are static and read
     * smApplication without this check, so they also depend on init having been called first.
     */
    public static synchronized AccountManager getInstance() {
        if (smApplication == null) {
            throw new RuntimeException(
                    "Application cannot be null. call init before using this method.");
        }
        return smManager;
    }

    /**
     * The body is target and native plus a user object with name, email, password and newsletter
     * flag. If building the JSON throws, the exception is printed and the partly filled input is
     * still sent.
     */
    public static void callSignUpRequest(String usernameString, String emailString, String passwordString, boolean isSubscribe) {
        AQuery aq = new AQuery(smApplication);
        JSONObject input = new JSONObject();
        try {
            fillTargetAndNativeData(input);

            JSONObject userJsonObject = new JSONObject();
            userJsonObject.put("name", usernameString);
            userJsonObject.put("email", emailString);
            userJsonObject.put("password", passwordString);
            userJsonObject.put("newsletter", isSubscribe);

            input.put("user", userJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A 200 whose body lacks device_key throws inside the try, so neither is the key saved nor
        // is the ok event posted.
        postJson(aq, HOST + API +  "account/signup", input,
                new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
   

                    	Log.v(TAG, "callback");
                   

                        Log.v(TAG, url + ": " + status.getCode());

                        if (status.getCode() == OK_CODE) {
                            try {
                                Cache.saveDeviceKey(smApplication, object.getString("device_key"));
                                EventBus.getDefault().post(
                                        new Event("sign_up_dialog", "ok"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                processingError(status, "sign_up_dialog", status.getError());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * The body carries target, native, device_id and the user credentials. On a 200 the response
     * meta is parsed, the stage access is set, and the profile and subscription are cached before
     * sing_in_dialog ok is posted.
     */
    public static void callSignInRequest(String emailString, String passwordString) {
        AQuery aq = new AQuery(smApplication);
        JSONObject input = new JSONObject();
        try {
            fillTargetAndNativeData(input);

            // device_id here is the device model from Build.MODEL. Sign-out sends the cached
            // device key under the same field name.
            input.put(KEY_DEVICE_ID, Build.MODEL);

            JSONObject userJsonObject = new JSONObject();
            userJsonObject.put("email", emailString);
            userJsonObject.put("password", passwordString);

            input.put("user", userJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        postJson(aq, HOST + API + "account/signin", input, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                Log.d(TAG, url + ": " + status.getCode());

                if (status.getCode() == OK_CODE) {
                    try {
                        Log.v(TAG, "User Response: " + json.optJSONObject("meta"));

                        // Each chained lookup throws JSONException when part of the path is
                        // missing. The catch below then skips every later save and the ok event,
                        // keeping only what already ran.
                        String user_name = json.getJSONObject("meta").getJSONObject("current_user").getString("name");
                        String user_email = json.getJSONObject("meta").getJSONObject("current_user").getString("email");
                        String subscription_plan = json.getJSONObject("meta").getJSONObject("subscription").getString("plan_name");
                        String subscription_state = json.getJSONObject("meta").getJSONObject("subscription").getString("state");
                        int subscription_expiry;
                        // A null expiry_date becomes 0, which setAllowance reads as having no
                        // expiry.
                        if (json.getJSONObject("meta").getJSONObject("subscription").isNull("expiry_date"))
                        	subscription_expiry = 0;
                        else
                        	subscription_expiry = json.getJSONObject("meta").getJSONObject("subscription").getInt("expiry_date");

                        // String.matches tests the whole string as a regex, so only a plan named
                        // exactly "trial" counts as not premium and only the state exactly
                        // "active" counts as active. The stage flags are written here, before the
                        // device key and profile are cached.
                        setAllowance(!subscription_plan.matches("trial"), subscription_state.matches("active"), subscription_expiry);

                        Cache.saveDeviceKey(smApplication, json.getString("device_key"));

                        Cache.saveEmail(smApplication, user_email);
                        Cache.saveUser(smApplication, user_name);
                        Cache.savePlan(smApplication, subscription_plan);
                        Cache.saveState(smApplication, subscription_state);
                        Cache.saveExpiry(smApplication, subscription_expiry);
  

                        // Listeners must use the key "sing_in_dialog" exactly as spelled here, for
                        // both success and error events.
                        EventBus.getDefault().post(
                                new Event("sing_in_dialog", "ok"));
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    try
                    {
                    processingError(status, "sing_in_dialog", status.getError());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * Stages unlock only when the subscription is active, the plan is not trial and the expiry
     * lies in the future. Otherwise they lock, and a go_store event is posted if Cache reports
     * in-app purchases. The check date is recorded first on every call.
     */
    private static void setAllowance(boolean isPremium, boolean subStatus, int expiryDate)  
    {
        Cache.saveLastSubCheckDate(smApplication);
        // Expiry is compared in seconds since the epoch, so expiryDate is expected in seconds.
        long currTime = System.currentTimeMillis()/1000;
        // no expiry date is treated as not yet expired
        if (expiryDate == 0) 
          expiryDate = (int)currTime+100;

        // Trace: an active non-trial plan with expiry 0 and currTime 1000 gives expiryDate 1100 >
        // 1000, so the stages open; an expiry of 900 would lock them.
        if (subStatus && isPremium) 
        {  
          if (expiryDate > currTime)  
              setStages(true);
          else   	
              setStages(false);
        }
        else
        {
          setStages(false);
          if (Cache.hasInApps(smApplication))
        	  EventBus.getDefault().post(
                      new Event("go_store", "ok"));
        }
    }

    /**
     * Writes the same value to the subscription-active entry and to each of STAGE1, STAGE2 and
     * STAGE3, so they always change together.
     */
    public static void setStages(boolean available)
    {
        Cache.setSubscriptionActive(smApplication, available);
        Cache.setAvailabilityForStage(Stages.STAGE1.getStageNumber(), available, smApplication);
        Cache.setAvailabilityForStage(Stages.STAGE2.getStageNumber(), available, smApplication);
        Cache.setAvailabilityForStage(Stages.STAGE3.getStageNumber(), available, smApplication);
    }

    /**
     * Posts the JSON object as the request body, the form AQuery takes for a raw entity.
     */
    static void postJson(AQuery aq, String url, JSONObject input, AjaxCallback<JSONObject> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(Constants.POST_ENTITY, new StringEntity(input.toString(), "UTF-8"));
        // The header is set on the callback because AQuery sends the callback's headers with the
        // request.
        callback.header("Content-Type", "application/json");
        aq.ajax(url, params, JSONObject.class, callback);
    }

    /**
     * target is fixed to "ita"; native comes from the Application's KEY_LOCALE_WORLD constant.
     */
    private static void fillTargetAndNativeData(JSONObject input) throws JSONException {
        input.put("target", "ita");
        input.put("native", air.com.llingo.Application.KEY_LOCALE_WORLD);
    }

    /**
     * The sync notification is cancelled before the error is parsed, so it clears even if the
     * parse fails. The server's error code, or the status code when there is no body, is posted
     * under keyEvent.
     */
    public static void processingError(AjaxStatus status, String keyEvent, String object) throws JSONException
    {
        SyncManager.cancelSyncNotification(smApplication);
        // The status code is the fallback. For example, a 500 with a null error body posts "500",
        // while a body {"error":"syncFailed"} posts syncFailed.
        String code = String.valueOf(status.getCode());

        if (object != null) {
            // A body that is not JSON or has no error field throws here, before the event is
            // posted, so listeners receive nothing; the callers only print the exception.
            JSONObject obj = new JSONObject(object);
            code = obj.getString("error");

        if (obj.getString("error").equals("timeError")){
        }

        if (obj.getString("error").equals("syncFailed")){
         }

        }
        if (status.getCode() == -101) {
        }
        EventBus.getDefault().post(new Event(keyEvent, code));
    }

    /**
     * Posts the email with target and native. On a 200 the cached device key is overwritten with
     * an empty string, as after sign-out, and forgot_pass_dialog success is posted.
     */
    public static void callForgotPassRequest(String emailString) {

        Log.v(TAG, "callForgotPassRequest");
 
        AQuery aq = new AQuery(smApplication);

        JSONObject input = new JSONObject();

        try {
            input.put("email", emailString);
            fillTargetAndNativeData(input);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        postJson(aq, HOST + API + "account/forgot", input,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        Log.d(TAG, url + ": " + status.getCode());

                        if (status.getCode() == OK_CODE) {
                            Log.v(TAG, "activation email resend");
                            Cache.saveDeviceKey(smApplication, "");
                            EventBus.getDefault().post(
                                    new Event("forgot_pass_dialog", "success"));
                        } else {
                            try {
                                processingError(status, "forgot_pass_dialog", status.getError());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }
    
  
    
    /**
     * Uses AQuery's handler form instead of an overridden callback. The device key goes both as a
     * device_id parameter and in the Authorization header; attaching params makes AQuery send a
     * POST. A 200 clears the cached key and posts sign_out ok, while errors are posted under
     * forgot_pass_dialog.
     */
    public static void callLogoutRequest() {

        AQuery aq = new AQuery(smApplication);
 
        Map<String, Object> input = new HashMap<String, Object>();

        try {
            // If reading the key throws, the map stays empty and the request goes out without
            // device_id.
            input.put(KEY_DEVICE_ID, Cache.getDeviceKey(smApplication));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler is registered by method name, so callback must keep exactly this name and
        // signature. AQuery holds it strongly, so it is still there when the response arrives.
        Object handler = new Object() {
            public void callback(String url, JSONObject json, AjaxStatus status) throws JSONException {
                Log.d(TAG, url + ": " + status.getCode());
                if (status.getCode() == OK_CODE) {
                    
                    Cache.saveDeviceKey(smApplication, "");

                    EventBus.getDefault().post(
                            new Event("sign_out", "ok"));
                } else {
                	processingError(status, "forgot_pass_dialog", status.getError());
                }
            }
        };

        AjaxCallback<JSONObject> callB = new AjaxCallback<JSONObject>() {
        };

        // The token is read from Cache when the request is built, so it must be sent before the
        // key is cleared on success.
        callB.header("Authorization", "Token token=" + Cache.getDeviceKey(smApplication));

        
        callB.url(HOST + API +  "account/signout")
                .type(JSONObject.class)
                .handler(handler, "callback");
        callB.params(input);
        aq.ajax(callB);

    }

    /**
     * No params are attached, so AQuery sends this with only the token header. A 200 response is
     * parsed like sign-in: setAllowance runs, then email, user, plan, state and expiry are cached.
     * The device key is left as it is.
     */
    public static void checkSubStatusRequest() {

    	AQuery aq = new AQuery(smApplication);
    	Log.d(TAG, "checkSubStatusRequest start");
        Map<String, Object> input = new HashMap<String, Object>();

        try {
        	input.put(KEY_DEVICE_ID, Cache.getDeviceKey(smApplication));
          
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception 1 " + e);
        }

        Object handler = new Object() {

            public void callback(String url, JSONObject json, AjaxStatus status) throws JSONException {
                Log.d(TAG, url + ": " + status.getCode());
                Log.d(TAG, "Start 2 ");
                if (status.getCode() == OK_CODE) {
                	Log.d(TAG, json.toString());
                	
                	try {
                        // The value is discarded, but the lookup throws when meta has no target,
                        // which skips every cache update below.
                        json.getJSONObject("meta").getString("target");
                        String subscription_state = json.getJSONObject("meta").getJSONObject("subscription").getString("state");
                        String user_name = json.getJSONObject("meta").getJSONObject("current_user").getString("name");
                        String user_email = json.getJSONObject("meta").getJSONObject("current_user").getString("email");
                        String subscription_plan = json.getJSONObject("meta").getJSONObject("subscription").getString("plan_name");
                        int subscription_expiry;
                        if (json.getJSONObject("meta").getJSONObject("subscription").isNull("expiry_date"))
                        	subscription_expiry = 0;
                        else
                        	subscription_expiry = json.getJSONObject("meta").getJSONObject("subscription").getInt("expiry_date");

                        setAllowance(!subscription_plan.matches("trial"), subscription_state.matches("active"), subscription_expiry); 
                        
                        Cache.saveEmail(smApplication, user_email);
                        Cache.saveUser(smApplication, user_name);
                        Cache.savePlan(smApplication, subscription_plan);
                        Cache.saveState(smApplication, subscription_state);
                        Cache.saveExpiry(smApplication, subscription_expiry);

                	} catch (JSONException e) {
                       e.printStackTrace();
                       Log.d(TAG, "Exception 2 " + e);
                   } 
                	// Posted outside the try, so subs_checked ok goes out even when parsing failed
                	// and nothing was saved.
                	EventBus.getDefault().post(
                            new Event("subs_checked", "ok"));

                } else {
                	processingError(status, "forgot_pass_dialog", status.getError());
                }
            }
        };

        AjaxCallback<JSONObject> callB = new AjaxCallback<JSONObject>() {
        };

        callB.header("Authorization", "Token token=" + Cache.getDeviceKey(smApplication));


            callB.url(HOST + API +  "account/subscription")
                    .type(JSONObject.class)
                    .handler(handler, "callback");
            aq.ajax(callB);


    }

    /**
     * False both when there is no active network (null info) and when the active one is not
     * connected.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) smApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
