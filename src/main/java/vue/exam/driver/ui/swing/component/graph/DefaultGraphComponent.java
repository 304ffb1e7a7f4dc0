/*
 * Draws a horizontal bar whose filled part shows the model's bar value between its minimum and its
 * range, then an outline, then a tick and a text label below the bar for each data point. Layout
 * comes from the scaled sizes in GraphComponent. The left and right paddings leave room for the
 * parts of the end labels that stick out past the bar. The height is the bar thickness plus the
 * label text height, the padding and the tick length. Alignment strings from a static table decide
 * whether a label ends at its tick, starts at it, or is centered on it. The leftToRight flag
 * mirrors where the fill and the ticks are placed.
 */
package vue.exam.driver.ui.swing.component.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.state.Event;

public class DefaultGraphComponent extends GraphComponent
{
    /**
     * Starts as true; only the six-argument constructor can change it, from the supplied factory's
     * value.
     */
    private boolean leftToRight = true;
    static final long serialVersionUID = 204340619608535789L;

    /**
     * Joins all labels into one string and measures its height, so the label row fits the tallest
     * glyph of any label; the width of that string is not used.
     */
    protected int getBottomPadding()
    {
        int state = DataPoint.state;
        Graphics graphics = getGraphics();
        StringBuilder stringbuilder = new StringBuilder();
        for(DataPoint datapoint : model.getDataPoints())
        {
            stringbuilder.append(datapoint.getLabel());
            if(state != 0)
            {
                return (int)Math.round(getFontMetrics(getScaledFont()).getStringBounds(stringbuilder.toString(), graphics).getHeight()) + getPadding() + getTickLength();
            }
        }

        return (int)Math.round(getFontMetrics(getScaledFont()).getStringBounds(stringbuilder.toString(), graphics).getHeight()) + getPadding() + getTickLength();
    }

    /**
     * Returns the origin that drawString expects. y is the top of the label row, and adding the
     * ascent moves the baseline down so the tops of the glyphs sit at y. Example with label width
     * 40 and tick x 100: the first alignment gives x 60 (text ends at the tick), the second gives
     * 100 (text starts at the tick), and any other gives 80 (text centered).
     */
    protected Point calculateLabelOrigin(DataPoint datapoint, Graphics graphics, int x, int y)
    {
        String label = datapoint.getLabel();
        FontMetrics fontmetrics = getFontMetrics(getScaledFont());
        LineMetrics linemetrics = fontmetrics.getLineMetrics(label, graphics);
        Rectangle2D rectangle2d = fontmetrics.getStringBounds(label, graphics);
        int ascent = Math.round(linemetrics.getAscent());
        int width = (int)Math.round(rectangle2d.getWidth());
        int baselineY = y + ascent;
        if(datapoint.getAlignment().equals(decodedStrings[0]))
            return new Point(x - width, baselineY);
        if(datapoint.getAlignment().equals(decodedStrings[1]))
            return new Point(x, baselineY);
        else
            return new Point(x - (int)(rectangle2d.getWidth() * 0.5D), baselineY);
    }

    /**
     * Picks the point drawn at the left end (the first point in left-to-right, the last otherwise)
     * and returns how far its label reaches left of its tick. The result is 1 for no point, an
     * empty label, or a label starting at the tick. It is the full width for a label ending at the
     * tick and half the width, rounded, for a centered label.
     */
    protected int getLeftPadding(Graphics graphics)
    {
        DataPoint datapoint = null;
        if(leftToRight)
        {
            datapoint = model.getFirstDataPoint();
            if(DataPoint.state != 0)
                datapoint = model.getLastDataPoint();
        } else
        {
            datapoint = model.getLastDataPoint();
        }
        if(datapoint == null)
            return 1;
        String label = datapoint.getLabel();
        if(label.length() == 0)
            return 1;
        Rectangle2D rectangle2d = getFontMetrics(getScaledFont()).getStringBounds(label, graphics);
        String alignment = datapoint.getAlignment();
        if(alignment.equals(decodedStrings[1]))
            return 1;
        if(alignment.equals(decodedStrings[0]))
            return rectangle2d.getBounds().width;
        else
            return (int)Math.round(rectangle2d.getWidth() * 0.5D);
    }

    /**
     * The specified height acts only as a minimum. Example: bar thickness 10 and bottom padding 25
     * give 35, unless the scaled specified height is larger.
     */
    protected int getRequiredHeight()
    {
        int requiredHeight = getBarThickness() + getBottomPadding();
        if(getSpecifiedHeight() > requiredHeight)
            return getSpecifiedHeight();
        else
            return requiredHeight;
    }

    /**
     * Mirrors getLeftPadding for the right end. The floor here is 2, and the full label width
     * applies when the label starts at its tick.
     */
    protected int getRightPadding(Graphics graphics)
    {
        DataPoint datapoint = null;
        if(leftToRight)
        {
            datapoint = model.getLastDataPoint();
            if(DataPoint.state != 0)
                datapoint = model.getFirstDataPoint();
        } else
        {
            datapoint = model.getFirstDataPoint();
        }
        if(datapoint == null)
            return 2;
        String label = datapoint.getLabel();
        if(label.length() == 0)
            return 2;
        Rectangle2D rectangle2d = getFontMetrics(getScaledFont()).getStringBounds(label, graphics);
        String alignment = datapoint.getAlignment();
        if(alignment.equals(decodedStrings[1]))
            return rectangle2d.getBounds().width;
        if(alignment.equals(decodedStrings[0]))
            return 2;
        else
            return (int)Math.round(rectangle2d.getWidth() * 0.5D);
    }

