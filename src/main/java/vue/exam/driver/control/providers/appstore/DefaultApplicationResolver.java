package vue.exam.driver.control.providers.appstore;

import com.vue.util.Validator;

import java.io.File;
import java.util.EnumSet;

import javax.swing.ImageIcon;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.CalculatorMode;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.OnNavigateOption;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Resolves the application nodes of the exam: a node naming a program file describes that external program
 * ({@link DefaultApplicationDescriptor}, run as a {@link DefaultApplication}); any other describes the built-in
 * calculator ({@link CalculatorAppDescriptor}, run as a {@link CalculatorApplication}) in all its modes, starting in
 * the standard one. The button of either shows the node's label, hot key, title (as tooltip) and images.
 * 
 * @see DefaultApplicationStore
 */
public final class DefaultApplicationResolver implements ApplicationResolver {

    /** log for the class */
    private static final Category log = Logger.getLogger(DefaultApplicationResolver.class);

    /** The resources of the images and of the calculator. */
    private final ResourceContainer resources;

    /** The look and feel of the calculator. */
    private final LookAndFeelController lookAndFeel;

    /**
     * @param resources
     *            the resources of the images and of the calculator
     * @param lookAndFeel
     *            the look and feel of the calculator
     */
    public DefaultApplicationResolver(final ResourceContainer resources, final LookAndFeelController lookAndFeel) {
        // Null arguments are refused here rather than failing on the first resolve.
        Validator.notNull("resources", resources);
        Validator.notNull("lookAndFeel", lookAndFeel);
        this.resources = resources;
        this.lookAndFeel = lookAndFeel;
    }

    /** @see ApplicationResolver#resolve(ContentNode) */
    public Application resolve(final ContentNode applicationNode) {
        final String label = (String) applicationNode.getAttribute(AttributeKey.LABEL);
        final Character mnemonic = (Character) applicationNode.getAttribute(AttributeKey.HOT_KEY);
        final String tooltip = (String) applicationNode.getAttribute(AttributeKey.TITLE);
        // A missing image URI gives a null icon without a resource lookup.
        final ImageIcon icon = image((String) applicationNode.getAttribute(AttributeKey.IMAGE_URI));
        final ImageIcon activeIcon = image((String) applicationNode.getAttribute(AttributeKey.IMAGE_ROLLOVER_URI));
        final String fileName = (String) applicationNode.getAttribute(AttributeKey.FILE_NAME);

        final ApplicationDescriptor descriptor;
        // The file name alone decides the kind: any node with one is an external program, even if
        // no such file exists.
        if (fileName != null) {
            // The parameters may be null; every attribute cast throws ClassCastException if the
            // node holds another type. Both kinds close on navigation, whatever the node says.
            descriptor = new DefaultApplicationDescriptor(new File(fileName),
                    (String) applicationNode.getAttribute(AttributeKey.PARAMETERS), label, mnemonic, tooltip, icon,
                    activeIcon, OnNavigateOption.CLOSE);
        } else {
            // Every CalculatorMode is offered, so a mode added to the enum appears without a
            // change here.
            descriptor = new CalculatorAppDescriptor(label, mnemonic, tooltip, icon, activeIcon,
                    OnNavigateOption.CLOSE, CalculatorMode.STANDARD, EnumSet.allOf(CalculatorMode.class), lookAndFeel,
                    resources);
        }
        log.debug("application " + applicationNode.getContentName() + " resolved to " + descriptor.getClass().getName());
        // Each call creates a new instance, so resolving one node twice gives two applications.
        return descriptor.createApplication();
    }

    private ImageIcon image(final String uri) {
        return uri == null ? null : resources.getImageResourceByURI(uri);
    }
}
