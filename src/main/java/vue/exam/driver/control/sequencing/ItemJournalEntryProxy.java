/*
 * Defers building a full item journal entry until a caller first needs item data. The constructor
 * only validates and stores its collaborators. The first forwarded call runs getDelegate, which
 * reads the item content from the store, applies the transformation rules, and builds response
 * models and a rule set from it. It wraps all of that in one ItemJournalEntryImpl, and every later
 * call is forwarded to that cached instance. The sequencer action, provider and sequencing flag
 * come straight from the constructor arguments, so asking for them loads no content.
 */
package vue.exam.driver.control.sequencing;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.transformation.TransformationRule;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.ResponseRuleSetFactory;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.Item2;
import vue.exam.driver.control.items.ItemComponent;
import vue.exam.driver.control.items.ItemObjective;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.ResponseModelFactory;
import vue.exam.driver.control.providers.ProviderNode;

public final class ItemJournalEntryProxy extends AbstractTimer implements ItemJournalEntry {
  /**
   * Shared zero-length result that createModels returns for every node without an ITEMS attribute,
   * so nothing is allocated in that case.
   */
  private static final ResponseModel[] EMPTY_MODELS = new ResponseModel[0];
  private static final Category logger = Logger.getLogger(ItemJournalEntryProxy.class);
  private final EntryPosition itemSpec;
  /**
   * Same value as the id given to the superclass; kept here so getDelegate can pass it to the
   * built entry.
   */
  private final long itemId;
  /**
   * Null until the first forwarded call; it is read and written only inside the synchronized
   * getDelegate.
   */
  private ItemJournalEntry delegate;
  private final ExamStore store;
  private final ItemCompletenessStrategy completenessStrategy;
  private final ItemId itemRef;
  private final ResponseModelFactory modelFactory;
  private final ResponseRuleSetFactory ruleSetFactory;
  private final Iterable<TransformationRule> transformations;
  /**
   * Read by index for the validation messages, the debug log prefix and the exception texts used
   * below.
   */
  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

  // Strings are stored XOR-scrambled and decoded once at class load.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      // The key repeats every five characters: index 0 uses 8, index 7 gives 7 % 5 = 2 and so 4,
      // and index 9 falls to the default 109; applying the same XOR twice restores a character.
      switch (index % 5) {
        case 0:
          key = 8;
          break;
        case 1:
          key = 106;
          break;
        case 2:
          key = 4;
          break;
        case 3:
          key = 126;
          break;
        default:
          key = 109;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    // Interning makes equal decoded texts share one canonical String instance.
    return new String(chars).intern();
  }

  ItemJournalEntryProxy(long id, ExamStore store, ResponseModelFactory modelFactory, ResponseRuleSetFactory ruleSetFactory, EntryPosition itemSpec, ItemId itemRef, Iterable<TransformationRule> transformations, ItemCompletenessStrategy completenessStrategy)
  {
    super(id);
    Validator.notNull(STRINGS[11], store);
    Validator.notNull(STRINGS[10], modelFactory);
    Validator.notNull(STRINGS[4], ruleSetFactory);
    Validator.notNull(STRINGS[9], itemSpec);
    // Only a SHOW_ITEM position is accepted; building a proxy for any other sequencer action fails
    // here.
    Validator.isEqual(STRINGS[6], SequencerAction.SHOW_ITEM, itemSpec.getAction());
    Validator.notNull(STRINGS[5], itemRef);
    Validator.notNull(STRINGS[8], transformations);
    Validator.notNull(STRINGS[7], completenessStrategy);
    this.itemId = id;
    this.store = store;
    this.modelFactory = modelFactory;
    this.ruleSetFactory = ruleSetFactory;
    this.itemSpec = itemSpec;
    this.itemRef = itemRef;
    this.transformations = transformations;
    this.completenessStrategy = completenessStrategy;
  }

  @Override
  public void setObjectives(List<ItemObjective> objectives)
  {
    // Forces the content load first, so these objectives replace the ones getDelegate built from
    // the content's objective references.
    getDelegate().setObjectives(objectives);
  }

