/*
 * Response model for external-content items. It accepts only COM_RESPONSE or FLASH_RESPONSE nodes
 * and resolves as a STRING response unless the node says otherwise. Whenever the node has a
 * FLASH_RESOURCE, the constructor copies that resource's support-file reference and file name into
 * a GroovySourceInterpreter that lives with the model. Counts are fixed at exactly one response
 * and no skips, and every response is accepted as valid. The result type starts as FREEFORM and
 * can be replaced through setResultType.
 */
package vue.exam.driver.control.items;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;

public abstract class FlashItemModel
		extends BaseResponseModel
		implements FlashResponseModel {

	/**
	 * Created eagerly, so getFlashResource never returns null, even when the node carries no
	 * resource and the interpreter's file fields were never set.
	 */
	private final GroovySourceInterpreter flashResource = new GroovySourceInterpreter();
	private ItemResultType resultType;
	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 99;
				break;
			case 1:
				mask = 32;
				break;
			case 2:
				mask = 13;
				break;
			case 3:
				mask = 4;
				break;
			default:
				mask = 47;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	protected FlashItemModel(ContentNode contentNode) {
		super(contentNode, ResponseType.STRING);
		resultType = ItemResultType.FREEFORM;
		// Checked after the super call, so a node of another type still passes the base validation
		// first and only then throws IllegalArgumentException naming both accepted types and the
		// actual one.
		if (NodeType.COM_RESPONSE != contentNode.getType() && NodeType.FLASH_RESPONSE != contentNode.getType())
			throw new IllegalArgumentException(
					strings[2] + NodeType.COM_RESPONSE + strings[3] + NodeType.FLASH_RESPONSE + strings[1]
							+ contentNode.getType());
		ContentNode fileResourceNode = (ContentNode) contentNode.getAttribute(AttributeKey.FLASH_RESOURCE);
		// Without a FLASH_RESOURCE node, neither setter runs and the interpreter keeps its default
		// file reference and name.
		if (fileResourceNode != null) {
			GroovySourceInterpreter file = flashResource;
			String supportFileReference = (String) fileResourceNode.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
			file.setSupportFileReference(supportFileReference);
			GroovySourceInterpreter file2 = flashResource;
			String fileName = (String) fileResourceNode.getAttribute(AttributeKey.FILE_NAME);
			file2.setFileName(fileName);
		}
	}

	public GroovySourceInterpreter getFlashResource() {
		return flashResource;
	}

	@Override
	public final int getMinResponses() {
		return 1;
	}

	@Override
	public final int getMaxResponses() {
		return 1;
	}

	@Override
	public final int getSkipCount() {
		return 0;
	}

	@Override
	public final String getResultTypeId() {
		return resultType.getID();
	}

	@Override
	public ExternalScore getExternalScore(String response) {
		// Always throws; scores for these items cannot be obtained this way.
		throw new UnsupportedOperationException(strings[0]);
	}

	@Override
	public final boolean isSingleValued() {
		// Fixed at false, so in resolveMessage a multiple item picks strings[8] when its max count
		// equals the skip count of 0, and strings[6] otherwise.
		return false;
	}

	@Override
	public final boolean isMultiple2() {
		return getMaxCount() > 1;
	}

	@Override
	public boolean isCorrectable() {
		return true;
	}

	@Override
	public final boolean isValidResponse(String response) {
		return true;
	}

	@Override
	public final void setResultType(ItemResultType resultType) {
		this.resultType = resultType;
	}

}
