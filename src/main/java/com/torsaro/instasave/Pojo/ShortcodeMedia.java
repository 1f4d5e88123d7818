/*
 * Gson target carrying one post's media fields: whether it is a video, the video and display URLs,
 * the owner, the like-count wrapper and the view count. Every field is a boxed or reference type,
 * so a key missing from the JSON makes its getter return null. Unboxing the result of getIsVideo
 * or getVideoViewCount without a null check would then throw.
 */
package com.torsaro.instasave.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShortcodeMedia {

    @SerializedName("is_video")
    @Expose
    private Boolean isVideo;
    @SerializedName("video_url")
    @Expose
    private String videoUrl;
    @SerializedName("display_url")
    @Expose
    private String displayUrl;
    @SerializedName("owner")
    @Expose
    private Owner owner;
    @SerializedName("edge_media_preview_like")
    @Expose
    private EdgeMediaPreviewLike edgeMediaPreviewLike;
    @SerializedName("video_view_count")
    @Expose
    private Integer videoViewCount;

    public Owner getOwner() {
        return owner;
    }

    public EdgeMediaPreviewLike getEdgeMediaPreviewLike() {
        return edgeMediaPreviewLike;
    }

    public Integer getVideoViewCount() {
        return videoViewCount;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public Boolean getIsVideo() {
        return isVideo;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
