/*
 * Shows the user's learning log: summary counts and a list of log entries that come from the
 * server, plus seven per-day counts read from the local LessonLog table. onStart registers with
 * EventBus and calls getLogs. getLogs' AQuery response callback fills the text views, stores the
 * parsed entries in mItems and calls init, which builds the list and its long-press delete dialog.
 * A confirmed deletion, or an "ll_refreshed"/"ok" event, finishes the activity and restarts it
 * with its own intent, so the data is fetched again. onCreate builds the chart data on a
 * background thread from midnightInMillisString and reviewNumbers.
 */
package air.com.llingo.activities;

import air.com.llingo.Cache;
import air.com.llingo.R;
import air.com.llingo.activeandroid.util.SQLiteUtils;
import air.com.llingo.adapters.LogsAdapter;
import air.com.llingo.entities.LessonLog;
import air.com.llingo.events.Event;
import air.com.llingo.utils.AccountManager;
import air.com.llingo.utils.SyncManager;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonLogActivity extends ActionBarActivity implements
                View.OnClickListener {
        private static final String TAG = LessonLogActivity.class.getPackage() + "." + LessonLogActivity.class.getName();
        /**
         * Holds the entries parsed in the getLogs callback. init copies them into the adapter, and
         * the delete dialog indexes this list by the tapped row position, so the two must stay in
         * the same order.
         */
        private List<LessonLog> mItems;
        private ColumnChartView chart;
        /**
         * Set by makeChart on the background thread started in onCreate.
         */
        private ColumnChartData data;

        @InjectView(R.id.tv_duration)
        TextView tv_duration;

        @InjectView(R.id.tv_training_count)
        TextView tv_training_count;

        @InjectView(R.id.tv_guided_count)
        TextView tv_guided_count;

        @InjectView(R.id.tv_picture_count)
        TextView tv_picture_count;

        @InjectView(R.id.tv_translation_count)
        TextView tv_translation_count;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Cache.sendGAEvent("lesson_log_launched");
                setContentView(R.layout.activity_lessonlog);
                // isTablet is a static flag that MainActivity sets when its layout has a quizzes
                // frame. Phones are locked to portrait here.
                if (!air.com.llingo.Application.isTablet) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setVolumeControlStream(AudioManager.STREAM_MUSIC);

                Handler initHandler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                                return false;
                        }
                });

                // makeChart runs one count query per day, so it runs on its own thread instead of
                // the main thread.
                Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                                initHandler.sendEmptyMessage(0);

                                makeChart();

                        }
                });
                thread.start();
                // The views are injected after the thread starts, but before onStart. That keeps
                // the text view fields set by the time the getLogs callback uses them.
                ButterKnife.inject(this);
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                        default:
                                break;
                }
        }

        /**
         * Called by EventBus while the activity is registered between onStart and onStop. Only the
         * key "ll_refreshed" with the value "ok" acts; any other event is ignored.
         */
        public void onEvent(Event ev) {
                if (ev.key.equals("ll_refreshed") && ev.value.equals("ok")) {
                        Toast.makeText(this,"refreshed",Toast.LENGTH_SHORT).show();

                        // Relaunching the same intent gives a new instance, whose onStart calls
                        // getLogs again and so shows the refreshed data.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                }
        }

        /**
         * Sends an authorized request for the learning logs. The reply arrives later in the
         * handler's callback method, which fills the screen.
         */
        public void getLogs() {
                AQuery aq = new AQuery(this);
                Map<String, Object> input = new HashMap<String, Object>();
                try {
                        input.put("page", 1);
                } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG,"Exception 1 " + e);
                }

                // AQuery invokes the callback by reflection through handler using the method
                // name "callback". Renaming the method, or changing its parameter types, silently
                // stops responses from being handled. AQuery holds the handler until the answer
                // arrives.
                Object handler = new Object() {
                        @TargetApi(Build.VERSION_CODES.KITKAT)
                        public void callback(String url, JSONObject json, AjaxStatus status) throws JSONException {
                                // Only a 200 status updates the views. Any other status goes to
                                // AccountManager.processingError, and the screen keeps its current
                                // contents.
                                if (status.getCode() == 200) {

                                        double durationTime = json.getJSONObject("stats").getDouble("total_hours_studied");

                                        // The hours are truncated, and the minutes come from the
                                        // fractional part. For example, 2.75 gives hours 2, then
                                        // 60 * 2.75 = 165 is cast to 165, and 165 % 60 = 45
                                        // minutes.
                                        int hours = (int) durationTime;
                                        int minutes = (int) (60 * durationTime) % 60;

                                        tv_duration.setText("Duration: " + String.format("%s hours %s minutes", hours, minutes));
                                        // The four quiz counts are read as strings from
                                        // stats.quiz_counts and shown unchanged after their
                                        // labels.
                                        tv_training_count.setText("Count Training: " + json.getJSONObject("stats").getJSONObject("quiz_counts").getString("training"));
                                        tv_guided_count.setText("Count Guided Quiz: " + json.getJSONObject("stats").getJSONObject("quiz_counts").getString("guided"));
                                        tv_picture_count.setText("Count Picture Quiz: " + json.getJSONObject("stats").getJSONObject("quiz_counts").getString("picture"));
                                        tv_translation_count.setText("Count Translation Quiz: " + json.getJSONObject("stats").getJSONObject("quiz_counts").getString("translation"));

                                        JSONArray jsonArray = json.getJSONArray("learning_logs");

                                        // mItems must be replaced before init runs, because init
                                        // copies it into the adapter.
                                        mItems = LessonLog.fromJson(jsonArray);
                                        init();
                                } else {
                                        AccountManager.processingError(status, "forgot_pass_dialog", status.getError());

                                }
                        }
                };
                AjaxCallback<JSONObject> callB = new AjaxCallback<JSONObject>() {

                };

                // The device key from Cache is sent as a token in the Authorization header.
                callB.header("Authorization", "Token token=" + Cache.getDeviceKey(this));

                // type(JSONObject.class) makes AQuery deliver a JSONObject, which matches the
                // second parameter of the callback method.
                callB.url(SyncManager.HOST + SyncManager.API + "learning_logs").type(JSONObject.class).handler(handler, "callback");
                aq.ajax(callB);
        }



        /**
         * Registering before getLogs keeps the EventBus subscription active while the request is
         * in flight.
         */
        @Override
        public void onStart() {
                super.onStart();
                EventBus.getDefault().register(this);
                getLogs();

        }


        /**
         * Unregisters what onStart registered, so each visible period has exactly one
         * registration.
         */
        @Override
        public void onStop() {
                EventBus.getDefault().unregister(this);
                super.onStop();
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                // Inflate the menu; this adds items to the action bar if it is present.
                getMenuInflater().inflate(R.menu.menu_logs, menu);
                return true;

        }

        /**
         * Returns true for the two items handled here. The refresh item only calls
         * SyncManager.mergeRequest; the screen is reloaded only when an "ll_refreshed"/"ok" event
         * reaches onEvent.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                boolean ret = true;

                int id = item.getItemId();

                if (id == android.R.id.home) {
                        onBackPressed();

                } else if (id == R.id.action_refresh) {

                        SyncManager.mergeRequest();

                } else {
                        ret = super.onOptionsItemSelected(item);
                }

                return ret;
        }

        /**
         * Returns, as a decimal string, the epoch milliseconds of UTC midnight today moved by
         * inDays days. For example, now = 176,400,000 (two days and one hour) gives midnight
         * 172,800,000, and inDays = 1 gives "259200000". The offset is multiplied in int
         * arithmetic, which stays in range only for inDays between -24 and 24; makeChart passes 0
         * to 6.
         */
        public static String midnightInMillisString(int inDays) {
                long curDateM = new Date().getTime();
                // midnight
                Date midnight = new Date(curDateM - curDateM % (24 * 60 * 60 * 1000));

                // millisec plus some days
                long midnightEpoche = midnight.getTime() + inDays * 24 * 60 * 60 * 1000;
                return "" + midnightEpoche;
        }

        private static Application smApplication;

        /**
         * inDays 0 counts every row before today's UTC midnight. Any other value counts rows
         * strictly between midnight(inDays - 1) and midnight(inDays); for example, 1 counts the
         * rows of today. Both bounds are strict, so a row stamped exactly on a midnight falls into
         * neither neighbouring count.
         */
        private int reviewNumbers(final int inDays) {
                int retVal;
                if (inDays == 0) {
                        retVal = SQLiteUtils.intQuery("SELECT count(*) FROM LessonLog WHERE timest < ?",
                                new String[] {midnightInMillisString(inDays)});
                } else {
                        retVal = SQLiteUtils.intQuery("SELECT count(*) FROM LessonLog WHERE timest < ? and timest > ?",
                                new String[] {midnightInMillisString(inDays), midnightInMillisString(inDays-1)});
                }
                return retVal;
        }

        /**
         * Builds seven columns with one blue value each. Column 0 holds all rows before today,
         * column 1 holds today, and columns 2 to 6 hold the following days. Labels show only for
         * the selected column.
         */
        private void makeChart() {
                int numColumns = 7;
                List<Column> columns = new ArrayList<Column>();
                List<SubcolumnValue> values;
                // one column per day
                for (int i = 0; i < numColumns; ++i) {
                        values = new ArrayList<SubcolumnValue>();
                        // Logs each day boundary under the tag "tdbstamp" so the timestamps used
                        // in the queries can be checked.
                        Log.i("tdbstamp", midnightInMillisString(i));
                        SubcolumnValue subcolumnValue = new SubcolumnValue(reviewNumbers(i), Color.BLUE);
                        values.add(subcolumnValue);
                        Column column = new Column(values);
                        column.setHasLabels(true);
                        column.setHasLabelsOnlyForSelected(true);
                        columns.add(column);
                }

                data = new ColumnChartData(columns);
                data.setStacked(true);

                Axis axisX = new Axis();
                Axis axisY = new Axis().setHasLines(true);
                axisX.setName("Date");
                axisY.setName("Number of Quizzes");
                data.setAxisXBottom(axisX);
                data.setAxisYLeft(axisY);

        }

        /**
         * Called from the getLogs callback after mItems has been set. It rebuilds the adapter from
         * scratch on each call.
         */
        private void init() {
                ListView logsList;
                ImageView lang;
                logsList = (ListView) findViewById(R.id.logs);
                // When the adapter is empty, the ListView shows the empty_view instead.
                logsList.setEmptyView(findViewById(R.id.empty_view));
                lang = (ImageView) findViewById(R.id.transcription);
                LogsAdapter adapter = new LogsAdapter(this, R.layout.word_item
                );
                adapter.addAll(mItems);
                logsList.setAdapter(adapter);


                // A long press asks for confirmation before deleting. Returning true consumes the
                // press, so no normal click follows it.
                logsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view,  final int position, long id) {
                                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(LessonLogActivity.this);
                                alertDialog.setMessage("Confirm Removal");
                                alertDialog.setTitle("Remove Log Item");
                                alertDialog.setPositiveButton("YES",
                                        new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {

                                                        // position indexes mItems, which matches the adapter
                                                        // rows because the adapter was filled from mItems in
                                                        // the same order.
                                                        LessonLog.deleteLog(mItems.get(position).getId());

                                                        logsList.invalidateViews();
                                                        // Restarting the activity fetches the logs again, so
                                                        // the list shows the state after deletion.
                                                        Intent intent = getIntent();
                                                        finish();
                                                        startActivity(intent);
                                                }
                                        });

                                alertDialog.setNegativeButton("NO",
                                        new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        }
                                });
                                alertDialog.show();
                                return true;
                        }
                });
                // Single choice mode lets the first row be shown as checked below.
                logsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                // Exceptions while preselecting the first row are ignored, so init still ends with
                // the adapter attached.
                try {
                        adapter.getView(0, null, null).setSelected(true);
                        logsList.setSelection(0);
                        logsList.setItemChecked(0, true);
                        adapter.notifyDataSetChanged();
                } catch (Exception e) {}
        }
}
