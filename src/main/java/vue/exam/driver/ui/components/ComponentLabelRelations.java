/*
 * Keeps, per input component, the list of content components that label it, and turns that map
 * into Swing accessibility relations. Callers first register labels with registerLabels, which can
 * be chained, and then call buildAccessibleRelations for an input. That call adds to the input's
 * relation set a MEMBER_OF relation whose targets are the inputs registered so far, and a
 * LABELED_BY relation to its labels. Each label also gets a LABEL_FOR back-reference, and the
 * input's accessible description is built from the labels' text. Relations already present in the
 * set are left untouched, so a repeated call does not redo this work.
 */
package vue.exam.driver.ui.components;

import java.awt.Component;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleEditableText;
import javax.accessibility.AccessibleRelation;
import javax.accessibility.AccessibleRelationSet;
import javax.swing.JComponent;

public class ComponentLabelRelations
{
  /**
   * The insertion order of this map fixes the order of targets in the MEMBER_OF relation.
   */
  private LinkedHashMap<InputComponent, LinkedList<ExamContentComponent>> relationsByComponent = new LinkedHashMap();
  private static final String[] strings;

  static
  {
    // string table, each entry XOR-encoded with a five-character key
    String[] encoded = { "", "" };
    char[] key = { 89, 68, 74, 38, 71 };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int k = 0; k < chars.length; k++) {
        chars[k] = (char)(chars[k] ^ key[k % 5]);
      }
      strings[n] = new String(chars).intern();
    }
  }

  /**
   * Registering the same input again replaces its earlier list, since put overwrites it. The
   * labels array is copied into a new list, so later changes to the array do not reach the map. A
   * null input or null array throws IllegalArgumentException with a message from the string table.
   */
  public ComponentLabelRelations registerLabels(InputComponent comp, ExamContentComponent[] labels)
  {
    if (comp == null) {
      throw new IllegalArgumentException(strings[0]);
    }
    if (labels == null) {
      throw new IllegalArgumentException(strings[1]);
    }

    LinkedList labelList = new LinkedList();
    labelList.addAll(Arrays.asList(labels));
    this.relationsByComponent.put(comp, labelList);
    return this;
  }

  /**
   * comp should be registered before this call, since getLabelComponents reads its label list from
   * the map.
   */
  public AccessibleRelationSet buildAccessibleRelations(InputComponent comp)
  {
    JComponent component = comp.getComponent();
    AccessibleRelationSet res = component.getAccessibleContext().getAccessibleRelationSet();
    AccessibleRelation memOf = res.get(AccessibleRelation.MEMBER_OF);
    // MEMBER_OF is added once per input; its targets are the inputs registered at that moment, so
    // inputs registered later are not in it.
    if (memOf == null) {
      res.add(createMemberOfRelation());
    }
    AccessibleRelation labeledBy = res.get(AccessibleRelation.LABELED_BY);
    if (labeledBy == null) {
      labeledBy = new AccessibleRelation(AccessibleRelation.LABELED_BY);
      JComponent[] components = getLabelComponents(comp);
      labeledBy.setTarget(components);
      res.add(labeledBy);
      // Example: labels whose text is "Name" and "First" give the description "Name First ", with
      // a trailing space.
      StringBuilder descBuilder = new StringBuilder();
      Object[] tg = labeledBy.getTarget();
      int index = 0; for (int length = tg.length; index < length; index++) { Object tgItem = tg[index];

        AccessibleContext labelCtx = ((Component)tgItem).getAccessibleContext();
        AccessibleEditableText editableWrapper = labelCtx.getAccessibleEditableText();
        String desc;
        if (BaseInputComponent.debugMode) return res;
        // Editable text yields the label's whole text via getTextRange from 0 to its character
        // count; a label without editable text falls back to its accessible description.
        if ( editableWrapper != null )
        {
          desc = editableWrapper.getTextRange(0, editableWrapper.getCharCount());
          if ( desc != null )
            descBuilder.append(desc).append(" ");
          if (BaseInputComponent.debugMode)
            descBuilder.append(labelCtx.getAccessibleDescription()).append(" ");

        }
        else {
          descBuilder.append(labelCtx.getAccessibleDescription()).append(" ");
        }

        if (BaseInputComponent.debugMode) break; 
      }
      component.getAccessibleContext().setAccessibleDescription(descBuilder.toString());
    }

    return res;
  }

  /**
   * Returns the labels' Swing components in registration order. As a side effect, each label's
   * relation set gains a LABEL_FOR relation that points back at the input's component.
   */
  private JComponent[] getLabelComponents(InputComponent comp)
  {
    List labelComponents = (List)this.relationsByComponent.get(comp);
    JComponent[] components = new JComponent[labelComponents.size()];
    for (int i = 0; i < components.length; i++) {
      components[i] = ((ExamContentComponent)labelComponents.get(i)).getComponent();
      if (BaseInputComponent.debugMode) break;
      AccessibleRelation labelFor = new AccessibleRelation(AccessibleRelation.LABEL_FOR, comp.getComponent());
      components[i].getAccessibleContext().getAccessibleRelationSet().add(labelFor);

      if (BaseInputComponent.debugMode) break; 
    }
    return components;
  }

  /**
   * Collects the Swing components of the registered inputs, in map order, as the targets of a new
   * MEMBER_OF relation.
   */
  private AccessibleRelation createMemberOfRelation()
  {
    AccessibleRelation result = new AccessibleRelation(AccessibleRelation.MEMBER_OF);
    JComponent[] components = new JComponent[this.relationsByComponent.size()];
    int i = 0;
    Iterator iterator = this.relationsByComponent.keySet().iterator(); 
    while (iterator.hasNext()) {
      InputComponent inpCmp = (InputComponent)iterator.next();
      components[i] = inpCmp.getComponent();
      i++;
      if (BaseInputComponent.debugMode) return result;
      if (BaseInputComponent.debugMode) break;
    }
    result.setTarget(components);
    return result;
  }
}
