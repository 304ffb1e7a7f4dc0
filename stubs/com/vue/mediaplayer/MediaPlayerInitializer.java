// Stand-in for the native media player (com.vue.mediaplayer.*), played through the COM bridge on the target machines.
// Plain stand-in: no media is decoded; playback is a timer that moves a frame counter and reports positions.
package com.vue.mediaplayer;

import com.vue.mediaplayer.comadapter.enums.VideoSizeMode;

import java.io.File;

/** Makes a player and opens a medium in it with the settings gathered before. */
public class MediaPlayerInitializer {

    private MediaPlayerImpl player;
    private Integer startFrame;
    private Integer endFrame;
    private boolean showControls = true;
    private boolean autoPlay = true;
    private boolean autoLoop = true;
    private boolean video;
    private VideoSizeMode sizeMode = VideoSizeMode.ORIGINAL;

    public MediaPlayer makePlayer() {
        player = new MediaPlayerImpl();
        return player;
    }

    public MediaPlayerInitializer setStartFrame(int frame) {
        startFrame = frame;
        return this;
    }

    public MediaPlayerInitializer setEndFrame(int frame) {
        endFrame = frame;
        return this;
    }

    public MediaPlayerInitializer hideControlPanel() {
        showControls = false;
        return this;
    }

    public MediaPlayerInitializer autoPlayOff() {
        autoPlay = false;
        return this;
    }

    public MediaPlayerInitializer autoLoopOff() {
        autoLoop = false;
        return this;
    }

    public MediaPlayerInitializer isVideo(boolean video) {
        this.video = video;
        return this;
    }

    public MediaPlayerInitializer setVideoSizeMode(VideoSizeMode mode) {
        sizeMode = mode;
        return this;
    }

    /** Opens the file in the player last made. */
    public void initializeAndOpen(File mediaFile, String uri) {
        if (player == null) {
            makePlayer();
        }
        if (mediaFile == null || !mediaFile.exists()) {
            throw new IllegalArgumentException("media not found: " + uri);
        }
        if (startFrame != null) {
            player.setStartFrame(startFrame);
        }
        if (endFrame != null) {
            player.setEndFrame(endFrame);
        }
        player.open(mediaFile.getAbsolutePath(), showControls, autoPlay, autoLoop);
    }
}
