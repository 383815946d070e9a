package app.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.DeviceUtil;
import app.util.Logger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

/**
 * Derives app-wide foreground/background state from activity callbacks. Background is declared
 * only when a pause is not followed by a resume within backgroundDelayMs and the system no longer
 * lists this package at IMPORTANCE_FOREGROUND.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * 어플리케이션의 Foreground / Background 전환을 알려주기 위한 인터페이스
     *
     * 발생되는 시점은
     * + Background > Foreground
     * + Foreground > Background
     */

    public interface ForegroundListener {
        void onForeground(Activity activity);
        void onBackground(Activity activity);
    }

    /**
     * Static, so every instance shares this state. inForeground starts false, so the first resume
     * is reported as Background > Foreground.
     */
    public static boolean inForeground, transitioned;
    public static boolean isPaused = true;
    public static boolean isTopSleeping = false;        // for checking isApplicationTopSleeping
    /**
     * The constructor overwrites this with 1000 on Lollipop and later, and keeps it as is on older
     * devices.
     */
    public static int backgroundDelayMs = 600;          // background 체크 지연 시간

    private final int pollIntervalMs = 1000;
    private  Activity currentActivity;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs it. Construct this
     * on the main thread, and the delayed check will then run there too.
     */
    private Handler handler = new Handler();            // foreground 체크용

    /**
     * Sets transitioned to true only when this run switches to background. Otherwise it is false,
     * even when the app was already in background.
     */
    private Runnable backgroundCheck = new Runnable() {
        @Override
        public void run() {
            // Refreshed on every run, whatever the outcome below.
            isTopSleeping = isAppTopSleeping(currentActivity);
            // The two flags are tested first, so ActivityManager is queried only while the app is
            // still in foreground and paused.
            if (inForeground && isPaused && isReallyBackground(currentActivity)) {
                inForeground = false;
                if (listeners != null) {
                    for (ForegroundListener l : listeners) {
                        l.onBackground(currentActivity);
                    }
                }

                Logger.logInfo("ActivityLifeCycleListener", "Foreground > Background");
                transitioned = true;
            } else {
                transitioned = false;
                Logger.logInfo("ActivityLifeCycleListener", "Foreground > Foreground");
            }
        }
    };

    private LinkedList<ForegroundListener> listeners;

    /**
     * True only when a process listing this package is at IMPORTANCE_TOP_SLEEPING. A null process
     * list gives false.
     */
    public static boolean isAppTopSleeping(Context appContext) {
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        if (processInfo == null) {
            return false;
        }

        // 프로세스의 중요도
        // IMPORTANCE_FOREGROUND(100) 으로 설정될경우에는 application is in a foreground process.
        // IMPORTANCE_VISIBLE(200) 으로 설정될경우에는 application is in a process that is not in the foreground, but still visible to the user.
        // IMPORTANCE_SERVICE(300) 으로 설정될경우에는 application is in a process that is running a service that the user has been aware of.
        // IMPORTANCE_BACKGROUND(400) 으로 설정 될경우에는 application is in a process that is running in the background and does not have an activity the user is aware of.
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfo) {
            // top_sleeping : 화면이 업데이트 되지 않은상태 로 Foreground 상태에서 가장 낮은 IMPORTANCE
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING) {
                for (String activeProcess : appProcess.pkgList) {
                    if (activeProcess.equals(appContext.getPackageName())) {
                        Logger.logInfo("PO ActivityLifecycleListener", "iaApplicationTopSleeping : true");
                        return true;
                    }
                }
            }
        }
        Logger.logInfo("PO ActivityLifecycleListener", "iaApplicationTopSleeping : false");
        return false;
    }


    /**
     * A null process list gives false, so the app stays counted as foreground. Any importance
     * other than exactly IMPORTANCE_FOREGROUND, including VISIBLE, counts as background here.
     */
    public static boolean isReallyBackground(Context appContext) {
        Logger.logInfo("PO ActivityLifecycleListener", "isApplicationReallyBackground");
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        if (processInfo == null) {
            return false;
        }

        // 프로세스의 중요도
        // IMPORTANCE_FOREGROUND(100) 으로 설정될경우에는 application is in a foreground process.
        // IMPORTANCE_VISIBLE(200) 으로 설정될경우에는 application is in a process that is not in the foreground, but still visible to the user.
        // IMPORTANCE_SERVICE(300) 으로 설정될경우에는 application is in a process that is running a service that the user has been aware of.
        // IMPORTANCE_BACKGROUND(400) 으로 설정 될경우에는 application is in a process that is running in the background and does not have an activity the user is aware of.
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfo) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : appProcess.pkgList) {
                    if (activeProcess.equals(appContext.getPackageName())) {
                        Logger.logInfo("PO ActivityLifecycleListener", "isApplicationReallyBackground : FALSE");
                        return false;
                    }
                }
            }
        }
        Logger.logInfo("PO ActivityLifecycleListener", "isApplicationReallyBackground : TRUE");
        return true;
    }


    public ForegroundTracker() {
        // With the default of 600, pre-Lollipop devices keep 600 ms and newer ones wait 1000 ms.
        backgroundDelayMs = !DeviceUtil.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP) ? backgroundDelayMs : 1000;

        listeners = new LinkedList<>();
    }


    /**
     * flowTime is ignored. The activity is read when this runs, so listeners get the latest
     * currentActivity, not the one current at scheduling time.
     */
    private void notifyForeground(ForegroundListener listener, Long flowTime) throws Throwable {
        listener.onForeground(currentActivity);
    }


    /**
     * Null and duplicate listeners are rejected with false. Listeners are notified in insertion
     * order.
     */
    public boolean addListener(ForegroundListener listener) {
        if (listener == null) {
            return false;
        }
        if (listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    public boolean removeListener(ForegroundListener listener) {
        if (listener == null) {
            return false;
        }
        if (!listeners.contains(listener)) {
            return false;
        }
        return listeners.remove(listener);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Logger.logInfo("ActivityLifeCycleListener", "onActivityCreated : " + activity.getLocalClassName());
        // Holds the last activity seen. The delayed check uses it as its Context.
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.logInfo("ActivityLifeCycleListener", "onActivityDestroyed : " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.logInfo("ActivityLifeCycleListener", "onActivityPaused : " + activity.getLocalClassName());
        currentActivity = activity;

        isPaused = true;

        // Only one check is pending at a time, and each pause restarts the delay.
        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }

        handler.postDelayed(backgroundCheck, backgroundDelayMs);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.logInfo("ActivityLifeCycleListener", "onActivityResumed : " + activity.getLocalClassName());

        currentActivity = activity;

        isPaused = false;
        // Read before inForeground is set, or every resume would look like Foreground >
        // Foreground.
        boolean wasBackground = !inForeground;
        inForeground = true;

        // A resume within the delay cancels the pending check, so switching between this app's
        // activities raises no background event.
        if (backgroundCheck != null) {
            handler.removeCallbacks(backgroundCheck);
        }

        if (wasBackground) {
            // 1ms 뒤에 각 리스너에 foreground 진입을 알린다.
            if (listeners != null) {
                for (final ForegroundListener l : listeners) {
                    // The listeners are captured now, so one removed before delivery is still
                    // notified.
                    Observable.timer(1L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(l2 -> notifyForeground(l, l2));
                }
            }

            Logger.logInfo("ActivityLifeCycleListener", "Background > Foreground");
            transitioned = true;
        } else {
            Logger.logInfo("ActivityLifeCycleListener", "Foreground > Foreground");
            transitioned = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Logger.logInfo("ActivityLifeCycleListener", "onActivitySaveInstanceState : " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.logInfo("ActivityLifeCycleListener", "onActivityStarted : " + activity.getLocalClassName());

        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.logInfo("ActivityLifeCycleListener", "onActivityStopped : " + activity.getLocalClassName());
    }
};
