package vue.exam.driver.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFAction;
import org.faceless.pdf2.PDFPage;
import org.faceless.pdf2.viewer2.DocumentPanel;
import org.faceless.pdf2.viewer2.PDFViewer;
import org.junit.jupiter.api.Test;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.core.resource.XMLResourceProvider;
import vue.exam.driver.ui.controller.LookAndFeelController;

/** The PDF exhibit's viewer and search panel, on a document of three pages. */
class PDFViewerTest {

    @Test
    void viewerGoesToThePageOfAnActionAndTheSearchListsTheMatches() throws Exception {
        ResourceContainer resources = new ResourceProviderAdaptor(new XMLResourceProvider(
                getClass().getResourceAsStream("/vue/exam/core/resource/en-US.xml"), true));
        LookAndFeelController lookAndFeel = new LookAndFeelController();
        PDF pdf = new PDF();
        // "cat" occurs three times, ignoring case: once on the first page and twice on the third,
        // counting "Cats".
        for (String text : new String[] { "The cat", "A dog", "Cats and a cat" }) {
            pdf.addPage(new PDFPage(600, 800, text));
        }
        // the drag toggle reads its tool tip from a button resource of a hidden name (ViewportDragToggle.java:45)
        NullPointerException stop = assertThrows(NullPointerException.class, () -> new PDFComponent(resources));
        // Checking the top stack frame keeps a null pointer thrown anywhere else in PDFComponent
        // from passing.
        assertEquals(ViewportDragToggle.class.getName(), stop.getStackTrace()[0].getClassName());

        // behind that point, the viewer with its page navigation: a go-to action of the document (its type is
        // one of the handler's, which are hidden) shows the action's page
        PDFViewer viewer = new PDFViewer(Arrays.asList(new GoToActionHandler(), new ZoomLevelOption()));
        viewer.loadPDF(pdf);
        DocumentPanel panel = viewer.getActiveDocumentPanel();
        // The action type is read by reflection from STRINGS entry 1; reordering that table
        // changes which action runs.
        Field types = GoToActionHandler.class.getDeclaredField("STRINGS");
        types.setAccessible(true);
        panel.runAction(new PDFAction(((String[]) types.get(null))[1], pdf.getPage(2), null));
        // Page numbers count from 0, so getPage(2), the third page, reports 2.
        assertEquals(2, panel.getPageNumber());

        PDFSearchPanel search = new PDFSearchPanel(resources, lookAndFeel);
        // join waits for the search to finish.
        search.search(pdf, "cat").join();
        // The empty task then runs after any list updates already queued on the event thread.
        SwingUtilities.invokeAndWait(() -> { });
        Object[] listed = search.getResults().resultlist.toArray();
        // The list opens with the match count, "3", followed by the matches in page order.
        assertEquals("3", listed[0]);
        assertEquals("Cat", ((PDFSearchPanel.Results.Result) listed[2]).getText());
        assertSame(pdf.getPage(2), ((PDFSearchPanel.Results.Result) listed[3]).text.getPage());
    }
}
