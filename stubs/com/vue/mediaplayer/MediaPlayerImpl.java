// Stand-in for the native media player (com.vue.mediaplayer.*), played through the COM bridge on the target machines.
// Plain stand-in: no media is decoded; playback is a timer that moves a frame counter and reports positions.
package com.vue.mediaplayer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.Timer;

/** The player component: a frame counter moved by a timer between the start and the end frame. */
public class MediaPlayerImpl extends JComponent implements MediaPlayer {

    /** Length given to a medium, which is not decoded: 10 seconds. */
    static final int DEFAULT_TOTAL_FRAMES = 250;
    static final double DEFAULT_FRAME_RATE = 25.0;

    private final List<MediaPositionListener> listeners = new ArrayList<MediaPositionListener>();
    private final Timer timer;
    private final MediaPlayerControlPanel controlPanel;
    private String mediaFilePath;
    private int totalFrames = DEFAULT_TOTAL_FRAMES;
    private int startFrame;
    private int endFrame = DEFAULT_TOTAL_FRAMES - 1;
    private int currentFrame;
    private boolean loop;

    public MediaPlayerImpl() {
        setLayout(new BorderLayout());
        controlPanel = new MediaPlayerControlPanel(this);
        add(controlPanel, BorderLayout.SOUTH);
        timer = new Timer((int) (1000 / DEFAULT_FRAME_RATE), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                advance();
            }
        });
    }

    /** Opens a medium: the position goes to the start frame. */
    void open(String path, boolean showControls, boolean autoPlay, boolean autoLoop) {
        mediaFilePath = path;
        controlPanel.setVisible(showControls);
        loop = autoLoop;
        currentFrame = startFrame;
        if (autoPlay) {
            playMedia();
        }
    }

    /** Moves one frame on; at the end frame playback stops (or loops) and the listeners are told. */
    synchronized void advance() {
        if (currentFrame >= endFrame) {
            if (loop) {
                currentFrame = startFrame;
                fireAtStart();
            } else {
                timer.stop();
                fireAtEnd();
            }
            return;
        }
        currentFrame++;
        if (currentFrame >= endFrame) {
            advance();
        }
    }

    private void fireAtStart() {
        for (MediaPositionListener l : new ArrayList<MediaPositionListener>(listeners)) {
            l.mediaAtStart();
        }
    }

    private void fireAtEnd() {
        for (MediaPositionListener l : new ArrayList<MediaPositionListener>(listeners)) {
            l.mediaAtEnd();
        }
    }

    public JComponent getComponent() {
        return this;
    }

    public synchronized void addMediaPositionListener(MediaPositionListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeMediaPositionListener(MediaPositionListener listener) {
        listeners.remove(listener);
    }

    public synchronized void playMedia() {
        if (mediaFilePath == null) {
            throw new IllegalStateException("no medium open");
        }
        if (currentFrame < startFrame || currentFrame >= endFrame) {
            currentFrame = startFrame;
        }
        if (currentFrame == startFrame) {
            fireAtStart();
        }
        timer.start();
    }

    public synchronized void pauseMedia() {
        timer.stop();
    }

    public synchronized void stopMedia() {
        timer.stop();
        currentFrame = startFrame;
    }

    public synchronized boolean isPlaying() {
        return timer.isRunning();
    }

    public synchronized int getCurrentFrame() {
        return currentFrame;
    }

    public synchronized void setCurrentFrame(int frame) {
        currentFrame = Math.max(0, Math.min(frame, totalFrames - 1));
    }

    public synchronized int getStartFrame() {
        return startFrame;
    }

    public synchronized void setStartFrame(int frame) {
        startFrame = Math.max(0, Math.min(frame, totalFrames - 1));
    }

    public synchronized int getEndFrame() {
        return endFrame;
    }

    public synchronized void setEndFrame(int frame) {
        endFrame = Math.max(0, Math.min(frame, totalFrames - 1));
    }

    public int getTotalFrames() {
        return totalFrames;
    }

    public double getVideoFrameRate() {
        return DEFAULT_FRAME_RATE;
    }

    public double getPlaybackFrameRate() {
        return DEFAULT_FRAME_RATE;
    }

    public int getFrameJitter() {
        return 0;
    }

    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public synchronized void release() {
        timer.stop();
        listeners.clear();
        mediaFilePath = null;
    }
}
