/*
 * Models a free-text essay response whose content lives in an EssayDocument. The constructor
 * checks the node type and its collaborators, picks an input validator, and loads any initial text
 * through setHint. Edits arrive through applyChange as insert, replace or remove steps over HTML
 * fragments, and setHint clears the document and reloads it. Reads come from the same document:
 * responses, input state and scoring use the plain text, while getValue and getPrefix return HTML
 * only when the toolbar allows styling. Each controller is built by the factory with this model
 * passed in, so the view edits the model directly.
 */
package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.components.essay.EssayDocument;
import vue.exam.driver.ui.components.essay.IncrementalHTMLInput;
import vue.exam.driver.ui.controllers.EssayToolbarType;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.controllers.validator.AcceptAllValidator;
import vue.exam.driver.ui.controllers.validator.AnswerScorer;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.ValidationMode;

public final class EssayItem
    extends BaseResponseModel
{
  /**
   * Shared by every item whose node has no INPUT_VALIDATION attribute; configure is still called
   * on it, receiving null in that case.
   */
  private static final InputValidator defaultValidator = new AcceptAllValidator();
  private static final String resultKey;
  private static final String outputKey;
  private static final String[] strings;
  /**
   * Group 1 of each match is read as a tag name by validateTags.
   */
  private static final Pattern tagPattern;
  /**
   * Must match a whole tag name, because matches() is used rather than find().
   */
  private static final Pattern identifierPattern;
  /**
   * Single source of truth for the response; every getter derives its result from this document's
   * current content.
   */
  private final EssayDocument document;
  private final ChoiceControllerFactory controllerFactory;
  private final EssayToolbarType toolbarType;
  private final AnswerScorer scorer;
  final InputValidator validator;

  public EssayItem(
          ContentNode node,
          EssayToolbarType toolbarType,
          ChoiceControllerFactory controllerFactory,
          SecondaryBeanFactory bf,
          AnswerScorer scorer)
  {
    super(node, ResponseType.STRING);
    // The document is built before the argument checks, so it exists even if one of them throws.
    this.document = new EssayDocument(strings[0]);
    Validator.isEqual(strings[1], NodeType.ESSAY_ITEM, node.getType());
    Validator.notNull(strings[4], controllerFactory);
    Validator.notNull(strings[5], bf);
    Validator.notNull(strings[3], toolbarType);
    Validator.notNull(strings[2], scorer);
    this.toolbarType = toolbarType;
    this.controllerFactory = controllerFactory;
    this.scorer = scorer;
    // When this attribute is present, the bean factory builds the validator from the node;
    // otherwise the shared default is used.
    ContentNode validatorNode = (ContentNode)node.getAttribute(AttributeKey.INPUT_VALIDATION);
    this.validator = (validatorNode == null ? defaultValidator : (InputValidator)bf.create(validatorNode));
    validator.configure(validatorNode);
    // A non-empty initial response is loaded through setHint, so a styled toolbar reads it as HTML
    // and any other toolbar reads it as literal text.
    String hint = (String)node.getAttribute(AttributeKey.INITIAL_RESPONSE);
    if (!StringUtil.isEmpty(hint)) {
      setHint(hint);
    }
  }

  @Override
  public int getSelectionLimit() {
    return 1;
  }

  @Override
  public int getMaxResponses() {
    return 1;
  }

  @Override
  public int getMinResponses() {
    // One response is needed only while the item's required rule is active; otherwise the minimum
    // is zero.
    return isRequiredActive() ? 1 : 0;
  }

  @Override
  public List<String> getResponses() {
    // Returns a mutable one-element list holding the plain text, or an immutable empty list when
    // the document has no characters.
    if (this.document.getLength() > 0) {
      String text = getResponseText();
      return new ArrayList(Arrays.asList(new String[] { text }));
    }
    return Collections.emptyList();
  }

  @Override
  public String getResultTypeId()
  {
    return ItemResultType.FREEFORM.getID();
  }

  @Override
  public InputState getInputState() {
    // Empty text counts as skipped; any other text is complete only if the validator accepts it in
    // FINAL mode.
    String text = getResponseText();
    if (StringUtil.isEmpty(text)) {
      return InputState.SKIPPED;
    }
    return this.validator.validate(ValidationMode.FINAL, text) ? InputState.COMPLETE : InputState.INCOMPLETE;
  }

  @Override
  public String getPrefix()
  {
    // Unlike getValue, this returns the exported HTML without tag checks or the regex rewrite.
    return hasStyleToolbar() ? getHtml() : getPlainText();
  }

  @Override
  public String getValue() {
    return hasStyleToolbar() ? normalizeHtml(getHtml()) : getPlainText();
  }

  @Override
  public Map<String, String> getAttributes()
  {
    // The score is always taken from the plain text, even when the stored value is HTML. It is
    // written as a decimal string, so a score of 4 is stored as "4".
    Map attributes = new HashMap();
    String text = getPlainText();
    int result = this.scorer.score(text);
    attributes.put(resultKey, String.valueOf(result));
    return attributes;
  }

  public String getHtml() {
    try {
      // The range 0..length always covers the whole document. The checked exception is wrapped so
      // callers need not declare it.
      return this.document.exportAsHTML(0, this.document.getLength());
    } catch (BadLocationException ex) {
      throw new RuntimeException(ex);
    }
  }

  private String getPlainText() {
    try {
      return this.document.getText(0, this.document.getLength());
    } catch (BadLocationException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  public boolean hasMaxResponses()
  {
    return false;
  }

  @Override
  public boolean allowsMultipleResponses() {
    return false;
  }

  @Override
  public boolean isValidResponse(String response)
  {
    return true;
  }

  @Override
  public ResponseController createController(int itemIndex, ContentNode item)
  {
    return this.controllerFactory.createController(itemIndex, item, this);
  }

  /**
   * Null or empty input gives "". Any other input first goes through validateTags, which throws on
   * a bad tag, and is then rewritten by one regex replacement.
   */
  private static String normalizeHtml(String s) {
    if ((s == null) || (s.length() == 0)) {
      return "";
    }
    validateTags(s);

    s = s.replaceAll(strings[8], strings[9]);

    return s;
  }

  @Override
  public void setHint(String hint)
  {
    // The length is captured before clearing and passed as the change length. An INSERT ignores
    // that length, because applyChange reads it only for REPLACE and REMOVE.
    int end = this.document.getLength();

    // Clears the whole document first, so a null hint leaves the item empty.
    applyChange(new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.REMOVE, 0, end, ""));
    if ((hint != null) && (hasStyleToolbar())) {
      // With a styling toolbar, the hint is parsed as HTML and inserted at offset 0.
      applyChange(new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.INSERT, 0, end, hint));
    }
    else if (hint != null) {
      try {
        // The document is already empty here, so this remove covers length 0. The hint is then
        // inserted as literal text with empty attributes, so any markup in it stays as characters.
        this.document.remove(0, this.document.getLength());
        this.document.insertString(0, hint, new SimpleAttributeSet());
      } catch (BadLocationException ex) {
        throw new RuntimeException(ex);
      }
    }
  }

  @Override
  public void setValue(String response) {
  }

  public void applyChange(IncrementalHTMLInput input)
  {
    // A null change is rejected before any field is read.
    Validator.notNull(strings[6], input);

    IncrementalHTMLInput.ChangeType changeType = input.getChangeType();
    int offset = input.getOffset();
    // The raw length is used only by REPLACE and REMOVE.
    int length = input.getRawLength();
    String html = input.getHtml();
    try {
      switch (changeType) {
      case INSERT:
        this.document.insertHTML(offset, html);
        break;
      case REPLACE:
        this.document.replaceHTML(offset, length, html);
        break;
      case REMOVE:
        this.document.remove(offset, length);
        break;
      default:
        // Reached only if ChangeType gains a constant that this switch does not handle.
        throw new IllegalArgumentException(strings[7] + changeType);
      }
    }
    catch (BadLocationException ex) {
      // Every checked failure from the document or the HTML parser is rethrown unchecked, and the
      // document may hold a partial change from that step.
      throw new RuntimeException(ex);
    }
    catch (SAXException ex) {
      throw new RuntimeException(ex);
    }
    catch (IOException ex) {
      throw new RuntimeException(ex);
    }
    catch (ParserConfigurationException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  private static void validateTags(String s)
  {
    // Each tag found must have a non-empty name that fully matches identifierPattern; the first
    // bad tag throws and stops the scan.
    Matcher matcher2 = tagPattern.matcher(s);
    while (matcher2.find()) {
      String tagName = matcher2.group(1);
      if ((tagName == null) || (tagName.length() == 0)) {
        throw new RuntimeException(strings[10]);
      }
      if (!identifierPattern.matcher(tagName).matches()) {
        throw new RuntimeException(strings[11]);
      }
    }
  }

  private boolean hasStyleToolbar()
  {
    // Only ALL and STYLE_ONLY count as styled; every other toolbar type makes the item store and
    // return plain text.
    return (EssayToolbarType.ALL.equals(this.toolbarType)) || (EssayToolbarType.STYLE_ONLY.equals(this.toolbarType));
  }

  // First pass of the string constant decoding: single-character strings get an extra mask.
  private static char[] unmask(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x3d;
    }
    return chars;
  }

  // Second pass: XOR with a repeating five-value key.
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 58;
        break;
      case 1:
        key = 110;
        break;
      case 2:
        key = 126;
        break;
      case 3:
        key = 28;
        break;
      default:
        key = 61;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Runs once when the class loads, before any constructor, so the messages, keys and both
   * patterns are ready for every instance.
   */
  static
  {
    outputKey = decode(unmask(""));
    resultKey = decode(unmask(""));

    String[] decoded = new String[12];
    decoded[0] = decode(unmask(""));
    decoded[1] = decode(unmask(""));
    decoded[2] = decode(unmask(""));
    decoded[3] = decode(unmask(""));
    decoded[4] = decode(unmask(""));
    decoded[5] = decode(unmask(""));
    decoded[6] = decode(unmask(""));
    decoded[7] = decode(unmask(""));
    decoded[8] = decode(unmask(""));
    decoded[9] = decode(unmask(""));
    decoded[10] = decode(unmask(""));
    decoded[11] = decode(unmask(""));
    strings = decoded;

    tagPattern = Pattern.compile(decode(unmask("")));
    identifierPattern = Pattern.compile(decode(unmask("")));
  }

}
