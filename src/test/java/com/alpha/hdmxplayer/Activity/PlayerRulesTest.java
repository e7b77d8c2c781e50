/*
 * Runs both players against a three-video list saved through saveList. Each selected_index must
 * give the same order in both players, and the resume prompt must appear only when the saved
 * position is short of the saved length. The players are only created or set up, never played
 * through.
 */
package com.alpha.hdmxplayer.Activity;

import android.app.AlertDialog;
import android.content.Intent;

import com.PrefsHelper;
import com.VideoItem;
import com.alpha.hdmxplayer.Extra.video_activity;
import com.alpha.hdmxplayer.HostSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that both players apply: the sort orders of the saved list, and when to ask to resume. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest extends HostSupport {

    private Intent listIntent(Class<?> player) {
        // Type "all" at position 0 asks for the whole saved list, starting from its first video.
        return new Intent(app, player).putExtra("type", "all").putExtra("position", 0);
    }

    private static String titles(List<VideoItem> videos) {
        StringBuilder titles = new StringBuilder();
        for (VideoItem video : videos) {
            titles.append(video.title);
        }
        return titles.toString();
    }

    @Test
    public void eachSortOrderOrdersTheSavedListInBothPlayers() {
        saveList(threeVideos());
        // 0 title, 1 date modified, 2 id, 3 size, 4 resolution, 5 date label, 6 folder; 9 keeps the saved order
        int[] orders = {0, 1, 2, 3, 4, 5, 6, 9};
        // Each expected string joins the three titles in order, so one string checked against both
        // players also shows that their lists match.
        String[] expected = {"ABC", "ACB", "BCA", "BCA", "ACB", "ACB", "BCA", "BAC"};
        for (int i = 0; i < orders.length; i++) {
            PrefsHelper.putInt(app, "selected_index", orders[i]);
            // Only create runs, so the check covers the list as it stands after onCreate.
            Video_View_Activity first = Robolectric.buildActivity(Video_View_Activity.class, listIntent(Video_View_Activity.class)).create().get();
            video_activity second = Robolectric.buildActivity(video_activity.class, listIntent(video_activity.class)).create().get();
            assertEquals("order " + orders[i], expected[i], titles(first.videoList));
            assertEquals("order " + orders[i], expected[i], titles(secondList(second)));
        }
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<VideoItem> secondList(video_activity activity) {
        // Reads the field by name through Robolectric's reflection helper.
        return org.robolectric.util.ReflectionHelpers.getField(activity, "videoList");
    }

    @Test
    public void resumeIsAskedOnlyForAPositionShortOfTheEnd() {
        saveList(threeVideos());
        // "0" turns the resume prompt on; it is the same value the launcher writes when its menu
        // item ends up checked.
        PrefsHelper.putString(app, "SHOW_RESUME", "0");

        Robolectric.buildActivity(Video_View_Activity.class, listIntent(Video_View_Activity.class)).setup();
        assertNull("no saved position: plays without asking", ShadowDialog.getLatestDialog());

        // Keys end in the video's index, 0 here; the saved minute and second equal the totals, so
        // the video counts as watched to the end.
        PrefsHelper.putInt(app, "minute0", 2);
        PrefsHelper.putInt(app, "total_minute0", 2);
        PrefsHelper.putInt(app, "second0", 5);
        PrefsHelper.putInt(app, "total_second0", 5);
        Video_View_Activity finished = Robolectric.buildActivity(Video_View_Activity.class, listIntent(Video_View_Activity.class)).setup().get();
        assertNull("watched to the end: starts over without asking", ShadowDialog.getLatestDialog());
        assertFalse(finished.isFinishing());

        // minute0 2 and second0 4 against totals of 2 and 5 are one second short, which is enough
        // to prompt.
        PrefsHelper.putInt(app, "second0", 4);
        Robolectric.buildActivity(Video_View_Activity.class, listIntent(Video_View_Activity.class)).setup();
        // getLatestDialog returns the last dialog shown in this test, so the earlier null checks
        // mean no dialog had been shown at all.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("stopped short of the end: asks", dialog != null && dialog.isShowing());
    }
}
