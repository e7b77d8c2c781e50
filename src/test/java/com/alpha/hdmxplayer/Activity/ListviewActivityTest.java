/*
 * Drives the launcher under Robolectric, with a media store provider pointed at a temporary folder
 * that holds three videos in two folders plus one text file. The tests check the sort order,
 * folder grouping, saved JSON, row text, the intents sent by taps and search picks, and what the
 * menu writes. Because the adapters are static, each test reads them after its own launch.
 */
package com.alpha.hdmxplayer.Activity;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.ListView;

import com.AdManager;
import com.PrefsHelper;
import com.VideoItem;
import com.alpha.hdmxplayer.Extra.video_activity;
import com.alpha.hdmxplayer.HostSupport;
import com.alpha.hdmxplayer.Media_Cache.ClearableAutoCompleteTextView;
import com.alpha.hdmxplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import standin.VideoStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListviewActivityTest extends HostSupport {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void mediaStore() throws IOException {
        // The byte counts 1, 2 and 3 give each video a distinct size for the size order.
        File movies = storage.newFolder("Movies");
        File camera = storage.newFolder("Camera");
        Files.write(new File(movies, "Holiday.mp4").toPath(), new byte[1]);
        Files.write(new File(movies, "Birthday.mp4").toPath(), new byte[2]);
        Files.write(new File(camera, "Clip.mp4").toPath(), new byte[3]);
        // A file that is not a video; the expected lists hold only the three videos.
        new File(camera, "notes.txt").createNewFile();
        VideoStoreProvider.folder = storage.getRoot();
        // Registers the provider under the media store authority, so the activity's query reaches
        // it.
        Robolectric.setupContentProvider(VideoStoreProvider.class, MediaStore.AUTHORITY);
        // Granted before launch, so onCreate loads the videos at once instead of requesting
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
    }

    private Listview_activity launch() {
        // setup runs create, start and resume, so the lists are loaded before the checks.
        Listview_activity activity = Robolectric.buildActivity(Listview_activity.class).setup().get();
        idle(100);
        return activity;
    }

    private static String titles(Listview_activity activity) {
        StringBuilder titles = new StringBuilder();
        // Reads the static adapter, which the most recent launch set.
        for (int i = 0; i < Listview_activity.videoAdapter.getCount(); i++) {
            titles.append(Listview_activity.videoAdapter.getItem(i).title).append(' ');
        }
        return titles.toString().trim();
    }

    private static String text2(android.view.View row) {
        return ((android.widget.TextView) row.findViewById(android.R.id.text2)).getText().toString();
    }

    @Test
    public void listsTheVideosAndFoldersInTheSetOrderAndSavesThemForThePlayers() {
        // Order 0 sorts by title, giving Birthday, Clip, Holiday.
        PrefsHelper.putInt(app, "selected_index", 0);
        // Stored under the folder name, this text becomes Camera's second line.
        PrefsHelper.putString(app, "Camera", "Clip");
        // Marks Holiday, row 2, so its second line gets the last played suffix.
        PrefsHelper.putString(app, "last_played_video", "Holiday");
        Listview_activity activity = launch();
        assertEquals("Birthday Clip Holiday", titles(activity));
        assertEquals(2, Listview_activity.folderAdapter.getCount());
        // Movies comes first because its video Birthday is the first sorted video.
        assertEquals("Movies", Listview_activity.folderAdapter.getItem(0).name);
        assertEquals(2, AdManager.folders.get(0).getVideos().size());
        ListView folders = activity.findViewById(R.id.folder_list);
        assertEquals("Clip", text2(Listview_activity.folderAdapter.getView(1, null, folders)));
        ListView videos = activity.findViewById(R.id.video_list);
        assertEquals("Movies", text2(Listview_activity.videoAdapter.getView(0, null, videos)));
        assertEquals("Movies · last played", text2(Listview_activity.videoAdapter.getView(2, null, videos)));
        // The saved JSON must equal the sorted list exactly, because the players index into it.
        assertEquals(new com.google.gson.Gson().toJson(activity.videos), PrefsHelper.getVideoListJson(app));

        // A new launch reads the setting again; order 6 groups by folder, so Camera's Clip comes
        // first.
        PrefsHelper.putInt(app, "selected_index", 6);
        assertEquals("Clip Birthday Holiday", titles(launch()));
    }

    @Test
    public void aVideoTapAndAFolderTapStartThePlayer() {
        Listview_activity activity = launch();
        // Row 2 of the title-sorted list; its position is passed on unchanged.
        shadowOf((ListView) activity.findViewById(R.id.video_list)).performItemClick(2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Video_View_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("position", -1));
        assertEquals("all", started.getStringExtra("type"));

        // Folder rows send their index as a string and always start at position 0.
        shadowOf((ListView) activity.findViewById(R.id.folder_list)).performItemClick(1);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("folder", started.getStringExtra("type"));
        assertEquals("1", started.getStringExtra("group"));
        assertEquals(0, started.getIntExtra("position", -1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSearchPickPlaysTheMatchesInVideoActivity() throws InterruptedException {
        Listview_activity activity = launch();
        ClearableAutoCompleteTextView search = activity.findViewById(R.id.search);
        // "i" appears in all three titles.
        search.setText("i");
        // Filtering runs on another thread, so the loop sleeps and calls idle until the results
        // arrive, for up to 250 rounds.
        for (int i = 0; i < 250 && activity.searchAdapter.getCount() < 3; i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertEquals(3, activity.searchAdapter.getCount());
        // "day" matches only Birthday and Holiday, in list order, so Holiday is suggestion 1.
        search.setText("day");
        for (int i = 0; i < 250 && activity.searchAdapter.getCount() != 2; i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertEquals("Holiday", activity.searchAdapter.getItem(1));
        // Calls the listener directly, as if suggestion 1 had been picked.
        search.getOnItemClickListener().onItemClick(null, null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(video_activity.class.getName(), started.getComponent().getClassName());
        assertEquals("search", started.getStringExtra("type"));
        ArrayList<VideoItem> matches = (ArrayList<VideoItem>) started.getSerializableExtra("array");
        assertEquals(2, matches.size());
        // The position indexes the passed matches, not the full list.
        assertEquals("Holiday", matches.get(started.getIntExtra("position", -1)).title);

        // The touch lands 2 pixels inside the right edge, centred vertically.
        search.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_UP, search.getWidth() - 2, search.getHeight() / 2f));
        assertEquals("the clear icon empties the box", "", search.getText().toString());
    }

    @Test
    public void theMenuWritesTheSortOrderAndTheResumeSetting() {
        Listview_activity activity = launch();
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Item 3 is the size order; the new sort happens in the same activity, so the adapter
        // updates without a relaunch.
        activity.onOptionsItemSelected(menu.findItem(3));
        assertEquals(3, PrefsHelper.getInt(app, "selected_index"));
        assertEquals("Clip Birthday Holiday", titles(activity));

        // The key is unset, so the item starts unchecked and the first tap stores "0".
        activity.onOptionsItemSelected(menu.findItem(Listview_activity.RESUME_ITEM));
        assertEquals("0", PrefsHelper.getString(app, "SHOW_RESUME"));
        idle(10);
        // The menu is fetched again because invalidateOptionsMenu has rebuilt it as checked, so
        // the next tap stores "1".
        menu = shadowOf(activity).getOptionsMenu();
        activity.onOptionsItemSelected(menu.findItem(Listview_activity.RESUME_ITEM));
        assertEquals("1", PrefsHelper.getString(app, "SHOW_RESUME"));
    }
}
