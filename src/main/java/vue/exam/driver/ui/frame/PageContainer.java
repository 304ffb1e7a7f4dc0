/*
 * Hosts the view of the item that the sequencer currently delivers, swaps that view when the
 * sequencer moves on, and writes enter and exit log records for each item. layoutPanel compares
 * the sequencer's current item with activeItem and queues renderPage on the event thread.
 * renderPage clears the old view, records the exit, attaches and shows the new item, records the
 * enter and then applies any feedback queued while no item was current. Look-and-feel and feedback
 * callbacks push zoom, colour scheme and feedback layout into the current item. The inner
 * ContentPanel paints a solid mask over a page while it is being swapped, and the outer paint
 * lifts that mask.
 */
package vue.exam.driver.ui.frame;

import com.vue.core.ui.component.JScrollPaneExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.delivery.log.records.irt.InterimSEMRecord;
import com.vue.exam.delivery.log.records.irt.InterimThetaRecord;
import com.vue.exam.delivery.log.records.item.ItemEnterRecord;
import com.vue.exam.delivery.log.records.item.ItemExitRecord;
import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.swixml.DefaultFactory;
import org.swixml.Factory;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.DriverContext;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.SimulatedSystem;
import vue.exam.driver.accessibility.MessagePump;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.ItemSection;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.sequencing.DefaultSequencer;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemOutcome;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.init.StartupListener;
import vue.exam.driver.ui.components.ColorSchemeHolder;
import vue.exam.driver.ui.components.LayoutSpec;
import vue.exam.driver.ui.components.ZoomEntry;
import vue.exam.driver.ui.controller.FeedbackListener;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;
import vue.exam.driver.ui.controller.MaterialFeedbackController;
import vue.exam.driver.ui.controller.ZoomFactor;
import vue.exam.driver.ui.frame.component.ComponentContainer;
import vue.exam.driver.ui.frame.component.FrameComponentMediator;
import vue.exam.driver.ui.frame.component.FrameComponentTag;
import vue.exam.driver.ui.generation.swix.SwixComponent;

/**
 * Features:
 * Paints a background color between pages.
 */
public final class PageContainer extends JPanel implements FramePanel, LookAndFeelListener, FeedbackListener, SwixComponent, ComponentContainer {
    static final long serialVersionUID = 351698777376585658L;

    // Scrambled texts, decoded once when the class is loaded.
    private static final String[] STRINGS = unscramble(
            "", "", "", "", "", "", "", "", "", "", "", "", "", "");

    private static final Category LOG = Logger.getLogger(PageContainer.class);
    private static final String TAG = FrameComponentTag.PAGE_CONTAINER.getTagName();


    /**
     * Item whose view is shown now. layoutPanel compares it with the sequencer's current item to
     * detect a page change, and renderPage reassigns it on the event thread.
     */
    private Item activeItem;
    private final ContentPanel contentPanel;
    private final LookAndFeelController lookAndFeelController;
    private final MaterialFeedbackController materialFeedbackController;
    /**
     * swixml factory built for this class; the Factory methods below forward their setter and
     * template lookups to it.
     */
    private final Factory delegate = new DefaultFactory(PageContainer.class);
    private final ErrorHandler errHandler;
    private final FrameComponentMediator frameComponentMediator;
    /**
     * When false, renderPage mirrors the content panel and scrolls each direct scroll pane child
     * to its right edge.
     */
    private boolean leftToRight = true;
    private final Sequencer sequencer;
    /**
     * Feedback layouts that arrived while the sequencer had no current item. renderPage applies
     * them to the next current item and then empties the list.
     */
    private final List<LayoutSpec> deferredFeedbackDescriptors = new ArrayList<>();
    /**
     * Review type name noted at item enter and read back at item exit under the same item name. It
     * is only written when the name is non-null and never removed, so a later enter overwrites an
     * earlier one.
     */
    private final Map<String, String> itemNameToReviewType;

