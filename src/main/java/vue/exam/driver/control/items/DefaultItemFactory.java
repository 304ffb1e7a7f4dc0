/*
 * Turns a journal entry into a ready exam item. createItem reads the content node for the entry's
 * sequence id from the exam store and attaches it under the parent node. It then passes the node
 * through the transformation rules in collection order and asks the entry's ApplicationStore
 * provider for the applications that apply to the result. Finally it wraps the node, the entry,
 * those applications and the injected UI, persistence and bean collaborators in an ExamItemImpl. A
 * failure while reading or transforming content becomes an IllegalStateException that keeps the
 * original exception as its cause.
 */
package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.util.Collection;
import java.util.SortedSet;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.transformation.TransformationRule;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.control.providers.appstore.ApplicationStore;
import vue.exam.driver.control.sequencing.ItemId;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.ui.components.ContentViewFactory;
import vue.exam.driver.ui.components.documentsearch.DocumentSearchController;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.MarkupController2;

public final class DefaultItemFactory implements JournalItemFactory {

  // stored XOR-encoded, decoded once at class load
  private static final String ERROR_MESSAGE = decode("");

  private final SecondaryBeanFactory beanFactory;
  private final ContentViewFactory uiComponents;
  private final LookAndFeelController lookAndFeelController;
  private final MarkupController2 uiController;
  private final ExamStore examStore;
  private final DocumentSearchController documentSearchController;
  private final Collection<TransformationRule> transformationRules;
  private final ResponseStore persistenceStore;

   /**
    * Stores every collaborator as given, with no null checks, so a missing dependency only shows
    * up when createItem or the built item first uses it.
    */
   public DefaultItemFactory(ExamStore examStore,
                             ResponseStore persistenceStore,
                             ContentViewFactory uiComponents,
                             SecondaryBeanFactory beanFactory,
                             LookAndFeelController lookAndFeelController,
                             Collection<TransformationRule> transformationRules,
                             MarkupController2 uiController,
                             DocumentSearchController documentSearchController){
      this.examStore = examStore;
      this.persistenceStore = persistenceStore;
      this.beanFactory = beanFactory;
      this.uiComponents = uiComponents;
      this.lookAndFeelController = lookAndFeelController;
      this.transformationRules = transformationRules;
      this.uiController = uiController;
      this.documentSearchController = documentSearchController;
   }

  /**
   * XORs each character with a key that repeats every five positions (52, 75, 33, 54, 56), so the
   * character at index 6 uses the index 1 key, 75. Applying the same pass twice gives back the
   * input, and the result is interned.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 52;
          break;
        case 1:
          key = 75;
          break;
        case 2:
          key = 33;
          break;
        case 3:
          key = 54;
          break;
        default:
          key = 56;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

   @Override
   public Item createItem(final ItemJournalEntry itemEntry) {
    // The static flag is read once, so one call sees one value even if another model flips it
    // meanwhile.
    final boolean strict = BaseResponseModel.strictMode;
    ContentNode plainItem;
    try {
      ItemId itemId = itemEntry.getSequence();
      plainItem = examStore.readContent(itemId.getContentId(), true);
      // The parent is set before any rule runs, so each rule receives a node already attached to
      // its parent.
      plainItem.setParent(itemId.getParent().getNode());
      // Each rule gets the previous rule's output, so collection order decides the result; in
      // strict mode only the first rule is applied.
      for (TransformationRule transformationRule : transformationRules) {
        plainItem = transformationRule.apply(plainItem);
        if (strict) {
          break;
        }
      }
    } catch (Exception ceEx) {
      final String msg = ERROR_MESSAGE;
      throw new IllegalStateException(msg, ceEx);
    }
    final SortedSet applications = itemEntry.getProviderNode().getProvider(ApplicationStore.class).getApplications(plainItem);
    return new ExamItemImpl(plainItem, itemEntry, applications, uiComponents, beanFactory, persistenceStore, lookAndFeelController, uiController, documentSearchController);
  }
}
