package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.VideoResponseInput;

/**
 * A panel that displays "flags" under a video
 * to indicate points where the student indicated a "response" during playback
 * 
 */
public class FlaggedVideoResponsePanel extends JPanel implements ResponsePanel
{
    /** Serial Version UID */
    private static final long serialVersionUID = 5650903028995952880L;
    /**
     * Name of the flag image resource
     */
    private static final String FLAG_ICON_RESOURCE;
    /**
     * The amount of separation between flags (x-direction)
     */
    private static final int FLAG_SPACING = 1;
    /**
     * Margins between the edges of the panel and the flags
     */
    private static final int HORIZONTAL_MARGIN = 2;
    /**
     * Location of resources
     */
    private static final String RESOURCE_LOCATION;

    /**
     * Margin between top of panel and flag images
     */
    private static final int TOP_MARGIN = 3;
    /**
     * The flag image to display
     */
    private ImageIcon flagImage;
    /**
     * Cached reference to the look and feel controller
     */
    private final LookAndFeelController lookAndFeelController;
    /**
     * The maximum number of responses to display
     * determined by the GUI width
     */
    private int maxFlags;
    /**
     * Source of the flag image
     */
    private final ResourceContainer resourceContainer;
    /**
     * The response input data
     */
    private VideoResponseInput response;
    /**
     * Should the panel show the frame number for each flag?
     */
    private boolean showFrameNumbers;
	
    /**
     * Creates a new FlaggedVideoResponsePanel. 
     * @param lookAndFeelController Supplies colors for the look and feel
     * @param resourceContainer Source of image resources
     */
	public FlaggedVideoResponsePanel(LookAndFeelController lookAndFeelController, ResourceContainer resourceContainer) {		
		Validator.notNull(stringTable[0], lookAndFeelController);
		Validator.notNull(stringTable[1], resourceContainer);
		this.resourceContainer = resourceContainer;
		this.lookAndFeelController = lookAndFeelController;
		
        setUpPanel();
	} // constructor

	@Override
	public JComponent getComponent() {
		return this;
	} // getComponent

	/**
	 * Gets the flag image
	 * @param imageName The name of the flag image resource
	 * @return An ImageIcon that contains the flag image
	 */
	private ImageIcon getImage(String imageName) {
        ImageIcon image = null;
        try {
            image = resourceContainer.getImageResource(RESOURCE_LOCATION, imageName);
            if (image == null) {
                throw new RuntimeException(stringTable[4] + imageName + "");
            } // if
        } catch (Exception e) {
            throw new RuntimeException(stringTable[3] + imageName + stringTable[2] + e.getMessage());
        } // catch
        return image;
	}

	@Override
    public Dimension getPreferredSize() {
		return new Dimension(10, flagImage.getIconHeight() + TOP_MARGIN);
	}
	
	@Override
	public void paintComponent(Graphics graphics) {
        final boolean debug = BaseInputComponent.debugMode;
		super.paintComponent(graphics); //call method from parent class
        // A rectangle used to paint the final border for the component.
        Rectangle rect;

        if (maxFlags == 0) {
            this.maxFlags = (SwingUtilities.getRoot(this).getWidth() - 2 * HORIZONTAL_MARGIN)
                            / (flagImage.getIconWidth() + FLAG_SPACING);
        }

        if (response != null && response.getResponseCount() > 0) {
            int responseCount = response.getResponseCount();
            // Start at the first response of the last group that fits on one row.
            int baseX = responseCount - (responseCount % this.maxFlags == 0 ? this.maxFlags : responseCount % this.maxFlags);
            int xPos = 0;
            final int y = TOP_MARGIN;
            for (int i = baseX; i < responseCount; ++i) {
                final int x = xPos * (flagImage.getIconWidth() + FLAG_SPACING);
                ++xPos;
                graphics.drawImage(flagImage.getImage(), HORIZONTAL_MARGIN + x, y, null);

                if (debug) {
                    rect = this.getBounds();
                    graphics.setColor(this.lookAndFeelController.getSeparatorColor());
                    graphics.drawLine(0, 0, rect.width - 1, 0);
                    return;
                }

                if (showFrameNumbers) {
                    final String frameNumString = String.valueOf(response.getFrameNumbers().get(i));
                    final FontMetrics fontMetrics = getFontMetrics(getFont());
                    final Rectangle2D rectBounds = fontMetrics.getStringBounds(frameNumString, getGraphics());

                    final int xCoord = HORIZONTAL_MARGIN + x + (int)(flagImage.getIconWidth() / 2 - rectBounds.getWidth() / 2);

                    graphics.setColor(Color.BLACK);
                    graphics.drawString(frameNumString, xCoord + 1, y + fontMetrics.getAscent() + 1);
                    graphics.setColor(Color.white);
                    graphics.drawString(frameNumString, xCoord, y + fontMetrics.getAscent());
                }
            }
        }

        rect = this.getBounds();
        graphics.setColor(this.lookAndFeelController.getSeparatorColor());
        graphics.drawLine(0, 0, rect.width - 1, 0);
    } // paintComponent

	/**
	 * Enables/disables frame numbers on the video response panel
	 */
	public void setShowFrameNumbers(boolean showFrameNumbers) {
		this.showFrameNumbers = showFrameNumbers;
	}

	/**
	 * Sets up this panel to make its layout
	 */
	private void setUpPanel() {
		this.setLayout(new BorderLayout());
		this.setOpaque(true);
		this.flagImage = getImage(FLAG_ICON_RESOURCE);

		setBackground(this.lookAndFeelController.getBackgroundColor());
	} // setUpPanel

	@Override
	public void showResponses(VideoResponseInput responseInput) {
		this.response = responseInput;
		repaint();
	}

	/**
	 * XORs each character of the given string with a repeating five-value key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 115;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Messages used by this panel
	 */
	private static final String[] stringTable;
	
	static {
		FLAG_ICON_RESOURCE = decode("");
		RESOURCE_LOCATION = decode("");
		String[] temp = new String[5];
		temp[0] = decode("");
		temp[1] = decode("");
		temp[2] = decode("");
		temp[3] = decode("");
		temp[4] = decode("");
		stringTable = temp;
	}
}
