/*
 * Holds a width and a height in pixels that can't change; the constructor takes the values as
 * given, with no check on sign or range.
 */
package com.vue.core.ui.screen;

/**
 * The size of a screen in pixels.
 */
public final class ScreenDimension {

    private final int width;

    private final int height;

    public ScreenDimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
