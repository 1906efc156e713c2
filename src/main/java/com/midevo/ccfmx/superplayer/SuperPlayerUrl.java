/*
 * Pairs a quality option's display title with the URL to play.
 */
package com.midevo.ccfmx.superplayer;

/**
 * 多清晰度视频配置
 */
public class SuperPlayerUrl {
    public String title;
    public String url;

    public SuperPlayerUrl(String title, String url) {
        this.title = title;
        this.url = url;

    }
}
