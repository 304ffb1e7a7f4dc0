/*
 * Checks when BreakDetector accepts an event. A small provider tree of an assessment with two
 * breakable sections is built, and a proxy sequencer reports a current and a future item. The
 * detector is expected to accept the event only when the move crosses from one breakable section
 * into another and a break spec is given.
 */
package vue.exam.driver.breaks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.sequencing.EntryPosition;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.SequencerAction;

class BreakDetectorTest
{
	/**
	 * Builds a provider node over a content node that has the BREAKABLE flag set. When a parent is
	 * given, the link is made in both directions: the child is added to the parent and gets a
	 * pointer back to it.
	 */
	private static ProviderNode node(ProviderNode parent, NodeType type, String name, boolean breakable)
	{
		ContentNode content = new ContentNode(type, name);
		content.setAttribute(AttributeKey.BREAKABLE, breakable);
		ProviderNode node = new ProviderNode(content);
		if (parent != null)
		{
			parent.addChild(node);
			node.setParent(parent);
		}
		return node;
	}

	/** A sequencer standing at one item and looking ahead to another. */
	private static Sequencer sequencer(ProviderNode current, ProviderNode next)
	{
		// Only the three methods named below get answers, each built from the two nodes given.
		// Every other method of Sequencer returns null.
		return (Sequencer) Proxy.newProxyInstance(Sequencer.class.getClassLoader(), new Class<?>[] { Sequencer.class },
				(proxy, method, args) -> {
					switch (method.getName())
					{
						case "getCurrentProvider": return current;
						case "getCursor": return new EntryPosition(current, SequencerAction.SHOW_ITEM);
						case "getFutureProvider": return new EntryPosition(next, SequencerAction.SHOW_ITEM);
						default: return null;
					}
				});
	}

	@Test
	void breakIsDetectedBetweenBreakableSectionsOnly()
	{
		// The assessment root is not breakable, so only the two sections can mark a break
		// boundary.
		ProviderNode exam = node(null, NodeType.ASSESSMENT, "Exam", false);
		ProviderNode first = node(exam, NodeType.SECTION, "S1", true);
		ProviderNode second = node(exam, NodeType.SECTION, "S2", true);
		ProviderNode q1 = node(first, NodeType.ITEM, "Q1", false);
		ProviderNode q2 = node(first, NodeType.ITEM, "Q2", false);
		ProviderNode q3 = node(second, NodeType.ITEM, "Q3", false);
		SectionBreakSpec spec = new SectionBreakSpec("break", 1, SectionBreakTrigger.AT_START);
		Event event = new Event("next");

		// Q2 is in S1 and Q3 is in S2, so this move crosses between two breakable sections. Q1 to
		// Q2 stays inside S1. The last case uses the same crossing move, but the detector has no
		// spec, so it must refuse.
		assertTrue(new BreakDetector(sequencer(q2, q3), spec).accepts(event), "from the last item of S1 to S2");
		assertFalse(new BreakDetector(sequencer(q1, q2), spec).accepts(event), "within S1");
		assertFalse(new BreakDetector(sequencer(q2, q3)).accepts(event), "no break configured");
	}
}
