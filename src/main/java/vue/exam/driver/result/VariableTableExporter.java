/*
 * Flattens every variable of the root node's EvaluationProvider, plus each one's direct
 * subvariables, into a sorted map of prefixed names to string values and writes that map in a
 * single call. Subvariable keys join parent and child names with a dot.
 */
package vue.exam.driver.result;

import java.util.Map;
import java.util.TreeMap;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;

public class VariableTableExporter implements ReportSection {
    private final ProviderContext services;

    public VariableTableExporter(final ProviderContext services) {
        this.services = services;
    }

    @Override
    public void writeTo(TableWriter writer) {
        final EvaluationProvider evaluationProvider = services.getRootNode().getProvider(EvaluationProvider.class);
        // TreeMap orders the keys by string comparison, so a parent's "name.sub" keys normally
        // sort right after its own key.
        final Map<String, String> values = new TreeMap<String, String>();

        for (Variable variable : evaluationProvider.getVariables()) {
            // put overwrites, so a top-level name equal to another variable's composite
            // "parent.sub" name keeps whichever value was stored last.
            values.put(strings[1] + variable.getName(), variable.valueAsString());

            // Only one level of subvariables is visited; their own subvariables are not exported.
            for (Variable subvar : variable.getSubVariables()) {
                values.put(strings[1] + variable.getName() + '.' + subvar.getName(), subvar.valueAsString());
            }
        }


        try {
            writer.write(values);
        } catch (TableWriter.TableWriterException e) {
            throw new RuntimeException(strings[2] + getSheetName() + strings[0], e);
        }
    }

    @Override
    public String getDescription() {
        // This section supplies no description.
        return null;
    }

    @Override
    public String getSheetName() {
        return strings[3];
    }

    /**
     * Index roles: 0 is the error-message suffix, 1 the variable-name prefix, 2 the error-message
     * prefix and 3 the sheet name.
     */
    private static final String[] strings = {decode(""), decode(""), decode(""), decode("")};

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    private static String decode(final String value) {
        char[] chars = value.toCharArray();
        char c;
        for (int i = 0, len = chars.length; i < (len == 1 ? 1 : len); ++i) {
            c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x50;
                    break;
                case 1:
                    c ^= 0x7c;
                    break;
                case 2:
                    c ^= 0x1a;
                    break;
                case 3:
                    c ^= 0x03;
                    break;
                default:
                    c ^= 0x5d;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
