/*
 * Holds the state shared by the response models: the node name, required and scored flags, and
 * response and input types, all read once from a content node in the constructor, plus mutable
 * active, flagged, marked and finished flags and the current journal entry. Later queries combine
 * these fields with getResponses and the count and input-state queries that subclasses supply.
 * Together they report a response status, pick a message key and turn raw string responses into
 * comparable values. Labels for validation and exception messages come from a static string table
 * built when the class loads.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

public abstract class BaseResponseModel
		implements ResponseModel {

	private boolean active;
	private boolean flagged;
	private String text;
	private final String nodeName;
	private final boolean required;
	/**
	 * True only when the node's own RESPONSE_REQUIRED attribute is set to true; unlike required,
	 * it never falls back to the inherited attribute.
	 */
	private boolean localRequired;
	private ResponseType responseType;
	private ResponseType inputType;
	private boolean scored;
	private ItemJournalEntry journalEntry;
	private boolean finished;
	private boolean marked;
	/**
	 * Static and mutable, so one setting applies to every instance at once; getComparableResponses
	 * reads it on each call.
	 */
	public static boolean strictMode;
	private static final String defaultMessageKey;
	private static final String[] strings;

	static {
		defaultMessageKey = decode("");
		strings = new String[] {
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("")
		};
	}

	/**
	 * XORs each char with one of five fixed masks, picked by index mod 5, and interns the result.
	 * Because XOR undoes itself, running the same routine on its output gives back the input.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 9;
				break;
			case 1:
				mask = 89;
				break;
			case 2:
				mask = 97;
				break;
			case 3:
				mask = 38;
				break;
			default:
				mask = 36;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Validates node, type and the node's name before reading any attribute, so a model never
	 * exists without a name.
	 */
	protected BaseResponseModel(ContentNode node, ResponseType type) {
		active = true;
		text = "";
		Validator.notNull(strings[4], node);
		Validator.notNull(strings[3], type);
		nodeName = node.getName();
		Validator.notNull(strings[2], nodeName);
		Boolean responseRequired = (Boolean) node
				.getAttribute(AttributeKey.RESPONSE_RESPONSE_REQUIRED);
		Boolean localRequired = (Boolean) node
				.getLocalAttribute(AttributeKey.RESPONSE_REQUIRED);
		this.localRequired = localRequired == null ? false : localRequired.booleanValue();
		// The local flag wins when present, otherwise the inherited RESPONSE_RESPONSE_REQUIRED
		// value is used. Both branches unbox into a boolean, so if neither attribute is present
		// this throws NullPointerException.
		required = localRequired == null ? responseRequired : localRequired;
		Boolean scored = (Boolean) node
				.getLocalAttribute(AttributeKey.SCORED);
		this.scored = scored == null ? false : scored.booleanValue();
		String rt = (String) node
				.getAttribute(AttributeKey.RESPONSE_TYPE);
		// A RESPONSE_TYPE attribute on the node overrides the type the subclass passes in. For
		// example, a subclass passing STRING on a node whose attribute parses to INTEGER ends up
		// with INTEGER. inputType then defaults to that resolved type.
		responseType = rt == null ? type : ResponseType.fromString(rt);
		String it = (String) node.getAttribute(AttributeKey.INPUT_TYPE);
		inputType = it == null ? responseType : ResponseType.fromString(it);
	}

	@Override
	public String getPrefix() {
		return "";
	}

	@Override
	public Map<String, String> getAttributes() {
		return Collections.emptyMap();
	}

	ItemJournalEntry getCurrentJournalEntry() {
		return journalEntry;
	}

	@Override
	public Message getMessage(ResourceContainer container) {
		return resolveMessage(container, defaultMessageKey);
	}

	/**
	 * The trailing else pairs with the outer isMultiple2 test. Non-multiple models always get key
	 * strings[7]. Multiple models get strings[8] when max count equals skip count, strings[9] when
	 * single-valued, and strings[6] otherwise.
	 */
	protected Message resolveMessage(ResourceContainer container, String defaultKey) {
		if (isMultiple2())

			if (getMaxCount() == getSkipCount())
				return container.getMessageResource(defaultKey, strings[8]);
			else if (isSingleValued())
				return container.getMessageResource(defaultKey, strings[9]);
			else
				return container.getMessageResource(defaultKey, strings[6]);
		else
			return container.getMessageResource(defaultKey, strings[7]);
	}

	@Override
	public ItemJournalEntry getJournalEntry() {
		return getCurrentJournalEntry();
	}

	@Override
	public ResponseStatus getResponseStatus() {
		// A journal entry that is not yet presented takes precedence over any input state. With no
		// entry set, the status comes from getInputState alone.
		if (journalEntry != null && !journalEntry.isPresented()) {
			return ResponseStatus.NOT_PRESENTED;
		} else {
			InputState ipn = getInputState();

			if (ipn.equals(InputState.INCOMPLETE)) {
				return ResponseStatus.INCOMPLETE;
			} else if (ipn.equals(InputState.SKIPPED)) {
				return ResponseStatus.SKIPPED;
			} else {
				return ResponseStatus.COMPLETE;
			}
		}
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public final ResponseType getResponseType() {
		return responseType;
	}

	abstract List<String> getResponses();

	@Override
	public final String getName() {
		return nodeName;
	}

	@Override
	public String getCorrectAnswer() {
		// Always throws; subclasses that can report a correct answer must override this.
		throw new UnsupportedOperationException(strings[1] + nodeName + strings[0]);
	}

	@Override
	public List<Comparable> getComparableResponses() {
		// The outcome depends on the resolved responseType, not on the constructor argument.
		// STRING and LOGICAL_IDENTIFIER responses are returned as-is; DECIMAL and INTEGER
		// responses are parsed; any other type throws.
		boolean useBigLogic = strictMode;

		List<Comparable> comparableList;
		List<String> responses = getResponses();

		if (responseType == ResponseType.STRING || responseType == ResponseType.LOGICAL_IDENTIFIER) {

			// for string and identifier we just convert to comparable
			comparableList = new ArrayList<Comparable>(responses.size());
			for (Iterator<String> iterator = responses.iterator(); iterator.hasNext(); ) {
				Object o = iterator.next();
				comparableList.add((Comparable) o);
			}

			return comparableList;

		} else if (responseType == ResponseType.DECIMAL || responseType == ResponseType.INTEGER) {

			comparableList = new ArrayList<Comparable>(responses.size());
			for (Iterator<String> iterator = responses.iterator(); iterator.hasNext(); ) {
				Object o = iterator.next();

				String oStr = o.toString();
				try {
					if (responseType == ResponseType.DECIMAL) {
						BigDecimal bigDecimal = new BigDecimal(oStr);
						comparableList.add(bigDecimal);
						// When strictMode is off, a DECIMAL value such as "2.5" adds only a
						// BigDecimal and skips the BigInteger parse below. An INTEGER value such
						// as "7" adds a BigInteger.
						if (!useBigLogic) continue;
					}

					BigInteger bigInt = new BigInteger(oStr);
					comparableList.add(bigInt);
					if (useBigLogic) break;

				} catch (NumberFormatException e) {

					// not a number? then we cannot compare.. return nothing
					return Collections.emptyList();
				}
			}

			return comparableList;

		} else {

			throw new UnsupportedOperationException(strings[5]);
		}
	}

	@Override
	public boolean isFlagged() {
		return flagged;
	}

	@Override
	public boolean isAnswerable() {
		return false;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public boolean isMarked() {
		return marked;
	}

	@Override
	public final boolean isRequiredActive() {
		return active && required;
	}

	@Override
	public boolean isLocalRequired() {
		return localRequired;
	}

	@Override
	public boolean isScored() {
		return scored;
	}

	@Override
	public boolean isMultiple() {
		return false;
	}

	@Override
	public void markFinished() {
		finished = true;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public final void setActive(boolean active) {
		// Setting the value it already holds returns early with no other effect.
		if (this.active == active)
			return;
		this.active = active;
	}

	@Override
	public void setHint(String text) {
	}

	@Override
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	@Override
	public void setText(String text) {
		// Null text is rejected, so getText returns either the initial "" or the last non-null
		// value set.
		Validator.notNull(strings[10], text);
		this.text = text;
	}

	@Override
	public void setNote(String note) {
	}

	@Override
	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	@Override
	public void setJournalEntry(ItemJournalEntry entry) {
		journalEntry = entry;
	}

	public ResponseType getInputType() {
		return inputType;
	}

}
