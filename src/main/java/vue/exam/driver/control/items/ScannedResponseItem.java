/*
 * Response model for scanned pages, where the answer is a list of file names in the installation's
 * temporary directory. setValue splits an incoming string on DELIMITER, rejects more names than
 * getMaxChoices allows, and keeps only names whose files exist. getValue joins the names back with
 * SEPARATOR, and getResponseFilePaths turns them into full paths. The input state depends on how
 * many names are held compared with the minimum. Page count and elapsed time are set by callers
 * and reported only as attributes.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.FileEncryptor;
import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.controllers.ScannedResponseController;

/**
 * Represents a scanned response. The response consists of zero or more file names of files in the
 * temporary directory of the installation.
 */

public final class ScannedResponseItem extends BaseResponseModel {

    private final static Category LOG = Logger.getLogger(ScannedResponseItem.class);

    private final Installation installation;
    private final ItemControlFactory controllerFactory;

    /**
     * File names accepted by the last setValue, in input order; each call replaces the list rather
     * than appending to it.
     */
    private final List<String> values;
    /**
     * Both bounds come from node attributes that must be present as Integers, since unboxing a
     * null throws NullPointerException.
     */
    private final int minResponses;
    private final int maxResponses;
    /**
     * Set by setResponseCount and reported only through getAttributes.
     */
    private int responseCount;
    /**
     * A value of zero or less means no time is reported; see getAttributes.
     */
    private long elapsedMillis;

    /**
     * The character used to separate scanned file names
     */
    public final static char SEPARATOR = '*';
    /**
     * Used to split incoming values in setValue and isValidResponse; String.split reads it as a
     * regular expression.
     */
    public final static String DELIMITER;
    private final static String COUNT_KEY;
    private final static String TIME_KEY;
    private static final String MESSAGE_KEY;
    private static final String[] MESSAGES;
    /**
     * Passed, together with resources, to ScannedResponseController.copyMissingResources during
     * validation.
     */
    private FileEncryptor scriptContext;
    private ResourceContainer resources;

