package com.calbevik.pzii.Activity;

import android.os.Bundle;

/**
 * Plays the YouTube video whose bare id is the extra "url", in its embed page.
 */
public class YoutubeActivity extends Webview {
    static final String EMBED = "https://www.youtube.com/embed/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String id = getIntent().getStringExtra("url");
        if (!id.startsWith(EMBED)) {
            getIntent().putExtra("url", EMBED + id);
        }
        super.onCreate(savedInstanceState);
    }
}
