/*
 * Supplies the lifecycle shared by page components: configure builds the component once from a
 * content node and registers this object as its focus listener, clear detaches it, and release
 * marks it permanently released. The configured field is null before configure, true afterwards
 * and false after clear. checkState compares that field to an expected value, so most public calls
 * fail until configure has run. Each apply overload validates its argument and passes it to an
 * onApply hook only while not released. Focus events record that the component was viewed and
 * scroll it into view.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ValueDelegateDispatcher;
import vue.exam.core.content.dispatch.DepthFirstDispatcher;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.driver.accessibility.FocusCycleConfigurator;
import vue.exam.driver.ui.ComponentUpdate;

/**
 * Provides the basic mechanisms for presenting content on a page and responding to events.
 */
abstract class BasePageComponent implements ExamContentComponent, FocusListener {
    /**
     * Message texts picked by index: 0 for use after release, 1 for a null node, 2 for clearing a
     * non-reconfigurable component, 3 for a second release, 4 for null apply or revert arguments,
     * 5 for a null orientation, 6 to 8 for failures while resolving a page, and 9 and 10 to build
     * the checkState message.
     */
    private static final String[] MESSAGES = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * AtomicBoolean, so the released flag written by release is seen by other threads that read
     * isReleased.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);

    private final boolean reconfigurable;

    /**
     * Three states: null until the first configure, true after configure, false after clear.
     * checkState(true) passes only in the true state.
     */
    private Boolean configured;

    private ComponentOrientation componentOrientation = ComponentOrientation.LEFT_TO_RIGHT;

    /**
     * Set by setFocused and never reset here, so once a focus event arrives, isCompletelyViewed
     * stays true.
     */
    private boolean focused;

    protected BasePageComponent(boolean reconfigurable) {
        this.reconfigurable = reconfigurable;
    }

    // Reverses the XOR masking applied to the message strings.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // Same scheme as the input base, but with its own five keys, cycled by position modulo
            // 5.
            switch (index % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    @Override
    public boolean acceptsInitialFocus() {
        return false;
    }

    @Override
    public void apply(ComponentUpdate update) {
        // Order matters. checkState rejects an unconfigured component before the null check, and a
        // released component whose configured field is still true passes both checks and silently
        // skips the hook.
        checkState(true);
        Validator.notNull(MESSAGES[4], update);

        if (!isReleased()) {
            onApply(update);
        }
    }

    @Override
    public final void apply(FontSpec spec) {
        checkState(true);
        Validator.notNull(MESSAGES[4], spec);

        if (!isReleased()) {
            onApply(spec);
        }
    }

    @Override
    public final void apply(HighlightDecoration highlightDecoration) {
        checkState(true);
        Validator.notNull(MESSAGES[4], highlightDecoration);

        if (!isReleased()) {
            onApply(highlightDecoration);
        }
    }

    @Override
    public final void apply(ColorSchemeHolder holder) {
        checkState(true);
        Validator.notNull(MESSAGES[4], holder);

        if (!isReleased()) {
            onApply(holder);
        }
    }

    @Override
    public final void apply(LayoutSpec spec) {
        checkState(true);
        Validator.notNull(MESSAGES[4], spec);

        if (!isReleased()) {
            onApply(spec);
        }
    }

    @Override
    public final void apply(MediaHolder holder) {
        checkState(true);
        Validator.notNull(MESSAGES[4], holder);

        if (!isReleased()) {
            onApply(holder);
        }
    }

    @Override
    public final void apply(RenderHints hints) {
        checkState(true);
        Validator.notNull(MESSAGES[4], hints);

        if (!isReleased()) {
            onApply(hints);
        }
    }

    @Override
    public final void apply(ZoomEntry entry) {
        checkState(true);
        Validator.notNull(MESSAGES[4], entry);

        if (!isReleased()) {
            onApply(entry);
        }
    }

    protected final void checkState(Boolean token) {
        // token is the expected state. While configured is still null, true.equals(null) is false,
        // so calling getComponent before configure throws with a message that shows null and true.
        if (!token.equals(this.configured)) {
            throw new IllegalStateException(MESSAGES[10] + this.configured + MESSAGES[9] + token + ')');
        }
    }

    protected final void checkReconfigurable() {
        if (!this.reconfigurable) {
            throw new UnsupportedOperationException(MESSAGES[2]);
        }
    }

    /**
     * Within this class it is called only from release, so a second release throws instead of
     * running onRelease again.
     */
    protected void checkNotReleased() {
        if (this.released.get()) {
            throw new IllegalStateException(MESSAGES[3]);
        }
    }

    @Override
    public final void clear() {
        checkReconfigurable();

        // isConfigured is false when the component was never configured or is released, so
        // onDetach and listener removal happen only for a live configured component; getComponent
        // below would fail checkState otherwise.
        if (isConfigured()) {
            onDetach();
            Component component = getComponent();
            if (component != null) {
                component.removeFocusListener(this);
            }
        }

        // Set even when nothing was attached, so later calls that need checkState(true) fail until
        // configure runs again.
        this.configured = false;
    }

    /**
     * Configures the component by applying the new content.
     */
    @Override
    public final void configure(ContentNode node) {
        if (node == null) {
            throw new IllegalArgumentException(MESSAGES[1]);
        }

        if (isReleased()) {
            throw new IllegalStateException(MESSAGES[0]);
        }

        // Only the first configure, or the first after clear, runs onConfigure; repeated calls
        // just keep configured true.
        if (!isConfigured()) {
            onConfigure(node);
            // Must be set before getComponent, because getComponent calls checkState(true) and
            // would throw while configured is null or false.
            this.configured = true;
            Component component = getComponent();
            if (component != null) {
                component.addFocusListener(this);
            }
        }

        this.configured = true;
    }

    /**
     * 주어진 content node에 대한 페이지 구성요소를 결정한다.
     *
     * @param block 페이지 컨텐츠 노드
     *
     * @return 페이지 컨텐츠 노드에 대한 블록
     */
    protected static ContentNode resolvePage(ContentNode block) {
        // The block's page layout attribute is read before visiting; both it and the blocks the
        // visitor collects must be present.
        ContentNode layoutAttribute = (ContentNode) block.getAttribute(AttributeKey.PAGE_LAYOUT);
        PageBlockVisitor visitor = new PageBlockVisitor();
        ((Dispatcher) new ValueDelegateDispatcher()).dispatch(block, visitor);

        ContentNode[] blocks = visitor.getBlocks();
        if (layoutAttribute == null || blocks == null) {
            throw new IllegalStateException(MESSAGES[6]);
        }

        // Position of this block among the collected blocks, compared with equals. For example,
        // the third block gives index 2, and that index is handed to PageBlockFinder.
        int index = Arrays.asList(blocks).indexOf(block);
        if (index < 0) {
            throw new IllegalStateException(MESSAGES[7]);
        }

        // The layout tree is walked depth first with the finder; a null page afterwards means none
        // was found for the index.
        Dispatcher dispatcher = new DepthFirstDispatcher();
        PageBlockFinder finder = new PageBlockFinder(index);
        dispatcher.dispatch(layoutAttribute, finder);

        if (finder.getPage() == null) {
            throw new IllegalStateException(MESSAGES[8]);
        }

        ContentNode page = finder.getPage();

        // With the input base's debug flag set, a page that was found is still rejected, with the
        // same message as a missing layout.
        if (!BaseInputComponent.debugMode) {
            return page;
        }
        throw new IllegalStateException(MESSAGES[6]);
    }

    /**
     * 컴포넌트 포커스 설정
     */
    @Override
    public void focusGained(FocusEvent event) {
        // Released components ignore focus, so they are neither marked viewed nor scrolled to.
        if (!isReleased()) {
            setFocused();
            UserInterfaceUtilities.scrollToComponent(getComponent());
        }
    }

    @Override
    public void focusLost(FocusEvent event) {
        // Override as necessary.
    }

    /**
     * 컴포넌트 반환
     *
     * @return 컴포넌트
     */
    @Override
    public final JComponent getComponent() {
        checkState(true);
        // Each call delegates to createComponent, so the subclass decides whether the same
        // instance comes back every time.
        return createComponent();
    }

    /**
     * 주어진 컴포넌트의 방향을 반환한다.
     *
     * @return 방향
     */
    @Override
    public ComponentOrientation getComponentOrientation() {
        return this.componentOrientation;
    }

    @Override
    public void interrupt() {
        onInterrupt();
    }

    @Override
    public boolean isAccommodationSupported() {
        return true;
    }

    /**
     * 이 컨텐츠 노드가 사용자의 의해서 열람 되었는지 여부를 리턴하여 준다.
     *
     * @return 열람하였으면 true
     */
    @Override
    public boolean isCompletelyViewed() {
        // Viewing is tracked only when the focus cycle is enabled; then the component must have
        // gained focus at least once. When the cycle is disabled it always counts as viewed.
        return !FocusCycleConfigurator.isEnabled() || this.focused;
    }

    protected final boolean isConfigured() {
        // Release overrides configuration: a component that was configured and then released
        // reports false here, while checkState still sees configured as true.
        return !this.released.get() && this.configured != null && this.configured;
    }

    /**
     * 이 컨텐츠 노드의 모든 전시물이 열람 되었는지 여부를 리턴하여 준다.
     *
     * @return 열람 하였으면 true
     */
    @Override
    public boolean isExhibitsViewedCompletely() {
        return true;
    }

    /**
     * Indicates whether this component has a fixed height and width.
     *
     *
     *
     * @return true if the height and width of the component has been set to fixed values.
     */
    @Override
    public final boolean isFixedSize() {
        // isFixedHeight and isFixedWidth must both hold; either one alone gives false.
        return isFixedHeight() && isFixedWidth();
    }

    @Override
    public final boolean isReconfigurable() {
        return this.reconfigurable;
    }

    protected final boolean isReleased() {
        return this.released.get();
    }

    /**
     * 시간 제한을 설정 할 수 있으면 true
     */
    @Override
    public boolean isTimeoutAllowed() {
        return true;
    }

    @Override
    public final void layoutComplete() {
        checkState(true);
        onLayoutComplete();
    }

    protected void onApply(FontSpec spec) {
        // Override as necessary.
    }

    protected void onApply(HighlightDecoration highlightDecoration) {
        // Override as necessary.
    }

    protected void onApply(ComponentUpdate update) {
        // Override as necessary.
    }

    protected void onApply(ColorSchemeHolder holder) {
        // Override as necessary.
    }

    protected void onApply(LayoutSpec spec) {
        // Override as necessary.
    }

    protected void onApply(MediaHolder holder) {
        // Override as necessary.
    }

    protected void onApply(RenderHints hints) {
        // Override as necessary.
    }

    protected void onApply(ZoomEntry entry) {
        // Override as necessary.
    }

    protected void onDetach() {
        // Override as necessary.
    }

    protected abstract void onConfigure(ContentNode node);

    protected abstract JComponent createComponent();

    protected void onInterrupt() {
        // Override as necessary.
    }

    protected void onLayoutComplete() {
        // Override as necessary.
    }

    protected void onRelease() {
        // Override as necessary.
    }

    protected void onRevert(ComponentUpdate update) {
        // Override as necessary.
    }

    @Override
    public final void release() {
        // Rejects a double release. onRelease runs before the flag is set, so the hook still sees
        // isReleased as false.
        checkNotReleased();
        onRelease();
        this.released.set(true);
    }

    @Override
    public void revert(ComponentUpdate update) {
        // Same checks as the apply overloads, but not final, so subclasses can replace the whole
        // sequence.
        checkState(true);
        Validator.notNull(MESSAGES[4], update);
        if (!isReleased()) {
            onRevert(update);
        }
    }

    @Override
    public void setComponentOrientation(ComponentOrientation orientation) {
        // A null orientation is rejected and the previous value is kept; it starts as left to
        // right.
        Validator.notNull(MESSAGES[5], orientation);
        this.componentOrientation = orientation;
    }

    @Override
    public void setFocused() {
        this.focused = true;
    }

    @Override
    public final void setVisible(boolean visible) {
        checkState(true);
        // After release the component can still be hidden, but showing it throws.
        if (visible && isReleased()) {
            throw new IllegalStateException(MESSAGES[0]);
        } else {
            getComponent().setVisible(visible);
        }
    }

    /**
     * 내부에 스크롤 기능 여부를 리턴하여 준다.
     *
     * @return 내부에 스크롤 기능이 있으면 true
     */
    @Override
    public boolean handlesScrolling() {
        return false;
    }
}