  ResponseModel[] createModels(ContentNode node) {
    ResponseModel[] models = EMPTY_MODELS;
    ContentNode[] itemNodes = (ContentNode[])node.getAttribute(AttributeKey.ITEMS);
    if (itemNodes != null)
    {
      // The models array has the same length as the item nodes, so model j always belongs to item
      // node j.
      int i = itemNodes.length;
      models = new ResponseModel[i];
      for (int j = 0; j < i; j++) {
        ResponseModel model = this.modelFactory.createModel(itemNodes[j]);
        if (model != null)
        {
          // Each model points back to this proxy rather than to the delegate, so its calls on the
          // entry also pass through getDelegate.
          model.setJournalEntry(this);
          models[j] = model;
        }
        else
        {
          // One item node with no model aborts the whole build; no partly filled array is
          // returned.
          throw new IllegalStateException(STRINGS[3] + itemNodes[j].getName() + STRINGS[2]);
        }
      }
    }
    return models;
  }

  ResponseRuleSet createRuleSet(ContentNode node, ResponseModel[] models)
  {
    ContentNode ruleSetNode = (ContentNode)node.getAttribute(AttributeKey.RESPONSE_RULE_SET);
    if (ruleSetNode != null)
    {
      String contentName = node.getContentName();
      UUID revisionGuid = (UUID)node.getAttribute(AttributeKey.REVISION_GUID);
      // A node with no revision GUID yields an empty string, which the next check replaces with
      // the content name; otherwise the GUID text names the control.
      String controlName = revisionGuid == null ? "" : revisionGuid.toString();
      if (StringUtil.isEmpty(controlName)) controlName = contentName;
      return this.ruleSetFactory.makeRuleSet(ruleSetNode, models, this.ruleSetFactory.makeControl(controlName));
    }
    // Content without a rule set still gets an empty rule set object, so callers of getRuleSet
    // never receive null from this path.
    return new EmptyResponseRuleSet(null);
  }

  @Override
  public List<Item2> getResponses()
  {
    return getDelegate().getResponses();
  }
  @Override
  public void addResponses(List<Item2> responses)
  {
    getDelegate().addResponses(responses);
  }
  @Override
  public String getComment()
  {
    return getDelegate().getComment();
  }

  @Override
  public boolean hasComment()
  {
    return getDelegate().hasComment();
  }
  @Override
  public void reloadVariables()
  {
    // Reloading variables resets the whole delegate, which loads the content first if it has not
    // been loaded.
    getDelegate().reset();
  }

  @Override
  public SequencerAction getSequencerAction()
  {
    // Answered from the constructor's position, so no content is loaded.
    return this.itemSpec.getAction();
  }

  @Override
  public String getTitle2()
  {
    return getDelegate().getStatus();
  }

  @Override
  public ItemJournalEntry.CompleteStatus getCompleteStatus()
  {
    return getDelegate().getCompleteStatus();
  }

  ContentNode loadContent(ItemId itemRef)
  {
    try
    {
      // The check skips building the message string when debug logging is off.
      if (logger.isDebugEnabled()) {
        logger.debug(STRINGS[1] + itemRef.getContentId());
      }
      ContentNode node = this.store.readContent(itemRef.getContentId(), true);
      // The parent is attached before the rules run, so every rule sees a node already placed
      // under the item reference's parent.
      node.setParent(itemRef.getParent().getNode());
      // Rules run in iteration order and each receives the previous rule's result: with rules A
      // then B, B transforms A's output.
      for (TransformationRule rule : this.transformations) {
        node = rule.apply(node);
      }
      return node;
    } catch (Exception e) {
      // Every failure while reading, attaching or transforming reaches callers as an
      // IllegalStateException that carries the original cause.
      throw new IllegalStateException(STRINGS[0], e);
    }
  }

