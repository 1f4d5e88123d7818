/*
 * Holds the fixed string names used as keys for settings such as profile fields, the lock flag,
 * save and video paths and ad options, plus one policy address.
 */
package com.torsaro.instasave.utils;

public class Key {
    public static String mobile = "mobile";
    public static String dob = "dob";
    public static String gender = "gender";
    public static String password = "password";
    public static String lockEnable = "lockenable";
    public static String savePath = "save_path";
    public static String videoPath = "video_path";
    public static String videoPosition = "video_position";


    public static String listViewAds = "listviewads";
    public static String nativeMediumAds = "native_mediam_ads";

    public static String fullScreenAds = "fullscreenads";
    public static String bannerAds = "bannerads";


    /**
     * Unlike the other fields, this holds a web address rather than a key name.
     */
    public static String privacyPolicyUrl = "https://privacy.example/policy/home";

}
