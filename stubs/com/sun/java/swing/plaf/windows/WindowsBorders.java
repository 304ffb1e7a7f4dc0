/*
 * Stand-in for a class of the Windows look and feel of the JDK (com.sun.java.swing.plaf.windows), which only
 * Windows builds of the JDK carry. Plain stand-in: it holds the one member the program calls, a dashed
 * focus border drawn with plain Java2D.
 */
package com.sun.java.swing.plaf.windows;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.border.LineBorder;

public class WindowsBorders {

    /** A dashed line border of the given colour and thickness. */
    public static class DashedBorder extends LineBorder {
        /**
         * Unlike the JDK's DashedBorder, this one does not implement UIResource.
         */
        static final long serialVersionUID = 1L;

        public DashedBorder(final Color color, final int thickness) {
            super(color, thickness);
        }

        @Override
        public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width,
                final int height) {
            final Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(lineColor);
            g2.setStroke(new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f,
                new float[] { 1f, 1f }, 0f));
            g2.drawRect(x, y, width - thickness, height - thickness);
            g2.dispose();
        } // paintBorder
    }
}
