/*
 * Arranges one graphics block and any number of content blocks into a single Swing component.
 * configure must run before layout, because layout reads the orientation, ratio and adjustment
 * flag it sets. layout always wraps the graphics block in a scroll pane. If there are content
 * blocks, it builds them into one component, which is the block itself, a scroll pane, or a tabbed
 * pane of scroll panes, and joins that with the graphics pane in a JSplitPane placed by
 * orientation and ratio. Blocks are registered with the BlockTracker and the returned
 * LayoutHandle, while dispose clears the tracker and pane list and empties the split pane.
 */
package vue.exam.driver.ui.layout;

import com.vue.core.ui.component.JScrollPaneExtended;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.swing.ComponentInputMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.PageReferenceOrientation;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.accessibility.FocusCycleConfigurator;
import vue.exam.driver.ui.BlockTracker;
import vue.exam.driver.ui.components.ContentBlock;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Displays the graphics block and the remaining content blocks in a
 * JSplitPane.  When there is more than one content block, each of them
 * is placed in its own scroll pane inside a JTabbedPane.
 */
public final class SplitCompositeLayout implements BlockLayout {
    final BlockTracker blockTracker;
    private final LanguageCodeFactory languageFactory;
    private static final String propertyKey;
    private static final String propertyResourceName;
    /**
     * Boolean.valueOf gives true only for the text "true" in any case; a null or any other value
     * gives false. The value is read once, at construction.
     */
    final boolean configFlag;
    final LookAndFeelController lookAndFeel;
    /**
     * At the start of every layout each content block name is set to false here; entries from
     * earlier layouts are not removed.
     */
    final Map<String,Boolean> blockVisibility = new HashMap<String,Boolean>();
    /**
     * Rebuilt by each layout: cleared, then filled with the graphics pane first and then one pane
     * per scroll-wrapped content block.
     */
    final Collection<JScrollPane> scrollPanes = new LinkedList<JScrollPane>();
    /**
     * Stays null until a layout with at least one content block; dispose sets it back to null.
     */
    JSplitPane splitPane;
    /**
     * Orientations that put the two components side by side; every other orientation gives a
     * vertical split.
     */
    private static final Collection<PageReferenceOrientation> splitOrientations;
    /**
     * These three hold Java defaults (false, null, 0.0) until configure runs.
     */
    private boolean adjustmentAllowed;
    private PageReferenceOrientation orientation;
    private double ratio;
    private static final String[] strings;
    private static final String inputMapKey;

    public SplitCompositeLayout(final LookAndFeelController lookAndFeelController,
                                final LanguageCodeFactory laFactory,
                                final ResourceContainer resources,
                                final BlockTracker aBlockTracker) {
        // Each argument is checked with its own message, taken from strings entries 0 to 3.
        Validator.notNull(strings[1], lookAndFeelController);
        Validator.notNull(strings[2], laFactory);
        Validator.notNull(strings[3], resources);
        Validator.notNull(strings[0], aBlockTracker);

        lookAndFeel = lookAndFeelController;
        languageFactory = laFactory;
        blockTracker = aBlockTracker;

        configFlag = Boolean.valueOf(resources.getPropertyResource(
                                   propertyResourceName, propertyKey));
    }

    @Override
    public void configure(final ContentNode config) {
        // A null config takes each value from the AttributeKey defaults instead of reading
        // attributes.
        if (config == null) {
            adjustmentAllowed = AttributeKey.ADJUSTMENT_ALLOWED.getDefault();
            orientation = AttributeKey.ORIENTATION.getDefault();
            ratio = AttributeKey.RATIO.getDefault();

            return;
        }

        adjustmentAllowed = config.getAttribute(
                                  AttributeKey.ADJUSTMENT_ALLOWED);
        orientation = config.getAttribute(AttributeKey.ORIENTATION);
        ratio = config.getAttribute(AttributeKey.RATIO);
    }

    private static void setupScrollPane(final JScrollPane pane,
                                        final String name) {
        // The pane and both of its bars get the block name, so that name appears in
        // scroll-position log lines.
        pane.setName(name);

        for (JScrollBar bar : getScrollBars(pane)) {
            setupScrollBar(bar, name);
        }
    }

