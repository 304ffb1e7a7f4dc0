package vue.exam.driver.control.providers.appstore;

import com.vue.util.Validator;

import javax.swing.Icon;

import vue.exam.core.ui.swing.components.HighlightingJButton;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * <p>
 * Implementation of {@link HighlightingJButton} with additional functionality to
 * apply the selected and un-selected icons associated with an
 * {@link ApplicationDescriptor}.
 * </p>
 * 
 * <p>
 * This button is set in the in context of the item being displayed. Thus the button
 * descriptor can be emptied from contexts in which the associated application
 * is not available.
 * </p>
 * 
 * @see #setApplicationDescriptor(ApplicationDescriptor)
 * @see HighlightingJButton
 * 
 */
public class ExternalApplicationButton extends HighlightingJButton {

    /**
     * Constructor for creating an {@link ExternalApplicationButton} using the supplied
     * {@link LookAndFeelController}.
     * 
     * @param lookAndFeelController
     *            the {@link LookAndFeelController} instance to use in applying
     *            Look & Feel changes.
     * @throws IllegalArgumentException
     *             if {@code lookAndFeelController} is null.
     */
    public ExternalApplicationButton(LookAndFeelController lookAndFeelController) {
        Validator.notNull(MESSAGE_LOOK_AND_FEEL_CONTROLLER,
                lookAndFeelController);
        this.lookAndFeelController = lookAndFeelController;
    }

    /**
     * Returns the application descriptor for this application button.
     * 
     * @return The {@link ApplicationDescriptor} associated with this
     *         {@link JComponent}.
     */
    public ApplicationDescriptor getApplicationDescriptor() {
        return applicationDescriptor;
    }

    /**
     * Returns true if the application descriptor for this application is set and a
     * pressed icon is available.
     * 
     * @return boolean
     */
    private boolean hasCustomRolloverIcon() {
        return applicationDescriptor != null
                && applicationDescriptor.getPressedIcon() != null;
    }

    /**
     * Returns true if the application descriptor for this application is set and a
     * selected icon is available.
     * 
     * @return boolean
     */
    private boolean hasCustomIcon() {
        return applicationDescriptor != null
                && applicationDescriptor.getSelectedIcon() != null;
    }

    /**
     * Setter method for the {@link ApplicationDescriptor} associated with the
     * application for this {@link ExternalApplicationButton}.
     * 
     * @param applicationDescriptor
     *            the application descriptor to set.
     */
    public void setApplicationDescriptor(
            ApplicationDescriptor applicationDescriptor) {
        this.applicationDescriptor = applicationDescriptor;
    }

    /**
     * Updates an application button icon for DESELECT/SELECT state.
     * 
     * {@inheritDoc}.
     */
    @Override
    public void setIcon(Icon defaultIcon) {
        if (hasCustomIcon()) {
            super.setIcon(lookAndFeelController
                    .resolveIcon(applicationDescriptor.getIcon()));
        } else {
            super.setIcon(defaultIcon);
        }
    }

    /**
     * Updates an application button icon for mouse rollover.
     * 
     * {@inheritDoc}.
     */
    @Override
    public void setRolloverIcon(Icon defaultRolloverIcon) {
        if (hasCustomRolloverIcon()) {
            super.setRolloverIcon(lookAndFeelController
                    .resolveIcon(applicationDescriptor.getActiveIcon()));
        } else {
            super.setRolloverIcon(defaultRolloverIcon);
        }
    }

    private final LookAndFeelController lookAndFeelController;
    /**
     * The application descriptor associated with this {@link ExternalApplicationButton}.
     */
    private ApplicationDescriptor applicationDescriptor;

    static final long serialVersionUID = 2525841178475213341L;
    private static final String MESSAGE_LOOK_AND_FEEL_CONTROLLER;
    static {
        char[] ch = "".toCharArray(); //$NON-NLS-1$

        // Each character is XOR-ed with a key cycling through five values
        for (int j = 0; j < ch.length; j++) {
            switch (j % 5) {
            case 0:
                ch[j] = (char) (ch[j] ^ 108);
                break;
            case 1:
                ch[j] = (char) (ch[j] ^ 38);
                break;
            case 2:
                ch[j] = (char) (ch[j] ^ 5);
                break;
            case 3:
                ch[j] = (char) (ch[j] ^ 59);
                break;
            default:
                ch[j] = (char) (ch[j] ^ 44);
                break;
            }
        }

        MESSAGE_LOOK_AND_FEEL_CONTROLLER = new String(ch).intern();
    }
};
