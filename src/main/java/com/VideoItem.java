/*
 * Public mutable fields with no logic: the launcher fills them from one cursor row, and Gson
 * writes them all to the saved list.
 */
package com;

import java.io.Serializable;

/**
 * One video of the media store, as the launcher lists it and the players play it. It is saved as
 * JSON and passed in intents, so it stays a plain Serializable record.
 */
public class VideoItem implements Serializable {
    public String title;
    public String path;
    public String bucketName;
    public int dateModified;
    /** The media store id as text. */
    public String videoId;
    /** The date added as "yyyy-MM-dd HH:mm:ss", so that it sorts as text the way it sorts as a date. */
    public String label;
    public long size;
    public int width;
    public int height;
}
