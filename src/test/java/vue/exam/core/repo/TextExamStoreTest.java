/*
 * Tests TextExamStore, which reads a text exam file into a tree of ContentNodes. The main test
 * walks the example exam. It checks the assessment's key and typed attributes, a referenced
 * section read in place, an inherited attribute, and an evaluator's parameters. It then loads a
 * referenced item on demand, with its page, components and responses linked as children. Other
 * tests cover a Turkish default locale, load errors reported as ExamStoreException with file name
 * and line, unknown keys and names, and edited content written to a copied store and read back.
 */
package vue.exam.core.repo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.driver.SelectionMode;

class TextExamStoreTest {
    /**
     * The path is relative, so these tests expect the project root as the working directory.
     */
    private static final File EXAMPLE = new File("example/exam/example.exam");

    @Test
    void readsTheExampleExamIntoItsTreeOfNodes() throws Exception {
        TextExamStore store = new TextExamStore(EXAMPLE);
        // A seeded Random keeps any random choice made during the read the same from run to run.
        ContentNode exam = store.readExam("Example Exam", new Random(1));

        assertEquals(NodeType.ASSESSMENT, exam.getType());
        assertEquals(new ContentKey(NodeType.ASSESSMENT, "Example Exam"), exam.getKey());
        assertEquals(Long.valueOf(900000), exam.getAttribute(AttributeKey.DURATION), "a duration is a Long, as the timing provider reads it");
        assertEquals(2, exam.childCount());
        ContentNode writing = exam.getChildren().get(1);
        assertEquals(NodeType.SECTION, writing.getType(), "a referenced section is read in place");
        assertEquals("Part 2: Writing", writing.getAttribute(AttributeKey.TITLE));
        assertEquals(Boolean.TRUE, writing.getAttribute(AttributeKey.REVIEWABLE), "inherited from the assessment");
        // getAttribute falls back to ancestors, while getLocalAttribute reads only the node
        // itself, so the section has no value of its own.
        assertNull(writing.getLocalAttribute(AttributeKey.REVIEWABLE));
        // The evaluator attribute is an array of nodes; the third one carries the engine type and
        // its parameters node.
        ContentNode total = ((ContentNode[]) exam.getAttribute(AttributeKey.EVALUATOR))[2];
        assertEquals(EvaluationEngineType.ACT_ADAPTIVE_ASSESSMENT, total.getAttribute(AttributeKey.EVALUATION_ENGINE));
        // The map is keyed by Double, so the lookup uses 0.0; an Integer 0 would not equal that
        // key.
        assertEquals(Double.valueOf(18.0), ((Map<?, ?>) ((ContentNode) total.getAttribute(AttributeKey.EVALUATION_PARAMETERS))
                .getAttribute(AttributeKey.TOTAL_CONVERSION_MAP)).get(0.0), "a conversion map of decimals");

        ContentNode ref = exam.getChildren().get(0).getChildren().get(0);
        assertEquals(NodeType.REFERENCE, ref.getType());
        assertEquals(NodeType.ITEM, ref.getContentType());
        // The reference keeps its own REFERENCE type and records the item type;
        // readReferencedContent loads the node it points to.
        ContentNode item = store.readReferencedContent(ref, true, true);
        ContentNode answer = ((ContentNode[]) item.getAttribute(AttributeKey.ITEMS))[0];
        ContentNode page = item.getAttribute(AttributeKey.PAGE);
        assertSame(item.getChildren().get(0), page, "an item's page is its child");
        ContentNode stem = ((ContentNode[]) page.getAttribute(AttributeKey.PAGE_COMPONENTS))[0];
        assertSame(page, stem.getParent(), "a page's components are its children");
        assertEquals("What is 2 + 2?", stem.getAttribute(AttributeKey.TEXT));
        assertSame(SelectionMode.NONE, exam.getAttribute(AttributeKey.SOLUTION_AVAILABLE), "a selector by its constant's name");
        // The second response of the first answer node is a radio button whose value is "B".
        ContentNode choice = ((ContentNode[]) answer.getAttribute(AttributeKey.RESPONSES))[1];
        assertEquals(NodeType.RADIO_BUTTON, choice.getType());
        assertEquals("B", choice.getAttribute(AttributeKey.VALUE));
    }

