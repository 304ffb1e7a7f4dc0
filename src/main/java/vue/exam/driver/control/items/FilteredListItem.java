/*
 * Models a list item whose answer is a single selected row from a ListController. createController
 * must run before setValue or isValidResponse, because both delegate response parsing and row
 * lookup to that controller. The selected row alone drives the responses, the value and the input
 * state. The response limits come from node attributes, and the selection limit is a separate
 * mutable setting that defaults to 1.
 */
package vue.exam.driver.control.items;

import com.vue.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ListController;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.RowInput;

public final class FilteredListItem
    extends BaseResponseModel
{
  /**
   * Null until createController runs, and replaced on each later call.
   */
  private ListController controller;
  private RowInput selectedRow;
  private ListControllerFactory factory;
  /**
   * Set only through setSelectionLimit, which does no range check.
   */
  private int selectionLimit = 1;
  /**
   * Null when the node has no MAX_RESPONSES attribute. getMaxResponses unboxes it directly, so
   * call that method only when hasMaxResponses returns true.
   */
  private final Integer maxResponses;
  private final Integer minResponses;
  private static final String[] strings;

  public FilteredListItem(ContentNode node, ListControllerFactory factory)
  {
    super(node, ResponseType.LOGICAL_IDENTIFIER);
    // Rejects any node that is not a filtered-list item, putting the actual type in the message.
    if (!node.getType().equals(NodeType.FILTERED_LIST_ITEM)) {
      throw new IllegalArgumentException(strings[2] + node.getType() + "");
    }
    this.selectedRow = null;
    this.controller = null;
    this.factory = factory;
    this.maxResponses = ((Integer)node.getAttribute(AttributeKey.MAX_RESPONSES));
    this.minResponses = ((Integer)node.getAttribute(AttributeKey.MIN_RESPONSES));
  }

  @Override
  public int getSelectionLimit()
  {
    return this.selectionLimit;
  }

  @Override
  public int getMaxResponses() {
    return this.maxResponses.intValue();
  }

  @Override
  public int getMinResponses() {
    // An explicit MIN_RESPONSES value wins; otherwise the minimum is 1 while the item is required
    // and 0 when it is not.
    return this.minResponses != null ? this.minResponses.intValue() : isRequiredActive() ? 1 : 0;
  }

  @Override
  List<String> getResponses() {
    if (this.selectedRow != null) {
      // Holds at most one response, the row's string form, in a mutable list.
      return new ArrayList(Arrays.asList(new String[] { this.selectedRow.toString() }));
    }
    return Collections.emptyList();
  }

  @Override
  public String getResultTypeId() {
    // A missing maximum or one of 1 or less gives SINGLE, so a maximum of 3 gives MULTIPLE.
    return (this.maxResponses == null) || (this.maxResponses.intValue() <= 1) ? ItemResultType.SINGLE.getID() : ItemResultType.MULTIPLE.getID();
  }

  public RowInput getSelectedRow()
  {
    return this.selectedRow;
  }

  @Override
  public InputState getInputState()
  {
    // Any selected row counts as complete, with no further check.
    return this.selectedRow != null ? InputState.COMPLETE : InputState.SKIPPED;
  }

  @Override
  public String getValue()
  {
    return this.selectedRow != null ? this.selectedRow.toString() : null;
  }

  @Override
  public boolean hasMaxResponses()
  {
    return this.maxResponses != null;
  }

  @Override
  public boolean allowsMultipleResponses()
  {
    return (this.maxResponses != null) && (this.maxResponses.intValue() > 1);
  }

  @Override
  public boolean isValidResponse(String response)
  {
    // A null response is accepted as a cleared selection. Any other response is split and checked
    // by the controller, which must already exist.
    if (response == null) {
      return true;
    }
    String[] responses = splitResponse(response);
    return this.controller.isValidSelection(responses);
  }

  @Override
  public ResponseController createController(int itemIndex, ContentNode item)
  {
    // The factory must return a ListController, or the cast throws ClassCastException. The result
    // is kept for later validation and lookups.
    this.controller = ((ListController)this.factory.createController(itemIndex, item, this));
    return this.controller;
  }

  private static String[] splitResponse(String response) {
    // Null and empty responses are rejected with separate messages before splitting.
    if (response == null) {
      throw new IllegalArgumentException(strings[1]);
    }
    if (response.length() == 0) {
      throw new IllegalArgumentException(strings[0]);
    }
    String[] responses = StringUtil.fields(response, "");

    return responses;
  }

  public void setSelectionLimit(int selectionLimit) {
    this.selectionLimit = selectionLimit;
  }

  public void setSelectedRow(InputDescriptor selectedRow) {
    // The descriptor must be a RowInput or null; any other type throws ClassCastException.
    this.selectedRow = ((RowInput)selectedRow);
  }

  @Override
  public void setValue(String response)
  {
    if (null == this.controller) {
      throw new IllegalStateException(strings[3]);
    }
    // The selection is cleared first, so a null response, or a lookup that finds no row, leaves
    // nothing selected.
    setSelectedRow((InputDescriptor)null);
    if (response != null) {
      String[] responses = splitResponse(response);
      setSelectedRow(this.controller.findRow(responses));
    }
  }

  // Decodes a masked string constant with a repeating five-value XOR key.
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 108;
        break;
      case 1:
        key = 48;
        break;
      case 2:
        key = 80;
        break;
      case 3:
        key = 72;
        break;
      default:
        key = 40;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  static
  {
    String[] constants = new String[4];
    constants[0] = decode("");
    constants[1] = decode("");
    constants[2] = decode("");
    constants[3] = decode("");

    strings = constants;
  }
}
