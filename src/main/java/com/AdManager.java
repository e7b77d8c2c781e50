/*
 * Holds the folder groups that the launcher builds from its sorted video list, together with the
 * ad hook and two playlist flags that the players check. Every member is static, so every activity
 * in the process sees the same lists.
 */
package com;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The launcher's video folders, which the players play by index, and the players' ad calls.
 * showAd is a stand-in for the ad service, which this build does not have: it shows no ad.
 */
public class AdManager {

    /** Filled by the launcher, one entry a folder, in the order of its sorted video list. */
    public static ArrayList<Folder> folders = new ArrayList<>();
    /** Ends the playlist of video_activity early when set. Nothing sets it. */
    public static boolean blocked = false;
    /** Ends the playlist of Video_View_Activity early when set. Nothing sets it. */
    public static boolean playlistLocked = false;

    /** Stand-in: the ad service is not part of this build, so no ad is shown. */
    public static void showAd(Activity activity) {
    }

    /**
     * A named folder and its videos, kept in the order they were added.
     */
    public static class Folder {
        public final String name;
        private final ArrayList<VideoItem> videos = new ArrayList<>();

        public Folder(String name) {
            this.name = name;
        }

        public ArrayList<VideoItem> getVideos() {
            return videos;
        }
    }
}
