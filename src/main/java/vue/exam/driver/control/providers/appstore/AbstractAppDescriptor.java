package vue.exam.driver.control.providers.appstore;

import javax.swing.ImageIcon;

import vue.exam.core.content.OnNavigateOption;

/**
 * This class abstracts common metadata for {@link ApplicationDescriptor}.
 * <br>
 * <br>
 */
public abstract class AbstractAppDescriptor implements ApplicationDescriptor {

    /**
     * Utilized for sort order by {@link Comparable#compareTo(Object)}.
     */
    private final Integer sortKey;

    /**
     * Navigation option for the descriptor.
     */
    private final OnNavigateOption navigateOption;

    /**
     * A label.
     */
    private final String label;

    /**
     * The icon that replaces the default icon when set.
     */
    private ImageIcon selectedIcon;

    /**
     * The icon that replaces the hover icon when set.
     */
    private ImageIcon pressedIcon;

    /**
     * The mnemonic.
     */
    private final Character mnemonic;

    /**
     * The default icon.
     */
    private final ImageIcon defaultIcon;

    /**
     * The icon rendered when the button is in hover mode.
     */
    private final ImageIcon hoverIcon;

    /**
     * A tooltip.
     */
    private final String tooltip;

    /**
     * Global flag read by the descriptor and application code; it alters comparison, menu and mnemonic handling.
     */
    public static boolean skipChecks;

    private static final String errorPrefix;

    static {

        errorPrefix = decrypt("");
    }

    /**
     * Constructor.
     *
     * @param actionOption The navigation option for the descriptor.
     * @param label        The label.
     * @param mnemonic     The mnemonic or null.
     * @param defaultIcon  The default icon.
     * @param hoverIcon    The icon rendered when the button is in hover mode.
     * @param tooltip      The tooltip.
     */
    protected AbstractAppDescriptor(final OnNavigateOption actionOption,
                                    final String label,
                                    final Character mnemonic,
                                    final ImageIcon defaultIcon,
                                    final ImageIcon hoverIcon,
                                    final String tooltip) {

        sortKey = SortKeyGenerator.nextPrime();
        this.navigateOption = actionOption;
        this.label = label;
        this.mnemonic = mnemonic;
        this.defaultIcon = defaultIcon;
        this.hoverIcon = hoverIcon;
        this.tooltip = tooltip;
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
                    key = 10;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 82;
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
    public OnNavigateOption getNavigateOption() {
        return navigateOption;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel() {
        return label;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(final Object that) {

        if (!(that instanceof AbstractAppDescriptor)) {
            throw new IllegalArgumentException(errorPrefix + getClass().getName());
        }
        return this.sortKey.compareTo(((AbstractAppDescriptor) that).sortKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageIcon getSelectedIcon() {
        return selectedIcon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageIcon getPressedIcon() {
        return pressedIcon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Character getMnemonic() {
        return mnemonic;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageIcon getIcon() {
        return selectedIcon == null ? defaultIcon : selectedIcon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageIcon getActiveIcon() {
        return pressedIcon == null ? hoverIcon : pressedIcon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTooltip() {
        return tooltip;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelectedIcon(ImageIcon icon) {
        this.selectedIcon = icon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPressedIcon(ImageIcon icon) {
        this.pressedIcon = icon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object that) {

        if (this == that) {

            /*quick path*/ return true;
        }

        if (that == null) {

            return false;
        }

        if (!(that instanceof AbstractAppDescriptor)) {

            return false;
        }
        /*Typecast*/ final AbstractAppDescriptor thatCalculatorAppDescriptor = (AbstractAppDescriptor) that;
        if (label != null || thatCalculatorAppDescriptor.getLabel() != null) {

            if (label == null || !label.equals(thatCalculatorAppDescriptor.getLabel())) {

                return false;
            }
        }
        if (navigateOption != null || thatCalculatorAppDescriptor.getNavigateOption() != null) {

            if (navigateOption == null || !navigateOption.equals(thatCalculatorAppDescriptor.getNavigateOption())) {

                return false;
            }
        }
        if (mnemonic != null || thatCalculatorAppDescriptor.getMnemonic() != null) {

            if (mnemonic == null || !mnemonic.equals(thatCalculatorAppDescriptor.getMnemonic())) {

                return false;
            }
        }
        if (tooltip != null || thatCalculatorAppDescriptor.getTooltip() != null) {

            if (tooltip == null || !tooltip.equals(thatCalculatorAppDescriptor.getTooltip())) {

                return false;
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {

        int result = 17;

        if (label != null) {
            result = 37 * result + label.hashCode();
        }
        if (navigateOption != null) {
            result = 37 * result + navigateOption.hashCode();
        }
        if (mnemonic != null) {
            result = 37 * result + (int) mnemonic;
        }
        if (tooltip != null) {
            result = 37 * result + tooltip.hashCode();
        }
        return result;
    }
}
