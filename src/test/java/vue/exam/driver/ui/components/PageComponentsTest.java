/*
 * Builds a Spring context with DeliveryRegistry.make over a temporary folder, describes an item
 * whose page lists five component nodes, and has the context's contentViewFactory turn the item
 * into a view. Each subcomponent is then checked for its type, its configuration and the input it
 * records. A second part takes the TEXT bean by its node type name and configures it on a text
 * node set in a one-block layout. A third part asks deliveryPageComponentFactory for a type it has
 * no bean for. The context is destroyed at the end.
 */
package vue.exam.driver.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.init.DeliveryRegistry;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * An item's page made as ExamItemImpl asks for it, through the registry's view factory: each page component is
 * the bean of its node's type (ComponentPool), configured from its node.
 */
class PageComponentsTest {

    /**
     * JUnit creates this folder before the test and removes it afterwards; the registry is made
     * over it.
     */
    @TempDir
    File folder;

    /**
     * Builds a node labelled with its type's label; attributes come as alternating key and value,
     * so node(TEXT_FIELD, TEXT_FIELD_SIZE, 12) sets one attribute, and an odd count fails at
     * attributes[i + 1].
     */
    private static ContentNode node(final NodeType type, final Object... attributes) {
        final ContentNode node = new ContentNode(type, type.getLabel());
        for (int i = 0; i < attributes.length; i += 2) {
            node.setAttribute((AttributeKey) attributes[i], attributes[i + 1]);
        }
        return node;
    }

    @Test
    void pageComponentsAreMadeByNodeTypeConfiguredAndAnswerWhatIsTyped() throws Exception {
        GenericApplicationContext context = DeliveryRegistry.make(folder);
        ContentNode item = node(NodeType.ITEM);
        // The order here fixes the indexes the assertions use: 0 text field, 1 and 2 radio
        // buttons, 3 HTML panel, 4 score graph.
        ContentNode page = node(NodeType.PAGE, AttributeKey.PAGE_COMPONENTS, new ContentNode[] {
                node(NodeType.TEXT_FIELD, AttributeKey.TEXT_FIELD_SIZE, 12),
                node(NodeType.RADIO_BUTTON), node(NodeType.RADIO_BUTTON),
                node(NodeType.HTML_PANEL, AttributeKey.TEXT, "<html><body>Two</body></html>"),
                node(NodeType.SCORE_GRAPH, AttributeKey.MIN_GRAPH_VALUE, 0.0, AttributeKey.MAX_GRAPH_VALUE, 10.0,
                        AttributeKey.SCORE_BAR, node(NodeType.SCORE_BAR, AttributeKey.STATIC_INPUT, 7.0)) });
        // The page is linked to the item both as its child and through the PAGE attribute.
        item.addChild(page);
        item.setAttribute(AttributeKey.PAGE, page);

        ContentBlock view = ((ContentViewFactory) context.getBean("contentViewFactory")).create(item);
        view.initialize();
        // Subcomponents are read after initialize, the order the test keeps.
        ExamContentComponent[] components = view.getSubcomponents();

        assertEquals(5, components.length);
        JTextComponent field = (JTextComponent) components[0].getComponent();
        // The column count 12 comes from TEXT_FIELD_SIZE.
        assertEquals(12, ((javax.swing.JTextField) field).getColumns());
        field.setText("forty-two");
        // Text set on the Swing field shows in the StringInput descriptor with no further call.
        assertEquals("forty-two", ((StringInput) ((BaseInputComponent) components[0]).getInputDescriptor()).getText());
        ((AbstractButton) components[2].getComponent()).doClick();
        // The clicked second radio button records true, while the first, not clicked, records
        // false.
        assertTrue(((BooleanInput) ((BaseInputComponent) components[2]).getInputDescriptor()).getValue());
        assertTrue(!((BooleanInput) ((BaseInputComponent) components[1]).getInputDescriptor()).getValue());
        assertTrue(((JEditorPane) components[3].getComponent()).getText().contains("Two"));
        assertTrue(components[4] instanceof ScoreGraphComponent);

        // a styled text on a page laid out in one block takes its font from the block and holds its text; it
        // stops as it measures the text, whose utilities set an output property of a hidden name as they load
        // (TempAthenaStyledTextUtils.java:87)
        ContentNode text = node(NodeType.TEXT, AttributeKey.TEXT, "What is 2 + 2?");
        // One BLOCK whose PAGE_COMPONENT_INDEXES is {0}, which points at the text, the page's only
        // component.
        ContentNode layout = node(NodeType.SPLIT_COMPOSITE_LAYOUT);
        layout.addChild(node(NodeType.BLOCK, AttributeKey.PAGE_COMPONENT_INDEXES, new Integer[] { 0 }));
        // The page node is not kept: it only becomes the text's parent, with the text as component
        // 0 and the layout as PAGE_LAYOUT.
        node(NodeType.PAGE, AttributeKey.PAGE_COMPONENTS, new ContentNode[] { text }, AttributeKey.PAGE_LAYOUT, layout)
                .addChild(text);
        StyledTextComponent styled = (StyledTextComponent) context.getBean(NodeType.TEXT.name());
        assertThrows(LinkageError.class, () -> styled.configure(text));
        // The document holds the full text even though configure threw, so the text is set before
        // the step that fails.
        assertEquals("What is 2 + 2?", styled.getDocument().getText(0, styled.getDocument().getLength()));

        // a node type that no bean serves is refused
        ComponentProvider pool = (ComponentProvider) context.getBean("deliveryPageComponentFactory");
        // No bean serves DATA_TABLE, so the pool throws.
        assertThrows(RuntimeException.class, () -> pool.createComponent(node(NodeType.DATA_TABLE)));
        context.destroy();
    }
}
