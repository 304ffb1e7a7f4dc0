package vue.exam.driver.ui.components.videoreview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Progress bar which consists of a frame number bubble panel at top and a color indicator below.
 */
public class VideoReviewProgressBar extends JPanel
{

    /**
     * Serial version UID.
     */
    static final long serialVersionUID = 14417075422756289L;

    /**
     * Frame graph area highlight color.
     */
    private static final Color FRAME_HIGHLIGHT_COLOR = Color.GREEN;

    /**
     * Frame graph normal color.
     */
    private static final Color FRAME_NORMAL_COLOR = Color.decode(decode(""));

    /**
     * Non-player region color.
     */
    private static final Color NO_PLAY_COLOR = Color.decode(decode(""));

    /**
     * Horizontal margin for frame bubble field
     */
    private static final int BUBBLE_MARGIN = 16;

    /**
     * Progress model
     */
    private final ProgressModel model;

    /**
     * Panel for current frame field
     */
    private FrameBubblePanel bubblePanel;

    /**
     * Progress color graph
     */
    private FrameGraph frameGraph;

    /**
     * Constructor
     *
     * @param model
     *            progress model
     * @param formatter
     *            tooltip formatter
     * @param lafctl
     *            look and feel controller
     */
    public VideoReviewProgressBar(ProgressModel model, String formatter, LookAndFeelController lafctl)
    {
        this.model = model;
        setOpaque(false);
        setBackground(lafctl.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
        frameGraph = new FrameGraph(model, formatter);
        bubblePanel = new FrameBubblePanel(model, getFont());
        setUpPanel();
    }

    /**
     * Decodes an obfuscated string constant.
     *
     * @param encoded
     *            encoded string
     * @return decoded string
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Sets current frame at initialization time.
     *
     * @param startFrame
     *            initial frame
     */
    public void setStartFrame(int startFrame)
    {
        bubblePanel.setCurrentFrame(startFrame);
    }

    /**
     * Sets up this panel with subcomponents.
     */
    private void setUpPanel()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c1;

        c1 = new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        add(bubblePanel, c1);

        c1 = new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, BUBBLE_MARGIN, 0, BUBBLE_MARGIN), 0, 0);
        add(frameGraph, c1);
    }

    /**
     * Updates this panel when the current frame changes.
     *
     * @param frame
     *            current frame
     */
    public void updateCurrentFrame(int frame)
    {
        int fj = ProgressModel.abortFlag;
        for (Milestone milestone : model.getMilestones())
        {
            frameGraph.paintMilestone(milestone, frameGraph.getGraphics(), milestone
                    .containsFrame(model.getPlayer().getCurrentFrame()));
            if (fj != 0) return;
            if (fj != 0) break;
        }
        bubblePanel.setCurrentFrame(frame);
        bubblePanel.paintImmediately(0, 0, bubblePanel.getWidth(), bubblePanel.getHeight());
    }

    /**
     * Panel for drawing the current frame field. This panel is used togeter with a
     * {@link FrameGraph}.
     */
    private static final class FrameBubblePanel extends JPanel
    {

        /**
         * Serial version UID.
         */
        static final long serialVersionUID = 1337960632320041329L;

        /**
         * Bubble horizontal margin in pixels.
         */
        private static final int BUBBLE_H_MARGIN = 2;

        /**
         * Bubble vertical margin in pixels.
         */
        private static final int BUBBLE_V_MARGIN = 3;

        /**
         * Height of the triangle marker below the bubble.
         */
        private static final int MARKER_HEIGHT = 6;

        /**
         * Progress model
         */
        private final ProgressModel model;

        /**
         * Current frame
         */
        private int currentFrame;

        /**
         * Font for this component.
         */
        private final Font bubbleFont;

        /**
         * Height of this panel.
         */
        private final int panelHeight;

        /**
         * Constructor
         *
         * @param model
         *            Progress model
         * @param baseFont
         *            base font
         */
        private FrameBubblePanel(ProgressModel model, Font baseFont)
        {
            this.model = model;
            bubbleFont = baseFont.deriveFont(Font.BOLD);
            setOpaque(false);

            // Create the panel with suitable dimensions
            FontMetrics fontMetrics = getFontMetrics(baseFont);
            Rectangle2D fontRect = fontMetrics.getStringBounds(String.valueOf(model.getTotalFrames()),
                    getGraphics());
            panelHeight = (int) fontRect.getHeight() + BUBBLE_V_MARGIN * 2 + MARKER_HEIGHT;
            Dimension pd = new Dimension(100, panelHeight);
            setMinimumSize(pd);
            setPreferredSize(pd);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void paintComponent(Graphics g)
        {
            int fj = ProgressModel.abortFlag;
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g.create();

            Milestone ms = model.milestoneAt(currentFrame);
            boolean played = ms != null && ms.getItem() != null;

            Color bubbleColor = played ? FRAME_NORMAL_COLOR : Color.WHITE;
            Color frameNumColor = played ? Color.WHITE : NO_PLAY_COLOR;
            Color markerColor = played ? Color.WHITE : NO_PLAY_COLOR;

            // Initialize some variables
            int width = getSize().width - BUBBLE_MARGIN * 2;
            FontMetrics fm = getFontMetrics(getFont());
            Rectangle2D maxFrameNumRect = fm.getStringBounds(String.valueOf(model.getTotalFrames()), g);
            int x = BUBBLE_MARGIN + Math.round((width * (model.milestoneAt(currentFrame) == null ? currentFrame
                    : (currentFrame + currentFrame - 1) / 2f)
                    / model.getTotalFrames()));

            // Create the intermediate image for drawing the panel
            BufferedImage imgCache = getGraphicsConfiguration().createCompatibleImage(getWidth(),
                    getHeight());
            Graphics2D g2Cache = (Graphics2D) imgCache.getGraphics();

            // Paint the background
            g2Cache.setColor(getBackground());
            g2Cache.fillRect(0, 0, imgCache.getWidth(), imgCache.getHeight());

            // Paint the bubble outline
            RoundRectangle2D.Double bubbleRect = new RoundRectangle2D.Double(x - BUBBLE_H_MARGIN - maxFrameNumRect
                    .getWidth() / 2.0, 0, maxFrameNumRect.getWidth() + BUBBLE_H_MARGIN * 2, maxFrameNumRect
                    .getHeight() + BUBBLE_V_MARGIN * 2, 15.0, 15.0);
            g2Cache.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            g2Cache.setColor(bubbleColor);
            g2Cache.fill(bubbleRect);
            g2Cache.setColor(markerColor);
            g2Cache.draw(bubbleRect);

            // Paint the frame number
            g2Cache.setColor(frameNumColor);
            g2Cache.setFont(bubbleFont);
            int fnx = x
                    - (int) fm.getStringBounds(String.valueOf(currentFrame), g).getWidth()
                    / 2;
            g2Cache.drawString(String.valueOf(currentFrame), fnx, BUBBLE_V_MARGIN + fm.getAscent());

            // Paint the triangular marker
            Polygon p = new Polygon();
            p.addPoint(x, getHeight());
            p.addPoint(x - 4, getHeight() - MARKER_HEIGHT + 1);
            p.addPoint(x + 4, getHeight() - MARKER_HEIGHT + 1);

            g2Cache.setColor(Color.WHITE);
            g2Cache.fill(p);

            // Copy the image onto the graphics object
            g2.drawImage(imgCache, 0, 0, null);

            g2.dispose();
            g2Cache.dispose();
            if (fj != 0) Event.counter += 1;
        }

        /**
         * Sets current frame
         *
         * @param frame
         *            current frame
         */
        public void setCurrentFrame(int frame)
        {
            this.currentFrame = frame;
        }
    }

    /**
     * Panel component renders a frame map with colors.
     */
    private static final class FrameGraph extends JPanel implements MouseMotionListener
    {
        /**
         * Serial version UID.
         */
        static final long serialVersionUID = -7709396924824698794L;

        /**
         * Graph height
         */
        private static final int GRAPH_HEIGHT = 18;

        /**
         * Progress model
         */
        private final ProgressModel model;

        /**
         * Tooltip formatter.
         */
        private final String format;

        /**
         * Constructor
         *
         * @param model
         *            progress model
         * @param f
         *            tooltip formatter
         */
        public FrameGraph(ProgressModel model, String f)
        {
            this.model = model;
            this.format = f;
            setOpaque(true);
            setBackground(Color.WHITE);

            Dimension d = new Dimension(100, GRAPH_HEIGHT);
            setMinimumSize(d);
            setPreferredSize(d);

            addMouseMotionListener(this);
        }

        /**
         * Returns scaled x value
         *
         * @param value
         *            frame value
         * @return scaled value in frame graph
         */
        private float getScaledX(float value)
        {
            return getSize().width * value / model.getTotalFrames();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseDragged(MouseEvent e)
        {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseMoved(MouseEvent e)
        {
            int fj = ProgressModel.abortFlag;
            int curfrm = (int) ((float) e.getX() / getWidth() * model.getTotalFrames());
            for (Milestone milestone : model.getMilestones())
            {
                if (fj != 0) return;
                if (milestone.containsFrame(curfrm))
                {
                    setToolTipText(model.formatTooltip(curfrm, format));
                    return;
                }
                if (fj != 0) break;
            }
            setToolTipText(null);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void paintComponent(Graphics g)
        {
            int fj = ProgressModel.abortFlag;
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g.create();

            // paint the milestones
            int curframe = model.getPlayer().getCurrentFrame();
            for (Milestone milestone : model.getMilestones())
            {
                paintMilestone(milestone, g2, milestone.containsFrame(curframe));
                if (fj != 0) return;
                if (fj != 0) break;
            }

            g2.dispose();
        }

        /**
         * Paints specified milestone
         *
         * @param ms
         *            milestone
         * @param g
         *            graphics
         * @param playing
         *            if true, the current frame is included in the milestone
         */
        public void paintMilestone(Milestone ms, Graphics g, boolean playing)
        {
            Graphics2D g2 = (Graphics2D) g;
            int start = ms.getStartFrame();
            int end = ms.getEndFrame();
            float x1 = ms.getItem() == null ? getScaledX(start) : getScaledX((start + start - 1) / 2f);
            float x2 = ms.getItem() == null ? getScaledX(end) : getScaledX((end + end + 1) / 2f);
            // paint the milestone
            Rectangle2D.Float rfrm = new Rectangle2D.Float(x1, 0, x2 - x1, getHeight() - 1);
            g.setColor(ms.getItem() == null ? NO_PLAY_COLOR : playing ? FRAME_HIGHLIGHT_COLOR : FRAME_NORMAL_COLOR);
            g2.fill(rfrm);
            g.setColor(Color.WHITE);
            g2.draw(rfrm);
        }
    }
}
