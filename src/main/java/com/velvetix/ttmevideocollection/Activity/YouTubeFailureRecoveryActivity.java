/*
 * Handles failed initialisation of the YouTube player for the screens that extend it. An error the
 * user can fix shows the library's error dialog under request code 1, and any other error shows
 * its reason in a long toast. A later result for request code 1 initialises the subclass's
 * provider again with the app's key from resources, whatever the result code.
 */
package com.velvetix.ttmevideocollection.Activity;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.velvetix.ttmevideocollection.R;

/** Shows why the YouTube player failed to initialise and, after recovery, initialises it again. */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, errorReason.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            getYouTubePlayerProvider().initialize(getString(R.string.youtube_api_key), this);
        }
    }

    /**
     * Subclasses return the provider that the recovery retry initialises.
     */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