    public PageContainer(@Nonnull LookAndFeelController lookAndFeelController,
            @Nonnull MaterialFeedbackController materialFeedbackController,
            @Nonnull Sequencer sequencer,
            @Nonnull ErrorHandler errHandler,
            @Nonnull FrameComponentMediator frameComponentMediator,
            @Nonnull SimulatedSystem simulatedSystem) {
        // BorderLayout lets the single content panel fill the container.
        super(new BorderLayout());
        Validator.notNull(STRINGS[12], lookAndFeelController);
        Validator.notNull(STRINGS[8], materialFeedbackController);
        Validator.notNull(STRINGS[7], sequencer);
        Validator.notNull(STRINGS[10], errHandler);
        Validator.notNull(STRINGS[11], frameComponentMediator);
        Validator.notNull(STRINGS[9], simulatedSystem);

        this.errHandler = errHandler;
        this.sequencer = sequencer;
        this.lookAndFeelController = lookAndFeelController;
        this.materialFeedbackController = materialFeedbackController;
        this.frameComponentMediator = frameComponentMediator;

        itemNameToReviewType = new HashMap<>();

        setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // The mask starts in the controller's background colour until a page sets its own.
        contentPanel = new ContentPanel(lookAndFeelController.getBackgroundColor());
        // Once the simulated system is ready, the content background takes the current item's page
        // colour, or the controller default when there is no item.
        simulatedSystem.addStartupListener(new StartupListener() {

            @Override
            public void startupComplete() {
                // empty dispatch method
            }


            @Override
            public void systemReady() {
                contentPanel.setBackground(getBackgroundColorForItem(PageContainer.this.sequencer.getCurrentItem()));
            }
        });
        add(contentPanel, STRINGS[6]);
        // These two registrations are undone in release.
        lookAndFeelController.addLookAndFeelListener(this);
        materialFeedbackController.addFeedbackListener(this);
    }


