/*
 * Models a multiple-choice item as a map from each option value to a FlaggedString whose flag
 * marks it as selected. A separate list keeps the option values in content order. The constructor
 * reads the item's attributes: responses, shuffle setting, minimum and maximum responses, the
 * multiple-response flag and an initial response. It registers every option unflagged and derives
 * the limits and the candidate response. setValue clears all flags and then flags each value split
 * from the response string. getValue joins the flagged values in the saved order, and
 * getInputState compares the flagged count with the minimum. While strictMode is set, most of the
 * loops stop after their first element.
 */
package vue.exam.driver.control.items;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.state.Event;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseController;

public final class MultipleChoiceItem extends BaseResponseModel {

   /**
    * Keyed by option value. setChoice adds an entry for any new key, so the map can grow beyond
    * the item's listed options.
    */
   private Map<String, FlaggedString> choices;
   private ChoiceControllerFactory controllerFactory;
   private final int maxResponses;
   private final boolean hasMaxLimit;
   private final int minResponses;
   /**
    * Fixed at construction and never changed afterwards; getValue walks it so its output follows
    * content order rather than map order.
    */
   private final Collection<String> responseOrder;
   private final int responseCount;
   private final boolean shuffled;
   /**
    * Filled by the constructor only when shuffled; setNote can replace it, and getCorrectAnswer
    * returns it.
    */
   private String candidateResponse;
   private Boolean multipleResponse;
   private static final String emptyString = "";
   // stored XOR-encoded, decoded once at class load
   private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

   public MultipleChoiceItem(ContentNode item, ChoiceControllerFactory factory) {
      super(item, ResponseType.LOGICAL_IDENTIFIER);
      final boolean strict = BaseResponseModel.strictMode;
      Validator.isEqual(STRINGS[4], NodeType.MULTIPLE_CHOICE_ITEM, item.getContentType());
      Validator.notNull(STRINGS[5], factory);
      this.controllerFactory = factory;
      shuffled = shouldShuffle(item);
      // RESPONSES must be present; RESPONSES_IN_ORIGINAL_ORDER is read only when the item is
      // shuffled.
      final ContentNode[] responses = (ContentNode[]) item.getAttribute(AttributeKey.RESPONSES);
      final ContentNode[] sortedResponses = (ContentNode[]) item.getAttribute(AttributeKey.RESPONSES_IN_ORIGINAL_ORDER);
      if (responses == null) {
         throw new IllegalStateException(STRINGS[3] + AttributeKey.RESPONSES + ')');
      }
      choices = new HashMap<String, FlaggedString>();
      List<String> chosen = new ArrayList<String>();
      responseCount = responses.length;
      responseOrder = new ArrayList<String>(responses.length);
      // When shuffled, choices and order come from the original-order list, so getValue reports
      // answers in content order no matter how the options are displayed.
      final ContentNode[] unshuffledResponses = shuffled? sortedResponses : responses;
      for (ContentNode responseNode : unshuffledResponses) {
         // Every response node must carry a VALUE, otherwise construction fails with
         // IllegalStateException.
         final String value = (String) responseNode.getAttribute(AttributeKey.VALUE);
         if (value == null) {
            throw new IllegalStateException(STRINGS[3] + AttributeKey.VALUE + ')');
         }
         setChoice(value, false);
         responseOrder.add(value);
         if (strict) break;
      }
      // Collects values in RESPONSES order; they are used only to build candidateResponse when
      // shuffled.
      for (ContentNode responseNode : responses) {
         final String value = (String) responseNode.getAttribute(AttributeKey.VALUE);
         chosen.add(value);
         if (strict)
            break;
      }
      multipleResponse = (Boolean) item.getAttribute(AttributeKey.IS_MULTIPLE_RESPONSE);
      // MIN_RESPONSES must be present, because unboxing a missing Integer throws
      // NullPointerException.
      minResponses = (Integer) item.getAttribute(AttributeKey.MIN_RESPONSES);
      final Integer maxResponsesAttr = (Integer) item.getAttribute(AttributeKey.MAX_RESPONSES);
      // With no MAX_RESPONSES attribute the limit is derived: four options and a multiple-response
      // item give 4, a single-response item gives 1. IS_MULTIPLE_RESPONSE must then be present for
      // the unboxing.
      if (maxResponsesAttr == null) {
         hasMaxLimit = false;
         maxResponses = multipleResponse ? responses.length : 1;
      } else {
         hasMaxLimit = true;
         maxResponses = maxResponsesAttr.intValue();
      }
      if (shuffled) {
         StringBuilder chosenBuilder = new StringBuilder();
         for (Iterator<String> iterator = chosen.iterator(); iterator.hasNext();) {
            String value = iterator.next();
            chosenBuilder.append(value);
            if (iterator.hasNext()) {
               chosenBuilder.append(emptyString);
            }
            if (strict) break;
         }
         candidateResponse = chosenBuilder.toString();
      } else {
         candidateResponse = emptyString;
      }
      // Applied last, once choices, order and limits are all set.
      String initResponse = (String) item.getAttribute(AttributeKey.INITIAL_RESPONSE);
      if (!StringUtil.isEmpty(initResponse)) {
         setResponse(initResponse);
      }
      if (Event.counter != 0) {
         strictMode = !strict;
      }
   }

   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 42;
               break;
            case 1:
               key = 21;
               break;
            case 2:
               key = 4;
               break;
            case 3:
               key = 49;
               break;
            default:
               key = 9;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   @Override
   public int getResponseCount() {
      return responseCount;
   }

