/*
 * Tests IWSResponseAction against two local HTTP servers. configuredAction builds an action for a
 * given service address with one settings value. It gives the action one essay response, a
 * holistic variable and one "style" dimension. One test checks the scores that a working server
 * returns. The other counts the requests made to a server that always fails, and checks the
 * zero-valued variables the action reports for that case.
 */
package vue.exam.driver.control.evaluators.vantage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vantage.iws.StandInScoringServer;
import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.DriverScriptResourceContainer;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.driver.SelectionMode;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.EvaluatorControl;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ItemControlFactory;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.ShortResponseItem;
import vue.exam.driver.info.ControlFlags;
import vue.exam.driver.info.DeliveryType;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.controllers.validator.AnswerScorer;

class IWSResponseActionTest {

	/** The settings of the action: the attempts allowed and the time of each (both read from one property). */
	private static final String ATTEMPTS_AND_TIMEOUT = "300";

	/**
	 * Builds an action with fixed control flags, a channel to the given address, the single-valued
	 * settings and a request factory. It configures the action with node "essay" holding the text,
	 * holistic variable "holistic", dimension "style" at index 0 and prompt code "P1". Both
	 * variables start at 0.0.
	 */
	private static IWSResponseAction configuredAction(String serviceAddress, String essay) {
		final ResourceContainer settings = new ResourceProviderAdaptor(
				new DriverScriptResourceContainer(Collections.singletonMap(".", ATTEMPTS_AND_TIMEOUT)));
		final IWSResponseAction action = new IWSResponseAction(
				new ControlFlags("reg", DeliveryType.EXAM, SelectionMode.SINGLE, 1, false, null, null, 0L, true, ""),
				new CommunicationChannelFactory(serviceAddress), settings, new IWSRequestFactory());

		final ContentNode responseNode = new ContentNode(NodeType.SHORT_RESPONSE_ITEM, "essay");
		responseNode.setAttribute(AttributeKey.RESPONSE_REQUIRED, Boolean.FALSE);
		// The factory makes no models and no controllers, so the item holds only its value.
		final ShortResponseItem model = new ShortResponseItem(responseNode, new ItemControlFactory<ResponseModel>() {
			@Override
			public ResponseModel createModel(ContentNode node) {
				return null;
			}

			@Override
			public ResponseController createController(int index, ContentNode node, ResponseModel m) {
				return null;
			}
		}, new SecondaryBeanFactory(null), new AnswerScorer());
		model.setValue(essay);

		final ContentNode dimension = new ContentNode(NodeType.EVALUATION, "style");
		dimension.setAttribute(AttributeKey.VARIABLE_NAME, "style");
		dimension.setAttribute(AttributeKey.INDEX, 0);
		final ContentNode actionNode = new ContentNode(NodeType.EVALUATION, "iws");
		actionNode.setAttribute(AttributeKey.RESPONSE_NAME, "essay");
		actionNode.setAttribute(AttributeKey.VARIABLE_NAME, "holistic");
		actionNode.setAttribute(AttributeKey.DIMENSIONS, new ContentNode[] { dimension });
		actionNode.setAttribute(AttributeKey.PROMPT_CODE, "P1");
		action.configure(actionNode, new ResponseModel[] { model }, new EvaluatorControl("item-1"),
				Arrays.<Variable>asList(new DoubleVariable("holistic", 0.0), new DoubleVariable("style", 0.0)));
		return action;
	}

	/**
	 * Finds the first variable with the given name and reads it as a double. If none matches, it
	 * fails the test with AssertionError.
	 */
	private static double valueOf(List<Variable> variables, String name) {
		for (Variable variable : variables) {
			if (variable.getName().equals(name)) {
				return ((DoubleVariable) variable).doubleValue();
			}
		}
		throw new AssertionError("no variable " + name);
	}

	@Test
	void essayScoresComeBackAsVariables() throws Exception {
		final StandInScoringServer server = new StandInScoringServer(0, 1);
		server.start();
		try {
			final StringBuilder essay = new StringBuilder();
			// This builds 120 words, which start three blocks of 50. That matches the 3.0 expected
			// for both the holistic score and the dimension.
			for (int i = 0; i < 120; i++) {
				essay.append("word ");
			}
			final IWSResponseAction action = configuredAction("http://localhost:" + server.getPort() + "/iws",
					essay.toString());

			final List<Variable> variables = new ArrayList<Variable>();
			action.perform(variables);

			assertEquals(2, variables.size());
			assertEquals(3.0, valueOf(variables, "holistic"));
			assertEquals(3.0, valueOf(variables, "style"));
			assertTrue(action.evaluate(EvaluationPoint.DELIVERY_COMPLETE));
		} finally {
			server.stop();
		}
	}

	@Test
	void channelFailingEveryAttemptGivesConnectivityErrorVariables() throws Exception {
		final AtomicInteger attempts = new AtomicInteger();
		// Binding to port 0 on loopback picks a free port. The handler counts each request and
		// answers 503 with no body, since a length of -1 means no response body.
		final HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", exchange -> {
			attempts.incrementAndGet();
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		failing.start();
		try {
			final IWSResponseAction action = configuredAction(
					"http://localhost:" + failing.getAddress().getPort() + "/iws", "an essay");

			final List<Variable> variables = new ArrayList<Variable>();
			action.perform(variables);

			// The request count equals the settings value, so that one property sets how many
			// attempts the action makes before it gives up.
			assertEquals(Integer.parseInt(ATTEMPTS_AND_TIMEOUT), attempts.get());
			// After every attempt fails, both variables come back as 0.0, and the first carries
			// one sub-variable.
			assertEquals(0.0, valueOf(variables, "holistic"));
			assertEquals(0.0, valueOf(variables, "style"));
			assertEquals(1, variables.get(0).getSubVariables().size());
		} finally {
			// stop(0) shuts the server down at once, without waiting for exchanges still open.
			failing.stop(0);
		}
	}
}
