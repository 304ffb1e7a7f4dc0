/*
 * Hosts a response plugin built by an ExamComponentFactory as an input component. onConfigure
 * checks the content node and asks the factory for a ComponentModule at the current media DPI and
 * view mode. It keeps the module's ResponseComponent and ResponseComponentHandler, which then back
 * the Swing component, the compound input descriptor, enabling, listener registration and release.
 * Colour scheme, media and zoom updates each push a fresh runtime config, built from the DPI and
 * view mode, into the plugin. Apart from the three guarded is-checks, the methods that touch the
 * plugin need onConfigure to have run first.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.util.Media;
import com.vue.exam.core.module.ExamComponentDescriptor;
import com.vue.exam.core.module.ExamComponentFactory;
import com.vue.exam.module.ComponentState;
import com.vue.exam.module.ui.ResponseComponent;
import com.vue.exam.module.ui.ResponseDescriptor;
import com.vue.util.Validator;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.module.ComponentModule;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.PluginResponseInput;

/**
 * The UIComponent that hosts a response plugin.
 */
public class PluginResponseComponent extends BaseInputComponent {

    private static final Logger logger = Logger.getLogger(PluginResponseComponent.class);

    /**
     * Defaults to the target screen until a MediaHolder is applied; its DPI goes to the factory in
     * onConfigure and to the title provider on each runtime config update.
     */
    private Media media = Media.TARGET_SCREEN;

    /**
     * Changed by applyMode and read by onConfigure and each runtime config update, so a mode
     * change reaches the plugin only at the next onApply.
     */
    private ViewMode viewMode = ViewMode.CANDIDATE;

    /**
     * Set only in onConfigure and null until then.
     */
    private ResponseComponent responseComponent;
    private final ExamComponentFactory<ComponentModule> componentFactory;
    private ViewModeTitleProvider runtimeConfigSource;
    private ResponseComponentHandler responseHandler;
    
    public PluginResponseComponent(ExamComponentFactory<ComponentModule> componentFactory, ViewModeTitleProvider runtimeConfigSource) {
        super(false);
        Validator.notNull(strings[1], componentFactory);
        Validator.notNull(strings[2], runtimeConfigSource);
        this.componentFactory = componentFactory;
        this.runtimeConfigSource = runtimeConfigSource;
    }

    /**
     * Registers the handler with the plugin's ResponseComponentHandler; responseHandler is null
     * until onConfigure, so an earlier call throws NullPointerException.
     */
    public void dispatchEvent(ResponseHandler handler) {
        responseHandler.addListener(handler);
    }

    @Override
    public void checkNotReleased() {
        if (!isReleased()) super.checkNotReleased();
    }
    
    @Override
    public Class getInputClass() {
        return ComponentState.class;
    }

    /**
     * Asked of the plugin on each call rather than cached, so callers see the responses the plugin
     * reports at that moment.
     */
    private List<ResponseDescriptor> getResponseDescriptors() {
        return responseComponent.getResponses();
    }

    /**
     * This check and the two fixed-size checks return false before onConfigure instead of failing,
     * because no plugin exists yet.
     */
    @Override
    public boolean isCompletelyViewed() {
        return responseComponent != null && responseComponent.isViewedCompletely();
    }

    @Override
    public boolean isFixedHeight() {
        return responseComponent != null && responseComponent.isFixedHeight();
    }

    @Override
    public boolean isFixedWidth() {
        return responseComponent != null && responseComponent.isFixedWidth();
    }

