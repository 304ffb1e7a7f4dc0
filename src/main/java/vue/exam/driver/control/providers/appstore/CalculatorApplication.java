/*
 * Manages one windowed calculator instance that a CalculatorAppDescriptor creates. start builds a
 * modal, always-on-top dialog through createDialog, which calls rebuildContent to place the
 * calculator for the current mode under an optional options menu. The started flag guards every
 * window operation, and stop hides and disposes the dialog and clears it to null. Each calculator
 * kind is created lazily, kept across rebuilds and restarts, and reset when reused. Ordering is
 * delegated to the descriptors.
 */
package vue.exam.driver.control.providers.appstore;

import com.vue.calculator.Calculator;
import com.vue.calculator.CalculatorFactory;
import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.CalculatorMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.CalculatorDialog;

/**
 * An instance of the calculator application.
 * <br>
 * <br>
 */
public class CalculatorApplication implements Application {

    /**
     * Logger for this class.
     */
    private static final Logger logger = Logger.getLogger(CalculatorApplication.class);

    /**
     * Prefix marking a hexadecimal mnemonic.
     */
    private static final String hexPrefix;

    /**
     * A resource key.
     */
    private static final String menuKey;

    /**
     * The resource bundle.
     */
    private static final String resourceBundle;

    /**
     * The resource name specific to the colors.
     */
    private static final String colorResourceName;

    /**
     * Flag which indicates whether the application had started or not.
     */
    private boolean started;

    /**
     * The active calculator mode.
     */
    CalculatorMode mode;

    /**
     * The application descriptor.
     */
    private final CalculatorAppDescriptor descriptor;

    /**
     * Application dialog.
     */
    private JDialog dialog;

    /**
     * Provides the user with a way to customize color scheme.
     */
    private final LookAndFeelController lookAndFeel;

    /**
     * The I18N resources container.
     */
    private final ResourceContainer resources;

    /**
     * Programmer calculator.
     */
    private Calculator programmerCalculator;

    /**
     * Scientific calculator.
     */
    private Calculator scientificCalculator;

    /**
     * Standard calculator.
     */
    private Calculator standardCalculator;

    /**
     * The content panel.
     */
    private JPanel containerPanel;

    /**
     * Text constants indexed by position and produced by decrypt in the static block; callers pick
     * entries by index, so reordering the array changes which resource key, constraint or message
     * each use site gets.
     */
    private static final String[] strings;

