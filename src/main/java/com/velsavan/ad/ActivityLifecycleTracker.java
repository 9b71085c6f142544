/*
 * Tracks how many activities are started, whether the app is in the foreground, and which activity
 * was last resumed, using the activity lifecycle callbacks. Resume and destroy events are reposted
 * on the default EventBus. Each time the package's entry activity resumes, DebugAuthManager is
 * asked to show the debug view. A flag that is set while the activity named by
 * debugActivityClassName is between resume and stop skips that request.
 */
package com.velsavan.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.velsavan.ad.message.ActivityDestroyedMessage;
import com.velsavan.ad.message.ActivityResumedMessage;
import com.velsavan.core.DebugAuthManager;
import com.velsavan.core.LogTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped. For example, starting
     * A and then B gives 2, and stopping A leaves 1, so the app stays in the foreground.
     */
    public int startedActivityCount = 0;
    /**
     * Starts true and goes false only when the started count drops to zero or below. The next
     * onActivityStarted sets it back to true.
     */
    public boolean inForeground = true;

    /**
     * Set on each resume and never cleared on pause, stop or destroy, so it can point at an
     * activity that is no longer visible.
     */
    public Activity currentActivity = null;
    /**
     * Null when no entry activity resolves or the lookup throws. In that case onActivityResumed
     * tries again.
     */
    public String launcherActivityName = null;
    public boolean isDebugActivityShown = false;
    public String debugActivityClassName = "com.velsavan.core.ui.ZenCoreDebugActivity";

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public final boolean hasStartedActivities() {
        return startedActivityCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Recomputed on every creation rather than cached once.
        launcherActivityName = getLauncherActivityName(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogTool.d("tortanixLifecycle ->", activity + " : " + activity.getClass().getName() + " : onActivityStarted");
        startedActivityCount++;

        if (!inForeground) {
            inForeground = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogTool.d("tortanixLifecycle ->", activity + " : " + activity.getClass().getName() + " : onActivityResumed");
        EventBus.getDefault().post(new ActivityResumedMessage(activity));
        currentActivity = activity;

        // Fills the name if creation did not yield one, so the comparison below has a value to
        // match.
        if (TextUtils.isEmpty(launcherActivityName))
            launcherActivityName = getLauncherActivityName(activity);
        // Runs on every resume of the entry activity, not just the first, unless the debug
        // activity is currently shown.
        if (!isDebugActivityShown && TextUtils.equals(activity.getClass().getName(), launcherActivityName)) {
            DebugAuthManager.Companion.showDebugView(activity);
        }
        if (debugActivityClassName.equals(activity.getClass().getName())) {
            isDebugActivityShown = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogTool.d("tortanixLifecycle ->", activity + " : " + activity.getClass().getName() + " : onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogTool.d("tortanixLifecycle ->", activity + " : " + activity.getClass().getName() + " : onActivityStopped");
        // When this reaches zero, no activity of the app is visible any more, so the app counts as
        // backgrounded.
        startedActivityCount--;
        if (!hasStartedActivities()) {
            inForeground = false;
            LogTool.d("tortanixLifecycle ->", "App was in background.");
        }

        if (debugActivityClassName.equals(activity.getClass().getName())) {
            isDebugActivityShown = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogTool.d("tortanixLifecycle ->", activity + " : " + activity.getClass().getName() + " : onActivityDestroyed");
        EventBus.getDefault().post(new ActivityDestroyedMessage(activity));
    }

    /**
     * Looks for an activity of this package with CATEGORY_INFO first and falls back to
     * CATEGORY_LAUNCHER only if that query finds nothing. It takes the class name of the first
     * match. Any exception is printed and yields null.
     */
    public final String getLauncherActivityName(Context context) {
        String activityName = null;
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_INFO);
            intent.setPackage(packageName);

            List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
            if (infos == null || infos.size() <= 0) {
                // The intent is reused, so INFO is removed before LAUNCHER is added; otherwise an
                // activity would have to match both categories.
                intent.removeCategory(Intent.CATEGORY_INFO);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setPackage(packageName);
                infos = pm.queryIntentActivities(intent, 0);
            }
            if (infos != null && infos.size() > 0) {
                ResolveInfo info = infos.get(0);
                activityName = info.activityInfo.name;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return activityName;
    }
}
