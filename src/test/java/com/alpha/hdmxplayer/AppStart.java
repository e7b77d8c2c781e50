/*
 * Launches the app as a device would, against a media store backed by a folder and, when asked, a
 * local app-list server. It then reports what each list shows and saves an image of the screen.
 * The provider and the per-file media info are registered before the launch activity is built. The
 * server's base URL also goes into the property named by ApiClient.BASE_URL_SETTING before that
 * point, so the launch sees all of them. After the drawer opens, frames are drawn while the looper
 * advances 17 ms at a time, and the final frame becomes the PNG.
 */
package com.alpha.hdmxplayer;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ApiClient;
import com.alpha.hdmxplayer.Activity.Listview_activity;
import com.alpha.hdmxplayer.Splash.DataGetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import standin.AppListServer;
import standin.VideoStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (not a test; the README says how to run it):
 * mvn -B test -Dtest=AppStart -Dvideos=DIR [-Dapps=FILE] [-Dsurefire.failIfNoSpecifiedTests=false]
 * The media store lists the videos under DIR, each told to the MediaPlayer host as 60 s long;
 * FILE, when given, is served as the app list. It prints what the launcher lists and saves
 * target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Without -Dvideos the folder is "videos", relative to the working directory.
        VideoStoreProvider.folder = new File(System.getProperty("videos", "videos"));
        // Registering under MediaStore.AUTHORITY routes media store queries to VideoStoreProvider.
        Robolectric.setupContentProvider(VideoStoreProvider.class, MediaStore.AUTHORITY);
        try (Stream<java.nio.file.Path> files = Files.walk(VideoStoreProvider.folder.toPath())) {
            for (java.nio.file.Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Every regular file under the folder, nested ones included, gets a 60000 ms
                // duration and no preparation delay, so the player can prepare any file the store
                // lists.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.toString()), new ShadowMediaPlayer.MediaInfo(60000, 0));
            }
        }
        String apps = System.getProperty("apps", "");
        // With no -Dapps no server runs, and the wait loop below is skipped.
        AppListServer server = apps.isEmpty() ? null : new AppListServer(Paths.get(apps), 0);
        if (server != null) {
            System.setProperty(ApiClient.BASE_URL_SETTING, server.baseUrl());
        }

        Application application = RuntimeEnvironment.getApplication();
        // The video-read permission is granted up front so the launch does not wait on a
        // permission request.
        shadowOf(application).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Listview_activity activity = Robolectric.buildActivity(Listview_activity.class, launch).setup().get();
        // The app list arrives from another thread, so this waits in real time for at most 50 ×
        // 100 ms. Each round idles the main looper so that delivered results reach
        // DataGetFragment.apps.
        for (int i = 0; i < 50 && server != null && DataGetFragment.apps.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted after the wait ends.
        shadowOf(Looper.getMainLooper()).idle();

        print("Apps drawer", DataGetFragment.listView);
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, which follows the qualifiers in
        // @Config.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Clicking the home item starts the drawer's slide.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // the frames of the drawer's slide, as a device draws them
        for (int frame = 0; frame < 30; frame++) {
            screen.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
        }
        print("Folders", (ListView) activity.findViewById(R.id.folder_list));
        print("Videos", (ListView) activity.findViewById(R.id.video_list));

        // The last draw, after the slide's frames, captures the settled screen.
        screen.draw(canvas);
        File shot = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + shot.getAbsolutePath());
        if (server != null) {
            server.stop();
        }
    }

    private static void print(String heading, ListView list) {
        System.out.println(heading + ":");
        // A missing list or adapter prints only the heading.
        Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows are built fresh, with no recycled view. text1 must exist in every row, while
            // text2 is appended after " | " only when it is present and not empty.
            View row = adapter.getView(i, null, list);
            TextView first = row.findViewById(android.R.id.text1);
            TextView second = row.findViewById(android.R.id.text2);
            System.out.println("  " + first.getText() + (second == null || second.length() == 0 ? "" : "  |  " + second.getText()));
        }
    }
}
