/*
 * Runs the app's main screen. It hosts the lessons list fragment, and also a quiz fragment when
 * the layout has a quizzes frame, which marks the device as a tablet. onCreate sets the locale
 * keys, removes leftover fragments before adding new ones, and compares stored content versions
 * for stages 1 to 3 and 99. It clears download dates or runs a content update where they differ.
 * As the billing listener, the activity locks or unlocks stages in Cache and then refreshes the
 * lesson adapter and store views. EventBus is registered in onStart and unregistered in onStop;
 * while registered, a "go_store" event opens the store.
 */
package air.com.llingo.activities;

import air.com.llingo.Application;
import air.com.llingo.Cache;
import air.com.llingo.R;
import air.com.llingo.activeandroid.ActiveAndroid;
import air.com.llingo.entities.BillingListener;
import air.com.llingo.entities.Bookmark;
import air.com.llingo.entities.Lesson;
import air.com.llingo.events.Event;
import air.com.llingo.fragments.LessonsMenuFragment;
import air.com.llingo.fragments.QuizMenuFragment;
import air.com.llingo.utils.AccountManager;
import air.com.llingo.utils.BlackberryUtil;
import air.com.llingo.utils.ContentUpdater;
import air.com.llingo.utils.FilesUtil;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class MainActivity  extends BasicPurchaseActivity implements BillingListener {

        public LessonsMenuFragment listLessonsFragment;
        public QuizMenuFragment quizzesFragment;
        private MenuItem action_about;
        private MenuItem action_settings;
        private int lastOrientation;

        private boolean bounce = true;
        /**
         * onCreate overwrites this field with a receiver that only logs.
         */
        private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent data ) {
                        Log.d("lllingi", "campaign receiver");
                        String refferer = data.getExtras().getString("referrer");
                        try {
                                // MODE_PRIVATE replaces any earlier contents of the "campaign"
                                // file with the latest referrer bytes. Both kinds of IO error are
                                // ignored, so the forwarding below still runs.
                                FileOutputStream fos = context.openFileOutput("campaign", Context.MODE_PRIVATE);
                                fos.write(refferer.getBytes());
                                fos.close();
                        } catch (FileNotFoundException e) {
                                // не найден
                        } catch (IOException e) {
                                // нет доступа
                        }
                        // Passes the same intent on to the analytics campaign receiver after the
                        // referrer has been saved locally.
                        CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
                        receiver.onReceive(context, data);
                }
        };



        @Override
        protected void onStart() {
                super.onStart();
                EventBus.getDefault().register(this);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                myBroadcastReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent data ) {
                                Log.d("lllingi", "campaign receiver 3");
                        }
                };
                // Assigned before super.onCreate, so the field already points to this activity
                // while the superclass's onCreate runs.
                billingListener = this;
                super.onCreate(savedInstanceState);

                lastOrientation = getResources().getConfiguration().orientation;
                Locale locale = Locale.getDefault();
                // Takes the first two characters of the locale string; for example, "en_US" gives
                // "en". That code is mapped to the app's LOCALE, and LOCALE is then mapped to the
                // item language key.
                String code = locale.toString().substring(0,2);
                Application.LOCALE = FilesUtil.mainLocales(code);
                Application.KEY_LOCALE_WORLD = FilesUtil.getLanguageKeyForItems(Application.LOCALE);

                setContentView(R.layout.activity_main);

                getSupportActionBar().setDisplayShowHomeEnabled(false);
                getSupportActionBar().setTitle("L-Lingo " + getString(R.string.app_name));

                //check for already open fragments
                checkForClearFragments();


                // checkForClearFragments has already removed any fragments tagged "0" or "1" that
                // were restored with the activity. This keeps the adds below from stacking a
                // second copy.
                listLessonsFragment = new LessonsMenuFragment(this);
                // The quiz fragment gets the lesson id and name that the list fragment holds right
                // after it is constructed.
                quizzesFragment = new QuizMenuFragment(listLessonsFragment.mLessonId, listLessonsFragment.mLessonName);

                setVolumeControlStream(AudioManager.STREAM_MUSIC);

                getSupportFragmentManager().beginTransaction().add(R.id.list_lessons,
                listLessonsFragment, "0").commit();

                FrameLayout quizzesFrame = (FrameLayout) findViewById(R.id.quizzes);

                // Only the layout with a quizzes frame sets isTablet. This class never resets it
                // to false, and LessonLogActivity reads the same flag.
                if (quizzesFrame != null) {

                        Application.isTablet = true;
                        getSupportFragmentManager().beginTransaction().add(R.id.quizzes, quizzesFragment,
                        "1").commit();

                }

                if (!Application.isTablet) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        // bounce is an instance field that starts as true, so the animation plays
                        // once for each new activity instance.
                        if (bounce) {
                                final View view = findViewById(R.id.imageView);
                                YoYo.with(Techniques.BounceInDown).duration(3000).playOn(view);
                                bounce = false;
                        }
                }

                if (BlackberryUtil.isBBQModel(this)) {
                        findViewById(R.id.imageView).setVisibility(View.GONE);
                }

                // The subscription is checked only when Cache marks a subscription as active.
                if (Cache.getSubscriptionActive(this)) {
                        checkSubStatus();
                }

                // first content run defenition
                File curDir = new File(getFilesDir() + "/images");
                File oldDir = new File(getCacheDir() + "/images");
                // If the images folder under the files directory is missing, the last-download
                // dates of stages 1 to 3 are cleared so their content counts as not downloaded.
                // The toast appears only when images remain in the old cache-directory location.
                boolean isDirNotExists = !curDir.exists();
                if (isDirNotExists) {
                        Cache.removeLastDownloadedDate(1, this);
                        Cache.removeLastDownloadedDate(2, this);
                        Cache.removeLastDownloadedDate(3, this);
                        if (oldDir.exists()) {
                                String text = "This update requires re-download of content files. Sorry for the inconvenience.";
                                Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
                                toast.show();
                        }
                }
                // Each of stages 1 to 3 whose stored version differs from the current "ita"
                // content version, and which is available, loses its download date and is added to
                // a comma-separated list. For example, stages 1 and 3 outdated give "1, 3".
                boolean isAlertStageExists = false;
                String updateAlertStages = "";
                if (!Cache.getVersionForStage(1,this).equals(FilesUtil.getContentVersion("ita"))) {
                        if (Cache.isStageAvailable(1,this)) {
                                Cache.removeLastDownloadedDate(1, this);
                                isAlertStageExists = true;
                                updateAlertStages = "1";
                        }
                }

                if (!Cache.getVersionForStage(2,this).equals(FilesUtil.getContentVersion("ita"))) {
                        if (Cache.isStageAvailable(2,this)) {
                                Cache.removeLastDownloadedDate(2, this);
                                isAlertStageExists = true;
                                if (updateAlertStages.length() > 0) {
                                        updateAlertStages = updateAlertStages + ", " + "2";
                                } else {
                                        updateAlertStages = "2";
                                }
                        }
                }

                if (!Cache.getVersionForStage(3,this).equals(FilesUtil.getContentVersion("ita"))) {
                        if (Cache.isStageAvailable(3,this)) {
                                Cache.removeLastDownloadedDate(3, this);
                                isAlertStageExists = true;
                                if (updateAlertStages.length() > 0) {
                                        updateAlertStages = updateAlertStages + ", " + "3";
                                } else {
                                        updateAlertStages = "3";
                                }
                        }
                }
                // Stage 99 stores the version for which ContentUpdater.tgaUpdate last ran. Saving
                // the current version after the transaction makes the update run once per content
                // version.
                if (!Cache.getVersionForStage(99,this).equals(FilesUtil.getContentVersion("ita"))) {
                        ActiveAndroid.beginTransaction();
                        ContentUpdater.tgaUpdate();
                        ActiveAndroid.setTransactionSuccessful();
                        ActiveAndroid.endTransaction();
                        Cache.setVersionForStage(99, FilesUtil.getContentVersion("ita"), this);
                }
                // A single toast names every stage collected above.
                if (isAlertStageExists) {
                        String text = "Please download content update for Stage: " + updateAlertStages;
                        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
                        toast.show();
                }
                Cache.sendGAEvent("app_launched");
                Log.d("lllingi", "campaign receiver 0");
        }

        private void checkSubStatus() {
                // Epoch seconds, as saveLastSubCheckDate stores them. 432000 is 5 days and 864000 is
                // 10 days, in seconds. Past 10 days without a check, stages are relocked before the
                // prompt is shown. Devices whose key is 2 characters or fewer are skipped.
                int currTime = (int)(System.currentTimeMillis()/1000);
                if (Cache.getDeviceKey(this).length() > 2) {
                        // With a network, the status request is sent at once and no dialog is
                        // shown. Without one, the dialog appears only after more than 5 days.
                        if (AccountManager.isNetworkAvailable()) {
                                AccountManager.checkSubStatusRequest();
                        } else {
                                if (currTime - Cache.getLastSubCheckDate(this) > 432000) {
                                        if (currTime - Cache.getLastSubCheckDate(this) > 864000) {
                                                AccountManager.setStages(false);
                                        }
                                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                        builder.setMessage("Please connect to the internet to verify your subscription. Then click Check.")
                                                .setCancelable(false)
                                                .setPositiveButton("Check", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                                // The Check button sends the request without testing
                                                                // connectivity first.
                                                                AccountManager.checkSubStatusRequest();
                                                                dialog.dismiss();
                                                        }
                                                })
                                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                        }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                }
                        }
                }
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                // Only large screens get the about (id 3) and settings (id 4) icons, which always
                // show in the action bar. onOptionsItemSelected handles these numeric ids.
                if((getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
                        action_about = menu.add(Menu.FIRST, 3, 1, "");
                        action_about.setIcon(getResources().getDrawable(R.drawable.action_about));
                        action_about.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        action_about.setEnabled(true);

                        action_settings = menu.add(Menu.FIRST, 4, 1, "");
                        action_settings.setIcon(getResources().getDrawable(R.drawable.action_settings));
                        action_settings.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        action_settings.setEnabled(true);
                }
                // Every screen size gets submenu id 5, and menu_main is inflated into it. This
                // submenu holds the items matched by resource id in onOptionsItemSelected.
                SubMenu sub = menu.addSubMenu(Menu.FIRST, 5, 1, "");
                sub.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                sub.getItem().setIcon(R.drawable.menu_icon);
                getMenuInflater().inflate(R.menu.menu_main, sub);
                return true;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data){
                // mHelper from the base class gets the result first. Only results it does not
                // handle reach the superclass.
                if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                        super.onActivityResult(requestCode, resultCode, data);
                }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                // Handle item selection
                int id = item.getItemId();
                boolean retVal = true;
                if (id == R.id.action_settings ) {
                        Intent intent = new Intent(this,
                        SettingsActivity.class);
                        startActivity(intent);
                } else if (id == R.id.about) {
                        Intent intent = new Intent(this,
                        AboutUsActivity.class);
                        startActivity(intent);
                } else if (id == R.id.store) {
                        Intent intent = new Intent(this,
                        StoreActivity.class);
                        startActivity(intent);
                } else if (id == R.id.bookmark) {
                        Intent intent = new Intent(this,
                        ExplorerActivity.class);
                        intent.putExtra(Bookmark.BOOKMARKS, true);
                        startActivity(intent);
                } else if (id == R.id.logs) {
                        Intent intent = new Intent(this,
                        LessonLogActivity.class);
                        startActivity(intent);
                } else if (id == R.id.action_account) {
                        Intent intent = new Intent(this, AccountActivity.class);
                        startActivity(intent);
                } else if (id == R.id.quit) {
                        // The list's first visible position is saved to Cache before the activity
                        // finishes and the process is killed.
                        int position = listLessonsFragment.list.getFirstVisiblePosition();
                        Cache.saveFirstVisiblePosition(position, this);
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        retVal = super.onOptionsItemSelected(item);
                } else if (id == 3) {
                        Intent intent = new Intent(this, AboutUsActivity.class);
                        startActivity(intent);
                } else if (id == 4) {
                        Intent intent = new Intent(this, SettingsActivity.class);
                        startActivity(intent);
                } else {
                        retVal = super.onOptionsItemSelected(item);
                }
                return retVal;
        }

        @Override
        public void onPriceUpdateForStage(int stage) {
        }

        /**
         * In the full version only stage 3 is marked unavailable; otherwise any stage passed in
         * is. The lessons adapter is refreshed in both cases, and tablets also show the quiz
         * fragment's store view.
         */
        @Override
        public void onLockForStage(int stage) {
                if(Application.isFullVertion) {
                        if ( stage == 3) {
                                Cache.setAvailabilityForStage(stage, false, this);
                        }
                } else {
                        Cache.setAvailabilityForStage(stage, false, this);
                }
                listLessonsFragment.mAdapter.notifyDataSetChanged();
                if (Application.isTablet) {
                        quizzesFragment.llingoStore.setVisibility(View.VISIBLE);
                }
        }

        /**
         * getFragments() is checked for null before the lookups. Each fragment found by tag is
         * removed in its own committed transaction.
         */
        private void checkForClearFragments() {
                if (getSupportFragmentManager().getFragments() != null) {
                        Fragment frag;
                        frag = getSupportFragmentManager().findFragmentByTag("0");
                        if (frag != null) {
                                getSupportFragmentManager().beginTransaction().remove(frag).commit();
                        }
                        frag = getSupportFragmentManager().findFragmentByTag("1");
                        if (frag != null) {
                                getSupportFragmentManager().beginTransaction().remove(frag).commit();
                        }
                }
        }

        /**
         * Acts only when the stage has a non-empty last download date. On a phone with
         * isStartLesson set, the selected lesson starts only if it belongs to this stage. On a
         * tablet, the quiz fragment's store view is hidden. In every case the list's store view is
         * hidden and the adapter is refreshed.
         */
        @Override
        public void onUnlockForStage(int stage, boolean isStartLesson) {
                if (!Cache.getLastDownloadedDate(stage,this).equals("")) {
                        if (!Application.isTablet && isStartLesson) {
                                Lesson selectedLesson = listLessonsFragment.getSelectedLesson();
                                if (selectedLesson.getStageNumber() == stage) {
                                        listLessonsFragment.startLesson(selectedLesson.getLessonId());
                                }
                        } else if (Application.isTablet) {
                                quizzesFragment.llingoStore.setVisibility(View.GONE);
                        }
                        listLessonsFragment.llingoStore.setVisibility(View.GONE);
                        listLessonsFragment.mAdapter.notifyDataSetChanged();
                }
        }

        /**
         * Pairs with the registration in onStart, so events reach onEvent only while the activity
         * is started.
         */
        @Override
        public void onStop() {
                EventBus.getDefault().unregister(this);
                super.onStop();
        }

        /**
         * Only the key "go_store" with the value "ok" opens StoreActivity; any other event is
         * ignored.
         */
        public void onEvent(Event ev) {
                if (ev.key.equals("go_store") && ev.value.equals("ok")) {
                        Intent intent = new Intent(this,
                        StoreActivity.class);
                        startActivity(intent);
                }
        }

        /**
         * Only refreshes the lessons adapter; this method changes no stage availability itself.
         */
        @Override
        public void onLockAll() {
                listLessonsFragment.mAdapter.notifyDataSetChanged();
        }
}
