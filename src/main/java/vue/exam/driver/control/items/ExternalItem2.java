/*
 * Exposes an external item as a single-string response model whose state lives in a
 * ComInputDelegate. Score, correctness, correct response, candidate response and input state are
 * all read from the delegate's current input, cast to ExternalItemInput, and setValue forwards the
 * new response back to it. Response controllers come from the DefaultItemFactory2 given at
 * construction, which receives this model. The result type starts as FREEFORM, and setResultType
 * filters other types depending on strictMode.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.components.legacyexternalitem.com.ComInputDelegate;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.inputs.ExternalItemInput;

public class ExternalItem2 extends BaseResponseModel implements ResponseHandler2 {
   // stored XOR-encoded, decoded once at class load
   private static final String[] STRINGS = {decode(""), decode(""), decode("")};

   private static final Category logger = Logger.getLogger(ExternalItem2.class);

   /**
    * Reported through getResultTypeId; it changes only through setResultType.
    */
   private ItemResultType resultType = ItemResultType.FREEFORM;
   private final DefaultItemFactory2 controllerFactory;
   private final ComInputDelegate externalInput;

   /**
    * Only the controller factory is checked; a null userInput is stored and fails on first use.
    */
   public ExternalItem2(ContentNode item, DefaultItemFactory2 controllerFactory, ComInputDelegate userInput){
      super(item, ResponseType.STRING);
      Validator.notNull(STRINGS[0], controllerFactory);
      this.controllerFactory = controllerFactory;
      externalInput = userInput;
   }

   /**
    * Same five-position XOR scheme as the other models, but with keys 84, 23, 46, 100, 89; the
    * result is interned.
    */
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 84;
               break;
            case 1:
               key = 23;
               break;
            case 2:
               key = 46;
               break;
            case 3:
               key = 100;
               break;
            default:
               key = 89;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   @Override
   public int getResponseCount() {
      return 1;
   }

   /**
    * Each getter that casts the delegate's input assumes it is an ExternalItemInput; any other
    * input type throws ClassCastException here.
    */
   @Override
   public String getText() {
      return ((ExternalItemInput) externalInput.getInput()).getCorrectResponse();
   }

   @Override
   public int getMaxResponses() {
      return 1;
   }

   /**
    * A minimum of zero lets the item count as answered with no response, while the maximum stays
    * one.
    */
   @Override
   public int getMinResponses() {
      return 0;
   }

   /**
    * The list view is not supported; callers must read the single response through getValue.
    */
   @Override
   List<String> getResponses() {
      throw new UnsupportedOperationException();
   }

   @Override
   public float getScore() {
      return externalInput.getScore();
   }

   @Override
   public String getResultTypeId() {
      return resultType.getID();
   }

   @Override
   public InputState getInputState() {
      return ((ExternalItemInput) externalInput.getInput()).getInputState();
   }

   @Override
   public String getValue() {
     return ((ExternalItemInput) externalInput.getInput()).getCandidateResponse();
   }

   @Override
   public boolean isCorrect2(){
      return ((ExternalItemInput) externalInput.getInput()).isCorrect();
   }

   /**
    * Reports no explicit limit even though getMaxResponses always returns 1.
    */
   @Override
   public boolean hasMaxResponses() {
      return false;
   }

   @Override
   public boolean isMultipleResponse() {
      return false;
   }

   @Override
   public boolean isAutoScored() {
      return true;
   }

   /**
    * Every string is accepted here, null included; any validation is left to the external input.
    */
   @Override
   public boolean isValidResponse(String vs) {
      return true;
   }

   @Override
   public ResponseController createController(int id, ContentNode hint) {
      return controllerFactory.createController(id, hint, this);
   }

   /**
    * Declared final, so subclasses cannot change the type filter.
    */
   @Override
   public final void setResultType(ItemResultType resultType) {
      Validator.notNull(STRINGS[1], resultType);
      // Only FREEFORM and AUDIO_RESPONSE are stored silently. Any other type is logged with its
      // id, then ignored when strictMode is false and stored anyway when it is true.
      if (ItemResultType.FREEFORM != resultType && ItemResultType.AUDIO_RESPONSE != resultType) {
         logger.warn(STRINGS[2] + resultType.getID());
         if (!strictMode) {
            return;
         }
      }
      this.resultType = resultType;
   }

   @Override
   public void setValue(String response) {
      externalInput.setResponse(response);
   }
}