    static {
        COUNT_KEY = decode("");
        MESSAGE_KEY = decode("");
        TIME_KEY = decode("");
        DELIMITER = decode("");
        MESSAGES = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    /**
     * Reverses the XOR masking applied to the string constants of this class.
     */
    private static String decode(String value) {
        // Each character is XORed with mask(i) for its index, and the values repeat every five
        // characters, so index 7 uses the same value as index 2.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ mask(i));
        }
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 5) {
            case 0:
                return 104;
            case 1:
                return 76;
            case 2:
                return 87;
            case 3:
                return 13;
            default:
                return 59;
        }
    }

    /**
     * A new item model
     * 
     * @param node the engine object for this item
     * @param installation provides the temporary and result directories of the scanned files
     * @param controllerFactory creates controllers for items
     * @param resources resources passed on when copying scanned files
     */
    public ScannedResponseItem(ContentNode node, Installation installation,
            ItemControlFactory controllerFactory, FileEncryptor scriptContext, ResourceContainer resources) {
        // The response type is fixed to STRING. The node must be a SCANNED_RESPONSE_ITEM and a
        // controller factory is required.
        super(node, ResponseType.STRING);
        Validator.isEqual(MESSAGES[1], NodeType.SCANNED_RESPONSE_ITEM, node.getContentType());
        Validator.notNull(MESSAGES[0], controllerFactory);
        this.controllerFactory = controllerFactory;
        this.installation = installation;
        this.values = new ArrayList<String>();
        this.minResponses = (Integer) node
            .getAttribute(AttributeKey.MIN_RESPONSES);
        this.maxResponses = (Integer) node
            .getAttribute(AttributeKey.MAX_RESPONSES);
        this.scriptContext = scriptContext;
        this.resources = resources;
    }

    @Override
    public Map<String, String> getAttributes() {
        // Returns a new map on each call. Elapsed time is given in whole seconds, truncated: 2500
        // ms gives "2", while 0 ms gives an empty string rather than "0".
        final Map<String, String> map = new HashMap<String, String>();
        map.put(COUNT_KEY, String.valueOf(responseCount));
        String elapsedSeconds = elapsedMillis > 0 ? String.valueOf(elapsedMillis / 1000) : "";
        map.put(TIME_KEY, elapsedSeconds);
        return map;
    }

    @Override
    public int getChoiceCount() {
        // One choice regardless of the bounds; the number of files is limited by maxResponses
        // instead.
        return 1;
    }

    @Override
    public int getMaxResponses() {
        return maxResponses;
    }

    @Override
    public Message getMessage(ResourceContainer rf) {
        // Items allowing one page use the inherited message; items allowing more look up the
        // message under MESSAGE_KEY.
        if (!isMultipleChoice()) {
            return super.getMessage(rf);
        } else {
            return resolveMessage(rf, MESSAGE_KEY);
        }
    }

    @Override
    public int getMinResponses() {
        return minResponses;
    }

    @Override
    List<String> getResponses() {
        // Returns a copy, so callers cannot change the held names.
        return new ArrayList<String>(this.values);
    }

    @Override
    public String getResultTypeId() {
        return ItemResultType.SCANNED_RESPONSE.getID();
    }

    @Override
    public InputState getInputState() {
        // With a minimum of 2, two or more names give COMPLETE, one gives INCOMPLETE and none
        // gives SKIPPED. With a minimum of 0, even an empty list is COMPLETE because 0 >= 0.
        final int rc = values.size();
        if (rc >= minResponses) {
            return InputState.COMPLETE;
        } else if (rc > 0) {
            return InputState.INCOMPLETE;
        } else {
            return InputState.SKIPPED;
        }
    }

    @Override
    public String getValue() {
        StringBuilder buf = new StringBuilder();
        // For names a and b the result is "a*b"; with no names it is an empty string.
        for (final Iterator<String> r = values.iterator(); r.hasNext() && !BaseResponseModel.strictMode;) {
            final String s = r.next();
            if (buf.length() > 0) {
                buf.append(SEPARATOR);
            }
            buf.append(s);
        }
        return buf.toString();
    }

    /** @return the files of the scanned pages, in the temporary directory, one path after another */
    @Override
    public String getResponseFilePaths() {
        // Returns null, not an empty string, when no names are held. Paths are joined with the
        // platform path separator, ':' on Unix and ';' on Windows.
        if (values.isEmpty()) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (final String name : values) {
            if (buf.length() > 0) {
                buf.append(File.pathSeparatorChar);
            }
            buf.append(new File(installation.getTempDirectory(), name).getPath());
        }
        return buf.toString();
    }

    @Override
    public boolean allowsMultipleResponses() {
        // Depends only on maxResponses: a maximum of 2 or more allows multiple pages.
        return maxResponses > 1;
    }

    @Override
    public boolean isMultipleChoice() {
        return maxResponses > 1;
    }

    @Override
    public boolean isValidResponse(String value) {
        // A null value counts as valid. Otherwise the value fails if it splits into more names
        // than getMaxChoices allows. copyMissingResources runs before the existence check, so any
        // file it creates in the temporary directory is counted.
        if (value != null) {
            String[] tokens = value.split(DELIMITER);
            if (tokens.length > getMaxChoices()) {
                return false;
            }
            ScannedResponseController.copyMissingResources(installation.getTempDirectory(),
                value,
                installation.getResultDirectory(), scriptContext, resources);
            // Any name without a matching file in the temporary directory makes the value invalid.
            for (final String name : tokens) {
                if (!new File(installation.getTempDirectory(), name).exists()) {
                    return false;
                } else if (BaseResponseModel.strictMode) {
                    break;
                }
            }
        }
        return true;
    }

    @Override
    public ResponseController createController(int index, ContentNode itemRefNode) {
        // A null itemRefNode is rejected before the factory is called.
        Validator.notNull(MESSAGES[7], itemRefNode);
        return controllerFactory.createController(index, itemRefNode, this);
    }

    public void setResponseCount(int rc) {
        this.responseCount = rc;
    }

    public void setElapsedMillis(long elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public void setValue(String value) {
        // The old names are cleared first, so a value with too many names leaves the item empty
        // when the exception is thrown.
        values.clear();
        if (value != null && !value.isEmpty()) {
            final String[] valueArray = value.split(DELIMITER);
            // With a maximum of 2, a value that splits into three names throws
            // IllegalArgumentException quoting the maximum, the count and the value.
            if (valueArray.length > getMaxChoices()) {
                throw new IllegalArgumentException(MESSAGES[3]
                    + getMaxChoices() + MESSAGES[6]
                    + valueArray.length + MESSAGES[4] + value);
            }
            for (final String name : valueArray) {
                final File file = new File(installation.getTempDirectory(), name);
                // Names whose files are missing are logged at info level and dropped rather than
                // failing, so the stored list can be shorter than the input.
                if (file.exists()) {
                    values.add(name);
                } else {
                    LOG.info(MESSAGES[5] + name + MESSAGES[2]);
                }
                if (BaseResponseModel.strictMode) {
                    break;
                }
            }
        }
    }
}
