/*
 * Exercises three frame tools against a delivery registry made in a temporary folder: the markup
 * buttons that highlight, strike or remove marks on text, the zoom factor combo box, and the
 * application bar. Each tool test builds the item shown as an Item proxy and a Sequencer proxy
 * that returns that item from every call. It then calls the frame component mediator's
 * prepareForItem, after which the tools have read the item and set their visibility. Clicks and
 * actions run on the Swing event thread through invokeAndWait, and each test closes its own
 * registry once its checks pass.
 */
package vue.exam.driver.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.exam.driver.ui.swing.text.ApplyFormatting;
import com.vue.exam.driver.ui.swing.text.StyledTextDocument;
import com.vue.exam.module.ui.markup.MarkupRegion;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.appstore.Application;
import vue.exam.driver.control.providers.appstore.ApplicationDescriptor;
import vue.exam.driver.control.providers.appstore.ExternalApplicationButton;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.init.DeliveryRegistry;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.MarkupController2;
import vue.exam.driver.ui.controller.ZoomFactor;
import vue.exam.driver.ui.frame.component.ApplicationBar;
import vue.exam.driver.ui.frame.component.FrameComponentMediator;
import vue.exam.driver.ui.frame.component.MarkupButton;
import vue.exam.driver.ui.frame.component.ZoomFactorComboBox;
import vue.exam.driver.ui.markup.HighlightMarkupAction;
import vue.exam.driver.ui.markup.MarkupComponentWrapper;
import vue.exam.driver.ui.markup.RemoveMarkupAction;
import vue.exam.driver.ui.markup.StrikethroughMarkupAction;
import vue.exam.driver.ui.swing.text.StyledTextEditorKit;

/**
 * The frame's tools (delivery.xml, beside the frame's labels), one behind the frame's stop (PageContainer.java:131).
 */
class FrameToolsTest {

    @TempDir
    File folder;

    @Test
    void markupToolsMarkTheCandidatesSelectionOnlyWhereTheItemShownEnablesThem() throws Exception {
        GenericApplicationContext registry = DeliveryRegistry.make(folder);
        LookAndFeelController lookAndFeel = (LookAndFeelController) registry.getBean("lookAndFeelController");
        ResourceContainer resources = (ResourceContainer) registry.getBean("resourceContainer");
        MarkupController2 markup = (MarkupController2) registry.getBean("markupController");
        FrameComponentMediator mediator = (FrameComponentMediator) registry.getBean("frameComponentMediator");
        // The text is "The cat sat."; the region from 4 to 7 selected below covers the word cat (c
        // at 4, the space at 7).
        StyledTextDocument document = new StyledTextDocument("The cat sat.");
        StyledTextPane pane = new StyledTextPane(new StyledTextComponent(document, new ApplyFormatting(), lookAndFeel,
                resources, new StyledTextEditorKit()), resources);
        pane.setDocument(document);
        // The pane is registered with the markup controller under Q1, index 0, so the selection
        // set next and the actions of the buttons go through that controller.
        markup.register(new MarkupComponentWrapper("Q1", 0, pane, markup), true);
        pane.getMarkupController().setSelection(Collections.singletonList(new MarkupRegion(4, 7)));

        // the item shown (a stand-in of the sequencer's) enables highlighting as its node says
        boolean[] highlighting = { false };
        // Answers true only for isTextHighlightingEnabled, and only while highlighting[0] is set;
        // every other method answers false.
        Item item = (Item) Proxy.newProxyInstance(Item.class.getClassLoader(), new Class<?>[] { Item.class },
                (proxy, method, args) -> method.getName().equals("isTextHighlightingEnabled") && highlighting[0]);
        // Every method of the sequencer returns the same item, whatever it is asked.
        Sequencer sequencer = (Sequencer) Proxy.newProxyInstance(Sequencer.class.getClassLoader(),
                new Class<?>[] { Sequencer.class }, (proxy, method, args) -> item);
        // Each button is given the same markup controller, sequencer and mediator; the visibility
        // checks after prepareForItem depend on that shared mediator.
        MarkupButton highlight = new MarkupButton(new HighlightMarkupAction(Color.YELLOW), markup, sequencer, null, mediator);
        MarkupButton strike = new MarkupButton(new StrikethroughMarkupAction(), markup, sequencer, null, mediator);
        // The remove button is given HighlightMarkupAction.class, and the click below clears the
        // highlight that the highlight button added.
        MarkupButton remove = new MarkupButton(new RemoveMarkupAction(HighlightMarkupAction.class), markup, sequencer,
                null, mediator);

        // With highlighting off, the highlight button is hidden, and performing its action
        // directly still adds no highlight.
        mediator.prepareForItem();
        assertFalse(highlight.getView().isVisible());
        SwingUtilities.invokeAndWait(highlight::perform);
        assertEquals(0, pane.getHighlighter().getHighlights().length);

        // Changing the flag changes only what the item answers; prepareForItem has to be called
        // again before the buttons see it.
        highlighting[0] = true;
        mediator.prepareForItem();
        assertTrue(highlight.getView().isVisible() && remove.getView().isVisible());
        // The strike button stays hidden because the item answers false to everything except
        // isTextHighlightingEnabled.
        assertFalse(strike.getView().isVisible());
        SwingUtilities.invokeAndWait(((JButton) highlight.getView())::doClick);
        // The highlight spans exactly the selection, 4 to 7, the word cat.
        assertEquals(4, pane.getHighlighter().getHighlights()[0].getStartOffset());
        assertEquals(7, pane.getHighlighter().getHighlights()[0].getEndOffset());
        SwingUtilities.invokeAndWait(((JButton) remove.getView())::doClick);
        assertEquals(0, pane.getHighlighter().getHighlights().length);
        registry.close();
    }

