/*
 * Mutable holder for an image entry's URL, timestamp and title; the fields are public and also
 * have setters, but only the URL has a getter.
 */
package com.torsaro.instasave.model;

public class ImageSetGet {

    public String url;

    public long timestamp;

    public String title;

    public String getUrl() {
        return url;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
