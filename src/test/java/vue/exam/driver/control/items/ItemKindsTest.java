/*
 * Builds the delivery's Spring bean registry once, in a temporary folder. The first test checks
 * that the registry's responseModelFactory turns each response node kind into its model and
 * controller classes, and that each model starts skipped and becomes complete once answered. The
 * other tests use the same registry. In them, the Flash model takes its correct response and score
 * from the content it is bound to, and a completeness strategy taken from the sequencerStack bean
 * definition ignores inactive responses. A ResponseStateEvaluator turns off and on the responses
 * its rule doesn't read. folder, registry and models are static and shared. The tests that
 * register the drawing and completeness beans change that shared registry.
 */
package vue.exam.driver.control.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.exam.module.ComponentState;
import com.vue.exam.module.ui.ResponseComponent;
import com.vue.exam.module.ui.ResponseDescriptor;

import java.awt.Point;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.support.GenericApplicationContext;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.module.ComponentModule;
import vue.exam.core.repo.TextExamStore;
import vue.exam.driver.control.evaluators.EvaluatorControl;
import vue.exam.driver.control.evaluators.ResponseRuleSetImpl;
import vue.exam.driver.control.evaluators.ResponseRulesTest;
import vue.exam.driver.control.evaluators.ResponseStateRuleSet;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.ItemCompletenessStrategy;
import vue.exam.driver.init.DeliveryRegistry;
import vue.exam.driver.ui.components.FlashItemInputComponent;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashPanel;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.controllers.ComboBoxController;
import vue.exam.driver.ui.controllers.EssayItemController;
import vue.exam.driver.ui.controllers.FlagItemController;
import vue.exam.driver.ui.controllers.FlashResponseController;
import vue.exam.driver.ui.controllers.HotSpotItemController;
import vue.exam.driver.ui.controllers.LegacyCOMItemController;
import vue.exam.driver.ui.controllers.ListController;
import vue.exam.driver.ui.controllers.MultipleChoiceController;
import vue.exam.driver.ui.controllers.PluginResponseController;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.controllers.ResponseStateEvaluator;
import vue.exam.driver.ui.controllers.ScannedResponseController;
import vue.exam.driver.ui.controllers.ShortResponseController;
import vue.exam.driver.ui.controllers.VideoResponseController;
import vue.exam.driver.ui.controllers.WebResponseItemController;
import vue.exam.driver.ui.frame.DeliveryFrame;
import vue.exam.driver.ui.frame.component.FrameComponent;
import vue.exam.driver.ui.inputs.ExternalItemInput;

/**
 * The responses of an item, one of each kind, made by the factories of their kinds as the delivery's bean
 * registry joins them (the sequencer stack's entry factory is given the registry's response model factory).
 */
class ItemKindsTest {

	/**
	 * Static, so JUnit gives the whole class one folder; the registry is made in it, and the
	 * scanned-response check creates its page file there.
	 */
	@TempDir
	static File folder;
	static GenericApplicationContext registry;
	static ResponseModelFactory models;

	@BeforeAll
	static void makeRegistry() throws Exception {
		registry = DeliveryRegistry.make(folder);
		// the video's view factory holds the delivery frame, which stops on a hidden layout constraint
		// (PageContainer.java:131): the frame is the one behind that point
		registry.getBeanFactory().registerSingleton("deliveryFrame",
				new DeliveryFrame(null, null, Collections.<FrameComponent>emptyList(), new JFrame(), null));
		// Every model in these tests comes from this bean, so the tests check the registry's
		// wiring rather than a factory built by hand.
		models = (ResponseModelFactory) registry.getBean("responseModelFactory");
	}

	@AfterAll
	static void close() {
		// Closing the context disposes the singletons it holds, including the delivery frame
		// registered by hand.
		registry.close();
	}

	/** A response node of the kind, at input component 0, with the attributes given as key, value pairs. */
	static ContentNode node(NodeType type, String name, Object... attributes) {
		// The defaults are set before the pairs, so a pair can override them, as choices does with
		// the input index. The pairs alternate key and value; an odd count would index past the
		// end of the array.
		final ContentNode node = new ContentNode(type, name);
		node.setAttribute(AttributeKey.RESPONSE_REQUIRED, Boolean.FALSE);
		node.setAttribute(AttributeKey.INPUT_COMPONENT_INDEX, 0);
		for (int i = 0; i < attributes.length; i += 2) {
			node.setAttribute((AttributeKey) attributes[i], attributes[i + 1]);
		}
		return node;
	}

