/*
 * Flattens a content tree before ordering it: collapsible sections (sections not marked to keep
 * together) directly under a section or assessment are replaced in place by their own children.
 * Each collapsed section is expanded depth-first, and its children are put in order by a
 * separately created cursor before they are spliced back into the parent. Before the sections are
 * removed, their child metadata and unenumerated item identifiers are merged into the parent.
 * Navigation is then handed to a cursor from the same factory, and every ContentCursor query
 * forwards to it, so start must be called before any other cursor method.
 */
package vue.exam.driver.control.providers;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public class CollapsibleOrderingDecorator implements ContentCursor {
  private final SequencerFactory factory;
  /**
   * Set only by start; the forwarding methods below depend on it having been assigned there first.
   */
  private ContentCursor delegate;

  public CollapsibleOrderingDecorator(SequencerFactory factory) {
    Validator.notNull(strings[5], factory);
    this.factory = factory;
  }

  /**
   * Merges the node's existing CHILD_METADATA array into the given collection and writes the
   * combined array back to the node. Gathered entries come first: for metadata [A, B] and an
   * existing array [C], the node ends with [A, B, C]. If the collection is still empty after the
   * merge, the attribute is left unchanged.
   */
  private static void gatherChildMetadata(ContentNode node, Collection<ContentNode> metadata) {
    Validator.notNull(strings[11], node);
    Validator.notNull(strings[12], metadata);

    ContentNode[] array = (ContentNode[]) node.getAttribute(AttributeKey.CHILD_METADATA);

    if (array != null) {
      metadata.addAll(Arrays.asList(array));
    }

    if (!metadata.isEmpty()) {
      node.setAttribute(
        AttributeKey.CHILD_METADATA,
        metadata.toArray(new ContentNode[metadata.size()])
      );
    }
  }

  /**
   * The metadata merge and the unenumerated marking must run before the loop, because expandNode
   * rewrites each collapsible child's own children, and the gathering methods would then no longer
   * reach the nested sections.
   */
  private void expandCollapsed(ContentNode parent, ProviderNode management) {
    Validator.notNull(strings[1], parent);
    Validator.notNull(strings[0], management);

    Collection<ContentNode> children = collectCollapsible(parent);

    applyUnenumerated(parent, children, management);
    markUnenumerated(parent, children);

    for (ContentNode child : children) {
      // The position is looked up again for each child because earlier expansions shift later
      // indices. For example, with children [Q1, S, Q2] where S expands to [Q3, Q4], the result is
      // [Q1, Q3, Q4, Q2].
      int index = parent.indexOfChild(child);

      parent.removeChild(index);

      for (ContentNode replacement : expandNode(child, management)) {
        replacement.setParent(parent);
        // Incrementing the index after each insert keeps the replacements in the order the
        // ordering cursor returned them.
        parent.insertChild(replacement, index++);
      }
    }
  }

  /**
   * Creates the delegate, flattens the parent's collapsible sections, and only then starts the
   * delegate, so the delegate walks the already flattened child list.
   */
  @Override
  public final void start(ContentNode parent, ProviderNode management) {
    Validator.notNull(strings[1], parent);
    Validator.notNull(strings[0], management);

    delegate = createDelegate(parent);

    expandCollapsed(parent, management);
    delegate.start(parent, management);
  }

  @Override
  public final void startWithOption(ContentNode node, ProviderNode management, boolean ordered) {
    throw new UnsupportedOperationException(strings[4]);
  }

  @Override
  public final void advance() {
    delegate.advance();
  }

  /**
   * Returns the collapsible direct children in their current order. Roots that are neither a
   * SECTION nor an ASSESSMENT give an empty list, so nothing under them is flattened.
   */
  private static List<ContentNode> collectCollapsible(ContentNode root) {
    Validator.notNull(strings[1], root);

    List<ContentNode> collection = new ArrayList<ContentNode>(root.childCount());

    if (NodeType.SECTION.equals(root.getType())
        || NodeType.ASSESSMENT.equals(root.getType())) {
      for (ContentNode child : (List<ContentNode>) (List) root.getChildren()) {
        if (isCollapsible(child)) {
          collection.add(child);
        }
      }
    }

    return collection;
  }

  /**
   * Uses a fresh cursor started with the ordered option and drains it until fetchNext returns
   * null, advancing after each fetch. The list therefore holds the children in that cursor's
   * order. It is protected, so subclasses can supply a different ordering.
   */
  protected List<ContentNode> collectOrdered(ContentNode parent, ProviderNode management) {
    Validator.notNull(strings[1], parent);
    Validator.notNull(strings[0], management);

    List<ContentNode> collection = new ArrayList<ContentNode>(parent.childCount());
    ContentCursor order = createDelegate(parent);

    order.startWithOption(parent, management, true);

    ContentNode child;

    while ((child = order.fetchNext()) != null) {
      collection.add(child);
      order.advance();
    }

    return collection;
  }

  private ContentCursor createDelegate(ContentNode node) {
    return factory.createCursor(node);
  }

  /**
   * Expands the given collapsible section into its ordered children, after first
   * expanding any nested collapsible sections in place.
   *
   * @param collapsed  The collapsed node to expand.
   * @param management The tree management used when ordering the children. Cannot be null.
   * @return The ordered children of the node.
   * @throws IllegalArgumentException If the node is not a collapsible section.
   */
  private Iterable<ContentNode> expandNode(ContentNode collapsed, ProviderNode management) {
    Validator.notNull(strings[7], collapsed);
    Validator.notNull(strings[0], management);

    if (!isCollapsible(collapsed)) {
      throw new IllegalArgumentException(
        strings[8] + collapsed.getName() + strings[6]
      );
    }

    // Prepares the factory with the tree management and this node before any nested expansion or
    // ordering runs.
    factory.initialize(management, collapsed);

    for (ContentNode child : collectCollapsible(collapsed)) {
      // The index is taken before the recursive call. That call changes only the child's own
      // children, so the position is still valid when the child is removed.
      int index = collapsed.indexOfChild(child);
      Iterable<ContentNode> replacements = expandNode(child, management);

      collapsed.removeChild(index);

      for (ContentNode replacement : replacements) {
        collapsed.insertChild(replacement, index++);
      }
    }

    // The nested sections are already flattened at this point, so the ordering cursor sees their
    // children directly.
    return collectOrdered(collapsed, management);
  }

  @Override
  public final Integer getCount() {
    return delegate.getCount();
  }

  @Override
  public final String getOrderingName() {
    return delegate.getOrderingName();
  }

  /**
   * Walks the root and its nested collapsible descendants in pre-order, appending each node's
   * CHILD_METADATA entries to the list.
   */
  private static void gatherSections(ContentNode root,
                                     List<ContentNode> sections) {
    Validator.notNull(strings[14], root);
    Validator.notNull(strings[13], sections);

    Iterable<ContentNode> children = collectCollapsible(root);
    ContentNode[] array =
      (ContentNode[]) root.getAttribute(AttributeKey.CHILD_METADATA);

    if (array != null) {
      sections.addAll(Arrays.asList(array));
    }

    for (ContentNode child : children) {
      gatherSections(child, sections);
    }
  }

  /**
   * Builds the union of the UNENUMERATED_ITEMS sets of the root and all of its nested collapsible
   * descendants. Because the target is a set, identifiers that repeat are kept only once.
   */
  private static void gatherUnenumerated(ContentNode root, Set<String> identifiers) {
    Validator.notNull(strings[2], root);
    Validator.notNull(strings[3], identifiers);

    Set<String> set = (Set<String>) root.getAttribute(AttributeKey.UNENUMERATED_ITEMS);

    if (set != null) {
      identifiers.addAll(set);
    }

    for (ContentNode child : collectCollapsible(root)) {
      gatherUnenumerated(child, identifiers);
    }
  }

  @Override
  public final boolean isCurrentLast() {
    throw new UnsupportedOperationException(strings[10]);
  }

  /**
   * A node counts as collapsible only when it is a SECTION whose KEEP_TOGETHER attribute is false.
   * The Boolean is unboxed, so a section must carry that attribute.
   */
  private static boolean isCollapsible(ContentNode candidate) {
    Validator.notNull(strings[9], candidate);

    return NodeType.SECTION.equals(candidate.getType())
           && !(Boolean) candidate.getAttribute(AttributeKey.KEEP_TOGETHER);
  }

  @Override
  public final boolean hasMore() {
    return delegate.hasMore();
  }

  @Override
  public final boolean isInitialized() {
    return delegate.isInitialized();
  }

  @Override
  public final ContentNode fetchNext() {
    return delegate.fetchNext();
  }

  /**
   * With no collapsible children, this returns before registering anything with the MetadataStore.
   * Otherwise the parent is registered even if no metadata was gathered.
   */
  private static void applyUnenumerated(ContentNode parent, Collection<ContentNode> collapsible, ProviderNode management) {
    Validator.notNull(strings[1], parent);
    Validator.notNull(strings[15], collapsible);
    Validator.notNull(strings[0], management);

    if (collapsible.isEmpty()) {
      return;
    }

    List<ContentNode> metadata = new ArrayList<ContentNode>(parent.childCount());

    for (ContentNode child : collapsible) {
      gatherSections(child, metadata);
    }

    if (!metadata.isEmpty()) {
      gatherChildMetadata(parent, metadata);
    }

    management.getProvider(MetadataStore.class).addMetadata(parent);
  }

  /**
   * When the parent has no set yet, a new one is stored first and then filled. The additions reach
   * the attribute only as long as it holds this same set instance.
   */
  private static void markUnenumerated(ContentNode parent,
                                       Iterable<ContentNode> collapsed) {
    Set<String> unenumerated = (Set<String>) parent.getAttribute(AttributeKey.UNENUMERATED_ITEMS);

    if (unenumerated == null) {
      unenumerated = new HashSet<String>(parent.childCount());
      parent.setAttribute(
        AttributeKey.UNENUMERATED_ITEMS,
        unenumerated
      );
    }

    for (ContentNode uninstantiated : collapsed) {
      gatherUnenumerated(uninstantiated, unenumerated);
    }
  }

  @Override
  public final void setCursor(Cursor2 listener) {
    delegate.setCursor(listener);
  }

  @Override
  public final boolean isRestricted() {
    return delegate.isRestricted();
  }

  /**
   * Message texts for the validation and exception calls above, indexed by position and filled
   * once by the static initializer.
   */
  private static final String strings[];

  static {
    String out[] = new String[16];
    String s = "";
    int state = -1;
    int index = 0;
    decoding:
    while (true) {
      char key[] = s.toCharArray();
      int pos = 0;

      // each character is xor-ed with a five-value key
      while (key.length > pos) {
        int dvcode;
        switch (pos % 5) {
          case 0: dvcode = 78; break;
          case 1: dvcode = 49; break;
          case 2: dvcode = 27; break;
          case 3: dvcode = 108; break;
          default: dvcode = 108; break;
        }
        key[pos] ^= dvcode;
        pos++;
      }

      String obf = (new String(key)).intern();
      switch (state) {
        case 0: out[index] = obf; index = 2; state = 1; s = ""; break;
        case 1: out[index] = obf; index = 3; state = 2; s = ""; break;
        case 2: out[index] = obf; index = 4; state = 3; s = ""; break;
        case 3: out[index] = obf; index = 5; state = 4; s = ""; break;
        case 4: out[index] = obf; index = 6; state = 5; s = ""; break;
        case 5: out[index] = obf; index = 7; state = 6; s = ""; break;
        case 6: out[index] = obf; index = 8; state = 7; s = ""; break;
        case 7: out[index] = obf; index = 9; state = 8; s = ""; break;
        case 8: out[index] = obf; index = 10; state = 9; s = ""; break;
        case 9: out[index] = obf; index = 11; state = 10; s = ""; break;
        case 10: out[index] = obf; index = 12; state = 11; s = ""; break;
        case 11: out[index] = obf; index = 13; state = 12; s = ""; break;
        case 12: out[index] = obf; index = 14; state = 13; s = ""; break;
        case 13: out[index] = obf; index = 15; state = 14; s = ""; break;
        case 14: out[index] = obf; break decoding;
        default: out[index] = obf; index = 1; state = 0; s = ""; break;
      }
    }
    strings = out;
  }

}
