package vue.exam.driver.control.providers;

import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;

/**
 * Visits a provider node and its ancestors, nearest first, until the visitor stops.
 */
public final class ConfirmationDispatcher
		implements Dispatcher<ProviderNode, Visitor<ProviderNode>>
{
	@Override
	public void dispatch(ProviderNode target, Visitor<ProviderNode> visitor)
	{
		for (ProviderNode node = target; node != null; node = node.getParent())
		{
			// leave runs for every entered node, even when enter returned false. The walk stops
			// after that node.
			boolean more = visitor.enter(node);
			visitor.leave(node);
			if (!more)
				break;
		}
	}
}
