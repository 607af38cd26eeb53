// Stand-in for ExoPlayer's SimpleExoPlayerView, which 2.19.1 (the only 2.x served) no longer has:
// it hands all its work on to that version's PlayerView.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleExoPlayerView extends PlayerView {
    public SimpleExoPlayerView(Context context) {
        super(context);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
