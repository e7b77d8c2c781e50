/*
 * Builds the launcher screen. Once read permission is granted, it queries the media store into
 * videos and sorts that list by the saved order. It then saves the list as JSON, regroups it into
 * AdManager.folders and refreshes the two static adapters. Row taps pass only a type and a
 * position or folder index, so the players must read the same saved list in the same order for
 * those indexes to match.
 */
package com.alpha.hdmxplayer.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.AdManager;
import com.PrefsHelper;
import com.VideoItem;
import com.alpha.hdmxplayer.Extra.video_activity;
import com.alpha.hdmxplayer.Media_Cache.ClearableAutoCompleteTextView;
import com.alpha.hdmxplayer.R;
import com.alpha.hdmxplayer.Splash.DataGetFragment;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The launcher: lists the device's videos and their folders in the saved sort order, saves that
 * list for the players, and starts them from a tap or a search. Its drawer lists other apps.
 */
public class Listview_activity extends FragmentActivity {

    public static final String TAG = "Listview_activity";
    /** Static so that the players can refresh the lists when they pause. */
    public static VideoAdapter videoAdapter;
    /**
     * Both adapters wrap the live lists (videos and AdManager.folders), not copies, so calling
     * notifyDataSetChanged after a list changes is all a refresh needs.
     */
    public static FolderAdapter folderAdapter;

