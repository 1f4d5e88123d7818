/*
 * Root Gson target of the chain Insta, EntryData, PostPage, Graphql, ShortcodeMedia, entered
 * through the entry_data key.
 */
package com.torsaro.instasave.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Insta {

    @SerializedName("entry_data")
    @Expose
    private EntryData entryData;

    public EntryData getEntryData() {
        return entryData;
    }

}
