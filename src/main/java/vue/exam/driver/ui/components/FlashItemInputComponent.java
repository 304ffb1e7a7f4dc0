/*
 * Wraps a FlashPanel as an input component. onConfigure reads the value attribute, support file
 * reference, init string and optional flash resource from a content node, and registers this
 * object as the panel's host. onLayoutComplete then loads the panel with those fields, starts it,
 * restores any pending value, and queues a ViewRefreshTask. setContent, setPendingValue and
 * applyMode only change fields, so they matter only if called before onLayoutComplete reads them.
 * onRelease stops and then disposes the panel.
 */
package vue.exam.driver.ui.components;

import com.vue.util.Validator;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.driver.control.items.GroovySourceInterpreter;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashHost;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashPanel;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;

public final class FlashItemInputComponent extends BaseInputComponent implements FlashHost {
    /**
     * Message texts used by the Validator checks and by applyDisabled, indexed 0 to 4; assigned
     * once by the static initializer.
     */
    private static final String[] strings;
    final FlashPanel flashPanel;
    private final AttributeKey attributeKey;
    /**
     * Starts as CANDIDATE; any other mode makes onLayoutComplete pass true as the last argument to
     * load.
     */
    private ViewMode viewMode;
    private String attributeValue;
    private String supportFileRef;
    private String initString;
    private String resourceSupportRef;
    private String resourceFileName;
    /**
     * Value to hand to restoreValue after the panel starts; null means there is nothing to
     * restore.
     */
    private String pendingValue;

    public FlashItemInputComponent(FlashPanel flashPanel, AttributeKey attributeKey) {
        super(false);
        this.viewMode = ViewMode.CANDIDATE;
        Validator.notNull(strings[0], flashPanel);
        Validator.notNull(strings[1], attributeKey);
        this.flashPanel = flashPanel;
        this.attributeKey = attributeKey;
    }

    public FlashPanel getFlashPanel() {
        return this.flashPanel;
    }

    @Override
    public Class<IncrementalStringInput> getInputClass() {
        return IncrementalStringInput.class;
    }

    @Override
    public boolean isAccommodationSupported() {
        return this.flashPanel.isAccommodationSupported();
    }

    @Override
    public boolean isCompletelyViewed() {
        return this.flashPanel.getViewState().isCompletelyViewed();
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public boolean isFixedWidth() {
        return true;
    }

    @Override
    protected void onLayoutComplete() {
        // The last argument is true for every mode except CANDIDATE. All other arguments come from
        // onConfigure or setContent, so configuration must happen first.
        this.flashPanel.load(this.supportFileRef, this.attributeValue, this.initString, this.resourceSupportRef, this.resourceFileName, !ViewMode.CANDIDATE.equals(this.viewMode));
        this.flashPanel.start();
        // Restoring happens only after load and start, and only when setPendingValue stored a
        // non-null value.
        if (this.pendingValue != null) {
            this.flashPanel.restoreValue(this.pendingValue);
        }

        // The refresh is queued, not run here, so it runs on the event dispatch thread after the
        // current event, including the load and start above, has finished.
        SwingUtilities.invokeLater(new ViewRefreshTask(this));
    }

    @Override
    protected void onConfigure(ContentNode configurationNode) {
        Validator.notNull(strings[4], configurationNode);
        // The value is read with the key given at construction, so the same class can serve
        // whichever attribute the caller chose.
        this.attributeValue = (String)configurationNode.getAttribute(this.attributeKey);
        this.supportFileRef = (String)configurationNode.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
        this.initString = (String)configurationNode.getAttribute(AttributeKey.INIT_STRING);
        ContentNode resourceNode = (ContentNode)configurationNode.getAttribute(AttributeKey.FLASH_RESOURCE);
        // The resource fields change only when the node has a flash resource; otherwise values
        // stored earlier through setContent are kept.
        if (resourceNode != null) {
            this.resourceFileName = (String)resourceNode.getAttribute(AttributeKey.FILE_NAME);
            this.resourceSupportRef = (String)resourceNode.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
        }

        // Host registration happens at configure time, before layout completion triggers load.
        this.flashPanel.setHost(this);
    }

    @Override
    protected JComponent createComponent() {
        return this.flashPanel.getComponent();
    }

    @Override
    protected InputDescriptor buildDescriptor() {
        return null;
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // The base release runs first, then the panel is stopped before it is disposed.
        this.flashPanel.stop();
        this.flashPanel.dispose();
    }

    @Override
    protected void beginInput(InputDescriptor inputDescriptor, boolean acceptingInitialFocus) {
    }

    @Override
    protected void applyContent(InputState2 inputState) {
    }

    @Override
    protected void applyDisabled(boolean disabled) {
        // Only disabling is accepted: any call that would enable the component throws, so it
        // cannot be re-enabled this way.
        if (!disabled) {
            throw new UnsupportedOperationException(strings[2]);
        }
    }

    /**
     * Sets the file of the item's content that the panel loads: its file name and its support file.
     */
    public void setContent(GroovySourceInterpreter content) {
        this.resourceFileName = content.getFileName();
        this.resourceSupportRef = content.getSupportFileReference();
    }

    /**
     * Read only in onLayoutComplete, so it must be set before layout completes to be restored;
     * passing null cancels a pending value.
     */
    public void setPendingValue(String incremental) {
        this.pendingValue = incremental;
    }

    @Override
    protected void applyMode(ViewMode viewMode) {
        Validator.notNull(strings[3], viewMode);
        // Stored for the next onLayoutComplete; a panel that is already loaded is not reloaded
        // here.
        this.viewMode = viewMode;
    }

    public void clear2() {
        this.flashPanel.clear();
    }

    // Decodes the obfuscated message texts.
    static {
        // strings is final and assigned only here, so it is ready before any constructor's
        // Validator calls index into it.
        String[] encoded = {"", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[position] = (char)(chars[position] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