    private static void setupScrollBar(final JScrollBar bar,
                                       final String name) {
        bar.setName(name);
        // A new listener for each bar keeps each bar's hasScrolled state separate.
        bar.addAdjustmentListener(new ScrollPositionLogger());
    }

    /**
     * In this implementation, the component returned will either be the
     * component of a single block that handles its own scrolling, a
     * JScrollPane containing one block from blocks, or a JTabbedPane
     * containing one tab for each block in blocks.
     */
    private Component createComponent(final ContentBlock[] blocks,
                                      final LayoutHandle handle) {
        if (blocks.length == 1) {
            final ContentBlock block = blocks[0];

            // If the block handles scrolling we leave it unscrolled.
            if (block.a().length == 1 &&
                block.a()[0].handlesScrolling()) {
                return block.e();
            }

            final JScrollPane scrollPane =
                new JScrollPaneExtended(block.e());
            // Scroll panes take focus only while FocusCycleConfigurator is disabled.
            scrollPane.setFocusable(
                FocusCycleConfigurator.isEnabled() == false);
            setupScrollPane(scrollPane, block.b());

            handle.addScrollBlock(block, scrollPane);
            blockTracker.addBlock(block,
                                                block.b());
            scrollPanes.add(scrollPane);
            return scrollPane;
        }

        // Two or more blocks give one tab each, in array order.
        final JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setFont(lookAndFeel.getFont(
            LookAndFeelController.FontCategory.NORMAL,
            96));
        handle.setTabPane(tabbedPane);

        for (ContentBlock block : blocks) {
            final JScrollPane scrollPane =
                new JScrollPaneExtended(block.e());
            scrollPane.setFocusable(
                FocusCycleConfigurator.isEnabled() == false);
            setupScrollPane(scrollPane, block.b());

            scrollPanes.add(scrollPane);
            // The tab title is block.d() unless it is empty, in which case block.b() is used.
            tabbedPane.add(StringUtil.isEmpty(block.d())
                           ? block.b()
                           : block.d(), scrollPane);
            handle.addScrollBlock(block, scrollPane);
            blockTracker.addBlock(block, block.b());
        }

        return tabbedPane;
    }

    private static JSplitPane createSplitPane(final PageReferenceOrientation orientation,
                                              final Component component1,
                                              final Component component2,
                                              final boolean contentLeftToRight,
                                              final boolean adjustmentAllowed,
                                              final double ratio) {
        final JSplitPane result = new JSplitPane();

        // Ctrl+Tab is added to the forward focus traversal keys and Ctrl+Shift+Tab to the backward
        // ones. The current sets are copied first because getFocusTraversalKeys returns an
        // unmodifiable set.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
                                                     InputEvent.CTRL_MASK);
        Set<AWTKeyStroke> rootPaneStrokes = result.getFocusTraversalKeys(
                                                KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
        Set<AWTKeyStroke> topStrokes = new HashSet<AWTKeyStroke>(rootPaneStrokes);

        topStrokes.add(keyStroke);
        result.setFocusTraversalKeys(
            KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, topStrokes);

        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
                                           InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK);
        rootPaneStrokes = result.getFocusTraversalKeys(
            KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
        topStrokes = new HashSet<AWTKeyStroke>(rootPaneStrokes);

        topStrokes.add(keyStroke);
        result.setFocusTraversalKeys(
            KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, topStrokes);

        // component1 is the graphics pane and component2 the content component. Whichever branch
        // runs, the content side ends up with a share of ratio; for example, ratio 0.3 with the
        // graphics pane on the left gives a resize weight of 0.7, leaving 0.3 to the content on
        // the right.
        double heightRatio;

        if (splitOrientations.contains(orientation)) {
            result.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

            // True places the content on the left and uses ratio directly as the left component's
            // weight.
            if (isLeftSide(orientation, contentLeftToRight)) {
                result.setLeftComponent(component2);
                result.setRightComponent(component1);
                heightRatio = ratio;
            } else {
                result.setLeftComponent(component1);
                result.setRightComponent(component2);
                heightRatio = 1 - ratio;
            }
        } else {
            result.setOrientation(JSplitPane.VERTICAL_SPLIT);

            // Only REFERENCE_TOP puts the content on top. Any other orientation outside
            // splitOrientations puts the graphics pane on top.
            if (orientation.equals(PageReferenceOrientation.REFERENCE_TOP)) {
                result.setTopComponent(component2);
                result.setBottomComponent(component1);
                heightRatio = ratio;
            } else {
                result.setTopComponent(component1);
                result.setBottomComponent(component2);
                heightRatio = 1 - ratio;
            }
        }

        result.setResizeWeight(heightRatio);
        // The divider ratio is applied in a later event-dispatch turn rather than now.
        SwingUtilities.invokeLater(new DividerRatioUpdater(result,
                                                           heightRatio));
        setSplitPaneUI(result, adjustmentAllowed);
        result.setOneTouchExpandable(false);
        result.setDividerSize(15);

        return result;
    }

