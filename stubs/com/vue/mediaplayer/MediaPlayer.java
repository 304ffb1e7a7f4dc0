// Stand-in for the native media player (com.vue.mediaplayer.*), played through the COM bridge on the target machines.
// Plain stand-in: no media is decoded; playback is a timer that moves a frame counter and reports positions.
package com.vue.mediaplayer;

import javax.swing.JComponent;

/** A media player: playback over a frame range, seeking, and position events. */
public interface MediaPlayer {

    JComponent getComponent();

    void addMediaPositionListener(MediaPositionListener listener);

    void removeMediaPositionListener(MediaPositionListener listener);

    void playMedia();

    void pauseMedia();

    void stopMedia();

    boolean isPlaying();

    int getCurrentFrame();

    void setCurrentFrame(int frame);

    int getStartFrame();

    void setStartFrame(int frame);

    int getEndFrame();

    void setEndFrame(int frame);

    int getTotalFrames();

    double getVideoFrameRate();

    double getPlaybackFrameRate();

    int getFrameJitter();

    String getMediaFilePath();

    void release();
}