  /**
   * Synchronization means concurrent first calls build only one delegate; if building throws, the
   * field stays null and the next call tries again.
   */
  private synchronized ItemJournalEntry getDelegate()
  {
    if (this.delegate == null) {
      ContentNode node = loadContent(this.itemRef);
      // Models are built before the rule set because the rule set is made from them.
      ResponseModel[] models = createModels(node);
      ResponseRuleSet ruleSet = createRuleSet(node, models);
      Boolean allowComments = (Boolean)node.getAttribute(AttributeKey.ALLOW_COMMENTS);
      Boolean reviewable = (Boolean)node.getAttribute(AttributeKey.REVIEWABLE);
      Boolean commentReviewable = (Boolean)node.getAttribute(AttributeKey.COMMENT_REVIEWABLE);
      Boolean scored = (Boolean)node.getAttribute(AttributeKey.SCORED);
      Boolean displayTitle = (Boolean)node.getAttribute(AttributeKey.DISPLAY_TITLE);
      this.delegate = new ItemJournalEntryImpl(node.getName(), (UUID)node.getAttribute(AttributeKey.MASTER_GUID), (UUID)node.getAttribute(AttributeKey.REVISION_GUID), (String)node.getAttribute(AttributeKey.TITLE), node.getSource(), models, ruleSet, this.itemSpec, this.itemRef, this.itemId, allowComments, reviewable, scored, commentReviewable, displayTitle, this.completenessStrategy);
      // Objectives are taken from the same transformed node after the entry exists, since the
      // entry's constructor does not receive them.
      this.delegate.setObjectives(buildObjectives(node));
    }
    return this.delegate;
  }

  @Override
  public ItemOutcome getCachedView()
  {
    return getDelegate().getSubject();
  }

  @Override
  public String getKey()
  {
    return getDelegate().getSubjectName();
  }

  @Override
  public ItemId getSequence()
  {
    return getDelegate().getItemRef();
  }

  @Override
  public EntryStatus getSelector()
  {
    return getDelegate().getSelector();
  }

  @Override
  public UUID getJournalId()
  {
    return getDelegate().getMasterGuid();
  }

  @Override
  public String getAltText()
  {
    return getDelegate().getDisplayName();
  }

  @Override
  public List<ItemObjective> getObjectives()
  {
    return getDelegate().getObjectives();
  }

  static List<ItemObjective> buildObjectives(ContentNode node)
  {
    List<ItemObjective> objectives = new ArrayList<>();
    ContentNode[] references = (ContentNode[])node.getAttribute(AttributeKey.OBJECTIVE_REFERENCES);
    // Each reference's PAGE and PAGE_COMPONENTS attributes are read without null checks, so the
    // content must supply both.
    for (ContentNode reference : references) {
      ContentNode page = (ContentNode)reference.getAttribute(AttributeKey.PAGE);
      ContentNode[] components = (ContentNode[])page.getAttribute(AttributeKey.PAGE_COMPONENTS);
      StringBuilder text = new StringBuilder();
      // Only TEXT components count, and they are joined with single spaces: TEXT "A", an image,
      // then TEXT "B" gives "A B".
      for (ContentNode component : components) {
        if (NodeType.TEXT.equals(component.getType())) {
          if (text.length() > 0) text.append(' ');
          text.append((Object)component.getAttribute(AttributeKey.TEXT));
        }
      }
      // One objective is added per reference, in reference order, named after the reference node.
      objectives.add(new ItemObjective(reference.getName(), text.toString()));
    }
    return objectives;
  }

  @Override
  public ProviderNode getProvider()
  {
    // Comes from the constructor's position without loading content.
    return this.itemSpec.getProvider();
  }

  @Override
  public ResponseModel getResponseModel(int index)
  {
    return getDelegate().getModel(index);
  }

  @Override
  public ResponseModel[] getResponseModels()
  {
    return getDelegate().getModels();
  }

  @Override
  public UUID getGroupId()
  {
    return getDelegate().getRevisionGuid();
  }

  @Override
  public ResponseRuleSet getRuleSet()
  {
    return getDelegate().getRuleSet();
  }

  @Override
  public String getTitle()
  {
    return getDelegate().getTitle();
  }

  @Override
  public String getItemId()
  {
    return getDelegate().getContentName();
  }

  @Override
  public Variable findVariable(String name)
  {
    return getDelegate().getVariable(name);
  }

