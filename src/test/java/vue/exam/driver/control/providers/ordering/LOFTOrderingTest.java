/*
 * Drives a LOFT ordering over a five-item section, checking which items it presents and in what
 * order. Each test goes through pickForm, which builds the section node, attaches a content filter
 * over an OpenController given I1, and registers the section's children with an item selector
 * under area constraints. The resulting loft context reaches the ordering through a proxy provider
 * on the node. The ordering is then started on the section and read with fetchNext and advance
 * until it returns null.
 */
package vue.exam.driver.control.providers.ordering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.loft.ItemSelector;
import vue.exam.driver.control.providers.loft.LOFTContextProvider;
import vue.exam.driver.control.providers.loft.LoftContext;

/**
 * The LOFT ordering over the form its context selects from the items' content areas in the metadata store. The LOFT
 * context factory stops on a hidden resource key (ContextFactory2.java:86), so the context is made here behind it.
 */
class LOFTOrderingTest
{
	@Test
	void presentsTheFormsItemsStrictlyEligibleFirst() throws Exception
	{
		List<String> picked = pickForm();
		// The comparison uses sets because the order is checked on its own in the next assertion.
		assertEquals(new HashSet<String>(Arrays.asList("I1", "I2", "I3")), new HashSet<String>(picked), "the form the constraints leave");
		assertEquals("I1", picked.get(2), "seen before, so last");
	}

	@Test
	void picksAtRandomAmongTheItemsOfTheTopPriority() throws Exception
	{
		Set<String> first = new HashSet<String>();
		// Forty runs; the set of first items must equal I2 and I3 exactly, so both have to turn up
		// and I1 never may.
		for (int run = 0; run < 40; run++)
		{
			first.add(pickForm().get(0));
		}
		assertEquals(new HashSet<String>(Arrays.asList("I2", "I3")), first, "either unseen item comes first");
	}

	/** The items the ordering presents, in their order, from the form that the constraints leave. */
	private static List<String> pickForm() throws Exception
	{
		ProviderNode context = OpenController.section("A", "A", "B", "C", "C");
		ContentNode section = context.getNode();
		// The section carries a SELECTION attribute, a section node named sel, set before the
		// selector registers its children.
		section.setAttribute(AttributeKey.SELECTION, new ContentNode(NodeType.SECTION, "sel"));
		ContentFilter filter = new ContentFilter(new OpenController("I1"));
		context.putProvider(filter);
		filter.attach(context);
		// Every call on the resource container proxy returns null. The constraints ask for exactly
		// two items of area A, one of B and none of C, and the selection number is 3; the first
		// test asserts the resulting form as I1, I2 and I3.
		LoftContext loft = new ItemSelector(new Random(3), 5L, "area", (ResourceContainer) Proxy.newProxyInstance(
				ResourceContainer.class.getClassLoader(), new Class<?>[] { ResourceContainer.class }, (proxy, method, args) -> null))
				.registerContent(context, section.getChildren()).setConstraints("area A 2 2\narea B 1 1\narea C 0 0\n").addSelectionNumber(3);
		// The provider proxy answers getProviderType with the interface itself and every other
		// method with the loft context built above.
		context.putProvider((LOFTContextProvider) Proxy.newProxyInstance(LOFTContextProvider.class.getClassLoader(),
				new Class<?>[] { LOFTContextProvider.class },
				(proxy, method, args) -> method.getName().equals("getProviderType") ? LOFTContextProvider.class : loft));

		LOFTOrdering ordering = new LOFTOrdering();
		ordering.start(section, context);
		List<String> picked = new ArrayList<String>();
		// advance is called after each item fetched, before the next fetch; the loop ends when
		// fetchNext returns null.
		for (ContentNode item = ordering.fetchNext(); item != null; item = ordering.fetchNext())
		{
			picked.add(item.getName());
			ordering.advance();
		}
		return picked;
	}
}
