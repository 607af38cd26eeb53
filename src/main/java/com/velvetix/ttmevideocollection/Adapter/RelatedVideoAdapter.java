package com.velvetix.ttmevideocollection.Adapter;

import android.content.Context;

import com.velvetix.ttmevideocollection.Model.VideoModel;

import java.util.ArrayList;

/**
 * The related videos of the player screen: a VideoAdapter that passes on where the list came from.
 */
public class RelatedVideoAdapter extends VideoAdapter {

    public RelatedVideoAdapter(Context context, ArrayList<VideoModel> videoModelArrayList, String comefrom) {
        super(context, videoModelArrayList);
        this.comefrom = comefrom;
    }
}