  @Override
  public Set<Variable> getVariableSet()
  {
    return getDelegate().getVariables();
  }

  @Override
  public boolean isScorable()
  {
    // Reads the scored flag, which setAttempted writes.
    return getDelegate().isScored();
  }

  @Override
  public boolean isReviewed()
  {
    return getDelegate().isReviewable();
  }

  @Override
  public boolean isShuffled()
  {
    // Reads the comment-reviewable flag, which setUnusedFlag writes.
    return getDelegate().isCommentReviewable();
  }

  @Override
  public boolean isFlagged()
  {
    // Reads the allow-comments flag, which setFlagged writes.
    return getDelegate().isAllowComments();
  }

  /** The entry is made with the item's comment flag in the place of its fixed order. */
  @Override
  public boolean isAllowComments()
  {
    return getDelegate().isFixedOrder();
  }

  @Override
  public boolean isSeen()
  {
    // Reads the display-title flag, which setSeen writes.
    return getDelegate().isDisplayTitle();
  }

  @Override
  public boolean isComplete()
  {
    return getDelegate().isComplete();
  }

  @Override
  public boolean isTracked()
  {
    // Comes from the item reference, so it can be asked without loading content.
    return this.itemRef.isSequenced();
  }

  @Override
  public boolean isAttempted()
  {
    // Reads the delegate's answered state, not the scored flag that setAttempted changes.
    return getDelegate().isAnswered();
  }

  @Override
  public boolean isSubmitted()
  {
    return getDelegate().isSubmitted();
  }

  @Override
  public boolean isTrackerDone()
  {
    return getDelegate().isValid();
  }

  @Override
  public boolean addModel(ResponseModel model)
  {
    return getDelegate().addModel(model);
  }

  @Override
  public boolean isLocked()
  {
    return getDelegate().isLocked();
  }

  @Override
  public boolean removeModel(ResponseModel model)
  {
    return getDelegate().removeModel(model);
  }

  @Override
  public boolean isEvaluated()
  {
    return getDelegate().isEvaluated();
  }

  @Override
  public boolean areCorrectConditionsMet()
  {
    // Returns the delegate's graded state.
    return getDelegate().isGraded();
  }

  @Override
  public boolean isHidden()
  {
    return getDelegate().isHidden();
  }

  @Override
  public boolean isEnabled()
  {
    return getDelegate().isEnabled();
  }

  @Override
  public boolean isRequired()
  {
    return getDelegate().isRequired();
  }

  @Override
  public boolean isOptional()
  {
    return getDelegate().isOptional();
  }

  @Override
  public Boolean getExtraTime()
  {
    return getDelegate().getScoreFlag();
  }

  @Override
  public void addComponents(Collection<ItemComponent> components)
  {
    // The given components are passed on as the delegate's tags.
    getDelegate().setTags(components);
  }

  @Override
  public void setTitle(String title)
  {
    getDelegate().setTitle(title);
  }

  @Override
  public void addComment(String description)
  {
    // The comment text is stored as the delegate's description.
    getDelegate().setDescription(description);
  }

  @Override
  public void setAttempted(boolean value)
  {
    // Writes the scored flag, which isScorable reads back.
    getDelegate().setScored(value);
  }

  @Override
  public void setReviewed(boolean value)
  {
    getDelegate().setReviewable(value);
  }

  @Override
  public void setUnusedFlag(boolean value)
  {
    getDelegate().setCommentReviewable(value);
  }

  @Override
  public void setFlagged(boolean value)
  {
    getDelegate().setAllowComments(value);
  }

  @Override
  public void setSeen(boolean value)
  {
    getDelegate().setDisplayTitle(value);
  }

  @Override
  public void setHidden(boolean value)
  {
    getDelegate().setHidden(value);
  }

  @Override
  public void setLocked(boolean value)
  {
    getDelegate().setLocked(value);
  }

  @Override
  public void ensureTracker(boolean value)
  {
    // Sets the enabled flag, which isEnabled reads back.
    getDelegate().setEnabled(value);
  }
}
