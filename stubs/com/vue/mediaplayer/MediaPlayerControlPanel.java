// Stand-in for the native media player (com.vue.mediaplayer.*), played through the COM bridge on the target machines.
// Plain stand-in: no media is decoded; playback is a timer that moves a frame counter and reports positions.
package com.vue.mediaplayer;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/** The play/pause/stop buttons of a player. */
public class MediaPlayerControlPanel extends JPanel {

    public MediaPlayerControlPanel(final MediaPlayer player) {
        super(new FlowLayout());
        add(button("Play", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                player.playMedia();
            }
        }));
        add(button("Pause", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                player.pauseMedia();
            }
        }));
        add(button("Stop", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                player.stopMedia();
            }
        }));
    }

    private static JButton button(String text, ActionListener action) {
        JButton b = new JButton(text);
        b.addActionListener(action);
        return b;
    }
}
