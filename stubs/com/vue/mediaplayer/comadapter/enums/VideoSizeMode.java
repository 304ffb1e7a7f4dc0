// Stand-in for the native media player (com.vue.mediaplayer.*), played through the COM bridge on the target machines.
// Plain stand-in: no media is decoded; playback is a timer that moves a frame counter and reports positions.
package com.vue.mediaplayer.comadapter.enums;

/** How the video is sized in the player component. */
public enum VideoSizeMode {
    ORIGINAL,
    FIT,
    STRETCH
}
