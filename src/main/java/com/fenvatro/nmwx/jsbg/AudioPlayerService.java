/*
 * Creates a new MediaPlayer on each call, points it at an asset file descriptor or a network URL,
 * and prepares it asynchronously, so the call returns before any sound plays. The listener gets
 * start from the prepared callback, then completion or error from the player's own callbacks; in
 * either of those cases the player releases itself. A setup failure releases the player at once
 * and is reported both to the listener and in the returned string.
 */
package com.fenvatro.nmwx.jsbg;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays an audio file from the app's assets ({@code file:///android_asset/...}) or from http(s).
 */
public class AudioPlayerService {

    private static final String TAG = "AudioPlayer";
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /** Playback events, reported with the path that was asked for. */
    public interface AudioPlayerListener {
        void onPlayStart(String path);

        void onPlayComplete(String path);

        void onPlayError(String path, String error);
    }

    /**
     * Starts preparing the audio asynchronously; playback starts when it is prepared.
     *
     * @return "playing" when preparation started, else "error: ..."
     */
    public static String playAudio(Context context, String path, AudioPlayerListener listener) {
        if (path == null || path.isEmpty()) {
            // The listener is called with no null check, here and in every other branch.
            listener.onPlayError("", "empty path");
            return "error: empty path";
        }
        MediaPlayer player = new MediaPlayer();
        try {
            if (path.startsWith(ASSET_PREFIX)) {
                AssetFileDescriptor afd = context.getAssets().openFd(path.substring(ASSET_PREFIX.length()));
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else if (path.startsWith("http://") || path.startsWith("https://")) {
                player.setDataSource(path);
            } else {
                player.release();
                listener.onPlayError(path, "unsupported path");
                return "error: unsupported path";
            }
            player.setOnPreparedListener(mp -> {
                mp.start();
                listener.onPlayStart(path);
            });
            player.setOnCompletionListener(mp -> {
                listener.onPlayComplete(path);
                mp.release();
            });
            // Returning true marks the error as handled, so the completion listener is not called
            // as well and the player is released only once.
            player.setOnErrorListener((mp, what, extra) -> {
                listener.onPlayError(path, "what=" + what + ", extra=" + extra);
                mp.release();
                return true;
            });
            player.prepareAsync();
            return "playing";
        } catch (Exception e) {
            Log.e(TAG, "playAudio " + path, e);
            player.release();
            // String.valueOf turns a null message into "null" instead of failing.
            String error = String.valueOf(e.getMessage());
            listener.onPlayError(path, error);
            return "error: " + error;
        }
    }
}
