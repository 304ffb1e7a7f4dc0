/*
 * Embeds a MathML equation in styled text as a Swing component. The constructor keeps the markup
 * from an element attribute and the look-and-feel controller. On the first call, createComponent
 * builds a MathRenderer from those two values, and every later call returns that same renderer.
 * The controller, when present, supplies the background and foreground colours and a zoomed,
 * DPI-adjusted font size.
 */
package vue.exam.driver.ui.swing.text;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.mathequation.MathRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Renders a MathML equation as an embedded component.
 *
 */
public class MathMLView extends ComponentView {
    public static final String MATHML_SUFFIX = decode("");
    static final String MATHML_KEY = decode("");

    /**
     * Creates an instance of an MathMLView.
     * @param elem the element
     */
    public MathMLView(Element elem, LookAndFeelController laf) {
        super(elem);
        // The markup is read once and is final, so later attribute changes do not reach the
        // renderer.
        mathML = (String) elem.getAttributes().getAttribute(
                STRINGS[2]);
        lookAndFeel = laf;
    }

    /**
     * Simple creation of a new MathML component.
     * @return the component
     */
    @Override
    protected Component createComponent() {
      // Builds the renderer lazily and caches it, so repeated calls never create a second
      // component.
      if (renderer == null)
        renderer = createRenderer(mathML,lookAndFeel);
      return renderer;
    }

    /**
     * Create a MathRenderer and fill its attribute set.
     * @param mml the String.
     * @param lf the LookAndFeelController.
     * @return a Renderer able to display a MathML equation.
     */
    private static MathRenderer createRenderer(String mml, LookAndFeelController lf)
    {
      String mathMLElement = ( STRINGS[0] + mml + STRINGS[1] ) +
          MATHML_SUFFIX + "";
      MutableAttributeSet mathAttrSet = new SimpleAttributeSet();
      mathAttrSet.addAttribute(MATHML_KEY, mathMLElement);

      MathRenderer mathRenderer = new MathRenderer();
      mathRenderer.setAutoAlign(true);
      // Without a controller the renderer keeps its own default colours and font size.
      if(lf!=null)
      {
        mathRenderer.setMathBackground(lf.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
        mathRenderer.setMathColor(lf.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
        Font font = lf.getFont(LookAndFeelController.FontCategory.TEXT_ENTRY);
        // Scales the text-entry font by the zoom factor, truncating to an int, before the DPI
        // adjustment: a factor of 1.25 and a 13-point font give 16.
        mathRenderer.setFontSize(
            UserInterfaceUtilities.getDPIAdjustedFontSize((int) (lf.getZoomLevel().getFactor() * font.getSize()), 96));
      }
      mathRenderer.setMathML(mml, "");
      StyleConstants.setComponent(mathAttrSet, mathRenderer);
      return mathRenderer;
    }

    /**
     * Restores an encoded string constant.
     */
    private static String decode(String encoded)
    {
      // Uses the same index-modulo-5 XOR scheme as the other views, with different keys, and
      // interns the result.
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++)
      {
        int key;
        switch (index % 5)
        {
          case 0:
            key = 18;
            break;
          case 1:
            key = 122;
            break;
          case 2:
            key = 78;
            break;
          case 3:
            key = 34;
            break;
          default:
            key = 21;
            break;
        }
        chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
    }

    private final LookAndFeelController lookAndFeel;
    private MathRenderer renderer;
    private final String mathML;

    private static final String[] STRINGS = new String[] { decode(""), decode(""),
        decode("") };

}
