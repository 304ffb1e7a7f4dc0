package vue.exam.driver.control.providers.ordering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.loft.LOFTContextProvider;
import vue.exam.driver.control.providers.loft.LoftContext;

/**
 * The LOFT context builds its form through ItemBuilder, which reads the MetadataStore (MetadataStore.java:193: its class cannot load, a
 * do-while decoder on ""), so the form is given here, I1 seen before, and the ordering is tested from behind it.
 */
class LOFTOrderingTest
{
	@Test
	void presentsTheFormsItemsStrictlyEligibleFirst()
	{
		ContentNode section = new ContentNode(NodeType.SECTION, "S1");
		for (int i = 1; i <= 6; i++)
			section.addChild(new ContentNode(NodeType.ITEM, "I" + i));
		section.setAttribute(AttributeKey.SELECTION, new ContentNode(NodeType.SECTION, "sel"));
		section.setAttribute(AttributeKey.SELECTION_SET, Boolean.FALSE);
		List<ContentNode> items = section.getChildren();
		List<ContentNode> form = Arrays.asList(items.get(0), items.get(3), items.get(1));

		LoftContext loft = (LoftContext) Proxy.newProxyInstance(LoftContext.class.getClassLoader(), new Class<?>[] { LoftContext.class },
				(proxy, method, args) -> method.getName().equals("selectContent") ? form : null);
		ProviderNode context = new ProviderNode(section);
		context.putProvider((LOFTContextProvider) Proxy.newProxyInstance(LOFTContextProvider.class.getClassLoader(),
				new Class<?>[] { LOFTContextProvider.class },
				(proxy, method, args) -> method.getName().equals("getProviderType") ? LOFTContextProvider.class : loft));
		ContentFilter filter = new ContentFilter(new OpenController("I1"));
		context.putProvider(filter);
		filter.attach(context);

		LOFTOrdering ordering = new LOFTOrdering();
		ordering.start(section, context);
		List<String> picked = new ArrayList<String>();
		for (ContentNode item = ordering.fetchNext(); item != null; item = ordering.fetchNext())
		{
			picked.add(item.getName());
			ordering.advance();
		}
		assertEquals(Arrays.asList("I4", "I2", "I1"), picked);
	}
}
