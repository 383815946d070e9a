/*
 * Checks three things at start-up: the application object is AppDailyLife, the launcher intent
 * resolves to MainActivity, and MainActivity comes up with its logo text set to the app name.
 * HolidayServerRule wraps each test, and the user is signed out afterwards so that no session
 * carries into later tests.
 */
package com.obletro.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.scene.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import holidayserver.HolidayServerRule;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public final HolidayServerRule holidayServer = new HolidayServerRule();

    @org.junit.After
    public void signOut() {
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void launcherActivityStartsWithItsBoundViews() throws Exception {
        AppDailyLife app = (AppDailyLife) RuntimeEnvironment.getApplication();
        assertSame(app, AppDailyLife.getInstance());
        // The intent comes from the package manager, so the manifest's launcher declaration is
        // what decides the class checked below.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // The intro signs a new user in before the main screen shows.
        com.google.firebase.auth.FirebaseAuth.getInstance().signInAnonymously();
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(app.getString(R.string.app_name),
                ((android.widget.TextView) activity.findViewById(R.id.tvLogo)).getText().toString());
    }
}
