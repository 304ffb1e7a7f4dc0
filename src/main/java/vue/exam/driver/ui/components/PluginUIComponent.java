/*
 * Hosts a UI plugin as a page component. onConfigure checks the content node, stores its
 * configuration attribute and has the factory build a ComponentModule whose UIComponent supplies
 * the Swing component, the fixed-size flags and release. The plugin is built and configured in
 * candidate view mode only. Media updates just record the new media, while colour scheme and zoom
 * updates push a runtime config built from its DPI into the plugin.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.util.Media;
import com.vue.exam.core.module.ExamComponentDescriptor;
import com.vue.exam.core.module.ExamComponentFactory;
import com.vue.exam.module.ui.UIComponent;
import com.vue.util.Validator;

import javax.swing.JComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.module.ComponentModule;

/**
 * Page component that hosts a UI plugin.
 */
public class PluginUIComponent extends BasePageComponent {

    private static final Category logger = Logger.getLogger(PluginUIComponent.class);

    private UIComponent uiComponent;
    private final ExamComponentFactory<ComponentModule> componentFactory;
    
    private String configuration;
    /**
     * Until a MediaHolder is applied, this default's DPI is used both by onConfigure and by
     * runtime config updates.
     */
    private Media media = Media.TARGET_SCREEN; 

    private final ViewModeTitleProvider runtimeConfigSource;
    
    public PluginUIComponent(ExamComponentFactory<ComponentModule> componentFactory, ViewModeTitleProvider runtimeConfigSource) {
        super(false);
        Validator.notNull(strings[5], componentFactory);
        Validator.notNull(strings[4], runtimeConfigSource);
        this.componentFactory = componentFactory;
        this.runtimeConfigSource = runtimeConfigSource;
    }

    @Override
    public void checkNotReleased() {
        if (!isReleased()) super.checkNotReleased();
    }

    /**
     * These do not guard against a missing plugin, so they need onConfigure to have run.
     */
    public boolean isFixedHeight() {
        return uiComponent.isFixedHeight();
    }

    public boolean isFixedWidth() {
        return uiComponent.isFixedWidth();
    }

    /**
     * Reported as fully viewed whatever the plugin shows, and setInitialFocus likewise declines
     * focus.
     */
    public boolean isCompletelyViewed() {
        return true;
    }
    
    public boolean setInitialFocus() {
        return false;
    }

    protected String getConfiguration() {
        return configuration;
    }
    
    protected void setConfiguration(String configuration) {
        // Validated before storing, so a rejected value leaves the previous configuration in
        // place.
        Validator.notEmpty(strings[3], configuration);
        this.configuration = configuration;
    }

    @Override
    protected void onConfigure(ContentNode item) {
        Validator.notNull(strings[2], item);

        Validator.isEqual(strings[1], NodeType.PLUGIN_UI_COMPONENT, item.getContentType());

        // The configuration is set before the module is built, so a bad attribute stops
        // configuration before the factory runs; the string is not passed to the factory here and
        // reaches subclasses through getConfiguration.
        setConfiguration((String) item.getAttribute(AttributeKey.EXAM_COMPONENT_CONFIGURATION));

        String compiledVersion = (String) item.getAttribute(AttributeKey.EXAM_COMPONENT_COMPILED_VERSION);
        logger.debug(String.format(strings[0], ExamComponentDescriptor.fromNode(item), compiledVersion));

        // View mode is fixed to CANDIDATE here and in each runtime config update; the cast throws
        // ClassCastException if the module's component is not a UIComponent.
        ComponentModule componentModule = componentFactory.make(item, media.getDPI(), ViewMode.CANDIDATE);
        uiComponent = (UIComponent) componentModule.getComponent();
    }

    @Override
    protected void onApply(MediaHolder mediaHolder) {
        super.onApply(mediaHolder);
        // Only records the media; the plugin gets a config with the new DPI at the next colour
        // scheme or zoom update.
        this.media = mediaHolder.getMedia();
    }
    
    @Override
    protected JComponent createComponent() {
        return uiComponent.getComponent();
    }

    @Override
    protected void onApply(ColorSchemeHolder child) {
        super.onApply(child);
        uiComponent.applyRuntimeConfig(runtimeConfigSource.titleFor(media.getDPI(), ViewMode.CANDIDATE));
    }
    
   @Override
   protected void onApply(ZoomEntry zoomFactor) {
       super.onApply(zoomFactor);
       uiComponent.applyRuntimeConfig(runtimeConfigSource.titleFor(media.getDPI(), ViewMode.CANDIDATE));
   }
   
    @Override
    protected void onRelease() {
        super.onRelease();
        // The base release runs first, then the plugin is released.
        uiComponent.release();
    }

    private static final String[] strings = {
        decode(""), 
        decode(""), 
        decode(""), 
        decode(""), 
        decode(""), 
        decode("") 
    };

    /** Reverses the XOR cipher applied to the string constants. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            // Keys cycle by index modulo 5; index 3 uses 0x5c and index 5 wraps back to 0x66.
            switch (i % 5) {
            case 0  : chars[i] ^= 0x66; break;
            case 1  : chars[i] ^= 0x27; break;
            case 2  : chars[i] ^= 0x11; break;
            case 3  : chars[i] ^= 0x5c; break;
            default  : chars[i] ^= 0x54;
            }
            i++;
        }
        return new String(chars).intern();
    }

}