	static ContentNode[] choices(NodeType type, String... values) {
		final ContentNode[] choices = new ContentNode[values.length];
		for (int i = 0; i < values.length; i++) {
			// Each choice uses its value as its name, VALUE and drop-down ident, and its position
			// as its input index, so "A" and "B" get indices 0 and 1.
			choices[i] = node(type, values[i], AttributeKey.VALUE, values[i], AttributeKey.DROP_DOWN_OPTION_IDENT,
					values[i], AttributeKey.INPUT_COMPONENT_INDEX, i);
		}
		return choices;
	}

	/**
	 * The model of the node, made by its kind's factory and skipped until answered, with its kind's controller;
	 * the essay and short response controllers stop in their constructors on a message of a hidden name
	 * (EssayItemController.java:128, ShortResponseController.java:123), which the resources don't hold.
	 */
	static <T extends ResponseModel> T model(ContentNode node, Class<T> kind, Class<?> controller) {
		// assertInstanceOf returns the model already cast to the kind, and the node's name labels
		// any failure.
		final T model = assertInstanceOf(kind, models.createModel(node), node.getName());
		if (model instanceof EssayItem || model instanceof ShortResponseItem) {
			// The class named in the first stack frame of the thrown exception must be the
			// controller, which shows that the expected controller's constructor was the one
			// reached.
			assertEquals(controller.getName(), assertThrows(NullPointerException.class,
					() -> model.createController(0, node)).getStackTrace()[0].getClassName());
		} else {
			assertInstanceOf(controller, model.createController(0, node), node.getName());
		}
		// Every model that passes through this helper must start as SKIPPED.
		assertEquals(ResponseStatus.SKIPPED, model.getResponseStatus(), node.getName());
		return model;
	}

	/**
	 * Checks both isComplete and the status, so the two must agree.
	 */
	static void assertComplete(ResponseModel model) {
		assertTrue(model.isComplete(), model.getName());
		assertEquals(ResponseStatus.COMPLETE, model.getResponseStatus(), model.getName());
	}

