package vue.exam.driver.control.providers;

import java.util.Iterator;

import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Visits a provider node and its descendants depth first; a visitor entering a node with false skips its children.
 */
public final class ProviderDispatcher
		implements Dispatcher<ProviderNode, Visitor<ProviderNode>>
{
	@Override
	public void dispatch(ProviderNode target, Visitor<ProviderNode> visitor)
	{
		if (target == null)
			return;
		if (visitor.enter(target))
		{
			for (Iterator<ProviderNode> it = target.childIterator(); it.hasNext();)
				dispatch(it.next(), visitor);
		}
		// Leave is called even when enter returned false, so every entered node is left once; its
		// result is ignored.
		visitor.leave(target);
	}
}
