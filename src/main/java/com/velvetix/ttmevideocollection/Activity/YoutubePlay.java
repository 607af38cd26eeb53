/*
 * Plays the YouTube video named by the "id" extra, with a category grid of related videos below
 * it. The video is driven two ways at once: the YouTube player view is initialized with the API
 * key, and an itag 18 stream URL extracted for the same id is played in the shared ExoPlayer.
 * Playback callbacks set checkplayer, which decides what the custom play button does, and run a
 * 100 ms timer that shows the remaining time. Static fields id, player, count and tv_title hold
 * state beyond this instance, and the fullscreen button passes id, title, catid and the current
 * position to YoutubePlay1 before finishing.
 */
package com.velvetix.ttmevideocollection.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.velvetix.ttmevideocollection.Adapter.RelatedVideoAdapter;
import com.velvetix.ttmevideocollection.Exoplayer;
import com.velvetix.ttmevideocollection.Model.VideoModel;
import com.velvetix.ttmevideocollection.MyApplication;
import com.velvetix.ttmevideocollection.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubePlay extends YouTubeFailureRecoveryActivity {
    TextView play_time;
    private LinearLayout adContainer,adContainer1;
    RequestQueue requestQueue;
    ArrayList<VideoModel> arrayList = new ArrayList<>();
    RecyclerView recylerview;
    public static TextView tv_title;
    RelatedVideoAdapter relatedVideoAdapter;
    /**
     * Static, so it outlives this instance; while it is 0, onVideoStarted seeks forward by time.
     * The fullscreen button sets it to 1 and nothing in this class sets it back to 0.
     */
    public static int count;
    SimpleExoPlayerView simpleExoPlayerView;
    private YouTubePlayerView youTubeView;
    public static String id;
    VideoModel videoModel;
    private String title;
    private String catid, comefrom;
    public static YouTubePlayer player;
    private MyPlayerStateChangeListener playerStateChangeListener;
    private MyPlaybackEventListener playbackEventListener;
    ImageView btnpaly, imgfullscreen, iv_share;
    ImageView back_seek_bar, next_seek_bar;
    LinearLayout ll_loader;
    /**
     * Set to 1 by the fullscreen button; onBackPressed reads it to choose between leaving
     * fullscreen and finishing.
     */
    int index;
    /**
     * 0 until the first playback event, 1 after onPaused, 2 after onPlaying; the play button does
     * nothing while it is still 0.
     */
    int checkplayer;
    private Handler mHandler = null;
    String titleURL;
    /**
     * Start offset in milliseconds from the "time" int extra, 0 when the extra is absent.
     */
    int time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube);
        Bundle extras = getIntent().getExtras();
        // getExtras() is used without a null check, so this activity must be started with extras
        // that include "id".
        id = (String) extras.get("id");
        catid = (String) extras.get("catid");
        comefrom = (String) extras.get("comefrom");
        title = (String) extras.get("title");
        time = getIntent().getIntExtra("time",0);
        play_time = findViewById(R.id.play_time);
        ll_loader = findViewById(R.id.ll_loader);
        ll_loader.setVisibility(View.VISIBLE);
        ll_loader.setClickable(true);
        Log.e("id", id);

        // Extraction runs asynchronously; if it succeeds, playVideo hides the loader that was just
        // shown.
        extractYoutubeUrl();
        mHandler = new Handler();
        recylerview = findViewById(R.id.recylerview);
        youTubeView = findViewById(R.id.youtube_view);
        // Passing this as the listener makes the player arrive through onInitializationSuccess
        // once initialization finishes.
        youTubeView.initialize(getString(R.string.youtube_api_key), this);
        back_seek_bar = findViewById(R.id.back_seek_bar);
        next_seek_bar = findViewById(R.id.next_seek_bar);
        imgfullscreen = findViewById(R.id.imgfullscreen);
        btnpaly = findViewById(R.id.btnpaly);
        playerStateChangeListener = new MyPlayerStateChangeListener();
        playbackEventListener = new MyPlaybackEventListener();
        tv_title = findViewById(R.id.tv_title);
        iv_share = findViewById(R.id.iv_share);
        tv_title.setText(title);
        btnpaly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps before onInitializationSuccess are ignored because player is still null.
                if (player != null) {
                    if (checkplayer == 1) {
                        player.play();
                    } else if (checkplayer == 2) {
                        player.pause();
                    }
                }
            }
        });
        recylerview.setLayoutManager(new GridLayoutManager(this, 2));


        // Each banner sits in its own try block, so a failure in the first one does not stop the
        // second from loading.
        try {
            adContainer = findViewById(R.id.ad_layout);
            AdView adView = new AdView(YoutubePlay.this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(SplashActivity.banner_ad_id);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            adContainer.addView(adView, adParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            adContainer1 = findViewById(R.id.ad_layout1);
            AdView adView1 = new AdView(YoutubePlay.this);
            adView1.setAdSize(AdSize.BANNER);
            adView1.setAdUnitId(SplashActivity.banner_ad_id);
            AdRequest adRequest1 = new AdRequest.Builder().build();
            adView1.loadAd(adRequest1);
            LinearLayout.LayoutParams adParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            adContainer1.addView(adView1, adParams1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // catid is concatenated as it is; a missing extra would put the text "null" into the
        // query.
        String url = "http://videos.example/api.php?cat_id=" + catid;
        requestVideoList(url);
        // The oEmbed reply is JSON with a "title" field. The parsed title overwrites only the
        // title field, not tv_title, so it matters only if it arrives before the fullscreen button
        // is tapped.
        titleURL = "http://www.youtube.com/oembed?url=https://www.youtube.com/watch?v=" + id;
        requestQueue = MyApplication.getAppInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,titleURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    title = obj.getString("title");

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
        requestQueue.add(stringRequest);

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sharing implementation here
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The store link is built from this app's own package name, so it points at
                // whichever package is installed.
                String shareBody = "\nDownload TTME APP to get Amazing and Latest Movies, Web Series, Trending Videos, Music, Comedy, Hot Videos and many more..\nSo Download This Wonderful App Now and Watch Premier Videos for free\n\n" + Uri.parse("https://play.google.com/store/apps/details?id=" +getApplicationContext().getPackageName());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Choose one"));
            }
        });

        imgfullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 1;
                count=1;
                Intent i = new Intent(YoutubePlay.this, YoutubePlay1.class);
                i.putExtra("id", id);
                i.putExtra("title", title);
                i.putExtra("catid", catid);
                i.putExtra("comefrom", "video");
                // This is read back with getIntExtra("time"), so it must stay an int; before the
                // player is ready it is 0.
                i.putExtra("time",player != null ? player.getCurrentTimeMillis() : 0);
                startActivity(i);
                finish();
            }
        });

        back_seek_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // Relative seek of 10 seconds back; the forward button below mirrors it with
                    // +10000.
                    player.seekRelativeMillis(-10000);
                }
            }
        });

        next_seek_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.seekRelativeMillis(10000);
                }
            }
        });
    }

    private void requestVideoList(String url) {
        StringRequest movieReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseVideoList(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());
                Toast.makeText(YoutubePlay.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // 5000 ms initial timeout with Volley's default retry count and backoff multiplier.
        movieReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getAppInstance().addToRequestQueue(movieReq);
    }


    private void parseVideoList(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // Any missing key, here or in the loop, throws JSONException. Items already parsed
            // stay in arrayList, but the adapter is never attached, so the grid stays empty.
            JSONArray videoArray = obj.getJSONArray("ALL_IN_ONE_VIDEO");
            // Items are appended without clearing arrayList; this is safe here only because
            // requestVideoList runs once per onCreate.
            for (int i = 0; i < videoArray.length(); i++) {
                JSONObject jsondata = videoArray.getJSONObject(i);
                String videoId = jsondata.getString("id");
                String cat_id = jsondata.getString("cat_id");
                String category_name = jsondata.getString("category_name");
                String videoTitle = jsondata.getString("video_title");
                String videoUrl = jsondata.getString("video_url");
                String videoImage = jsondata.getString("video_image");
                videoModel = new VideoModel(videoId, cat_id, category_name, videoTitle, videoUrl, videoImage);
                Log.i("parseVideoList", "parseVideoList: " + videoModel.getCat_id());
                arrayList.add(videoModel);
            }
            // The adapter is built once, after the whole array has parsed, and receives comefrom
            // as it arrived in the extras.
            relatedVideoAdapter = new RelatedVideoAdapter(YoutubePlay.this, arrayList, comefrom);
            recylerview.setAdapter(relatedVideoAdapter);
        } catch (JSONException e) {
            Log.e("tagg", "Json parsing error: " + e.getMessage());
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void extractYoutubeUrl() {
        @SuppressLint("StaticFieldLeak") YouTubeExtractor mExtractor = new YouTubeExtractor(this) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                // On a failed extraction ytFiles is null and nothing happens; only
                // onInitializationSuccess can then hide the loader.
                if (ytFiles != null) {
                    try {
                        // itag 18: MP4 stream
                        playVideo(ytFiles.get(18).getUrl());
                    }catch (Exception e){
                        // Catches the NullPointerException thrown when itag 18 is absent, which
                        // leaves the ExoPlayer idle.
                        e.printStackTrace();
                    }
                }
            }
        };
        mExtractor.extract(id, true, true);

    }

    private void playVideo(String finalUrl) {
        simpleExoPlayerView= findViewById(R.id.player);
        // Attaches the shared ExoPlayer instance to this screen's view before the stream starts,
        // so the frames render here.
        simpleExoPlayerView.setPlayer(Exoplayer.getSharedInstance(YoutubePlay.this).getSimpleExoPlayerView().getPlayer());
        Exoplayer.getSharedInstance(YoutubePlay.this).playStream(finalUrl);
        ll_loader.setVisibility(View.GONE);
        ll_loader.setClickable(false);
    }



    /**
     * On a fresh start loadVideo runs once inside the first block and again after the listeners
     * are attached, so the second load's events reach both listeners. When restored, the video is
     * not reloaded.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
         // The video is loaded only on a fresh start, not when the player was restored.
         if (!wasRestored) {
            youTubePlayer.loadVideo(id);
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            ll_loader.setVisibility(View.GONE);
            ll_loader.setClickable(false);
         }

        // Stored statically so that the button handlers, the listeners and displayCurrentTime all
        // reach the same player.
        player = youTubePlayer;
        player.setPlayerStateChangeListener(playerStateChangeListener);
        player.setPlaybackEventListener(playbackEventListener);

        // This is set after the DEFAULT style above, so MINIMAL is the style that stays in effect.
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);

        if (!wasRestored) {
            youTubePlayer.loadVideo(id);
        }

    }


    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        // Returns the same view that onCreate initialized, looked up again by its id.
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }


    /**
     * Switches the play button's icon and action and starts or stops the remaining-time timer as
     * playback changes.
     */
    private final class MyPlaybackEventListener implements YouTubePlayer.PlaybackEventListener {
        /**
         * Reposts itself every 100 ms, so the time label keeps updating until onPaused or
         * onStopped removes it.
         */
        private Runnable timerRunnable =new Runnable() {
            @Override
            public void run() {
                displayCurrentTime();
                mHandler.postDelayed(this, 100);
            }

            };
        @Override
        public void onPlaying() {
            checkplayer=2;
            btnpaly.setImageResource(R.drawable.pause);
            mHandler.postDelayed(timerRunnable,100);
            // Updates the label immediately instead of waiting for the first 100 ms tick.
            displayCurrentTime();
        }

        @Override
        public void onPaused() {
            btnpaly.setImageResource(R.drawable.play);
            checkplayer=1;
            // removeCallbacks drops every pending post of the runnable, which ends the
            // self-reposting chain.
            mHandler.removeCallbacks(timerRunnable);
        }

        @Override
        public void onStopped() {
            btnpaly.setImageResource(R.drawable.play);
            // Restarts playback as soon as it stops; checkplayer is not changed here, so it keeps
            // its last value.
            player.play();
            mHandler.removeCallbacks(timerRunnable);

        }

        @Override
        public void onBuffering(boolean b) {
        }

        @Override
        public void onSeekTo(int i) {
        }
    }
    @Override
    protected void onPause() {
        // The shared ExoPlayer is stopped every time this screen leaves the foreground, whether or
        // not the extraction ever started it.
        Exoplayer.getSharedInstance(YoutubePlay.this).stopPlayer(true);
        super.onPause();
    }

    private void displayCurrentTime() {

        if (player != null) {
            // Example: a duration of 125000 and a position of 5000 leave 120000 ms, which
            // formatTime renders as "--:02:00".
            int remainingTime = player.getDurationMillis() - player.getCurrentTimeMillis();
            play_time.setText(formatTime(remainingTime));

        }
    }

    /**
     * Uses integer division throughout: 3725000 ms gives 3725 s, 62 min and 1 h, which formats as
     * "1:02:05".
     */
    private String formatTime(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;

        // When hours is 0 the hour field is shown as the placeholder "--:" instead of "0:".
        return (hours==0 ? "--:" :hours+":") + String.format("%02d:%02d", minutes % 60, seconds % 60);
    }


    private final class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String s) {

        }

        @Override
        public void onAdStarted() {

        }


        @Override
        public void onVideoStarted() {
            // The video starts at 0, so this relative seek lands on the absolute position passed
            // in the time extra. A time of 0 leaves playback where it is.
            if(count==0) {
                player.seekRelativeMillis(time);
            }
        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
        }
    }


    @Override
    public void onBackPressed() {
        // With index 1 but no player, back does nothing. Otherwise it leaves fullscreen and resets
        // index, so the next back press finishes the activity.
        if (index == 1) {
            if (player != null) {
                player.setFullscreen(false);
                index = 0;
            }
        }
        else
        {
            finish();
            super.onBackPressed();
        }
    }
}
