package vue.exam.driver.control.providers.appstore;

import com.vue.util.Validator;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;

import vue.exam.core.content.CalculatorMode;
import vue.exam.core.content.OnNavigateOption;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * An instance descriptor.
 * <br><br>
 */
public class CalculatorAppDescriptor extends AbstractAppDescriptor {

    /**
     * Provides the user with a way to customize color scheme.
     */
    private final LookAndFeelController lookAndFeel;

    /**
     * The various calculator options presented to the user.
     */
    private final Set<CalculatorMode> modes;

    /**
     * The I18N resources container.
     */
    private final ResourceContainer resources;

    /**
     * The calculator mode.
     */
    private final CalculatorMode mode;

    private static final String[] strings;

    static {

        strings = new String[] { decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt("") };
    }

    /**
     * Constructor.
     *
     * @param label            The label.
     * @param mnemonic         The mnemonic or null.
     * @param tooltip          The tooltip.
     * @param defaultIcon      The default icon.
     * @param hoverIcon        The icon rendered when the button is in hover mode.
     * @param actionOption     The navigation option for the descriptor.
     * @param mode             The calculator mode.
     * @param modes            The various calculator options presented to the user.
     * @param lookAndFeel      Provides the user with a way to customize color scheme.
     * @param resourceLocator  The I18N resources container.
     */
    public CalculatorAppDescriptor(final String label,
                                   final Character mnemonic,
                                   final String tooltip,
                                   final ImageIcon defaultIcon,
                                   final ImageIcon hoverIcon,
                                   final OnNavigateOption actionOption,
                                   /*not-null*/ final CalculatorMode mode,
                                   /*not-null*/ final Set<CalculatorMode> modes,
                                   final LookAndFeelController lookAndFeel,
                                   final ResourceContainer resourceLocator) {

        super(actionOption, label, mnemonic, defaultIcon, hoverIcon, tooltip);
        // Argument check
        Validator.notNull(strings[1], mode);
        Validator.notNull(strings[3], modes);
        if (!modes.contains(mode)) {

            throw new IllegalArgumentException(strings[2]);
        }
        // End Argument check

        this.mode = mode;
        this.modes = Collections.unmodifiableSet(modes);
        this.lookAndFeel = lookAndFeel;
        this.resources = resourceLocator;
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decrypt(final String encoded) {

        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {

            final int key;
            switch (index % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTypeId() {
        return strings[4];
    }

    /**
     * Returns the various calculator options presented to the user.
     *
     * @return The calculator modes.
     */
    public Set<CalculatorMode> getModes() {
        return modes;
    }

    /**
     * Returns the calculator mode.
     *
     * @return The calculator mode.
     */
    public CalculatorMode getMode() {
        return mode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Application createApplication() {
        return new CalculatorApplication(this, lookAndFeel, resources);
    }

    @Override
    public int compareTo(final Object that) {

        final boolean skip = skipChecks;
        if (!(that instanceof CalculatorAppDescriptor)) {

            /*Compare by sort key*/ return super.compareTo(that);
        }
        final CalculatorAppDescriptor thatCalculatorAppDescriptor = (CalculatorAppDescriptor) that;
        if (this == thatCalculatorAppDescriptor) {

            return 0;
        }
        int result = mode.compareTo(thatCalculatorAppDescriptor.mode);
        if (result != 0) {

            return result;
        }
        if (modes.size() < thatCalculatorAppDescriptor.modes.size()) {

            return -1;
        }
        else if (modes.size() > thatCalculatorAppDescriptor.modes.size()) {

            return +1;
        }
        final Iterator<CalculatorMode> modes_it = modes.iterator();
        final Iterator<CalculatorMode> thatModes_it = thatCalculatorAppDescriptor.modes.iterator();
        while (true) {

            if (!modes_it.hasNext()) {

                /*Compare by sort key*/ result = super.compareTo(thatCalculatorAppDescriptor);
                break;
            }
            result = modes_it.next().compareTo(thatModes_it.next());
            if (skip) {

                break;
            }
            if (result != 0) {

                return result;
            }
        }
        if (result != 0) {

            return result;
        }

        assert equals(thatCalculatorAppDescriptor) : strings[0];

        return 0;
    }

    @Override
    public boolean equals(final Object that) {

        if (this == that) {

            /*quick path*/ return true;
        }

        if (!(that instanceof CalculatorAppDescriptor)) {

            return false;
        }

        if (!super.equals(that)) {

            return false;
        }
        /*Typecast*/ final CalculatorAppDescriptor thatCalculatorAppDescriptor = (CalculatorAppDescriptor) that;
        if (!lookAndFeel.equals(thatCalculatorAppDescriptor.lookAndFeel)) {

            return false;
        }
        if (!modes.equals(thatCalculatorAppDescriptor.modes)) {

            return false;
        }
        if (!resources.equals(thatCalculatorAppDescriptor.resources)) {

            return false;
        }
        if (mode != thatCalculatorAppDescriptor.mode) {

            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {

        final boolean skip = skipChecks;
        int result = super.hashCode();

        result = 31 * result + modes.hashCode();
        result = 31 * result + mode.hashCode();
        result = 31 * result + lookAndFeel.hashCode();
        result = 31 * result + resources.hashCode();

        if (skip) {

            Event.counter++;
        }
        return result;
    }
}