    @Test
    void theExampleExamIsReadUnderADefaultLocaleWithOtherCaseRules() throws Exception {
        Locale locale = Locale.getDefault();
        // Under Turkish rules, upper-casing "i" gives a dotted capital and lower-casing "I" gives
        // a dotless i. Text matching that followed the default locale could therefore miss a word
        // such as "title". The finally block restores the old locale for the other tests.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            ContentNode exam = new TextExamStore(EXAMPLE).readExam("Example Exam", new Random(1));
            assertEquals("Part 2: Writing", exam.getChildren().get(1).getAttribute(AttributeKey.TITLE));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void aMissingExamIsReportedAsTheStoresException() {
        // The file is read when the store is built, so even a missing file fails in the
        // constructor and is wrapped as ExamStoreException.
        assertThrows(ExamStoreException.class, () -> new TextExamStore(new File("example/exam/none.exam")));
    }

    @Test
    void aMalformedExamIsReportedWithItsLine() throws Exception {
        ExamStoreException e = assertThrows(ExamStoreException.class,
                () -> new TextExamStore(new File("src/test/resources/vue/exam/core/repo/malformed.exam")));
        // The message begins with the file name and the line where reading failed.
        assertTrue(e.getMessage().startsWith("malformed.exam:3:"), e.getMessage());
        File value = File.createTempFile("value", ".exam");
        value.deleteOnExit();
        Files.write(value.toPath(), "assessment \"Broken\"\n  duration: 9x\n  title: \"Broken\"\n".getBytes("UTF-8"));
        e = assertThrows(ExamStoreException.class, () -> new TextExamStore(value));
        assertTrue(e.getMessage().startsWith(value.getName() + ":2: malformed value"), e.getMessage());
    }

    @Test
    void missingContentIsReportedAsTheStoresException() throws Exception {
        TextExamStore store = new TextExamStore(EXAMPLE);
        // An unknown item name gives a null key, while an unknown exam name throws.
        assertNull(store.getContentKey(NodeType.ITEM, "Q9"));
        assertThrows(ExamStoreException.class, () -> store.readExam("No Such Exam", new Random()));
    }

    @Test
    void writtenContentIsReadBackFromTheFile() throws Exception {
        File file = File.createTempFile("store", ".exam");
        file.deleteOnExit();
        // copy points a new store at the temporary file, so writes through it go there and can be
        // reread by a separate store.
        TextExamStore copy = (TextExamStore) new TextExamStore(EXAMPLE).copy(file.toURI(), null);
        ContentNode item = copy.readContent(new ContentKey(NodeType.ITEM, "Q2"), true);
        // Quotes, a carriage return and a line feed in the title test the writer's escaping, since
        // the reread must match exactly.
        item.setAttribute(AttributeKey.TITLE, "Products \"x\"\r\n");
        item.setAttribute(AttributeKey.SOLUTION_AVAILABLE, SelectionMode.SINGLE);
        ContentKey q1 = new ContentKey(NodeType.ITEM, "Q1");
        // A map keyed by ContentKey with a node value must survive writing, so both keys and nodes
        // are rebuilt on read.
        item.setAttribute(AttributeKey.CHILD_PRECONDITIONS, Collections.singletonMap(q1, new ContentNode(NodeType.RELATIONAL_CONDITION, "c")));
        copy.writeContent(item);

        ContentNode reread = new TextExamStore(file).readContent(new ContentKey(NodeType.ITEM, "Q2"), true);
        assertEquals("Products \"x\"\r\n", reread.getAttribute(AttributeKey.TITLE));
        assertSame(SelectionMode.SINGLE, reread.getAttribute(AttributeKey.SOLUTION_AVAILABLE));
        assertEquals("c", ((Map<?, ContentNode>) reread.getAttribute(AttributeKey.CHILD_PRECONDITIONS)).get(q1).getName(),
                "a map of nodes, by content key");
        assertEquals(1, reread.childCount(), "the page is written once, as the attribute");
        // The page keeps its seven components and the first answer its three responses after the
        // rewrite.
        assertEquals(7, ((ContentNode) reread.getAttribute(AttributeKey.PAGE)).childCount());
        assertEquals(3, ((ContentNode[]) ((ContentNode[]) reread.getAttribute(AttributeKey.ITEMS))[0]
                .getAttribute(AttributeKey.RESPONSES)).length);
    }
}
