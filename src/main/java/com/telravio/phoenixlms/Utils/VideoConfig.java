package com.telravio.phoenixlms.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Video ids from lesson URLs, and the YouTube API key.
 */
public class VideoConfig {
    /** The owner's YouTube API key goes here. */
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/)|youtu\\.be/)([A-Za-z0-9_-]{11})");
    /**
     * Group 1 is the numeric id. For example, "vimeo.com/channels/staff/123456" gives "123456".
     */
    private static final Pattern VIMEO_ID = Pattern.compile(
            "vimeo\\.com/(?:video/|channels/[^/]+/|groups/[^/]+/videos/)?(\\d+)");

    public static String getApiKey() {
        return YOUTUBE_API_KEY;
    }

    /** The id from a watch, short, embed or player URL; anything else is taken as the id itself. */
    public static String extractYoutubeId(String url) {
        return extract(YOUTUBE_ID, url);
    }

    public static String extractVimeoId(String url) {
        return extract(VIMEO_ID, url);
    }

    private static String extract(Pattern pattern, String url) {
        Matcher matcher = pattern.matcher(url);
        // find() allows the id anywhere in the string. With no match, the input comes back
        // unchanged. A null url throws.
        return matcher.find() ? matcher.group(1) : url;
    }
}