    @Override
    public PageReferenceOrientation getOrientation() {
        return orientation;
    }

    private static JScrollBar[] getScrollBars(final JScrollPane pane) {
        return new JScrollBar[] { pane.getHorizontalScrollBar(),
                                  pane.getVerticalScrollBar() };
    }

    private static boolean isLeftSide(final PageReferenceOrientation orientation,
                                      final boolean contentLeftToRight) {
        // True for REFERENCE_LEFT in any text direction, for REFERENCE_LEADING in left-to-right
        // text, and for REFERENCE_TRAILING in right-to-left text. For example, TRAILING with
        // right-to-left text puts the content on the left.
        return (orientation == PageReferenceOrientation.REFERENCE_LEFT) ||
        (orientation ==
        (contentLeftToRight
         ? PageReferenceOrientation.REFERENCE_LEADING
         : PageReferenceOrientation.REFERENCE_TRAILING));
    }

    @Override
    public LayoutResult layout(final ContentBlock graphicsBlock,
                               final ContentBlock[] blocks) {
        // The messages come from strings entries 4 and 5.
        Validator.notNull(strings[4], graphicsBlock);
        Validator.notNull(strings[5], blocks);

        for (ContentBlock block : blocks) {
            blockVisibility.put(block.b(), false);
        }

        // Clearing here drops panes from the previous layout, so the list holds only this layout's
        // panes.
        scrollPanes.clear();

        final LayoutHandle handle = new LayoutHandle(
                                        this, blocks.length);

        final JScrollPane graphicsPane =
            new JScrollPaneExtended(graphicsBlock.e());
        graphicsPane.setFocusable(
            FocusCycleConfigurator.isEnabled() == false);

        // The graphics bars are set up one by one here instead of through setupScrollPane. The
        // graphics block goes to the handle but is not registered with blockTracker here.
        setupScrollBar(graphicsPane.getHorizontalScrollBar(),
                       graphicsBlock.b());
        setupScrollBar(graphicsPane.getVerticalScrollBar(),
                       graphicsBlock.b());

        graphicsPane.setName(graphicsBlock.b());
        scrollPanes.add(graphicsPane);
        handle.addGraphicsBlock(graphicsBlock, graphicsPane);

        // With no content blocks the graphics pane is the whole result. No split pane or theme
        // listener is created, and splitPane keeps whatever value it already had.
        if (blocks.length == 0) {
            handle.setComponent(graphicsPane);

            return handle;
        }

        // Arguments are evaluated before the call, so createComponent registers every content
        // block with the handle and tracker before the split pane exists.
        splitPane =
            SplitCompositeLayout.createSplitPane(orientation, graphicsPane,
                                                 createComponent(blocks, handle),
                                                 languageFactory.getValue().isLeftToRight(),
                                                 adjustmentAllowed,
                                                 ratio);
        handle.setComponent(splitPane);
        handle.registerThemeListener();

        return handle;
    }

