/*
 * Checks that binding a flag item's controller to a check box and an HTML panel links the two for
 * accessibility in both directions, and that the panel's text ends up in the check box's
 * accessible description. The flag node is built by hand with the attributes its response model
 * reads, and each component is configured from its own content node before the binding. The
 * registry supplies the look-and-feel controller, the resources, the error handler and the
 * response model factory.
 */
package vue.exam.driver.ui.components;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRelation;
import javax.accessibility.AccessibleRole;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.items.ResponseModelFactory;
import vue.exam.driver.init.DeliveryRegistry;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.ResponseController;

/**
 * A flag's check box is bound with the page components of its node as its labels (FlagItemController), and
 * assistive technology reads them as the check box's labels and description.
 */
class LabelRelationsTest {

    @TempDir
    File folder;

    @Test
    void theContentOfAFlagLabelsItsCheckBox() throws Exception {
        GenericApplicationContext registry = DeliveryRegistry.make(folder);
        LookAndFeelController lookAndFeel = (LookAndFeelController) registry.getBean("lookAndFeelController");
        ResourceContainer resources = (ResourceContainer) registry.getBean("resourceContainer");
        // Its indexes point into the component array bound below: index 0 is the input (the check
        // box), and index 1 is its only page component (the label).
        ContentNode node = new ContentNode(NodeType.FLAG_ITEM, "flag");
        node.setAttribute(AttributeKey.RESPONSE_REQUIRED, Boolean.FALSE);
        node.setAttribute(AttributeKey.INPUT_COMPONENT_INDEX, 0);
        node.setAttribute(AttributeKey.PAGE_COMPONENT_INDEXES, new Integer[] { 1 });
        node.setAttribute(AttributeKey.FLAG_RESPONSE_CHECKED, "on");
        node.setAttribute(AttributeKey.FLAG_RESPONSE_UNCHECKED, "off");
        // The factory builds the model from the node, and the model builds the controller for
        // component index 0 of that same node.
        ResponseController flag = ((ResponseModelFactory) registry.getBean("responseModelFactory")).createModel(node)
                .createController(0, node);
        ToggleButtonComponent box = new ToggleButtonComponent("", "", lookAndFeel, resources,
                (ErrorHandler) registry.getBean("criticalFailureHandler"), AccessibleRole.CHECK_BOX);
        box.configure(new ContentNode(NodeType.CHECK_BOX, "box"));
        HTMLPanelComponent label = new HTMLPanelComponent(lookAndFeel);
        ContentNode text = new ContentNode(NodeType.HTML_PANEL, "label");
        text.setAttribute(AttributeKey.TEXT, "Review later");
        label.configure(text);

        // The array order must follow the indexes set on the node: the box at 0 and the label at
        // 1.
        flag.bindComponents(new ExamContentComponent[] { box, label });
        AccessibleContext boxContext = box.getComponent().getAccessibleContext();
        // LABELED_BY on the box and LABEL_FOR on the label each have the other's Swing component
        // as their first target.
        assertSame(label.getComponent(),
                boxContext.getAccessibleRelationSet().get(AccessibleRelation.LABELED_BY).getTarget()[0]);
        assertSame(box.getComponent(), label.getComponent().getAccessibleContext().getAccessibleRelationSet()
                .get(AccessibleRelation.LABEL_FOR).getTarget()[0]);
        // The description is also passed as the failure message, so a failing run shows the text
        // that was actually read.
        assertTrue(boxContext.getAccessibleDescription().contains("Review later"), boxContext.getAccessibleDescription());
        registry.close();
    }
}
