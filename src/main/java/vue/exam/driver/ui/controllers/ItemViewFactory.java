/*
 * Chooses the video item view according to whether the controller is in review mode. In review
 * mode it maps expected values to action times, taken from the current item's correct-condition
 * rules, and passes that map to a VideoReviewPresenter; otherwise it returns a plain
 * VideoResponseView. The constructor rejects null dependencies through Validator, labelling each
 * check with an entry of a table filled at class initialisation.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseAction;
import vue.exam.core.script.api.ImmutableResponseCondition;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ImmutableResponseRuleSet;
import vue.exam.core.script.api.ImmutableSystem;
import vue.exam.driver.control.items.VideoResponseItem;
import vue.exam.driver.ui.components.VideoPlayerFactory;
import vue.exam.driver.ui.components.VideoResponseView;
import vue.exam.driver.ui.components.VideoReviewPresenter;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.frame.DeliveryFrame;

public class ItemViewFactory {

	private final ImmutableSystem system;
	private final UiController uiController;
	private final ResourceContainer resourceContainer;
	private final DeliveryFrame frame;
	private final LookAndFeelController lookAndFeelController;
	private final AppLog dialog;

	public ItemViewFactory(ImmutableSystem system, UiController uiController, ResourceContainer resourceContainer, DeliveryFrame frame, LookAndFeelController lookAndFeelController, AppLog dialog) {
		// lookupStrings is filled by the static block when the class initialises, before any
		// constructor can run.
		Validator.notNull(lookupStrings[3], system);
		Validator.notNull(lookupStrings[2], uiController);
		Validator.notNull(lookupStrings[4], resourceContainer);
		Validator.notNull(lookupStrings[0], frame);
		Validator.notNull(lookupStrings[5], lookAndFeelController);
		Validator.notNull(lookupStrings[1], dialog);

		this.system = system;
		this.uiController = uiController;
		this.resourceContainer = resourceContainer;
		this.frame = frame;
		this.lookAndFeelController = lookAndFeelController;
		this.dialog = dialog;
	}

	public VideoPlayerFactory createView(VideoResponseController controller, VideoResponseItem item) {
		if (controller.isReviewMode()) {
			Map<String,String> configuration = new HashMap<String,String>();
			// The rules and the item name come from the system's current item, not from the item
			// argument.
			ImmutableResponseRuleSet rules = system.getCurrentItem().getResponseRuleSet();
			String itemIdentifier = system.getCurrentItem().getName();
			for (ImmutableResponseCondition condition : rules.getCorrectConditions()) {
				// Only the first response action of each condition is read, and its value is used
				// as the time; each condition must have at least one action.
				String time = ((ImmutableResponseAction) condition.getResponseActions().get(0)).getActionValue();
				ImmutableResponseOperator operator = condition.getResponseOperator();
				// Only non-comparison operators contribute, keyed by their first subordinate's
				// comparison target. For example, target A with time 12 gives {A=12}. A repeated
				// target keeps the time of the later condition, because put overwrites it.
				if (!operator.getResponseOperatorType().isComparisonOperator()) {
					String expectedValue = ((ImmutableResponseOperator) operator.getSubordinates().get(0)).getComparisonTarget();
					configuration.put(expectedValue, time);
				}
			}
			return new VideoReviewPresenter(controller, resourceContainer, item.getWindows(), configuration, itemIdentifier, frame, lookAndFeelController, dialog);
		}
		else {
			return new VideoResponseView(controller, uiController);
		}
	}

	private static final String[] lookupStrings;

	static
	{
		String[] encoded = {
			"",
			"",
			"",
			"",
			"",
			"",
		};
		// Each entry is transformed character by character with a key chosen by position modulo 5,
		// so position 7 uses the key for position 2. The result is interned and stored at the same
		// index.
		String[] kk = new String[encoded.length];

		// each string is XOR-ed with a repeating five-value key
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
				case 0: key = 45; break;
				case 1: key = 105; break;
				case 2: key = 2; break;
				case 3: key = 53; break;
				default: key = 77; break;
				}
				chars[pos] = (char)(chars[pos] ^ key);
				pos++;
			}
			kk[index] = new String(chars).intern();
		}

		// The table is assigned once, after every entry has been transformed.
		lookupStrings = kk;
	}

}
