/*
 * Binds a list of video entries to RecyclerView rows. Each row shows a title and a Glide-loaded
 * image. Tapping a row opens the YouTube player screen with the video id, title, category id and
 * an origin tag, then finishes the hosting Activity. During binding, each row also queues a Volley
 * GET to YouTube's oEmbed endpoint and stores the parsed thumbnail URL and title in adapter-wide
 * fields, so every response overwrites the previous one. The context must be an Activity, because
 * the click handler casts it in order to finish it.
 */
package com.velvetix.ttmevideocollection.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.velvetix.ttmevideocollection.Activity.YoutubePlay;
import com.velvetix.ttmevideocollection.Model.VideoModel;
import com.velvetix.ttmevideocollection.MyApplication;
import com.velvetix.ttmevideocollection.R;
import com.velvetix.ttmevideocollection.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyHolder> {

    Context context;
    ArrayList<VideoModel> videoModelArrayList;
    /**
     * Sent unchanged as the "comefrom" extra on every click.
     */
    String comefrom = "videocat";

    public VideoAdapter(Context context, ArrayList<VideoModel> videoModelArrayList) {
        this.context = context;
        this.videoModelArrayList = videoModelArrayList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_video, parent, false);
        return new MyHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        fortitleURL = videoModelArrayList.get(position).getVideo_url();
        titleURL = "http://www.youtube.com/oembed?url=" + fortitleURL;
        holder.tv_title.setText(videoModelArrayList.get(position).getVideo_title());
        Glide.with(context).load(videoModelArrayList.get(position).getVideo_image()).into(holder.image);
        requestQueue = MyApplication.getAppInstance().getRequestQueue();
        // Fetch the oEmbed metadata (thumbnail and title) for this video
        StringRequest stringRequest = new StringRequest(Request.Method.GET, titleURL
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    // getString throws if a key is absent, so a missing "thumbnail_url" leaves
                    // both fields at their earlier values, and a missing "title" leaves only title
                    // unchanged.
                    url = json.getString("thumbnail_url");
                    title = json.getString("title");

                } catch (JSONException e) {
                    Log.e("json parse pro", "error");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("erorr::", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // A new request is queued on every bind, including when a row is rebound after scrolling
        // back into view.
        requestQueue.add(stringRequest);
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showInterstitialIfNeed(context);

                Intent intent = new Intent(context, YoutubePlay.class);
                intent.putExtra("id", videoModelArrayList.get(position).getVideo_url().replace("https://www.youtube.com/watch?v=", ""));
                intent.putExtra("title", videoModelArrayList.get(position).getVideo_title());
                intent.putExtra("catid", videoModelArrayList.get(position).getCat_id());
                intent.putExtra("comefrom", comefrom);
                // The host Activity is finished right after the player starts. A non-Activity
                // context would throw ClassCastException only after the player was already
                // launched.
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
    }

    /**
     * These fields are shared by all rows rather than kept per holder, so each request or bind
     * overwrites them.
     */
    String url, title, fortitleURL, titleURL;
    RequestQueue requestQueue;

    @Override
    public int getItemCount() {
        return videoModelArrayList.size();
    }

    /**
     * Looks up the three child views once per inflated row, so rebinding reuses them without
     * searching the view tree again.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        ImageView image;
        LinearLayout card_view;
        TextView tv_title;

        public MyHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            card_view = itemView.findViewById(R.id.card_view);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