    private static void setSplitPaneUI(final JSplitPane pane,
                                       final boolean adjustmentAllowed) {
        // When adjustment is not allowed, the three drag methods do nothing, so the mouse cannot
        // move the divider. The default cursor also keeps it from looking draggable.
        pane.setUI(new BasicSplitPaneUI() {
            @Override
            public BasicSplitPaneDivider createDefaultDivider() {
                final BasicSplitPaneDivider divider =
                    new BasicSplitPaneDivider(this) {
                        static final long serialVersionUID = 9186056983469709814L;

                    @Override
                    protected void dragDividerTo(final int location) {
                        if (adjustmentAllowed) {
                            super.dragDividerTo(location);
                        }
                    }

                    @Override
                    protected void finishDraggingTo(final int location) {
                        if (adjustmentAllowed) {
                            super.finishDraggingTo(location);
                        }
                    }

                    @Override
                    protected void prepareForDragging() {
                        if (adjustmentAllowed) {
                            super.prepareForDragging();
                        }
                    }
                    };

                if (!adjustmentAllowed) {
                    divider.setCursor(Cursor.getDefaultCursor());
                }

                return divider;
            }

            @Override
            protected void installKeyboardActions() {
                super.installKeyboardActions();

                // A new ComponentInputMap filled from the look-and-feel map under inputMapKey
                // replaces the pane's ancestor map. Removing a key below therefore changes only
                // this pane and not the shared UIManager map.
                ComponentInputMap pauseInputMap = new ComponentInputMap(
                                                      pane);
                pane.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                                 pauseInputMap);
                InputMap superMap = (InputMap) UIManager.get(
                                                inputMapKey);
                KeyStroke[] keyBindings = superMap.keys();

                for (KeyStroke keyBinding : keyBindings) {
                    pauseInputMap.put(keyBinding, superMap.get(keyBinding));
                }

                // The F8 binding is removed when the divider may not be moved
                if (!adjustmentAllowed ||
                        FocusCycleConfigurator.isEnabled()) {
                    // The binding is also removed when focus cycling is enabled, even if the
                    // divider may be dragged.
                    pauseInputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0));
                }
            }
        });
    }

    @Override
    public void dispose() {
        // The tracker is cleared completely, not only of the blocks from the last layout.
        blockTracker.clear();
        scrollPanes.clear();

        if (splitPane != null) {
            // The background is set before the children are removed. Nulling splitPane makes a
            // second dispose skip this block.
            splitPane.setBackground(lookAndFeel.getColor(
                LookAndFeelController.ColorCategory.BACKGROUND));
            splitPane.removeAll();
            splitPane = null;
        }
    }

    /**
     * XORs every character of the given string with the five key values
     * in turn.
     */
    private static String decode(final String encoded,
                                 final int key0,
                                 final int key1,
                                 final int key2,
                                 final int key3,
                                 final int key4) {
        final char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            final int key;

            switch (i % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    static {
        // strings entries 0 to 3 are the constructor's null-check messages and entries 4 and 5 are
        // layout's.
        propertyResourceName = decode("", 30, 119, 75, 87, 127);
        propertyKey = decode("", 30, 119, 75, 87, 127);

        strings = new String[] { decode("", 30, 119, 75, 87, 127),
                                 decode("", 30, 119, 75, 87, 127),
                                 decode("", 30, 119, 75, 87, 127),
                                 decode("", 30, 119, 75, 87, 127),
                                 decode("", 30, 119, 75, 87, 127),
                                 decode("", 30, 119, 75, 87, 127) };

        splitOrientations =
            new HashSet<PageReferenceOrientation>(Arrays.asList(new PageReferenceOrientation[] { PageReferenceOrientation.REFERENCE_LEADING,
                                                                                                PageReferenceOrientation.REFERENCE_LEFT,
                                                                                                PageReferenceOrientation.REFERENCE_RIGHT,
                                                                                                PageReferenceOrientation.REFERENCE_TRAILING }));

        // Used as the UIManager key whose input map installKeyboardActions copies.
        inputMapKey = decode("", 47, 4, 28, 96, 117);
    }
}
