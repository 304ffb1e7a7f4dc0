/*
 * Resolves image names for templates: a name matching DIALOG ignoring case returns the nested
 * DialogImageModel, and any other name becomes a MarkupSafeScalar of IMAGE_LOCATION followed by
 * the trimmed name.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import vue.exam.core.templating.model.MarkupSafeScalar;
import vue.exam.core.templating.model.ModelNameSpace;
import vue.exam.core.templating.model.NameSpaceModel;

public class ImageModel implements NameSpaceModel, TemplateHashModel {

    private static final String DIALOG;

    private static final String IMAGE_LOCATION;

    private static final String emptyMessage;

    static {
        // XORs each stored string with key[index % 5] and interns it; positions 0 to 2 give the
        // message, the location prefix and the dialog name.
        final int[] key = { 13, 121, 56, 5, 19 };
        final String[] masked = { "", "", "" };
        final String[] values = new String[masked.length];
        for (int position = 0; position < masked.length; position++) {
            final char[] chars = masked[position].toCharArray();
            int index = 0;
            while (index < chars.length) {
                chars[index] ^= key[index % 5];
                index++;
            }
            values[position] = new String(chars).intern();
        }
        emptyMessage = values[0];
        IMAGE_LOCATION = values[1];
        DIALOG = values[2];
    }

    private final DialogImageModel dialogModel;

    public ImageModel() {
        super();

        // One DialogImageModel per ImageModel, but its map is static, so all of them return the
        // same locations.
        dialogModel = new DialogImageModel();
    }

    @Override
    public TemplateModel get(final String imageName) throws TemplateModelException {
        Validator.notEmpty(emptyMessage, imageName);

        // Compared before trimming, so a padded dialog name falls through to the prefix branch;
        // for example " x " yields IMAGE_LOCATION + "x".
        if (DIALOG.equalsIgnoreCase(imageName)) {
            return dialogModel;
        }

        return new MarkupSafeScalar(IMAGE_LOCATION + imageName.trim());
    }

    @Override
    public ModelNameSpace getNameSpace() {
        return NameSpace.IMAGES;
    }

    @Override
    public boolean isEmpty() throws TemplateModelException {
        return false;
    }
}
