/*
 * FreeMarker directive that writes one attribute of a button found by id. execute first looks in
 * the ButtonModel and, only when that lookup yields null, falls back to the data model's DIALOG
 * hash, whose entries are hashes keyed by id and then by attribute. Parameter names and messages
 * come from the static block, which XORs five stored strings with a cycling five-entry key.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;

import vue.exam.core.templating.model.ModelNameSpace;
import vue.exam.core.templating.model.NameSpaceModel;

public final class FromButtonIdMacro implements NameSpaceModel, TemplateDirectiveModel {

    private static final String ATTRIBUTE;

    private static final String DIALOG;

    private static final String ID;

    private static final String[] messages;

    static {
        final int[] key = { 82, 122, 109, 67, 85 };
        final String[] masked = { "", "", "", "", "" };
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
        ATTRIBUTE = values[0];
        ID = values[1];
        DIALOG = values[2];
        // messages[0] formats the missing-parameter error and messages[1] is the constructor's
        // null-check message.
        messages = new String[] { values[3], values[4] };
    }

    private final ButtonModel buttonModel;

    public FromButtonIdMacro(final ButtonModel buttonModel) {
        super();
        Validator.notNull(messages[1], buttonModel);

        this.buttonModel = buttonModel;
    }

    @Override
    public void execute(final Environment env, final Map params, final TemplateModel[] loopVars,
            final TemplateDirectiveBody body) throws TemplateException, IOException {

        // ID is checked before ATTRIBUTE, so a call missing both reports ID; the format arguments
        // are the parameter name and this directive's namespace.
        if (!params.containsKey(ID)) {
            throw new IllegalArgumentException(MessageFormat.format(messages[0], ID, getNameSpace()));
        }

        if (!params.containsKey(ATTRIBUTE)) {
            throw new IllegalArgumentException(MessageFormat.format(messages[0], ATTRIBUTE, getNameSpace()));
        }

        // Parameter values are turned into plain strings with toString before lookup.
        final String id = params.get(ID).toString();
        final String attribute = params.get(ATTRIBUTE).toString();

        // The result is cast to TemplateHashModel, so buttonModel.get(id) has to return one for
        // this id.
        TemplateModel key = ((TemplateHashModel) buttonModel.get(id)).get(attribute);
        if (key != null) {
            env.getOut().write(key.toString());
            return;
        }

        // Reached only when the button model has no value for the attribute; the written value is
        // the fallback entry's toString.
        final TemplateHashModel attributes = ((TemplateHashModel) env.getDataModel().get(DIALOG));
        key = ((TemplateHashModel) attributes.get(id)).get(attribute);
        env.getOut().write(key.toString());
    }

    @Override
    public ModelNameSpace getNameSpace() {
        return NameSpace.BUTTON_MACRO;
    }

}