    @Test
    void anotherZoomFactorChosenIsCommittedToTheLookAndFeel() throws Exception {
        GenericApplicationContext registry = DeliveryRegistry.make(folder);
        LookAndFeelController lookAndFeel = (LookAndFeelController) registry.getBean("lookAndFeelController");
        // as the initializer applies the factors of the exam's font sizes (BaseDeliveryInitializer.java:748)
        ZoomFactor other = new ZoomFactor(1.5f);
        lookAndFeel.applyZoomFactors(new ZoomFactor[] { new ZoomFactor(1f), other });
        ZoomFactorComboBox zoom = (ZoomFactorComboBox) registry.getBean("zoomFactorComboBox");

        // The choice is made on the event thread, and the look-and-feel controller must report the
        // same factor as selected afterwards.
        SwingUtilities.invokeAndWait(() -> zoom.getComboBox().setSelectedItem(other));
        assertEquals(other, lookAndFeel.getSelectedZoomFactor());
        registry.close();
    }

    @Test
    void theApplicationsOfTheItemShownAreOpenedFromTheirButtons() throws Exception {
        GenericApplicationContext registry = DeliveryRegistry.make(folder);
        List<String> calls = new ArrayList<String>();
        ApplicationDescriptor descriptor = (ApplicationDescriptor) Proxy.newProxyInstance(
                ApplicationDescriptor.class.getClassLoader(), new Class<?>[] { ApplicationDescriptor.class },
                (proxy, method, args) -> method.getName().equals("getLabel") ? "Calculator" : null);
        // The application records every call except getDescriptor, isAlive and compareTo, and
        // reports itself alive once start has been recorded.
        Application calculator = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[] { Application.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getDescriptor": return descriptor;
                        case "isAlive": return calls.contains("start");
                        // compareTo answers 0 so the application can be held in a TreeSet.
                        case "compareTo": return 0;
                        default: calls.add(method.getName()); return null;
                    }
                });
        // Every call on the item returns a one-element TreeSet that holds the calculator.
        Item item = (Item) Proxy.newProxyInstance(Item.class.getClassLoader(), new Class<?>[] { Item.class },
                (proxy, method, args) -> new TreeSet<Application>(Collections.singleton(calculator)));
        Sequencer sequencer = (Sequencer) Proxy.newProxyInstance(Sequencer.class.getClassLoader(),
                new Class<?>[] { Sequencer.class }, (proxy, method, args) -> item);
        ApplicationBar bar = new ApplicationBar((LookAndFeelController) registry.getBean("lookAndFeelController"),
                sequencer, null, (FrameComponentMediator) registry.getBean("frameComponentMediator"));

        ((FrameComponentMediator) registry.getBean("frameComponentMediator")).prepareForItem();
        // The bar's first component is the calculator's button, labelled from the descriptor's
        // getLabel.
        ExternalApplicationButton button = (ExternalApplicationButton) bar.getView().getComponent(0);
        assertTrue(bar.getView().isVisible());
        assertEquals("Calculator", button.getText());
        // The first click finds the application not alive and starts it; the second finds it
        // alive, so the recorded calls are start then toFront, with no second start.
        SwingUtilities.invokeAndWait(button::doClick);
        SwingUtilities.invokeAndWait(button::doClick);
        assertEquals(Arrays.asList("start", "toFront"), calls);
        registry.close();
    }
}
