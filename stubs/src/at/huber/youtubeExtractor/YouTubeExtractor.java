// Small replacement for the youtubeExtractor library (not served here): it fetches a video's streams
// from http://www.youtube.com/get_video_info off the main thread and answers on the main thread, with
// null when the fetch fails.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class YouTubeExtractor {
    public YouTubeExtractor(Context context) {
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    public void extract(final String videoId, boolean parseDashManifest, boolean includeWebM) {
        new Thread(() -> {
            SparseArray<YtFile> files = new SparseArray<>();
            try (InputStream in = new URL("http://www.youtube.com/get_video_info?video_id=" + videoId).openStream()) {
                JSONArray streams = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("streams");
                for (int i = 0; i < streams.length(); i++) {
                    files.put(streams.getJSONObject(i).getInt("itag"), new YtFile(streams.getJSONObject(i).getString("url")));
                }
            } catch (Exception e) {
                files = null;
            }
            final SparseArray<YtFile> result = files;
            new Handler(Looper.getMainLooper()).post(() -> onExtractionComplete(result, result == null ? null : new VideoMeta()));
        }).start();
    }
}