    @Override
    protected void onConfigure(ContentNode node) {
        Validator.notNull(strings[7], node);

        // Rejects any node whose content type is not PLUGIN_RESPONSE_COMPONENT before the factory
        // is asked to build anything.
        Validator.isEqual(strings[5], NodeType.PLUGIN_RESPONSE_COMPONENT, node.getContentType());

        ExamComponentDescriptor pluginDescriptor = ExamComponentDescriptor.fromNode(node);
        String compiledVersion = (String) node.getAttribute(AttributeKey.EXAM_COMPONENT_COMPILED_VERSION);
        logger.debug(String.format(strings[6], pluginDescriptor, compiledVersion));

        // The module is built with the media and view mode current at this point, so any earlier
        // applyMode or media update decides its DPI and mode. The casts below throw
        // ClassCastException if the component or handler is of another type.
        ComponentModule componentModule = componentFactory.make(node, media.getDPI(), viewMode);
        responseComponent = (ResponseComponent) componentModule.getComponent();
        responseHandler = (ResponseComponentHandler) componentModule.getHandler();

    }

    @Override
    protected JComponent createComponent() {
        return responseComponent.getComponent();
    }

    @Override
    protected InputDescriptor buildDescriptor() {
        // Collects a PluginResponseInput for the responses the plugin lists, in the plugin's
        // order; with no responses the compound input stays empty.
        CompoundInput compoundInput = new CompoundInput();

        for (ResponseDescriptor responseDescriptor : getResponseDescriptors()) {
            if (debugMode) return compoundInput;

            compoundInput.add(PluginResponseInput.fromDescriptor(responseDescriptor));

            if (debugMode) break;
        }

        return compoundInput;
    }

    @Override
    protected void onRelease() {
        // The base release runs before the plugin releases its own resources.
        super.onRelease();
        responseComponent.release();
    }

    public ResponseDescriptor findResponseByIdent(String ident) {
        // Empty idents are rejected first; after that the first descriptor whose ident equals the
        // argument is returned, or null when none matches.
        Validator.notEmpty(strings[0], ident);

        for (ResponseDescriptor desc : getResponseDescriptors()) {
            if (ident.equals(desc.getIdent())) return desc;

            if (debugMode) break;
        }

        return null;
    }

    @Override
    protected void beginInput(InputDescriptor descriptor, boolean fireEvents) {
        // Input cannot be started programmatically on a plugin response, so callers get
        // UnsupportedOperationException.
        throw new UnsupportedOperationException(strings[4]);
    }

    @Override
    protected void applyDisabled(boolean enabled) {
        responseComponent.setInputEnabled(enabled);
    }

    @Override
    protected void applyContent(InputState2 content) {
    }

    @Override
    protected void applyMode(ViewMode mode) {
        Validator.notNull(strings[3], mode);
        // Only records the mode; nothing is sent to the plugin until the next colour scheme, media
        // or zoom update.
        this.viewMode = mode;
    }
    
    @Override
    protected void onApply(ColorSchemeHolder child) {
        super.onApply(child);
        // Each onApply override runs the base handling first, then rebuilds the runtime config
        // from the current DPI and view mode so the plugin gets both values together.
        responseComponent.applyRuntimeConfig(runtimeConfigSource.titleFor(media.getDPI(), viewMode));
    }

    @Override
    protected void onApply(MediaHolder mediaHolder) {
        super.onApply(mediaHolder);
        // The media is stored before the config is rebuilt, so titleFor receives the new DPI
        // rather than the old one.
        this.media = mediaHolder.getMedia();
        responseComponent.applyRuntimeConfig(runtimeConfigSource.titleFor(media.getDPI(), viewMode));
    }

    @Override
    protected void onApply(ZoomEntry zoomFactor) {
        super.onApply(zoomFactor);
        responseComponent.applyRuntimeConfig(runtimeConfigSource.titleFor(media.getDPI(), viewMode));
    }

    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

    /** Reverses the XOR cipher applied to the string constants. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            // Each character is XORed with one of five keys picked by its index modulo 5; index 7
            // gives 7 % 5 = 2 and uses 0x7b.
            switch (i % 5) {
            case 0:
                chars[i] ^= 0x3f;
                break;
            case 1:
                chars[i] ^= 0x46;
                break;
            case 2:
                chars[i] ^= 0x7b;
                break;
            case 3:
                chars[i] ^= 0x6e;
                break;
            default:
                chars[i] ^= 0x34;
            }
            i++;
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

}
