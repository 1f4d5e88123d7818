/*
 * Gson target for the like-count object; getLikeCount returns null when the JSON has no count key.
 */
package com.torsaro.instasave.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EdgeMediaPreviewLike {

    @SerializedName("count")
    @Expose
    private Integer likeCount;

    public Integer getLikeCount() {
        return likeCount;
    }

}
