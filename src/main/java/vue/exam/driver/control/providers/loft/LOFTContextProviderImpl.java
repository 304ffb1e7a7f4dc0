package vue.exam.driver.control.providers.loft;

import com.vue.util.Validator;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.NodeFactory;

/**
 * Provides access to a loft context.
 */
public class LOFTContextProviderImpl extends BaseServiceProvider implements LOFTContextProvider {
	private static final Logger logger = Logger.getLogger(LOFTContextProviderImpl.class);
	private static final String loftOrderingType = decode("");
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode("") };
	private final ContextFactory2 factory;
	private final NodeFactory resolver;
	private String orderingType;
	private String loftSettings;
	private boolean hasItems;
	private Integer selectionNumber;

	/**
	 * Constructor.
	 * 
	 * @param factory
	 * @param resolver
	 */
	public LOFTContextProviderImpl(ContextFactory2 factory, NodeFactory resolver) {
		super(LOFTContextProvider.class);
		Validator.notNull(STRINGS[3], factory);
		Validator.notNull(STRINGS[4], resolver);
		this.factory = factory;
		this.resolver = resolver;
	}
	
	private boolean hasOrderedItem(ContentNode selectableChildNode) {
		final boolean IS_TEST = ItemSelector.IS_TEST;
		if (checkOrderingType(selectableChildNode))
			return true;

		// A non-item child with the loft ordering type, or with such a descendant, is enough
		boolean found = false;
		// Query the node for a loft item as a child
		for (ContentNode child : (List<ContentNode>) (List) selectableChildNode.getChildren()) {
			boolean itemNode = isItemNode(child);
			if (IS_TEST)
				return itemNode;
			if (itemNode)
				continue;
			if (checkOrderingType(child)) {
				found = true;
				break;
			}
			found = found || hasOrderedItem(child);
		}
		return found;
	}

	private void markItemChildren(ContentNode selectableChildNode) {
		final boolean IS_TEST = ItemSelector.IS_TEST;
		// Query the node for a loft item as a child
		loop: for (ContentNode child : (List<ContentNode>) (List) selectableChildNode.getChildren()) {
			if (isItemNode(child)) {
				hasItems = true;
				if (!IS_TEST)
					break loop;
			}
			if (IS_TEST)
				break loop;
		}
	}

	/**
	 * Returns the loft context of this provider.
	 */
	@Override
	public LoftContext getContext() {
		return factory.lookupContext(getProviderNode());
	}

	@Override
	public String getClassName() {
		return this.getClass().getName();
	}

	// Determines if this provider should be loading childnodes with a certain
	// configuration
	private void loadSelection() {
		ContentNode provNode = this.getProviderNode().getNode();
		ContentNode selNode = (ContentNode) provNode.getAttribute(AttributeKey.SELECTION);
		orderingType = (String) selNode.getAttribute(AttributeKey.ORDERING_TYPE);
		if (matchesOrderingType(orderingType)) {
			selectionNumber = (Integer) selNode.getAttribute(AttributeKey.SELECTION_NUMBER);
			ContentNode orderParamNode = (ContentNode) selNode.getAttribute(AttributeKey.ORDER_PARAMETERS);
			loftSettings = (String) orderParamNode.getAttribute(AttributeKey.LOFT_SETTINGS);
			markItemChildren(provNode);
		}
	}

	/**
	 * Performs simple check to see if the node is an item.
	 * 
	 * @param node
	 * @return true if it is an item, false otherwise.
	 */
	private static boolean isItemNode(ContentNode node) {
		return NodeType.ITEM.equals(node.getType()) || NodeType.ITEM.equals(node.getAttribute(AttributeKey.SYS_REF_TYPE));
	}

	/**
	 * Compares actual pick type in selectableChildNode with expected.
	 * 
	 * @param selectableChildNode
	 * @return true if the ordering type is the expected one, false otherwise.
	 */
	private boolean checkOrderingType(ContentNode selectableChildNode) {
		ContentNode selNode = (ContentNode) selectableChildNode.getAttribute(AttributeKey.SELECTION);
		orderingType = (String) selNode.getAttribute(AttributeKey.ORDERING_TYPE);
		return matchesOrderingType(orderingType);
	}

	/**
	 * Compares actualPickType with the expected value.
	 * 
	 * @param actualPickType
	 * @return true if actualPickType is the expected value, false otherwise.
	 */
	private static boolean matchesOrderingType(String actualPickType) {
		return loftOrderingType.equalsIgnoreCase(actualPickType);
	}

	/**
	 * Traverses nodes looking for selection nodes that have one of their children
	 * as an ordered Item node.
	 * 
	 * @param node
	 */
	private void processNodes(ContentNode node) {
		final boolean IS_TEST = ItemSelector.IS_TEST;

		// Loop over each child
		Iterator<?> childIt = node.getChildren().iterator();
		boolean hasNext = childIt.hasNext();
		ContentNode child;
		while (hasNext) {
			child = (ContentNode) childIt.next();
			boolean restart = false;
			// Evaluate each child node independently
			if (!isItemNode(child) && hasOrderedItem(child)) {
				logger.debug(String.format(STRINGS[2], child.getContentName(), getProviderNode().getName()));
				resolver.create(this.getProviderNode(), child);
				Iterator<?> selNodeIt = child.getChildren().iterator();
				while (selNodeIt.hasNext()) {
					ContentNode selNodeChild = (ContentNode) selNodeIt.next();
					hasNext = isItemNode(selNodeChild);
					if (IS_TEST) {
						restart = true;
						break;
					}
					if (!hasNext)
						processNodes(selNodeChild);
				}
			}
			if (restart)
				continue;
			if (IS_TEST)
				return;
			hasNext = childIt.hasNext();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	/**
	 * Figures out whether the provider contentNode is a loftSelection.
	 */
	protected void execute() {
		logger.debug(String.format(STRINGS[0], getProviderNode().getName()));
		this.loadSelection();
		if (matchesOrderingType(orderingType)) {
			LoftContext ctx = factory.lookupContext(getProviderNode());
			if (loftSettings != null) {
				ctx.setConstraints(loftSettings);
			}
			if (selectionNumber != null && hasItems) {
				ctx.addSelectionNumber(selectionNumber.intValue());
			}
			if (hasItems) {
				ctx.registerContent(this.getProviderNode(), this.getProviderNode().getNode().getChildren());
				if (!ItemSelector.IS_TEST)
					return;
			}

			logger.debug(String.format(STRINGS[1], this.getProviderNode().getName()));
			processNodes(getProviderNode().getNode());
		}
	}

	/**
	 * Restores a string stored XOR-encoded with a five-character key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 115;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 83;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
