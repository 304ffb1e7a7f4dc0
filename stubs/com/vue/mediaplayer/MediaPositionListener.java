// Stand-in for the native media player (com.vue.mediaplayer.*), played through the COM bridge on the target machines.
// Plain stand-in: no media is decoded; playback is a timer that moves a frame counter and reports positions.
package com.vue.mediaplayer;

/** Told when playback reaches the start or the end of the playback range. */
public interface MediaPositionListener {

    void mediaAtStart();

    void mediaAtEnd();
}
