/*
 * Mutable holder for a video entry's URL, timestamp, title and duration. The duration starts at 0,
 * the timestamp is also public, and only the URL can be read back through a getter.
 */
package com.torsaro.instasave.model;

public class VideoSetGet {

    private long duration = 0;

    private String url;

    public long timestamp;

    private String title;

    public String getUrl() {
        return url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