	@Test
	void eachKindIsMadeAnsweredAndControlledByItsFactory() throws Exception {
		final MultipleChoiceItem choice = model(node(NodeType.MULTIPLE_CHOICE_ITEM, "choice", AttributeKey.RESPONSES,
				choices(NodeType.RADIO_BUTTON, "A", "B"), AttributeKey.IS_MULTIPLE_RESPONSE, Boolean.FALSE,
				AttributeKey.MIN_RESPONSES, 1),
				MultipleChoiceItem.class, MultipleChoiceController.class);
		choice.setResponse("B");
		assertComplete(choice);
		// "Z" is not one of the choice values, so it must be refused.
		assertFalse(choice.isValidResponse("Z"));

		final DropDownItem dropDown = model(node(NodeType.DROP_DOWN_ITEM, "dropDown", AttributeKey.RESPONSES,
				choices(NodeType.DROP_DOWN_OPTION, "x", "y")), DropDownItem.class, ComboBoxController.class);
		dropDown.setValue("y");
		assertComplete(dropDown);
		assertFalse(dropDown.isValidResponse("z"));

		final EssayItem essay = model(node(NodeType.ESSAY_ITEM, "essay"), EssayItem.class, EssayItemController.class);
		// The test expects text given through setHint to be read back by getValue and to make the
		// essay complete.
		essay.setHint("Seven is prime.");
		assertEquals("Seven is prime.", essay.getValue());
		assertComplete(essay);

		final ShortResponseItem shortResponse = model(node(NodeType.SHORT_RESPONSE_ITEM, "short"),
				ShortResponseItem.class, ShortResponseController.class);
		shortResponse.setValue("seven");
		assertComplete(shortResponse);

		final ContentNode flagNode = node(NodeType.FLAG_ITEM, "flag", AttributeKey.FLAG_RESPONSE_CHECKED, "on",
				AttributeKey.FLAG_RESPONSE_UNCHECKED, "off");
		// Built directly rather than through model, since model would demand a SKIPPED status.
		final FlagItem flag = assertInstanceOf(FlagItem.class, models.createModel(flagNode), "a flag is never skipped");
		assertInstanceOf(FlagItemController.class, flag.createController(0, flagNode));
		// "on" is the FLAG_RESPONSE_CHECKED value, so the flag must read as checked; "maybe" is
		// neither the checked nor the unchecked value.
		flag.setValue("on");
		assertTrue(flag.isChecked());
		assertComplete(flag);
		assertFalse(flag.isValidResponse("maybe"));

		// A one-column table with a single row keyed "p"; the list's response is that row key, not
		// the row data.
		final ContentNode table = node(NodeType.DATA_TABLE, "cities", AttributeKey.TABLE_COLUMNS,
				new ContentNode[] { node(NodeType.COLUMN, "city", AttributeKey.TABLE_COLUMN_HEADER, "City") },
				AttributeKey.TABLE_ROWS, new ContentNode[] { node(NodeType.ROW, "p", AttributeKey.TABLE_ROW_KEY, "p",
						AttributeKey.TABLE_ROW_DATA, new String[] { "Paris" }) });
		final ContentNode listNode = node(NodeType.FILTERED_LIST_ITEM, "list", AttributeKey.DATA_TABLE, table,
				AttributeKey.MAX_RESPONSES, 1);
		final FilteredListItem list = model(listNode, FilteredListItem.class, ListController.class);
		list.setValue("p");
		assertComplete(list);
		assertTrue(new ResponseRuleSetImpl(ResponseRulesTest.ruleSetNode("list", "p"), new ResponseModel[] { list },
				new SecondaryBeanFactory(null), new EvaluatorControl("list")).correctConditionsMet(),
				"the row's key is the response its correct condition compares");
		assertFalse(list.isValidResponse("q"));

		// Creates an empty file "a" in the shared folder; a scanned response naming "a" finds that
		// page there, while "b" names none.
		assertTrue(new File(folder, "a").createNewFile());
		final ScannedResponseItem scanned = model(node(NodeType.SCANNED_RESPONSE_ITEM, "scanned",
				AttributeKey.MIN_RESPONSES, 1, AttributeKey.MAX_RESPONSES, 1),
				ScannedResponseItem.class, ScannedResponseController.class);
		scanned.setValue("b");
		assertEquals(InputState.SKIPPED, scanned.getInputState(), "a page that is not in the temporary folder");
		scanned.setValue("a");
		assertComplete(scanned);

		// Named "drawing", the same name under which the proxy's module is registered as a bean
		// below, and referenced from the plugin node through EXAM_COMPONENT_REFERENCE.
		final ContentNode component = node(NodeType.PLUGIN_RESPONSE_COMPONENT, "drawing");
		final String[] drawn = new String[1];
		// The proxy serves as both component and descriptor. getResponses lists the proxy itself
		// as the only descriptor, setResponse stores its second argument in drawn, and the status
		// stays SKIPPED until something has been stored.
		final Object drawing = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
				ResponseComponent.class, ResponseDescriptor.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getResponses":
						return Collections.singletonList(proxy);
					case "setResponse":
						// The assignment yields the stored string, which becomes the call's
						// result.
						return drawn[0] = (String) args[1];
					case "getIdent":
						return "shape";
					case "getStatus":
						return drawn[0] == null ? ComponentState.SKIPPED : ComponentState.COMPLETE;
					case "isReleased":
						return false;
					default:
						// getValue returns the stored text; every other method returns null.
						return method.getName().equals("getValue") ? drawn[0] : null;
					}
				});
		registry.getBeanFactory().registerSingleton("drawing", new ComponentModule(drawing, null));
		// The node's name "shape" matches the ident the proxy's getIdent returns.
		final PluginResponseItem plugin = model(node(NodeType.PLUGIN_RESPONSE_COMPONENT, "shape",
				AttributeKey.EXAM_COMPONENT_REFERENCE, component), PluginResponseItem.class,
				PluginResponseController.class);
		plugin.setValue("circle");
		// setValue on the model must reach the component's setResponse, which stored "circle".
		assertEquals("circle", drawn[0]);
		assertComplete(plugin);

		final ExternalItem flash = model(node(NodeType.FLASH_RESPONSE, "flash", AttributeKey.WIDTH, 400,
				AttributeKey.HEIGHT, 300), ExternalItem.class, FlashResponseController.class);
		// The Flash model refuses setValue; its answer comes in through setInput, here with an
		// input whose state is COMPLETE.
		assertThrows(UnsupportedOperationException.class, () -> flash.setValue("x"));
		flash.setInput(new ExternalItemInput("x", true, InputState.COMPLETE, "state", 1.0f, "y"));
		assertComplete(flash);

		final ExternalItem2 com = model(node(NodeType.COM_RESPONSE, "com"), ExternalItem2.class,
				LegacyCOMItemController.class);
		com.setValue("z");
		assertComplete(com);

		// A window over frames 10 to 20 with the label "early"; video responses are matched
		// against it by frame.
		final ContentNode window = node(NodeType.ROW, "early", AttributeKey.START_FRAME, 10, AttributeKey.END_FRAME, 20,
				AttributeKey.LABEL, "early", AttributeKey.VALUE, "1");
		final VideoResponseItem video = model(node(NodeType.VIDEO_RESPONSE_COMPONENT, "video", AttributeKey.RESPONSES,
				new ContentNode[] { window }), VideoResponseItem.class, VideoResponseController.class);
		// Frame 15 lies inside 10 to 20, so it takes the label "early"; frame 40 lies outside, so
		// its label is null. The value joins the frames with ";", giving "15;40".
		video.addResponse(15, 1000L);
		video.addResponse(40, 2000L);
		assertEquals("early", video.getResponses2().get(0).getLabel(), "the label of the window of the frame");
		assertNull(video.getResponses2().get(1).getLabel());
		assertEquals("15;40", video.getValue());
		assertComplete(video);

		// the hot spot item as an exam file holds it, its region's points written by the store and read back
		final ContentNode region = node(NodeType.HOT_SPOT_BOUNDED_REGION, "left", AttributeKey.HOT_SPOT_POINTS,
				new Point[] { new Point(0, 0), new Point(10, 0), new Point(10, 10), new Point(0, 10) });
		// The exam file is created empty before the store writes the hot spot node into it under
		// the returned key.
		final File exam = new File(folder, "hotspot.exam");
		assertTrue(exam.createNewFile());
		final ContentKey key = new TextExamStore(exam).writeContent(node(NodeType.HOT_SPOT_COMPONENT, "hotspot",
				AttributeKey.RESPONSES, new ContentNode[] { region }));
		final HotspotItem hotspot = model(new TextExamStore(exam).readContent(key, true), HotspotItem.class,
				HotSpotItemController.class);
		// Point (5, 5) lies inside the square from (0, 0) to (10, 10), so the value is the
		// region's name "left"; "right" names no region.
		hotspot.setPoints(Collections.singletonList(new Point(5, 5)));
		assertEquals("left", hotspot.getValue());
		assertComplete(hotspot);
		assertFalse(hotspot.isValidResponse("right"));

		final FreeformItem web = model(node(NodeType.WEB_RESPONSE_ITEM, "web"), FreeformItem.class,
				WebResponseItemController.class);
		web.setValue("given");
		assertComplete(web);

		// A node of a non-response kind must give null rather than a model.
		assertNull(models.createModel(node(NodeType.SUPPORT_FILE, "notes")), "a node of no response kind");
	}

	/**
	 * The Flash controller fills in the response that the running content calls correct, scored by the content;
	 * the model reads what the content doesn't answer from that input.
	 */
	@Test
	void flashControllerTakesTheCorrectResponseScoredByTheContent() {
		final ContentNode node = node(NodeType.FLASH_RESPONSE, "movie", AttributeKey.WIDTH, 400, AttributeKey.HEIGHT, 300);
		final ExternalItem flash = (ExternalItem) models.createModel(node);
		// The proxy answers getResponse with "B" and rescore with a score of 0.5; every other
		// method returns null.
		final FlashPanel content = (FlashPanel) Proxy.newProxyInstance(FlashPanel.class.getClassLoader(),
				new Class<?>[] { FlashPanel.class }, (proxy, method, args) -> method.getName().equals("getResponse")
						? "B" : method.getName().equals("rescore") ? new ExternalScore(0.5f, false) : null);
		// The model is bound to the content before the controller is made, so the controller can
		// read the content through this input component.
		flash.bindComponent(new FlashItemInputComponent(content, AttributeKey.URI));

		// applyFixedChoices is the call expected to pull the content's response and score into the
		// model: "B", 0.5 and COMPLETE.
		flash.createController(0, node).applyFixedChoices(null);
		assertEquals("B", flash.getCorrectResponse());
		assertEquals(0.5f, flash.getRawScore());
		assertEquals(InputState.COMPLETE, flash.getInputState());
	}

	/** An item is complete when each of its active responses is; an inactive response does not hold it back. */
	@Test
	void itemIsCompleteWhenEachActiveResponseIs() {
		final DefaultListableBeanFactory beans = registry.getDefaultListableBeanFactory();
		// Takes the inner bean passed as constructor argument 3 of sequencerStack (the entry
		// factory) and then that bean's argument 4. getIndexedArgumentValue gives null for an
		// index with no argument, so if either constructor's arguments move, this fails before any
		// assertion.
		final BeanDefinition entryFactory = ((BeanDefinitionHolder) beans.getBeanDefinition("sequencerStack")
				.getConstructorArgumentValues().getIndexedArgumentValue(3, null).getValue()).getBeanDefinition();
		// The inner definition is registered under its own name so that the strategy the registry
		// would build can be created and tested alone.
		beans.registerBeanDefinition("completeness", ((BeanDefinitionHolder) entryFactory
				.getConstructorArgumentValues().getIndexedArgumentValue(4, null).getValue()).getBeanDefinition());
		final ItemCompletenessStrategy strategy = (ItemCompletenessStrategy) beans.getBean("completeness");
		final ResponseModel first = models.createModel(node(NodeType.WEB_RESPONSE_ITEM, "first"));
		// Only the second response is required, so it decides completeness until it is made
		// inactive.
		final ResponseModel second = models.createModel(node(NodeType.SHORT_RESPONSE_ITEM, "second",
				AttributeKey.RESPONSE_REQUIRED, Boolean.TRUE));
		final ResponseModel[] item = { first, second };

		first.setValue("given");
		// The first is answered but the required second is not, so the item is incomplete.
		assertFalse(strategy.isComplete(item));
		second.setActive(false);
		// With the second inactive, only the first counts, and it is answered.
		assertTrue(strategy.isComplete(item));
		second.setActive(true);
		second.setValue("given too");
		assertTrue(strategy.isComplete(item));
	}

	/**
	 * A response-state rule turns the responses that its condition doesn't read off and on, as ExamItemImpl joins it:
	 * a multiple choice turned off is refreshed (its response cleared).
	 */
	@Test
	void responseStateRuleTurnsTheOtherResponsesOffAndOn() {
		final ContentNode choiceNode = node(NodeType.MULTIPLE_CHOICE_ITEM, "choice", AttributeKey.RESPONSES,
				choices(NodeType.RADIO_BUTTON, "A", "B"), AttributeKey.IS_MULTIPLE_RESPONSE, Boolean.FALSE,
				AttributeKey.SHUFFLE, Boolean.FALSE, AttributeKey.MIN_RESPONSES, 1);
		final ContentNode webNode = node(NodeType.WEB_RESPONSE_ITEM, "web");
		final MultipleChoiceItem choice = (MultipleChoiceItem) models.createModel(choiceNode);
		final ResponseModel web = models.createModel(webNode);
		final ResponseModel[] responses = { choice, web };
		// The controllers take input indices 0 and 1, in the same order as the responses array.
		final ResponseController[] controllers = { choice.createController(0, choiceNode),
				web.createController(1, webNode) };
		// The rule's only condition reads "web", testing whether it equals "a" ignoring case.
		final ContentNode rule = node(NodeType.RESPONSE_RULE_SET, "rule", AttributeKey.OPERATORS, new ContentNode[] {
				node(NodeType.EQUALITY_OPERATOR, "isA", AttributeKey.RESPONSE_NAME, "web", AttributeKey.VALUE, "a",
						AttributeKey.CASE_SENSITIVE, Boolean.FALSE) });
		final ResponseStateEvaluator evaluator = new ResponseStateEvaluator(
				new ResponseStateRuleSet[] { new ResponseStateRuleSet(rule, responses, controllers) }, controllers);

		// "B" does not equal "a", so the condition fails and the evaluator must turn the choice
		// off.
		web.setValue("B");
		evaluator.evaluateAll();
		assertFalse(choice.isActive());
		assertTrue(web.isActive(), "the response the condition reads is not governed");
		// "A" equals "a" ignoring case, so the condition holds and the choice is turned back on.
		web.setValue("A");
		evaluator.evaluateAll();
		assertTrue(choice.isActive());
	}
}