    /**
     * Each character is XORed with a mask taken from a five-step cycle chosen by its index mod 5.
     * For example, indexes 0 and 5 share mask 5 and index 3 uses 68. Results are interned.
     */
    private static String[] unscramble(String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 5) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }


    @Override
    public void setMessagePump(@Nonnull final MessagePump messagePump) {
    }


    /**
     * Walks the item's content node through the PAGE and PAGE_LAYOUT attributes down to
     * BACKGROUND_COLOR. A null item or a missing colour gives the controller's background instead.
     */
    private Color getBackgroundColorForItem(Item item) {
        Color background = null;
        if (item != null) {
            background = (Color) ((ContentNode) ((ContentNode) item.getDefinition().getContentNode().getAttribute(
                    AttributeKey.PAGE)).getAttribute(
                    AttributeKey.PAGE_LAYOUT)).getAttribute(AttributeKey.BACKGROUND_COLOR);
        }

        return background == null ? lookAndFeelController.getBackgroundColor() : background;
    }


    /**
     * The same instance serves as both the displayed component and the focus target.
     */
    @Override
    public Component getComponent() {
        return this;
    }


    @Nonnull
    @Override
    public JComponent getFocusComponent() {
        return this;
    }


    /**
     * The swixml Factory lookups from here on go to the DefaultFactory delegate, except that the
     * tag name is fixed.
     */
    @Override
    public Method getSetter(final Class type) {
        return delegate.getSetter(type);
    }


    @Override
    public Method getSetter(final String name) {
        return delegate.getSetter(name);
    }


    @Override
    public Collection getSetters() {
        return delegate.getSetters();
    }


    @Override
    public String getTagName() {
        return TAG;
    }


    @Override
    public Class getTemplate() {
        return delegate.getTemplate();
    }


    @Override
    public Method guessSetter(final String name) {
        return delegate.guessSetter(name);
    }


    public boolean isLeftToRight() {
        return leftToRight;
    }


    /**
     * Decides what changes between activeItem and the sequencer's current item. With A shown and B
     * current, it disposes and lays out. With A shown and none current, it disposes only. With
     * none shown and A current, it lays out only. With the same item, nothing happens. When there
     * is work, renderPage is queued on the event thread and waitForSwing is called before
     * returning.
     */
    @Override
    public void layoutPanel() {
        try {
            final Item newItem = sequencer.getCurrentItem();
            final boolean disposeOld = activeItem != null && !activeItem.equals(newItem);
            final boolean layoutNew = newItem != null && !newItem.equals(activeItem);
            if (disposeOld || layoutNew) {
                UserInterfaceUtilities.invokeLaterOnEDT(new Runnable() {

                    @Override
                    public void run() {
                        renderPage(newItem, disposeOld, layoutNew);
                    }
                });

                UserInterfaceUtilities.waitForSwing();

            }

        } catch (Exception e) {
            // Catches exceptions raised while scheduling or waiting; renderPage reports its own
            // layout failures.
            errHandler.handleError(e);
        }

    }


    /**
     * Wraps the feedback in a LayoutSpec. With no current item it is queued for renderPage;
     * otherwise the item applies it at once and the panel revalidates.
     */
    @Override
    public void displayMaterialFeedback(String content, boolean correctFeedbackAvailable, boolean incorrectFeedbackAvailable) {
        LayoutSpec layoutSpec = new LayoutSpec(content, correctFeedbackAvailable, incorrectFeedbackAvailable);
        Item currentItem = sequencer.getCurrentItem();
        if (currentItem == null) {
            deferredFeedbackDescriptors.add(layoutSpec);
        } else {
            currentItem.apply(layoutSpec);

            contentPanel.revalidate();
        }
    }


    /**
     * Zoom is applied only when a factor exists, is above zero and an item is current, so a factor
     * of 0 is skipped. Colour scheme and mask colour need a current item, while the background is
     * always updated.
     */
    @Override
    public void lookAndFeelChanged(LookAndFeelController source) {
        Validator.notNull(STRINGS[13], source);
        Item currentItem = sequencer.getCurrentItem();

        ZoomFactor zoomFactor = source.getZoomFactor();
        if (zoomFactor != null && zoomFactor.getFactor() > 0 && currentItem != null) {
            currentItem.apply(new ZoomEntry(zoomFactor));
            contentPanel.validate();
        }

        if (currentItem != null) {
            currentItem.apply(new ColorSchemeHolder(source.getColorScheme()));
            contentPanel.setMaskColor(source.getMaskColor());
        }

        contentPanel.setBackground(source.getBackgroundColor());
    }


    /**
     * Every swixml instantiation returns this same container instead of building a new object.
     */
    public Object newInstance() throws Exception {
        return this;
    }


    public Object newInstance(final Object arg) throws Exception {
        return this;
    }


    public Object newInstance(final Object[] args)
            throws InstantiationException, IllegalAccessException,
            InvocationTargetException {
        return this;
    }


    /**
     * The first paint of this container after a page swap marks the content panel ready, which
     * repaints it without the mask.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (!contentPanel.isReady()) {
            contentPanel.repaint();
            contentPanel.setReady(true);
        }
    }


    /**
     * The exit is recorded before dispose because recordItemExit reads the active item's name and
     * response models. Nothing is recorded when the sequencer is not recording.
     */
    @Override
    public void release() {
        if (sequencer.isRecording() && activeItem != null) {
            recordItemExit();
        }

        if (activeItem != null) {
            activeItem.dispose();
        }

        lookAndFeelController.removeLookAndFeelListener(this);
        materialFeedbackController.removeFeedbackListener(this);
    }


    @Override
    public void registerKeyStroke(@Nonnull Set<KeyStroke> mask) {
    }


    /**
     * Causes the following as applicable:
     * 
     * <ul>
     * <li>An exit is recorded for the prior item.
     * <li>The prior item is disposed.
     * <li>An enter is recorded for the new item.
     * <li>The current item is rendered.
     * </ul>
     */
    private void renderPage(Item newItem,
            boolean disposeOld,
            boolean layoutNew) {
        // Masks the panel so that a half-built page is not seen while views are swapped.
        contentPanel.setReady(false);

        if (disposeOld) {
            performPageDisposal();
        }

        boolean isContentPanelShowing = false;
        if (layoutNew) {
            try {
                // activeItem still refers to the previous item here, so the exit is logged for the
                // page being left; with no previous item recordItemExit returns without a record.
                recordItemExit();
                activeItem = newItem;
                activeItem.attach(sequencer);

                // See that the FrameComponentMediator is ready for the item
                // being delivered.
                frameComponentMediator.prepareForItem();

                contentPanel.add(activeItem.getView(), STRINGS[6]);
                // The mask takes the new page's background so the swap shows that page's colour.
                contentPanel.setMaskColor(getBackgroundColorForItem(newItem));

                // Ensure that all items in the panel have been laid out.
                contentPanel.validate();

                // Mirrored orientation is applied after validate. Each scroll pane's viewport is
                // then moved to x equal to its width, posted later so it runs after layout, with a
                // wait after each one.
                if (!isLeftToRight()) {
                    contentPanel.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                    for (Component c : activeItem.getView().getComponents()) {
                        final boolean isScrollPane = c instanceof JScrollPaneExtended;
                        if (isScrollPane) {
                            final JScrollPaneExtended jScrollPaneExtended = (JScrollPaneExtended) c;
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    jScrollPaneExtended.getViewport().setViewPosition(new Point(jScrollPaneExtended.getViewport().getWidth(), 0));
                                    jScrollPaneExtended.revalidate();
                                }
                            });
                            UserInterfaceUtilities.waitForSwing();
                        }
                    }

                }
                LOG.info(STRINGS[5] + activeItem.getItemName() + STRINGS[4]);
                recordItemEnter();
            } catch (Exception e) {
                contentPanel.setReady(true);
                errHandler.handleError(e);
            }

        }
        repaint();
        isContentPanelShowing = contentPanel.isShowing();
        // Activate the component
        if (isContentPanelShowing && newItem != null) {
            newItem.activate();
        }

        // Allow the item to render all deferred feedback.
        Item currentItem = sequencer.getCurrentItem();
        // Deferred feedback goes to the sequencer's current item; with no item, the queue is kept
        // for a later render.
        if (currentItem != null) {
            for (LayoutSpec descriptor : deferredFeedbackDescriptors) {
                currentItem.apply(descriptor);
            }
            deferredFeedbackDescriptors.clear();
        }
    }


    /**
     * Logs an exit record for the active item.
     */
    void recordItemExit() {
        // Records nothing without a driver context or an active item.
        DriverContext context = sequencer.getDriverContext();
        if (context != null) {

            if (activeItem == null) {
                return;
            }

            final String taskFormId = activeItem.getItemName();
            final List<com.vue.exam.delivery.log.records.item.Variable> vars = new ArrayList<com.vue.exam.delivery.log.records.item.Variable>();
            boolean reviewFlag = false;
            // Stays -1 when there is no shown journal entry or no complete status; otherwise it is
            // the status ordinal.
            int outcome = -1;

            ItemJournalEntry journalEntry = sequencer.getItemJournal().findShownEntry(taskFormId);
            // Only section-timing time is counted, and it is 0 when there is no journal entry.
            long secondsSpentInSection = 0;
            if (journalEntry != null) {
                reviewFlag = journalEntry.isMarkedForReview();
                if (journalEntry.getCompleteStatus() != null) {
                    outcome = journalEntry.getCompleteStatus().ordinal();
                }
                for (Variable var : journalEntry.getVariables()) {
                    vars.add(new com.vue.exam.delivery.log.records.item.Variable(var.getName(),
                            var.valueAsString()));
                }
                secondsSpentInSection = journalEntry.getElapsedTime(new TimingMode[]{TimingMode.SECTION_TIMING});
            }

            // Two interim records are logged when the evaluation provider defines the matching
            // variables; their values are cast to Double.
            EvaluationProvider evalProvider = sequencer.getProviders().getProvider(EvaluationProvider.class);
            if (evalProvider != null) {
                if (evalProvider.hasVariable(STRINGS[1])) {
                    Variable theta = evalProvider.getVariable(STRINGS[1]);
                    InterimThetaRecord thetaRecord = new InterimThetaRecord((Double) theta.objectValue());
                    context.record(thetaRecord);
                }

                if (evalProvider.hasVariable(STRINGS[0])) {
                    Variable sem = evalProvider.getVariable(STRINGS[0]);
                    InterimSEMRecord semRecord = new InterimSEMRecord((Double) sem.objectValue());
                    context.record(semRecord);
                }
            }

            String reviewTypeName = itemNameToReviewType.get(taskFormId);
            context.record(
                    new ItemExitRecord(taskFormId,
                            getResponsesAsString(activeItem.getResponseModels()),
                            reviewFlag,
                            outcome,
                            vars,
                            reviewTypeName,
                            secondsSpentInSection));
        }
    }


    /**
     * Returns a null string to indicate that an empty response was provided.
     */
    private static String getResponsesAsString(ResponseModel[] models) {
        // Joins the non-empty response strings, putting the separator only between appended parts.
        // For example, "A", "", null and "C" give "A", then the separator, then "C". A null array
        // or all-empty responses give null rather than an empty string.
        StringBuilder builder = new StringBuilder();
        if (models != null) {
            for (ResponseModel model : models) {
                final String responsePayload = model.getResponseString();
                if (responsePayload == null || responsePayload.isEmpty()) {
                    // Do nothing
                } else {
                    if (builder.length() > 0) {
                        builder.append(STRINGS[3]);
                    }
                    builder.append(responsePayload);
                }
            }
        }

        if (builder.length() == 0) {
            return null;
        }

        return builder.toString();
    }


    /**
     * Holds the AWT tree lock so layout and painting do not see the child list while it is being
     * cleared.
     */
    private void performPageDisposal() {
        synchronized (contentPanel.getTreeLock()) {
            contentPanel.clearAll();
        }
    }


    /**
     * Reads the sequencer's current item rather than activeItem and only logs a debug message when
     * there is none. It expects a shown journal entry for that item, pushes an enter record built
     * with DefaultSequencer's response joining, and keeps the review type for the matching exit.
     */
    private void recordItemEnter() {
        Item currentItem = sequencer.getCurrentItem();
        if (currentItem == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(STRINGS[2]);
            }
        } else {
            DriverContext context = sequencer.getDriverContext();
            String taskFormId = currentItem.getItemName();
            String reviewTypeName = sequencer.getReviewType();
            ItemJournalEntry entry = sequencer.getItemJournal().findShownEntry(taskFormId);
            ItemOutcome outcome = entry.getOutcome();
            List<ItemSection> itemSections = currentItem.getSections();
            List<String> sectionIds = new ArrayList<String>(itemSections.size());
            for (ItemSection section : itemSections) {
                sectionIds.add(section.getId());
            }

            ItemEnterRecord record =
                    new ItemEnterRecord(taskFormId,
                            DefaultSequencer.concatResponses(currentItem.getResponseModels()),
                            reviewTypeName,
                            outcome.getValue(),
                            sectionIds);
            context.pushRecord(record);
            if (reviewTypeName != null) {
                itemNameToReviewType.put(taskFormId, reviewTypeName);
            }
        }
    }


    /**
     * Takes effect at the next renderPage; the page already shown is not mirrored again.
     */
    public void setLeftToRight(final boolean leftToRight) {
        this.leftToRight = leftToRight;
    }


    /**
     * Holds the item view and paints a solid mask over its children while it is not ready.
     */
    private static final class ContentPanel extends JPanel {
        static final long serialVersionUID = 8718045535320374041L;

        // Scrambled texts, decoded once when the class is loaded.
        private static final String[] STRINGS = unscramble("", "");

        /**
         * Starts false, so the panel is masked until setReady(true) is called.
         */
        private boolean isReady;
        private Color maskColor;


        private ContentPanel(@Nonnull final Color maskColor) {
            super(new BorderLayout());
            Validator.notNull(STRINGS[0], maskColor);

            this.maskColor = maskColor;
        }


        /**
         * Same position-mod-5 XOR scheme as the outer class, with a different mask cycle.
         */
        private static String[] unscramble(String... encoded) {
            String[] decoded = new String[encoded.length];
            for (int i = 0; i < encoded.length; i++) {
                char[] chars = encoded[i].toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 5) {
                        case 0:
                            mask = 97;
                            break;
                        case 1:
                            mask = 33;
                            break;
                        case 2:
                            mask = 37;
                            break;
                        case 3:
                            mask = 21;
                            break;
                        default:
                            mask = 89;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ mask);
                }
                decoded[i] = new String(chars).intern();
            }
            return decoded;
        }


        /**
         * Marks the panel not ready first, so the mask covers the now empty panel before the next
         * page is added.
         */
        private void clearAll() {
            isReady = false;
            removeAll();
            validateTree();
            // Requests an update of any and all JComponents in the panel to
            // force a complete repaint.
            repaint(0);
        }


        private boolean isReady() {
            return isReady;
        }


        /**
         * Children are painted first and the mask is filled over the full bounds afterwards, so
         * laid-out content stays hidden until the panel is ready.
         */
        @Override
        public void paint(Graphics g) {
            super.paint(g);
            if (!isReady) {
                g.setColor(maskColor);
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        }


        /**
         * Does not repaint itself; the new colour shows at the next paint.
         */
        public void setMaskColor(@Nonnull final Color maskColor) {
            Validator.notNull(STRINGS[1], maskColor);
            this.maskColor = maskColor;
        }


        /**
         * repaint(0) asks for an immediate update so the mask appears or clears without waiting
         * for other events.
         */
        private void setReady(boolean isReady) {
            this.isReady = isReady;
            repaint(0);
        }
    }

}
