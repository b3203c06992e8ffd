/*
 * Shows the user's stored notification times in a grid and lets them add new ones, but only after
 * notification permission is granted. onCreate builds the views in initView, then
 * handleViewVisibility shows either the grid with its add button or a permission panel. onResume
 * repeats that check, so the screen updates when the user returns from the permission prompt or
 * from system settings. Picking a time in the dialog writes it to NotificationTimeCache, posts
 * EventNewNotificationTimeAdded and reschedules the alarm through XNotificationScheduler.
 */
package bd.org.qm.xnotification;

import android.Manifest;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bd.org.qm.xnotification.events.EventNewNotificationTimeAdded;
import bd.org.qm.xnotification.ui.NotificationTimeAdapter;
import bd.org.qm.xnotification.ui.XItemDecoration;
import bd.quantum.xnotification.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class ActivityNotificationTime extends AppCompatActivity {
    private static final String TAG = "ActivityNotificationTime";

    private RecyclerView rv;
    private FloatingActionButton fab;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout permView;

    // Handles the result of the notification permission request;
    // falls back to the app's notification settings when denied.
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                Log.d("NotificationPermission", "Permission result: "+isGranted);
                // A grant needs no action here; only a denial opens the settings page, where the
                // user can still turn notifications on by hand.
                if(!isGranted) {
                    Log.d("NotificationPermission", "showing permission dialog");
                    openAppNotificationSettings();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate so that vector drawables referenced from resources can be
        // inflated by setContentView on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ntf_activity_notification_time);
        // initView must run before handleViewVisibility, which dereferences fab, rv and permView
        // that initView assigns; the reverse order would throw a NullPointerException.
        initView();
        handleViewVisibility();
        // Assigned before showSplash, which anchors its Snackbar to this view.
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // Without permission no alarm is scheduled here and the hint is not shown; the permission
        // panel is visible instead.
        if (isNotificationPermissionGranted()) {
            XNotificationScheduler.scheduleNext(this);
            showSplash();
        }
    }

    private void showSplash() {
        Snackbar.make(coordinatorLayout, "Click plus to add a new time! Long Press to delete!", Snackbar.LENGTH_LONG).show();
    }

    private void handleViewVisibility() {
        Log.d(TAG,"handleViewVisibility()..");
        if (isNotificationPermissionGranted()){
            fab.setVisibility(View.VISIBLE);
            rv.setVisibility(View.VISIBLE);
            permView.setVisibility(View.GONE);
        }else{
            fab.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            permView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume because the permission can change while the user is in the
        // system prompt or settings.
        handleViewVisibility();
    }

    private boolean isNotificationPermissionGranted() {
        // From Android 13 on, posting notifications needs the runtime POST_NOTIFICATIONS
        // permission. Older versions read the app's notification switch instead, and before
        // Android 7.0, which lacks areNotificationsEnabled, notifications are assumed to be on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        } else {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (null == mNotificationManager) {
                return false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return mNotificationManager.areNotificationsEnabled();
            }
            return true;
        }
    }

    private void openAppNotificationSettings() {
        Intent intent = new Intent();
        // Android 8.0 and later have a per-app notification settings page addressed by the package
        // extra; earlier versions fall back to the app details page addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        startActivity(intent);
    }
    private void initView() {
        AppCompatImageButton imageButtonBack = findViewById(R.id.activity_notification_time_imageButton_back);
        imageButtonBack.setOnClickListener(v -> finish());
        imageButtonBack.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.vector_back));

        NotificationTimeAdapter adapter = new NotificationTimeAdapter(this);

        rv = findViewById(R.id.activity_notification_time_recyclerView_main);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int w = size.x;

        int itemWidthInDp = 120;
        int itemWidthInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemWidthInDp, getResources().getDisplayMetrics());
        // Columns are how many 120 dp items fit across the screen, truncated. For example, a 1080
        // px wide display at density 2.625 gives 120 dp = 315 px, and 1080 / 315 = 3 columns.
        int columnCount = w / itemWidthInPx;
        int cardViewMargin = 4;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        XItemDecoration itemDecoration = new XItemDecoration(cardViewMargin, columnCount);

        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(itemAnimator);
        rv.setAdapter(adapter);
        rv.addItemDecoration(itemDecoration);

        fab = findViewById(R.id.activity_notification_time_fab);
        fab.setOnClickListener(v -> {
            Log.d(TAG,"LayoutClicked");
            NotificationTime notificationTime = new NotificationTime();
            notificationTime.setDate(Calendar.getInstance().getTime());
            // The picker opens at the current hour and minute in 24-hour mode (last argument).
            // After a time is picked, it is stored, announced to EventBus subscribers and the next
            // alarm is recomputed so it can include the new time.
            TimePickerDialog timePickerDialog = new TimePickerDialog(ActivityNotificationTime.this, (view, hourOfDay, minute) -> {
                NotificationTimeCache db = new NotificationTimeCache(ActivityNotificationTime.this);
                notificationTime.setHour(hourOfDay);
                notificationTime.setMinute(minute);
                // Only the Date is persisted; the row's nid is assigned by the database's
                // autoincrement.
                db.add(notificationTime.getDate());
                EventBus.getDefault().post(new EventNewNotificationTimeAdded(notificationTime));
                XNotificationScheduler.scheduleNext(view.getContext());
            }, notificationTime.getHour(), notificationTime.getMinute(), true);
            timePickerDialog.setTitle("Add Time");
            timePickerDialog.show();
        });

        permView = findViewById(R.id.permView);
        Button enablePerm= findViewById(R.id.ntf_enable);
        enablePerm.setOnClickListener(v -> {
            // Below Android 13 there is no runtime notification permission to request, so the user
            // is sent to settings.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }else{
                openAppNotificationSettings();
            }
        });

    }
}
