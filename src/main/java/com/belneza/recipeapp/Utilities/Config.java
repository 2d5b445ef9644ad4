/*
 * Holds two public string constants: a developer key and a video id.
 */
package com.belneza.recipeapp.Utilities;

public class Config {

    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * YouTube video id
     */
    public static final String YOUTUBE_VIDEO_CODE = "5n4hlzrjWv4";
}
