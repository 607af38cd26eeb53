// Small replacement for the youtubeExtractor library (not served here): what is known of a video;
// nothing of it is read here.
package at.huber.youtubeExtractor;

public class VideoMeta {
}
