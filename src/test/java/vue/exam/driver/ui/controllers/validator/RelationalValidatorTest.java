/*
 * Configures a RelationalValidator from a content node that holds an operator string and a wrapped
 * operand, then checks validate in FINAL and INTERMEDIATE modes, and checks that it refuses to
 * validate before it is configured.
 */
package vue.exam.driver.ui.controllers.validator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.UnknownTypeWrapper;
import vue.exam.core.resource.ResourceContainer;

class RelationalValidatorTest {

	private static RelationalValidator validator(String operator, Comparable<?> operand) {
		// A dynamic proxy serves as the ResourceContainer; every method called on it returns null.
		ResourceContainer resources = (ResourceContainer) Proxy.newProxyInstance(ResourceContainer.class.getClassLoader(),
				new Class<?>[] { ResourceContainer.class }, (proxy, method, args) -> null);
		RelationalValidator validator = new RelationalValidator(resources);
		// The node takes the first node type; configure is given the operator and the operand set
		// below.
		ContentNode node = new ContentNode(NodeType.values()[0], "validator");
		node.setAttribute(AttributeKey.RELATIONAL_OPERATOR, operator);
		// The operand is passed wrapped in UnknownTypeWrapper.
		node.setAttribute(AttributeKey.OPERAND, new UnknownTypeWrapper<Comparable<?>>(operand));
		validator.configure(node);
		return validator;
	}

	@Test
	void refusesEmptyFinalAnswerAndAcceptsValidOne() {
		InputValidator validator = validator(">=", Integer.valueOf(1));
		// An empty answer fails the final check, and "5" passes because 5 >= 1.
		assertFalse(validator.validate(ValidationMode.FINAL, ""));
		assertTrue(validator.validate(ValidationMode.FINAL, "5"));
	}

	@Test
	void refusesAnswerOutsideTheRelationButLetsTypingGoOn() {
		// The operator can also be written as a word: "lt".
		InputValidator validator = validator("lt", Integer.valueOf(10));
		assertFalse(validator.validate(ValidationMode.FINAL, "12"));
		// 12 is not less than 10, so the final check fails, but the same text passes while the
		// answer is still being typed.
		assertTrue(validator.validate(ValidationMode.INTERMEDIATE, "12"));
	}

	@Test
	void validatingBeforeConfiguringIsRefused() {
		RelationalValidator validator = new RelationalValidator((ResourceContainer) Proxy.newProxyInstance(
				ResourceContainer.class.getClassLoader(), new Class<?>[] { ResourceContainer.class }, (p, m, a) -> null));
		// validate on an unconfigured validator throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> validator.validate(ValidationMode.FINAL, "1"));
	}
}