    /**
     * The width is just the scaled specified width; it does not grow for the label paddings, which
     * are taken out of the bar instead.
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(getSpecifiedWidth(), getRequiredHeight());
    }

    protected void plotGraph(Graphics2D graphics2d)
    {
        int state = DataPoint.state;
        Color color = graphics2d.getColor();
        int leftPadding = getLeftPadding(graphics2d);
        int rightPadding = getRightPadding(graphics2d);
        Rectangle rectangle = new Rectangle(0, 0, getWidth(), getRequiredHeight());
        graphics2d.setColor(backgroundColor);
        graphics2d.fill(rectangle);
        // The bar takes the full component width minus the overhang of the labels on both sides.
        int barWidth = rectangle.width - leftPadding - rightPadding;
        int barLeft = rectangle.x + leftPadding;
        int barRight = barLeft + barWidth;
        int barThickness = getBarThickness();
        int tickTop = 0 + barThickness;
        // Pixels per model unit. Example: barWidth 200 and range 50 give 4.0, so a value of 30
        // with a minimum of 10 fills 80 pixels.
        double unitWidth = (double)barWidth / model.getRange();
        
        BarData barData = model.getBarData();
        int fillWidth = (int)Math.round(unitWidth * (double)(barData.getValue() - model.getMinimum()));
        int fillX;
        // Left-to-right fills from barLeft rightward. Otherwise the fill is anchored at barRight:
        // with barLeft 5, barWidth 200 and fillWidth 80, fillX is 205 - 80 = 125.
        if(leftToRight)
        {
            fillX = barLeft;
            if(state != 0)
            {
                int counter = Event.counter;
                Event.counter = ++counter;
                fillX = barRight - fillWidth;
            }
        } else
        {
            fillX = barRight - fillWidth;
        }
        Rectangle rectangle1 = new Rectangle(fillX, 0, fillWidth, barThickness);
        graphics2d.setColor(barData.getFillColor());
        graphics2d.fill(rectangle1);
        // The outline is drawn after the fill so its border stays visible on top of the fill.
        Rectangle rectangle2 = new Rectangle(barLeft, 0, barWidth, barThickness);
        graphics2d.setColor(foreColor);
        graphics2d.draw(rectangle2);
        // The unscaled font, like the color saved earlier, is restored at the end so the caller's
        // Graphics state is left as it was.
        Font font = getFont();
        graphics2d.setFont(getScaledFont());
        int tickLength = getTickLength();
        int tickBottom = tickTop + tickLength;
        for(DataPoint datapoint : model.getDataPoints())
        {
            // Uses the same unit scaling as the fill, so a tick lines up with the edge of the fill
            // at the same value.
            int offset = (int)Math.round(unitWidth * (double)(datapoint.getValue() - model.getMinimum()));
            if(state != 0)
                return;
            int tickX;
            if(leftToRight)
            {
                tickX = barLeft + offset;
                if(state != 0)
                    tickX = barRight - offset;
            } else
            {
                tickX = barRight - offset;
            }
            graphics2d.setColor(foreColor);
            graphics2d.drawLine(tickX, tickTop, tickX, tickBottom);
            // The label row starts one padding below the tick's bottom end; calculateLabelOrigin
            // turns that top edge into a baseline.
            Point point = calculateLabelOrigin(datapoint, graphics2d, tickX, tickTop + tickLength + getPadding());
            graphics2d.setColor(datapoint.getTextColor());
            graphics2d.drawString(datapoint.getLabel(), point.x, point.y);
            if(state != 0)
                break;
        }

        graphics2d.setFont(font);
        graphics2d.setColor(color);
    }

    private static final String decodedStrings[];

    /**
     * Keeps the base class defaults of red background and foreground and left-to-right layout.
     */
    public DefaultGraphComponent(int width, int height, GraphModel2 model)
    {
        super(width, height, model);
    }

    public DefaultGraphComponent(int width, int height, GraphModel2 model, Color backgroundColor)
    {
        super(width, height, model, backgroundColor);
    }

    /**
     * A null factory leaves the direction as left-to-right; otherwise the direction comes from the
     * factory's current value.
     */
    public DefaultGraphComponent(int width, int height, GraphModel2 model, Color backgroundColor, Color foreColor, LanguageCodeFactory languageCodeFactory)
    {
        super(width, height, model, backgroundColor, foreColor);
        if(languageCodeFactory != null)
        {
            leftToRight = languageCodeFactory.getValue().isLeftToRight();
        }
    }

    // Decodes the XOR-obfuscated string table.
    static 
    {
        // Two alignment strings, matched by equals against each data point's alignment.
        String strings[] = new String[2];
        for(int i = 0; i < strings.length; i++)
        {
            String encoded = "";
            char chars[] = encoded.toCharArray();
            for(int j = 0; chars.length > j;)
            {
                char c = chars[j];
                switch(j % 5)
                {
                case 0:
                    c ^= '\t';
                    break;

                case 1:
                    c ^= ':';
                    break;

                case 2:
                    c ^= 'd';
                    break;

                case 3:
                    c ^= 'N';
                    break;

                default:
                    c ^= '[';
                    break;
                }
                chars[j] = c;
                j++;
            }

            strings[i] = new String(chars).intern();
        }
        decodedStrings = strings;
    }
}