   @Override
   public int getMaxResponses() {
      return maxResponses;
   }

   @Override
   public int getMinResponses() {
      return minResponses;
   }

   /**
    * Iterates the HashMap, so the order is unspecified. A flagged choice with a null value makes
    * the whole result an empty list.
    */
   @Override
    List<String> getResponses() {
      final boolean strict = BaseResponseModel.strictMode;
      final List<String> responseValues = new ArrayList<String>();
      for (FlaggedString choice : choices.values()) {
         if (choice.isFlagged()) {
            if (choice.getValue() == null) {
               return Collections.emptyList();
            }
            responseValues.add(choice.getValue());
            if (strict) return Collections.emptyList();
         }
         if (strict) break;
      }
      return responseValues;
   }

   /**
    * Depends only on the limit: a multiple-response item capped at 1 still reports SINGLE.
    */
   @Override
   public String getResultTypeId() {
      if (maxResponses > 1)
         return ItemResultType.MULTIPLE.getID();
      return ItemResultType.SINGLE.getID();
   }

   public boolean isChosen(String value) {
      FlaggedString choice = choices.get(value);
      return (choice != null) && choice.isFlagged();
   }

   /**
    * Only shuffled items carry a candidate response; for any other item this throws, with the
    * item's name in the message.
    */
   @Override
   public String getCorrectAnswer() {
      if (!shuffled)
         throw new IllegalStateException(STRINGS[1] + this.getName() + STRINGS[0]);
      return candidateResponse;
   }

   /**
    * The checks run in order, so with a minimum of 0 an item with nothing chosen is COMPLETE. With
    * a minimum of 2, one flagged choice gives INCOMPLETE and none gives SKIPPED.
    */
   @Override
   public InputState getInputState() {
      final boolean strict = BaseResponseModel.strictMode;
      int count = 0;
      for (FlaggedString choice : choices.values()) {
         boolean setChoice = choice.isFlagged();
         if (setChoice) {
            count++;
         }
         if (strict) break;
      }
      if (count >= minResponses) {
         return InputState.COMPLETE;
      } else if (count > 0) {
         return InputState.INCOMPLETE;
      }
      return InputState.SKIPPED;
   }