    static {

        menuKey = decrypt("");
        colorResourceName = decrypt("");
        hexPrefix = decrypt("");
        resourceBundle = decrypt("");
        // Seventeen entries are built here; the highest index used elsewhere in this class is 16,
        // so adding or removing entries must keep those indexes aligned.
        strings = new String[] {
                decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
                decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""),
                decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt("") };
    }

    /**
     * All three arguments are required; each is passed to Validator.notNull with its own message
     * string before any field is assigned. The initial mode is copied from the descriptor, so
     * later mode changes on this instance leave the descriptor untouched.
     */
    public CalculatorApplication(/*not-null*/ final CalculatorAppDescriptor descriptor,
                          /*not-null*/ final LookAndFeelController lookAndFeel,
                          /*not-null*/ final ResourceContainer resourceLocator) {

        Validator.notNull(strings[11], descriptor);
        Validator.notNull(strings[12], lookAndFeel);
        Validator.notNull(strings[10], resourceLocator);

        this.descriptor = descriptor;
        this.resources = resourceLocator;
        this.lookAndFeel = lookAndFeel;
        this.mode = descriptor.getMode();
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decrypt(final String encoded) {

        // Each character is XORed with a key chosen by its position modulo 5, cycling through five
        // fixed values; for example, index 7 uses the key at position 2. The result is interned.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {

            final int key;
            switch (index % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates the application dialog.
     *
     * <br>
     * @return The application dialog (main window).
     */
    private JDialog createDialog() {

        // The dialog receives this application as a constructor argument, and the dialog field is
        // assigned here as well as from start's return value, so rebuildContent can use it while
        // the dialog is still being set up.
        dialog = new CalculatorDialog(
                lookAndFeel,
                resources,
                true,
                this);

        // The window title is read from the resource bundle, so it follows the container's
        // localization.
        final String propertyResource = resources.getPropertyResource(resourceBundle, strings[9]);
        final String applicationTitle = propertyResource;
        dialog.setTitle(applicationTitle);

        dialog.setAlwaysOnTop(true);
        // HIDE_ON_CLOSE keeps the window and its content alive when the user closes it; stop is
        // the place that disposes it.
        dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        dialog.setResizable(false);
        final ImageIcon imageResource = resources.getImageResource(strings[7], strings[8]);
        dialog.setIconImage(imageResource.getImage());
        dialog.addWindowListener(new GroovySourceInterpreter(this));

        // The calculator content must be in place before pack so the dialog is sized to it;
        // started is still false here, so rebuildContent skips removing an old panel.
        rebuildContent();
        dialog.pack();
        // Center the dialog on the default screen
        final Rectangle dimensions = lookAndFeel.getGraphicsDevice().getDefaultConfiguration().getBounds();
        // The dialog is centered inside the bounds of the default configuration of the
        // look-and-feel's graphics device, offset by that device's origin so it works on a
        // secondary screen.
        final double width = dimensions.getWidth();
        final double dialogWidth = dialog.getWidth();
        final double ratio = width - dialogWidth;
        final double half = 2;
        // For example, a 1920 by 1080 screen at origin 0,0 and a 320 by 600 dialog give x = (1920
        // - 320) / 2 = 800 and y = (1080 - 600) / 2 = 240; the int casts drop any half pixel.
        final int xOfTheScreen = (int) (ratio / half);
        final double height = dimensions.getHeight();
        final double dialogHeight = dialog.getHeight();
        final int yOfTheScreen = (int) ((height - dialogHeight) / half);
        final Point relativePoint = new Point(dimensions.x + xOfTheScreen, dimensions.y + yOfTheScreen);
        dialog.setLocation(relativePoint);

        return dialog;
    }

    /**
     * Builds the menu bar.
     *
     * <br>
     * @return The menu bar, or null when the options menu holds at most one item.
     */
    @Nullable
    private JMenuBar buildMenuBar() {

        final boolean skip = AbstractAppDescriptor.skipChecks;
        // The bar and its single options menu share the same foreground and background resource
        // colors as the menu items.
        final JMenuBar  menuBar     = createMenuBar();
        final JMenu     optionsMenu = createMenu(resources.getPropertyResource(resourceBundle, strings[3]));
        // One menu item is added per mode in the descriptor's set, in that set's iteration order;
        // the options menu is attached to the bar once iteration ends.
        final Iterator<CalculatorMode> modes_it = descriptor.getModes().iterator();
        while (true) {

            if (!modes_it.hasNext()) {

                menuBar.add(optionsMenu);
                break;
            }
            final JMenuItem menuItem = createMenuItem(modes_it.next());
            optionsMenu.add(menuItem);

            if (skip) {

                break;
            }
        }

        // A bar is returned only when the menu holds at least two items; a descriptor offering a
        // single mode gets no menu bar at all, because there is nothing to switch to.
        return optionsMenu.getMenuComponentCount() > 1 ? menuBar : null;
    }

    /**
     * Creates a menu item for mode.
     *
     * <br>
     * @param mode A calculator mode.
     *
     * @return The menu item.
     */
    private JMenuItem createMenuItem(/*not-null*/ final CalculatorMode mode) {

        // The item label is looked up in the resource bundle using the mode's toString value as
        // the key.
        String propertyResource = resources.getPropertyResource(resourceBundle, mode.toString());
        final String label = propertyResource;
        final JMenuItem menuItem = new JMenuItem(label);
        // Foreground and background use the same two color keys, strings[1] and strings[0], as the
        // menu and bar, so all menu parts look alike.
        Color foregroundColor = resources.getColorResource(CalculatorApplication.colorResourceName, strings[1], true);
        menuItem.setForeground(foregroundColor);
        Color backgroundColor = resources.getColorResource(CalculatorApplication.colorResourceName, strings[0], true);
        menuItem.setBackground(backgroundColor);
        // The mnemonic must be set before the listener is attached only by convention; the
        // ModeSelectionListener receives both this application and the mode the item represents.
        applyMnemonic(menuItem, mode);
        final ActionListener actionListener = new ModeSelectionListener(this, mode);
        menuItem.addActionListener(actionListener);

        return menuItem;
    }

    /**
     * Creates the option menu.
     *
     * <br>
     * @param label A label for the menu.
     *
     * @return The option menu.
     */
    private JMenu createMenu(final String label) {

        // The menu's hot key comes from a resource text and is parsed by parseMnemonic into an int
        // key code.
        final JMenu menu = new JMenu(label);
        Color menuForegroundColor = resources.getColorResource(CalculatorApplication.colorResourceName, strings[1], true);
        menu.setForeground(menuForegroundColor);
        Color menuBackgroundColor = resources.getColorResource(CalculatorApplication.colorResourceName, strings[0], true);
        menu.setBackground(menuBackgroundColor);
        String menuHotKeyText = resources.getPropertyResource(resourceBundle, strings[2]);
        final int mnemonic = parseMnemonic(menuHotKeyText);
        menu.setMnemonic(mnemonic);

        return menu;
    }

    /**
     * Creates the program menu bar.
     *
     * <br>
     * @return The menu bar.
     */
    private JMenuBar createMenuBar() {

        final JMenuBar menuBar = new JMenuBar();
        Color menuBarForegroundColor = resources.getColorResource(CalculatorApplication.colorResourceName, strings[1], true);
        menuBar.setForeground(menuBarForegroundColor);
        Color menuBarBackgroundColor = resources.getColorResource(CalculatorApplication.colorResourceName, strings[0], true);
        menuBar.setBackground(menuBarBackgroundColor);

        return menuBar;
    }

    /**
     * Applies the mnemonic of a mode to the menu item.
     *
     * <br>
     * @param menuItem The menu item to apply the mnemonic.
     * @param mode   The mode whose mnemonic is applied.
     */
    private void applyMnemonic(/*not-null*/ final JMenuItem menuItem, /*not-null*/ final CalculatorMode mode) {

        String resourceName = null;
        // The mode's ordinal is mapped through ModeSwitchMap.caseIndex to cases 1 to 3, each
        // selecting the resource key that holds that mode's mnemonic text.
        switch (ModeSwitchMap.caseIndex[mode.ordinal()]) {

            case 1:

                resourceName = strings[13];

                break;

            case 2:

                resourceName = strings[15];

                break;

            case 3:

                resourceName = strings[14];

                break;
            default:

                assert false;
        }
        // The mnemonic text comes from the bundle and must be in a format parseMnemonic accepts,
        // or Integer.parseInt throws NumberFormatException.
        String modeMnemonicText = resources.getPropertyResource(resourceBundle, resourceName);
        final int mnemonic = parseMnemonic(modeMnemonicText);
        menuItem.setMnemonic(mnemonic);
    }

    /**
     * Parse the mnemonic digit from a string.
     *
     * <br>
     * @param text The text containing a mnemonic digit, decimal or hexadecimal after the prefix.
     *
     * @return The mnemonic digit value.
     */
    private static int parseMnemonic(/*not-null*/ final String text) {

        // Text beginning with hexPrefix is read as hexadecimal after the prefix; for example, the
        // prefix followed by 41 yields 65. Other text is read as decimal, so 65 also yields 65.
        if (text.startsWith(hexPrefix)) {

            final int result = Integer.parseInt(text.substring(hexPrefix.length()), 16);
            if (!AbstractAppDescriptor.skipChecks) {

                return result;
            }
        }
        return Integer.parseInt(text);
    }

    /**
     * Commence removal of the old content and substitute with the new one.
     */
    /*package-private*/ final void rebuildContent() {

        final boolean skip = AbstractAppDescriptor.skipChecks;

        /*Removal of content*/ if (started) {

            // remove the old one
            dialog.remove(containerPanel);
        }

        // True when this call created the calculator for the mode, false when an existing one is
        // reused and therefore needs a reset.
        boolean noneBuilt;
        Calculator calculator;
        // The same ordinal-to-case lookup as in applyMnemonic selects which of the three lazily
        // created calculator fields backs the current mode.
        switch (ModeSwitchMap.caseIndex[mode.ordinal()]) {

            case 1:

                // The calculator is created on first use only and kept in its field, so switching
                // modes back and forth or restarting the application reuses the same instance.
                if (standardCalculator == null) {

                    standardCalculator = CalculatorFactory.createStandardCalculator();
                    noneBuilt = true;
                }
                else {

                    noneBuilt = false;
                }
                calculator = standardCalculator;

                if (!skip) {

                    break;
                }

            case 2:

                if (scientificCalculator == null) {

                    scientificCalculator = CalculatorFactory.createScientificCalculator();
                    noneBuilt = true;
                }
                else {

                    noneBuilt = false;
                }
                calculator = scientificCalculator;

                if (!skip) {

                    break;
                }

            case 3:

                if (programmerCalculator == null) {

                    programmerCalculator = CalculatorFactory.createScientificCalculator();
                    noneBuilt = true;
                }
                else {

                    noneBuilt = false;
                }
                calculator = programmerCalculator;

                if (!skip) {

                    break;
                }

            default:
                throw new RuntimeException(strings[5] + mode.toString());
        }
        // A fresh panel is built on every rebuild; the calculator is told its container before its
        // component is added to it.
        final JPanel subContainerPanel = new JPanel(new BorderLayout());
        calculator.setContainer(subContainerPanel);
        subContainerPanel.add(calculator.getJComponent(), strings[4]);
        // A reused calculator is reset so that switching back to a mode or restarting starts from
        // a cleared state.
        if (!noneBuilt) {

            // implies its been built
            calculator.reset();
        }

        // Preferred sizes are fixed per mode: case 1 gets 223 by 385, cases 2 and 3 share 320 by
        // 600.
        switch (ModeSwitchMap.caseIndex[mode.ordinal()]) {

            case 1:

                subContainerPanel.setPreferredSize(new Dimension(223, 385));

                if (!skip) {

                    break;
                }

            case 3:
            case 2:

                subContainerPanel.setPreferredSize(new Dimension(320, 600));

                if (!skip) {

                    break;
                }
            default:
                throw new RuntimeException(strings[5] + mode.toString());
        }
        // The container panel is replaced each time; the reference is kept so the next rebuild can
        // remove exactly this panel from the dialog.
        containerPanel = new JPanel(new BorderLayout());

        final JMenuBar menuBar = buildMenuBar();
        if (menuBar != null) {

            containerPanel.add(buildMenuBar(), strings[6]);
        }
        // The calculator panel and, when present, the menu bar are placed into the BorderLayout
        // using the constraint strings strings[4] and strings[6].
        containerPanel.add(subContainerPanel, strings[4]);
        dialog.add(containerPanel);
        dialog          .pack();

        // Hiding and then showing the dialog after pack makes it redisplay with the new content
        // and size.
        dialog.setVisible(false);

        dialog.setVisible(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CalculatorAppDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHandle() {

        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAlive() {

        // Alive means start has completed and stop has not run since; the window may still be
        // hidden.
        return started;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isVisible() {

        // The started check comes first so the dialog, which stop sets to null, is never
        // dereferenced after stopping.
        return started && dialog.isVisible();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toBack() {

        // Sending the dialog back also hides it; it stays allocated and can return through
        // toFront.
        if (started) {

            dialog.toBack();
            dialog.setVisible(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toFront() {

        if (started) {

            dialog.toFront();

            // Repacking and cycling visibility redisplays the dialog in front even if it was
            // hidden by toBack.
            dialog.pack();
            dialog.setVisible(false);
            dialog.setVisible(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() {

        // Repeated calls while started do nothing, so only one dialog exists per running instance.
        if (!started) {

            dialog = createDialog();

            dialog .setVisible(true);
            dialog .pack();
            // started is set only after the dialog is built and shown, so rebuildContent during
            // createDialog behaves as a first build.
            started = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() {

        if (started) {

            // The content pane and then the window are hidden before the calculators are stopped
            // and the dialog is disposed.
            dialog.getContentPane().setVisible(false);
            dialog.setVisible(false);

            // Only calculators that were ever created are stopped; the fields keep their
            // instances, so a later start reuses and resets them.
            if (standardCalculator != null) {

                standardCalculator.stop();
            }
            if (scientificCalculator != null) {

                scientificCalculator.stop();
            }
            if (programmerCalculator != null) {

                programmerCalculator.stop();
            }
            dialog.dispose();
            started = false;

            // Clearing the reference lets the next start build a fresh dialog; isVisible, toBack
            // and toFront depend on started to avoid touching it meanwhile.
            dialog = null;
        }
    }

    /**
     * Compare this application to another by comparing their descriptors.
     *
     * @param that The application object.
     *
     * @return {@inheritDoc}
     *
     * @throws IllegalArgumentException if the argument is not of type {@link Application}
     */
    @Override
    public int compareTo(final Object that) {

        if (!(that instanceof Application)) {

            throw new IllegalArgumentException(strings[16]);
        }
        // Ordering is delegated entirely to the descriptors' compareTo, so two applications
        // compare exactly as their descriptors do.
        return this.getDescriptor().compareTo(((Application) that).getDescriptor());
    }
}
