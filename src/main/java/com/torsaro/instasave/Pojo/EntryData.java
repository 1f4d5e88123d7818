/*
 * Gson target holding the list parsed from the PostPage key; the list stays null when that key is
 * absent from the JSON.
 */
package com.torsaro.instasave.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EntryData {

    @SerializedName("PostPage")
    @Expose
    private List<PostPage> postPages = null;

    public List<PostPage> getPostPages() {
        return postPages;
    }

}