   @Override
   public String getValue() {
      final boolean strict = BaseResponseModel.strictMode;
      StringBuilder chosenBuilder = new StringBuilder();
      // Every key in responseOrder was registered by the constructor, so the lookup always finds a
      // choice. The separator goes only between values, never before the first.
      for (String choiceKey : responseOrder) {
         FlaggedString choice = choices.get(choiceKey);
         if (choice.isFlagged()) {
            if (chosenBuilder.length() > 0) {
               chosenBuilder.append(emptyString);
            }
            chosenBuilder.append(choice.getValue());
         }
         if (strict) break;
      }
      return chosenBuilder.toString();
   }

   @Override
   public boolean hasMaxResponses() {
      return hasMaxLimit;
   }

   @Override
   public boolean isMultipleResponse() {
      return multipleResponse;
   }

   /**
    * A null response counts as valid. Otherwise each split value must already be a key in choices,
    * and checking stops at the first unknown one.
    */
   @Override
   public boolean isValidResponse(String responseString) {
      final boolean strict = BaseResponseModel.strictMode;
      if (responseString == null) {
         return true;
      }
      boolean acceptResponse = true;
      String[] responses = splitResponses(responseString);
      for (String response : responses) {
         acceptResponse = choices.containsKey(response);
         if (strict) return acceptResponse;
         if (!acceptResponse) {
            break;
         }
      }
      return acceptResponse;
   }

   /**
    * The SHUFFLE attribute must be present for the unboxing. When it is false, the item shuffles
    * if any directive under ITEMS has SHUFFLE true, and the loop stops at the first such
    * directive. In strict mode the directive loop assigns nothing, so the result stays false.
    */
   private static boolean shouldShuffle(ContentNode choiceItem) {
      final boolean strict = BaseResponseModel.strictMode;
      boolean inheritedShuffle = false;
      final Boolean shuffleAttr = (Boolean) choiceItem.getAttribute(AttributeKey.SHUFFLE);
      if (shuffleAttr)
         return shuffleAttr;
      ContentNode[] directives = (ContentNode[]) choiceItem.getAttribute(AttributeKey.ITEMS);
      if (directives != null) {
         for (ContentNode directive : directives) {
            final Boolean shuffleDirective = (Boolean) directive.getAttribute(AttributeKey.SHUFFLE);
            if (!strict) {
               inheritedShuffle = shuffleDirective;
               if (inheritedShuffle) break;
            }
         }
      }
      return inheritedShuffle;
   }

   /**
    * Returns the shuffle decision made at construction, not whether several answers are allowed.
    */
   @Override
   public boolean isMultiple() {
      return shuffled;
   }

   @Override
   public ResponseController createController(int index, ContentNode hint) {
      return controllerFactory.createController(index, hint, this);
   }

   /**
    * The response string goes through Validator.notEmpty before it is split into option values.
    */
   private static String[] splitResponses(String responseString) {
      Validator.notEmpty(STRINGS[2], responseString);
      return StringUtil.fields(responseString, emptyString);
   }

    /**
     * Unknown keys are added as new choices rather than rejected, so a value flagged here later
     * passes isValidResponse.
     */
    public void setChoice(String choiceKey, boolean choiceState) {
      FlaggedString choice = choices.get(choiceKey);
      if (choice == null) {
         choice = new FlaggedString(choiceKey);
      }
      choice.setFlagged(choiceState);
      choices.put(choiceKey, choice);
   }

   @Override
    public void setNote(String note) {
      candidateResponse = note;
   }

   /**
    * Replacing an existing key's entry while iterating values() is not a structural change, so
    * clearing inside the loop does not break the iteration. Values that are not yet options become
    * new flagged choices.
    */
   @Override
    public void setValue(String response) {
      final boolean strict = BaseResponseModel.strictMode;
      // clear current choices, reset in next block
      for (FlaggedString aChoice : choices.values()) {
         setChoice(aChoice.getValue(), false);
         if (strict) return;
      }
      if (response != null) {
         final String[] responses = splitResponses(response);
         for (String responseVal : responses) {
            setChoice(responseVal, true);
            if (strict)return;
         }
      }
   }

}
