/*
 * Abstract Swing component that holds the shared geometry, colors and model for bar graphs.
 * Subclasses supply plotGraph, which paintComponent calls after turning on antialiasing when that
 * is enabled. Every size getter passes its stored value through scale, so one scaleFactor enlarges
 * or shrinks the bar, ticks, padding, font and specified size together. The constructors chain
 * from three to five arguments; each checks its own new arguments and throws
 * IllegalArgumentException with a message taken from a static table.
 */
package vue.exam.driver.ui.swing.component.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

import vue.exam.core.state.Event;

public abstract class GraphComponent extends JComponent
{
    protected Color backgroundColor;
    protected int barThickness;
    protected Color foreColor;
    protected GraphModel2 model;
    protected int padding;
    protected double scaleFactor;
    protected int specifiedHeight;
    protected int specifiedWidth;
    protected int tickLength;
    protected int tickWidth;
    protected boolean useAntiAliasing;
    static final long serialVersionUID = -3363826167832322254L;

    /**
     * Defaults are set before validation: bar 10, tick length 8, tick width 1, padding 1, scale
     * 1.0, and both colors red until a longer constructor overrides them. A negative width or
     * height, or a null model, is rejected; zero sizes are allowed.
     */
    protected GraphComponent(int specifiedWidth, int specifiedHeight, GraphModel2 model)
    {
        int state = DataPoint.state;
        backgroundColor = Color.RED;
        barThickness = 10;

        foreColor = Color.RED;

        padding = 1;

        scaleFactor = 1.0D;

        tickLength = 8;
        tickWidth = 1;

        if(specifiedWidth < 0)
            throw new IllegalArgumentException(decodedStrings[3] + specifiedWidth);
        if(specifiedHeight < 0)
            throw new IllegalArgumentException(decodedStrings[2] + specifiedHeight);
        if(model == null)
        {
            throw new IllegalArgumentException(decodedStrings[4]);
        } else
        {
            this.specifiedWidth = specifiedWidth;
            this.specifiedHeight = specifiedHeight;
            this.model = model;
            if(Event.counter != 0)
            {
                state++;
                DataPoint.state = state;
            }
            return;
        }
    }

    public int getBarThickness()
    {
        return scale(barThickness);
    }

    /**
     * The minimum size equals the preferred size, so layout managers that respect minimum sizes do
     * not shrink the graph below its computed size.
     */
    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public int getPadding()
    {
        return scale(padding);
    }

    protected abstract void plotGraph(Graphics2D graphics2d);

    public double getScaleFactor()
    {
        return scaleFactor;
    }

    /**
     * Makes a new Font on each call, with the point size scaled and truncated: size 12 gives 18 at
     * factor 1.5 and 10 at factor 0.9 (10.8 is cut down).
     */
    public Font getScaledFont()
    {
        Font font = getFont();
        return new Font(font.getName(), font.getStyle(), scale(font.getSize()));
    }

    public int getSpecifiedHeight()
    {
        return scale(specifiedHeight);
    }

    public int getSpecifiedWidth()
    {
        return scale(specifiedWidth);
    }

    public int getTickLength()
    {
        return scale(tickLength);
    }

    public int getTickWidth()
    {
        return scale(tickWidth);
    }

    /**
     * Delegates first, so width, height and model are checked before the background color.
     */
    protected GraphComponent(int width, int height, GraphModel2 model, Color backgroundColor)
    {
        this(width, height, model);
        if(backgroundColor == null)
        {
            throw new IllegalArgumentException(decodedStrings[1]);
        } else
        {
            this.backgroundColor = backgroundColor;
            return;
        }
    }

    protected GraphComponent(int width, int height, GraphModel2 model, Color backgroundColor, Color foreColor)
    {
        this(width, height, model, backgroundColor);
        if(foreColor == null)
        {
            throw new IllegalArgumentException(decodedStrings[0]);
        } else
        {
            this.foreColor = foreColor;
            return;
        }
    }

    /**
     * The hint is set on the Graphics passed in before plotGraph runs, so it covers all of the
     * subclass's drawing; the cast relies on Swing passing a Graphics2D.
     */
    public void paintComponent(Graphics graphics)
    {
        super.paintComponent(graphics);
        if(useAntiAliasing)
        {
            Graphics2D graphics2d = (Graphics2D)graphics;
            graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        plotGraph((Graphics2D)graphics);
    }

    /**
     * Truncates toward zero, so 10 at factor 1.25 gives 12, not 13.
     */
    protected int scale(int value)
    {
        return (int)((double)value * getScaleFactor());
    }

    /**
     * None of the setters calls repaint or revalidate; a change shows only on the next paint or
     * layout pass.
     */
    public void setAntiAliasingEnabled(boolean useAntiAliasing)
    {
        this.useAntiAliasing = useAntiAliasing;
    }

    /**
     * These overrides keep the JComponent property and the field that plotGraph reads in step.
     */
    public void setBackground(Color color)
    {
        super.setBackground(color);
        backgroundColor = color;
    }

    public void setBarThickness(int barThickness)
    {
        this.barThickness = barThickness;
    }

    public void setForeground(Color color)
    {
        super.setForeground(color);
        foreColor = color;
    }

    public void setPadding(int padding)
    {
        this.padding = padding;
    }

    /**
     * A negative factor is silently ignored. Zero is accepted and scales every size to 0.
     */
    public void setScaleFactor(double scaleFactor)
    {
        if(scaleFactor < 0.0D)
        {
            return;
        } else
        {
            this.scaleFactor = scaleFactor;
            return;
        }
    }

    public void setSpecifiedHeight(int specifiedHeight)
    {
        this.specifiedHeight = specifiedHeight;
    }

    /**
     * The raw values are stored; scaling is applied only when the getters read them.
     */
    public void setSpecifiedSize(int width, int height)
    {
        setSpecifiedHeight(height);
        setSpecifiedWidth(width);
    }

    public void setSpecifiedWidth(int specifiedWidth)
    {
        this.specifiedWidth = specifiedWidth;
    }

    public void setTickLength(int tickLength)
    {
        this.tickLength = tickLength;
    }

    public void setTickWidth(int tickWidth)
    {
        this.tickWidth = tickWidth;
    }

    private static final String decodedStrings[];

    // Decodes the XOR-obfuscated string table.
    static 
    {
        // Five messages, one for each argument check in the constructors.
        String strings[] = new String[5];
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
                    c ^= '7';
                    break;

                case 1:
                    c ^= '"';
                    break;

                case 2:
                    c ^= '\002';
                    break;

                case 3:
                    c ^= '9';
                    break;

                default:
                    c ^= 'm';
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
