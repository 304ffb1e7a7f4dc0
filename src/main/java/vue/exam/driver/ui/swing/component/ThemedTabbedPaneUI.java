/*
 * Provides a Swing tabbed-pane look based on Metal that takes its tab colors and font from
 * UIManager defaults and can draw a dashed focus outline around the selected tab. Swing's UI
 * lookup calls the static createUI to get a delegate for each tabbed pane. installColors fills the
 * inherited Metal color fields using keys kept in a static string table, which the class
 * initializer builds when the class loads. paintFocusIndicator then paints with the focus color
 * installed there.
 */
package vue.exam.driver.ui.swing.component;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

import vue.exam.core.state.Event;

public class ThemedTabbedPaneUI extends MetalTabbedPaneUI
{
    /**
     * A new delegate is returned for every component, so no painting state is shared between
     * tabbed panes; the argument is not used.
     */
    public static ComponentUI createUI(JComponent component1)
    {
        return new ThemedTabbedPaneUI();
    }

    /**
     * Replaces Metal's color setup: each inherited color field gets the UIManager value stored
     * under a key from the table. LookAndFeel.installColorsAndFont sets the pane's background,
     * foreground and font only where the current value is null or a UIResource, so values the
     * application set explicitly are kept.
     */
    public void installColors()
    {
        boolean flag = GradientPanel.Orientation.flag;
        tabAreaBackground = UIManager.getColor(decodedStrings[9]);
        selectColor = UIManager.getColor(decodedStrings[3]);
        selectHighlight = UIManager.getColor(decodedStrings[6]);
        LookAndFeel.installColorsAndFont(tabPane, decodedStrings[4], decodedStrings[10], decodedStrings[1]);
        highlight = UIManager.getColor(decodedStrings[5]);
        lightHighlight = UIManager.getColor(decodedStrings[8]);
        shadow = UIManager.getColor(decodedStrings[7]);
        darkShadow = UIManager.getColor(decodedStrings[0]);
        focus = UIManager.getColor(decodedStrings[2]);
        if(flag)
        {
            int counter = Event.counter;
            
            Event.counter = ++counter;
        }
    }

    protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle rects[], int tabIndex, Rectangle iconRect, Rectangle textRect, boolean isSelected)
    {
        Graphics2D graphics2d = (Graphics2D)g;
        Stroke stroke = graphics2d.getStroke();
        // The dashed stroke and focus color are applied only when three things hold: the system
        // property named in the table reads as "true" (Boolean.valueOf gives false for a missing
        // property), the pane has keyboard focus, and the tab is selected. In every other case
        // Metal's focus painting runs unchanged.
        if(Boolean.valueOf(System.getProperty(decodedStrings[11])).booleanValue() && tabPane.hasFocus() && isSelected)
        {
            graphics2d.setColor(focus);
            // One-pixel width, butt cap (0), bevel join (2), and a dash pattern of 2 pixels on and
            // 2 off starting at phase 0.
            graphics2d.setStroke(new BasicStroke(1.0F, 0, 2, 0.0F, new float[] {
                2.0F
            }, 0.0F));
        }
        super.paintFocusIndicator(graphics2d, tabPlacement, rects, tabIndex, iconRect, textRect, isSelected);
        // Puts back the stroke saved on entry so later painting with the same Graphics is not
        // dashed.
        graphics2d.setStroke(stroke);
    }

    private static final String decodedStrings[];

    public ThemedTabbedPaneUI()
    {
    }

    // Decodes the XOR-obfuscated string table.
    static 
    {
        // Builds the twelve table entries once, when the class loads. The key character for each
        // position cycles through five values by index modulo 5, and interning lets equal entries
        // share one instance.
        String strings[] = new String[12];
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
                    c ^= '\n';
                    break;

                case 1:
                    c ^= 'F';
                    break;

                case 2:
                    c ^= '7';
                    break;

                case 3:
                    c ^= 's';
                    break;

                default:
                    c ^= '+';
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
