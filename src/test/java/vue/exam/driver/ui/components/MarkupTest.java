/*
 * Builds a styled text pane over a short document, registers it with a MarkupController2 as the
 * component of item "Q1" at index 0, and checks that a highlight comes back on refresh and that
 * unregistering removes the lookup. The selection is set on the controller the pane returns.
 * Marking and refreshing run on the event dispatch thread through invokeAndWait, so each step has
 * finished before the next line reads the pane's highlighter.
 */
package vue.exam.driver.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.vue.exam.driver.ui.swing.text.ApplyFormatting;
import com.vue.exam.driver.ui.swing.text.StyledTextDocument;
import com.vue.exam.module.ui.markup.MarkupRegion;

import java.awt.Color;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.core.resource.XMLResourceProvider;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.MarkupController2;
import vue.exam.driver.ui.markup.HighlightMarkupAction;
import vue.exam.driver.ui.markup.MarkupComponentWrapper;
import vue.exam.driver.ui.swing.text.StyledTextEditorKit;

/**
 * The text of an item's page, registered with the markup controller as a page registers its components
 * (ContentView), takes the candidate's markup: the chunks of markup find their component by item and index.
 */
class MarkupTest {

    @Test
    void selectedTextIsHighlightedInItsComponentAndAgainOnRefreshUntilThePageIsLeft() throws Exception {
        LookAndFeelController lookAndFeel = new LookAndFeelController();
        ResourceContainer resources = new ResourceProviderAdaptor(new XMLResourceProvider(
                getClass().getResourceAsStream("/vue/exam/core/resource/en-US.xml"), true));
        // The text is "The cat sat." so the region 4 to 7 set below covers "cat": T=0, h=1, e=2,
        // space=3, c=4, a=5, t=6.
        StyledTextDocument document = new StyledTextDocument("The cat sat.");
        StyledTextPane pane = new StyledTextPane(new StyledTextComponent(document, new ApplyFormatting(), lookAndFeel,
                resources, new StyledTextEditorKit()), resources);
        // The pane shows the same document that the inner StyledTextComponent was built on.
        pane.setDocument(document);
        MarkupController2 markup = new MarkupController2(lookAndFeel);
        MarkupComponentWrapper text = new MarkupComponentWrapper("Q1", 0, pane, markup);
        markup.register(text, true);

        pane.getMarkupController().setSelection(Collections.singletonList(new MarkupRegion(4, 7)));
        // Marks the selected region once, in yellow.
        SwingUtilities.invokeAndWait(() -> markup.markSelection(new HighlightMarkupAction(Color.YELLOW)));
        // All highlights are cleared before the refresh, so any highlight counted afterwards must
        // have been put back by refresh from the stored mark, not left over from markSelection.
        pane.getHighlighter().removeAllHighlights();
        SwingUtilities.invokeAndWait(markup::refresh);
        // A single region was marked once, so exactly one highlight is expected.
        assertEquals(1, pane.getHighlighter().getHighlights().length);

        markup.unregister(text);
        // After unregistering, the same item and index find no component.
        assertNull(markup.findMarkupComponent("Q1", 0));
    }
}
