// Stand-in for the YouTube app's player API (a host that is not served here): the base activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
