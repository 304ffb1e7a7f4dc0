/*
 * Builds the test-drive application from one XML file in three stages: first the header text and
 * size limits, then one CanvasWindow for each canvas element, then the controls inside each canvas
 * along with their toggle bindings. Windows are created in two passes so the frame exists before
 * any dialog. The element-to-window and id-to-control maps live only for the length of load.
 * Toggle bindings are resolved last, once every control in every canvas has its id recorded, so a
 * toggle may point to a control declared later or in another canvas.
 */
package vue.exam.testdrive;

import com.vue.util.XMLUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import vue.exam.testdrive.ui.FrameCanvas;

/**
 * Reads a test-drive description file and builds the application's canvases and controls from it.
 * <pre>
 * &lt;testdrive minWidth=".." minHeight=".." requiredWidth=".." requiredHeight=".."&gt;
 *   &lt;title&gt;..&lt;/title&gt; &lt;caption&gt;..&lt;/caption&gt; &lt;footer&gt;..&lt;/footer&gt;
 *   &lt;canvas name=".." image=".." frame="true|false" decorated="true|false" title=".."&gt;
 *     &lt;command id=".." icon=".." rollover=".." selected=".." x=".." y=".." stage=".." visible=".."&gt;command line&lt;/command&gt;
 *     &lt;link ... canvas="name of the canvas to open"/&gt;
 *     &lt;toggle ... bind="id of the control it shows and hides"/&gt;
 *   &lt;/canvas&gt;
 * &lt;/testdrive&gt;
 * </pre>
 * The one canvas with frame="true" is the application's frame; the others are its dialogs.
 */
public final class FileLoader
{
    /**
     * No instances are made; all the work is in the static load.
     */
    private FileLoader() {
    } // FileLoader

    /**
     * Fills the Application singleton. A malformed file surfaces as an exception, and whatever was
     * set before that point stays set.
     */
    public static void load(File file) throws Exception {
        Application application = Application.getInstance();
        Element root = XMLUtil.fileToDocument(file, false, false).getDocumentElement();
        // Each title element is passed to the setter in document order, and if there are none the
        // title is left as it was; caption and footer below work the same way.
        for (Element element : XMLUtil.getChildElements(root, "title")) {
            application.setTitle(DomText.getText(element));
        } // for
        for (Element element : XMLUtil.getChildElements(root, "caption")) {
            application.setCaption(DomText.getText(element));
        } // for
        for (Element element : XMLUtil.getChildElements(root, "footer")) {
            application.setFooter(DomText.getText(element));
        } // for
        // A minimum size is set only when both attributes are present. A non-numeric value throws
        // NumberFormatException.
        if (root.hasAttribute("minWidth") && root.hasAttribute("minHeight")) {
            application.setMinWidth(Integer.parseInt(root.getAttribute("minWidth")));
            application.setMinHeight(Integer.parseInt(root.getAttribute("minHeight")));
        } // if
        // The required size has the same both-or-nothing rule as the minimum size.
        if (root.hasAttribute("requiredWidth") && root.hasAttribute("requiredHeight")) {
            application.setRequiredWidth(Integer.parseInt(root.getAttribute("requiredWidth")));
            application.setRequiredHeight(Integer.parseInt(root.getAttribute("requiredHeight")));
        } // if

        // the frame first: the dialogs are owned by it
        List<Element> canvasElements = XMLUtil.getChildElements(root, "canvas");
        Map<Element, CanvasWindow> windows = new HashMap<Element, CanvasWindow>();
        // Pass 0 takes only frame canvases and pass 1 only the rest. For example, a dialog in pass
        // 0 has isFrame false while 0 == pass is true; the two differ, so it is skipped until pass
        // 1.
        for (int pass = 0; pass < 2; pass++) {
            for (Element element : canvasElements) {
                // Any value other than a case-insensitive "true" makes the canvas a dialog.
                boolean isFrame = Boolean.parseBoolean(element.getAttribute("frame"));
                if (isFrame != (0 == pass)) {
                    continue;
                } // if
                CanvasWindow window = new CanvasWindow(element.getAttribute("image"), element.getAttribute("name"),
                    isFrame, Boolean.parseBoolean(element.getAttribute("decorated")));
                if (element.hasAttribute("title")) {
                    window.setTitle(element.getAttribute("title"));
                } // if
                if (isFrame) {
                    // The frame's canvas is cast to FrameCanvas.
                    application.setFrame((FrameCanvas) window.getCanvas());
                } else {
                    application.addCanvas(window.getCanvas());
                } // if
                // Keyed by element, so the control pass below can find each canvas's window.
                windows.put(element, window);
            } // for
        } // for

        Map<String, GridComponent> controls = new HashMap<String, GridComponent>();
        Map<ToggleControl, String> bindings = new HashMap<ToggleControl, String>();
        for (Element canvasElement : canvasElements) {
            CanvasWindow window = windows.get(canvasElement);
            for (Element element : XMLUtil.getChildElements(canvasElement, null)) {
                String icon = element.getAttribute("icon");
                String rollover = element.getAttribute("rollover");
                String selected = element.getAttribute("selected");
                String x = element.getAttribute("x");
                String y = element.getAttribute("y");
                // A control is visible unless its visible attribute is exactly "false".
                boolean visible = !"false".equals(element.getAttribute("visible"));
                GridComponent control;
                if ("command".equals(element.getTagName())) {
                    // The element's text is the command line that the button runs.
                    control = new CommandButton(icon, rollover, selected, x, y, DomText.getText(element), visible);
                } else if ("link".equals(element.getTagName())) {
                    String target = element.getAttribute("canvas");
                    // A link may target any canvas, because every window was built in the passes
                    // above. An unknown name stops the load.
                    if (null == application.getCanvas(target)) {
                        throw new IllegalStateException("No canvas named " + target);
                    } // if
                    control = new CanvasButton(icon, rollover, selected, x, y, application.getCanvas(target), visible);
                } else if ("toggle".equals(element.getTagName())) {
                    ToggleControl toggle = new ToggleControl(icon, rollover, selected, x, y, visible);
                    // The bind id is only recorded here and resolved after all canvases, because
                    // the bound control may appear later.
                    bindings.put(toggle, element.getAttribute("bind"));
                    control = toggle;
                } else {
                    // Every child element of a canvas must be a command, link or toggle.
                    throw new IllegalStateException("Unknown control " + element.getTagName());
                } // if
                // The stage defaults to 0 when the attribute is absent.
                window.addTo(control, element.hasAttribute("stage") ? Integer.parseInt(element.getAttribute("stage")) : 0);
                // A control without an id cannot be bound. With a repeated id, the last control
                // carrying it wins.
                if (element.hasAttribute("id")) {
                    controls.put(element.getAttribute("id"), control);
                } // if
            } // for
        } // for
        // HashMap iteration gives no fixed order, so bindings are applied in no set sequence.
        for (Map.Entry<ToggleControl, String> binding : bindings.entrySet()) {
            GridComponent bound = controls.get(binding.getValue());
            if (null == bound) {
                // A bind id that matches no control aborts the load.
                throw new IllegalStateException("No control with id " + binding.getValue());
            } // if
            binding.getKey().bindTo(bound);
        } // for
    } // load
}
