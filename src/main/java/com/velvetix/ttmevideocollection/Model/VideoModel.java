/*
 * Holds one video entry as six strings fixed in the constructor, with getters for the category id,
 * title, video URL and image URL.
 */
package com.velvetix.ttmevideocollection.Model;

public class VideoModel {
    /**
     * Nothing here checks the values, so any of them may be null.
     */
    private final String id, cat_id, category_name, video_title, video_url, video_image;

    public VideoModel(String id, String cat_id, String category_name, String video_title, String video_url, String video_image) {
        this.id = id;
        this.cat_id = cat_id;
        this.category_name = category_name;
        this.video_title = video_title;
        this.video_url = video_url;
        this.video_image = video_image;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_image() {
        return video_image;
    }
}
