package com.torsaro.instasave.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details of the post's author; both fields stay null when their keys are missing from the JSON.
 */
public class Owner {

    @SerializedName("profile_pic_url")
    @Expose
    private String profilePicUrl;
    @SerializedName("full_name")
    @Expose
    private String fullName;

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public String getFullName() {
        return fullName;
    }

}