    /** The players' own orders, by the "selected_index" setting. */
    static final List<Comparator<VideoItem>> SORT_ORDERS = Arrays.asList(Video_View_Activity.by_title,
            Video_View_Activity.by_date_modified, Video_View_Activity.by_videoid_number, Video_View_Activity.by_video_size,
            Video_View_Activity.by_video_resolution, Video_View_Activity.by_label_name, Video_View_Activity.by_bucket_name);
    /**
     * Menu group of the sort items. Their item ids are indexes into SORT_ORDERS, so the
     * sort_orders string array must list the orders in the same sequence.
     */
    static final int SORT_GROUP = 1;
    /**
     * Item id of the resume toggle; it stays distinct from the sort item ids as long as fewer than
     * 100 orders exist.
     */
    static final int RESUME_ITEM = 100;
    /**
     * From API 33 media access has its own video permission; older systems use the external
     * storage permission.
     */
    static final String READ_VIDEOS = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * The one list that three parts read: the video adapter shows it, sortVideos reorders it in
     * place, and search scans it.
     */
    final ArrayList<VideoItem> videos = new ArrayList<>();
    SearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_activity);

        // The static fields are replaced on each create, so the players refresh the adapters of
        // the newest launcher instance.
        videoAdapter = new VideoAdapter();
        folderAdapter = new FolderAdapter();
        ListView videoList = findViewById(R.id.video_list);
        ListView folderList = findViewById(R.id.folder_list);
        videoList.setAdapter(videoAdapter);
        folderList.setAdapter(folderAdapter);
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the row in the sorted list, which the player uses as an index
                // into the saved JSON list.
                startActivity(new Intent(Listview_activity.this, Video_View_Activity.class)
                        .putExtra("type", "all").putExtra("position", position));
            }
        });
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The folder index goes as a string under "group", and playback starts at the
                // folder's first video.
                startActivity(new Intent(Listview_activity.this, Video_View_Activity.class)
                        .putExtra("type", "folder").putExtra("group", String.valueOf(position)).putExtra("position", 0));
            }
        });

        ClearableAutoCompleteTextView search = findViewById(R.id.search);
        searchAdapter = new SearchAdapter();
        search.setAdapter(searchAdapter);
        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the row taps, this passes the matched videos themselves as a Serializable
                // list, and position indexes into that list.
                startActivity(new Intent(Listview_activity.this, video_activity.class)
                        .putExtra("type", "search").putExtra("array", searchAdapter.matches).putExtra("position", position));
            }
        });

        DataGetFragment drawer = new DataGetFragment();
        // executePendingTransactions runs the add at once, so the fragment is attached before
        // setUpDrawer is called on it.
        getSupportFragmentManager().beginTransaction().add(R.id.navigation_drawer, drawer).commit();
        getSupportFragmentManager().executePendingTransactions();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        drawer.setUpDrawer(R.id.navigation_drawer, findViewById(R.id.drawer_layout));

        // Without the grant, the lists stay empty until onRequestPermissionsResult loads them.
        if (checkSelfPermission(READ_VIDEOS) == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            requestPermissions(new String[]{READ_VIDEOS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, or a cancelled request with an empty grantResults, leaves the lists empty; the
        // request code is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        }
    }

    /** Reads the videos from the media store, then sorts and saves them. */
    void loadVideos() {
        // Cleared first, so a second load does not duplicate rows.
        videos.clear();
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
        // No selection or sort order is given, so rows arrive in the provider's default order
        // until sortVideos runs.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cursor != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            while (cursor.moveToNext()) {
                VideoItem video = new VideoItem();
                video.videoId = cursor.getString(0);
                video.title = cursor.getString(1);
                video.path = cursor.getString(2);
                video.bucketName = cursor.getString(3);
                video.dateModified = cursor.getInt(4);
                // DATE_ADDED is in seconds since the epoch, so it is scaled to milliseconds for
                // Date and then formatted in the device's default time zone.
                video.label = dateFormat.format(new Date(cursor.getLong(5) * 1000));
                video.size = cursor.getLong(6);
                video.width = cursor.getInt(7);
                video.height = cursor.getInt(8);
                videos.add(video);
            }
            // A null cursor gives an empty list, which is still sorted and saved, so it overwrites
            // any older saved list.
            cursor.close();
        }
        sortVideos();
    }

    /**
     * Orders the videos by "selected_index", saves them for the players, whose positions are
     * these rows, and groups them into AdManager.folders in the same order.
     */
    void sortVideos() {
        int order = PrefsHelper.getInt(this, "selected_index");
        // An index outside the list, for example 9, skips sorting and keeps the cursor order.
        if (order >= 0 && order < SORT_ORDERS.size()) {
            Collections.sort(videos, SORT_ORDERS.get(order));
        }
        // Saved after sorting, so each video's index in the JSON equals its row position.
        PrefsHelper.putString(this, PrefsHelper.VIDEO_LIST_KEY, new Gson().toJson(videos));
        // The LinkedHashMap keeps folders in the order of their first video. For example, with
        // title order Birthday (Movies), Clip (Camera), Holiday (Movies), Movies becomes folder 0.
        LinkedHashMap<String, AdManager.Folder> folders = new LinkedHashMap<>();
        for (VideoItem video : videos) {
            if (!folders.containsKey(video.bucketName)) {
                folders.put(video.bucketName, new AdManager.Folder(video.bucketName));
            }
            folders.get(video.bucketName).getVideos().add(video);
        }
        // The shared list is refilled in place rather than replaced, because FolderAdapter holds a
        // reference to it.
        AdManager.folders.clear();
        AdManager.folders.addAll(folders.values());
        // These are the static adapters; sortVideos runs only after onCreate has set them.
        videoAdapter.notifyDataSetChanged();
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] orders = getResources().getStringArray(R.array.sort_orders);
        SubMenu sortMenu = menu.addSubMenu(R.string.sort_by);
        for (int i = 0; i < orders.length; i++) {
            // Each item's id equals its position in the sort_orders array, and that position is
            // the value stored as selected_index.
            sortMenu.add(SORT_GROUP, i, i, orders[i]).setChecked(i == PrefsHelper.getInt(this, "selected_index"));
        }
        sortMenu.setGroupCheckable(SORT_GROUP, true, true);
        // Checked when SHOW_RESUME is "0"; an unset key reads as "", which shows as unchecked.
        menu.add(Menu.NONE, RESUME_ITEM, Menu.NONE, R.string.ask_resume).setCheckable(true)
                .setChecked(PrefsHelper.getString(this, "SHOW_RESUME").equals("0"));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == RESUME_ITEM) {
            // isChecked is the state before this tap, since nothing toggles it here. For example,
            // an unset key shows unchecked, so the tap stores "0"; the rebuilt menu then shows it
            // checked, and the next tap stores "1".
            PrefsHelper.putString(this, "SHOW_RESUME", item.isChecked() ? "1" : "0");
        } else if (item.getGroupId() == SORT_GROUP) {
            PrefsHelper.putInt(this, "selected_index", item.getItemId());
            sortVideos();
        } else {
            return super.onOptionsItemSelected(item);
        }
        invalidateOptionsMenu();
        return true;
    }

    /** A video row: its title, and its folder, with the last played video marked. */
    public class VideoAdapter extends ArrayAdapter<VideoItem> {
        VideoAdapter() {
            super(Listview_activity.this, android.R.layout.simple_list_item_2, android.R.id.text1, videos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            VideoItem video = getItem(position);
            // The last played video is matched by title, so every video with that title is marked.
            boolean lastPlayed = video.title.equals(PrefsHelper.getString(getContext(), "last_played_video"));
            ((TextView) row.findViewById(android.R.id.text1)).setText(video.title);
            ((TextView) row.findViewById(android.R.id.text2)).setText(lastPlayed ? getString(R.string.last_played, video.bucketName) : video.bucketName);
            return row;
        }
    }

    /** A folder row: its name, and the title last played in it. */
    public class FolderAdapter extends ArrayAdapter<AdManager.Folder> {
        FolderAdapter() {
            super(Listview_activity.this, android.R.layout.simple_list_item_2, android.R.id.text1, AdManager.folders);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            // The second line shows the string stored under the folder's own name as its key, or
            // empty when none is stored.
            AdManager.Folder folder = getItem(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(folder.name);
            ((TextView) row.findViewById(android.R.id.text2)).setText(PrefsHelper.getString(getContext(), folder.name));
            return row;
        }
    }

    /** Suggests the titles that hold the typed text; matches keeps their videos for a pick. */
    class SearchAdapter extends ArrayAdapter<String> {
        /**
         * Replaced by each filter result, so it lines up index for index with the suggestion
         * strings.
         */
        ArrayList<VideoItem> matches = new ArrayList<>();

        SearchAdapter() {
            super(Listview_activity.this, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence typed) {
                    // Runs on the filter's worker thread and matches the typed text anywhere in
                    // the title, ignoring case; for example, "day" finds Birthday and Holiday, and
                    // a null constraint finds nothing.
                    ArrayList<VideoItem> found = new ArrayList<>();
                    for (VideoItem video : videos) {
                        if (typed != null && video.title.toLowerCase().contains(typed.toString().toLowerCase())) {
                            found.add(video);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence typed, FilterResults results) {
                    // publishResults runs on the main thread, so matches and the suggestion
                    // strings change together there.
                    matches = (ArrayList<VideoItem>) results.values;
                    clear();
                    for (VideoItem video : matches) {
                        add(video.title);
                    }
                }
            };
        }
    }
}
