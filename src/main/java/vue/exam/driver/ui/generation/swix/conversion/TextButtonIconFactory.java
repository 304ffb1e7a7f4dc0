/*
 * Draws the button's text in black, in the look and feel's button font, on a transparent image
 * just big enough to hold it.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import vue.exam.core.resource.Button;

/**
 * An icon showing the button's text.
 */
public class TextButtonIconFactory implements ButtonIconFactory {

    @Override
    public ImageIcon createIcon(final Button button) {
        final String text = button.getText() == null ? "" : button.getText();
        // The metrics come from a throwaway 1x1 image, since the size of the result depends on
        // them.
        final BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D pg = probe.createGraphics();
        pg.setFont(UIManager.getFont("Button.font"));
        final FontMetrics metrics = pg.getFontMetrics();
        pg.dispose();
        // An empty or null text measures 0 wide, which BufferedImage rejects, hence the minimum of
        // 1.
        final BufferedImage result = new BufferedImage(Math.max(1, metrics.stringWidth(text)), metrics.getHeight(),
            BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = result.createGraphics();
        g.setFont(metrics.getFont());
        g.setColor(Color.BLACK);
        // Drawing at the ascent puts the tops of the glyphs at row 0.
        g.drawString(text, 0, metrics.getAscent());
        g.dispose();
        return new ImageIcon(result);
    } // createIcon
}
