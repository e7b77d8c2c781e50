/*
 * Robolectric tests of the app-list panel that DataGetFragment shows inside Listview_activity,
 * read through its static fields. Online cases point ApiClient at a local HTTP server through a
 * system property and serve a JSON file written to a temporary folder. They then wait for the
 * fetch to fill the list and be saved under appListKey. Offline cases remove the active network
 * and check which saved copy or panel shows. A last case follows the drawer, which opens by itself
 * at launch until a preference records that it was opened by hand.
 */
package com.alpha.hdmxplayer.Splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;

import com.ApiClient;
import com.AppItem;
import com.alpha.hdmxplayer.Activity.Listview_activity;
import com.alpha.hdmxplayer.HostSupport;
import com.alpha.hdmxplayer.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AppListServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataGetFragmentTest extends HostSupport {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void noAppsYet() {
        // apps and shuffledApps are static and survive from one test's activity to the next, so
        // each test starts with both empty.
        DataGetFragment.apps.clear();
        DataGetFragment.shuffledApps.clear();
    }

    @After
    public void forgetTheServer() {
        // A property left set would point later tests at a server that has already stopped.
        System.clearProperty(ApiClient.BASE_URL_SETTING);
    }

    private static Listview_activity launch() {
        Listview_activity activity = Robolectric.buildActivity(Listview_activity.class).setup().get();
        // Runs what setup posted to the main looper, up to 10 ms ahead.
        idle(10);
        return activity;
    }

    private void offline() {
        // Null active network info makes any check for a connection see none.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static int shownApps() {
        // Counts 0 while no adapter is set, so the waiting loop can poll before the fetch has
        // filled the list.
        return DataGetFragment.listView.getAdapter() == null ? 0 : DataGetFragment.listView.getAdapter().getCount();
    }

    @Test
    public void onlineTheListComesFromTheServerIsSavedAndATapOpensALink() throws Exception {
        File json = folder.newFile("apps.json");
        // Two apps in server order; the later checks expect that order kept both on screen and in
        // the saved copy.
        Files.write(json.toPath(), ("{\"details\":[{\"apps_name\":\"Photo Editor\",\"app_links\":\"https://example.org/photo\",\"app_icon\":\"\",\"acc_link\":\"\"},"
                + "{\"apps_name\":\"Music Box\",\"app_links\":\"https://example.org/music\",\"app_icon\":\"\",\"acc_link\":\"\"}]}").getBytes("UTF-8"));
        // Port 0 lets the system pick a free port, which baseUrl then reports.
        AppListServer server = new AppListServer(json.toPath(), 0);
        System.setProperty(ApiClient.BASE_URL_SETTING, server.baseUrl());
        try {
            Listview_activity activity = launch();
            // The fetch goes over a real socket off the main thread, so this waits up to 100
            // rounds of 50 ms, about 5 s, idling the looper each round so the result can reach the
            // list.
            for (int i = 0; i < 100 && shownApps() == 0; i++) {
                Thread.sleep(50);
                idle(10);
            }
            assertEquals(2, shownApps());
            // loadApps reads the saved copy, so this shows the answer was stored as well as shown.
            assertEquals(2, DataGetFragment.loadApps(app, DataGetFragment.appListKey).size());
            assertEquals("Photo Editor", DataGetFragment.loadApps(app, DataGetFragment.appListKey).get(0).getName());

            // Clicks the row at position 1, so the intent must carry Music Box's link and not the
            // first app's.
            DataGetFragment.listView.getAdapter().getView(1, null, DataGetFragment.listView).performClick();
            // The shadow records the started intent instead of opening anything.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://example.org/music", opened.getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFetchThatOutlivesItsViewSavesAndEachAppShowsOnce() throws Exception {
        StringBuilder details = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            // Builds 15 entries, App 0 to App 14, with a comma before every entry but the first.
            details.append(i == 0 ? "" : ",").append("{\"apps_name\":\"App ").append(i).append("\",\"app_links\":\"\",\"app_icon\":\"\",\"acc_link\":\"\"}");
        }
        File json = folder.newFile("apps.json");
        Files.write(json.toPath(), ("{\"details\":[" + details + "]}").getBytes("UTF-8"));
        AppListServer server = new AppListServer(json.toPath(), 0);
        System.setProperty(ApiClient.BASE_URL_SETTING, server.baseUrl());
        List<Runnable> fetches = new ArrayList<>();
        // Every AsyncTask run from here on is kept in this list instead of executed, so the test
        // decides when each fetch runs and in which order.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        try {
            ActivityController<Listview_activity> controller = Robolectric.buildActivity(Listview_activity.class).setup();
            // Recreating the activity starts another fetch, so at least two are queued, the first
            // from before the recreation.
            controller.recreate();
            idle(10);
            assertTrue(fetches.size() > 1);
            // Running the first fetch only now, after its view is gone, checks that a late answer
            // is still saved.
            fetches.get(0).run();
            assertEquals("the answer to a view that is gone is saved", 15, DataGetFragment.loadApps(app, DataGetFragment.appListKey).size());
            for (Runnable fetch : fetches.subList(1, fetches.size())) {
                fetch.run();
            }
            idle(10);
            // 15, and not 15 for each fetch that ran, is what each app showing once means.
            assertEquals(15, shownApps());
            assertEquals(15, DataGetFragment.loadApps(app, DataGetFragment.appListKey).size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void offlineTheSavedCopyShows() {
        AppItem saved = new AppItem();
        saved.setName("Saved App");
        saved.setLink("https://example.org/saved");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(DataGetFragment.appListKey, new Gson().toJson(Collections.singletonList(saved))).commit();
        offline();
        Listview_activity activity = launch();
        assertEquals(1, shownApps());
        // With a saved copy, the top panel shows the list and the bottom panel stays hidden; the
        // next test checks the reverse.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnTop).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lnBottom).getVisibility());
    }

    @Test
    public void offlineWithNoCopyTheBottomPanelShows() {
        offline();
        Listview_activity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnBottom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lnTop).getVisibility());
    }

    /** A second of frames drawn, as a device draws them, so that the drawer's slide runs to its end. */
    private static void slide(Activity activity) {
        // The 10 by 10 bitmap only gives the draw calls a target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            // 60 frames 17 ms apart cover about one second, as on a 60 Hz screen.
            idle(17);
        }
    }

    private static boolean drawerOpen() {
        return DataGetFragment.drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    @Test
    public void theDrawerOpensByItselfUntilItHasBeenOpenedByHand() {
        offline();
        Listview_activity first = launch();
        assertTrue(drawerOpen());
        // The home item toggles the drawer, here closing the one that opened by itself; as the
        // next launch shows, closing does not count as opening by hand.
        shadowOf(first).clickMenuItem(android.R.id.home);
        slide(first);
        assertFalse("the home button closes it", drawerOpen());

        // Preferences last across launches within the test, and this launch still opens the drawer
        // by itself because it was only closed before.
        Listview_activity later = launch();
        assertTrue("not yet opened by hand", drawerOpen());
        shadowOf(later).clickMenuItem(android.R.id.home);
        slide(later);
        // The second click opens it by hand, which stores drawer_learned as true.
        shadowOf(later).clickMenuItem(android.R.id.home);
        slide(later);
        assertTrue("and opens it", drawerOpen());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("drawer_learned", false));

        // With that flag stored, a new launch leaves the drawer closed.
        launch();
        assertFalse(drawerOpen());
    }
}
