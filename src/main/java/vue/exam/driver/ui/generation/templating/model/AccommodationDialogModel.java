/*
 * Non-modal, initially hidden dialog model whose result is a MediaPlayer, which applyResult passes
 * to the MediaPlayerHandler. The accommodated flag picks both the title, a property resource or
 * the empty string, and the component: an ItemControlFactory using the resources and the text
 * direction, or a plain DialogActionWrapper. Each instance builds a unique identifier from a
 * random UUID, so dismissal through the host reaches only this dialog. The dialog is not
 * persistent, and close does nothing.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.mediaplayer.MediaPlayer;
import com.vue.util.Validator;

import java.util.UUID;

import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogAction;
import vue.exam.driver.ui.dialog.DialogActionWrapper;
import vue.exam.driver.ui.dialog.ItemControlFactory;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.generation.swix.MediaPlayerHandler;

public final class AccommodationDialogModel extends AbstractDialogModel<MediaPlayer> {
    private static final String EMPTY = "";

    private static final String propertyKey;
    private static final String propertyBundle;

    private final MediaPlayerHandler playerHandler;
    private final ResourceContainer resources;
    private final boolean accommodated;
    private final boolean leftToRight;

    /**
     * The prefix, a random UUID and a closing parenthesis make a per-instance id. This initializer
     * runs only after the super constructor returns, which does not read the identifier.
     */
    private final String identifier = strings[1] + UUID.randomUUID().toString() + ')';

    public AccommodationDialogModel(AppLog dialogHost, MediaPlayerHandler playerHandler,
                                    ResourceContainer resources, boolean accommodated,
                                    LanguageCodeFactory languageCode) {
        // The base three-argument constructor adds no buttons and sets no default selection.
        super(dialogHost, false, false);

        Validator.notNull(strings[3], playerHandler);
        Validator.notNull(strings[0], resources);
        Validator.notNull(strings[2], languageCode);

        this.playerHandler = playerHandler;
        this.accommodated = accommodated;
        this.resources = resources;
        // Text direction is read once here and later passed to ItemControlFactory.
        leftToRight = languageCode.getValue().isLeftToRight();

        // Only accommodated dialogs get a resource-based title; looking up the property resource
        // needs the key and bundle decoded by the static block.
        setTitle(!accommodated ? EMPTY : resources.getPropertyResource(propertyKey, propertyBundle));
    }

    @Override
    public TemplateType getTemplateType() {
        return TemplateType.ACCOMMODATION_DIALOG;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public DialogAction createDialogComponent() {
        // Both branches build the base panel action, so the size bounds and modality set on the
        // base class apply either way.
        return accommodated
            ? new ItemControlFactory(resources, super.createDialogComponent(), leftToRight)
            : new DialogActionWrapper(super.createDialogComponent());
    }

    @Override
    public void applyResult(final MediaPlayer component) {
        playerHandler.setMediaPlayer(component);
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void close() {
        // do nothing
    }
    private static final String[] strings;
    // Decodes the string constants of this class
    static {
        // Starting at index 3, the first decoded value becomes propertyKey and the second
        // propertyBundle; the index then resets to -1, and slots 0 to 3 of strings fill in order
        // until case 2 ends the loop.
        String[] decoded = new String[4];
        int decodedIndex = 0;
        String decodedPropertyKey = null;
        String decodedPropertyBundle = null;

        String s = "";
        int index = 3;
        l1:
        while (true) {
            char[] charArray = s.toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                char c = charArray[i];
                switch (i % 5) {
                    case 0:
                        charArray[i] = (char) (c ^ 0x7A);
                        break;
                    case 1:
                        charArray[i] = (char) (c ^ 0x3A);
                        break;
                    case 2:
                        charArray[i] = (char) (c ^ 0x05);
                        break;
                    case 3:
                        charArray[i] = (char) (c ^ 0x54);
                        break;
                    default:
                        charArray[i] = (char) (c ^ 0x13);
                        break;
                }
            }
            String value = new String(charArray).intern();
            switch (index) {
                case 0:
                    decoded[decodedIndex] = value;
                    decodedIndex = 2;
                    s = "";
                    index = 1;
                    continue l1;
                case 1:
                    decoded[decodedIndex] = value;
                    decodedIndex = 3;
                    s = "";
                    index = 2;
                    continue l1;
                case 2:
                    decoded[decodedIndex] = value;
                    break l1;
                case 3:
                    decodedPropertyKey = value;
                    s = "";
                    index = 4;
                    continue l1;
                case 4:
                    decodedPropertyBundle = value;
                    s = "";
                    index = -1;
                    continue l1;
                default:
                    decoded[decodedIndex] = value;
                    decodedIndex = 1;
                    s = "";
                    index = 0;
                    continue l1;
            }
        }

        strings = decoded;
        propertyKey = decodedPropertyKey;
        propertyBundle = decodedPropertyBundle;
    }
}
