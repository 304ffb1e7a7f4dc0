package com.vue.exam.geck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import com.vue.exam.geck.constraint.StatisticalConstraint;
import com.vue.exam.geck.item.ContentArea;
import com.vue.exam.geck.item.ContentAreaConstraints;
import com.vue.exam.geck.item.EligibilityFilter;
import com.vue.exam.geck.item.Item;
import com.vue.exam.geck.message.MessageHandler;
import com.vue.exam.geck.message.ParseMessage;
import com.vue.exam.geck.message.ValidationMessage;
import com.vue.exam.geck.validation.ConstraintValidator;

/**
 * Builds a linear-on-the-fly form: a number of items drawn at random that meets the content-area constraints (each
 * area between its minimum and maximum count) and the statistical constraints (bounds of the mean of an item
 * property), with no item next to its enemy; items seen before are drawn last.
 * <p>
 * The constraints are lines of text: {@code area NAME MIN MAX}, {@code stat PROPERTY MIN MAX}, {@code order ITEM...}
 * (items that keep their content order); blank lines and lines starting with {@code #} are skipped.
 */
public final class Context
{
	/** The count of random draws tried for one form. */
	static final int ATTEMPTS = 200;

	/** The receivers of the messages. */
	private final List<MessageHandler> handlers = new ArrayList<MessageHandler>();
	/** The items to draw from. */
	private final Set<Item> items = new LinkedHashSet<Item>();
	/** The items seen before. */
	private Set<Item> previouslySeen = Collections.emptySet();
	/** The content-area constraints. */
	private final ContentAreaConstraints areaConstraints = new ContentAreaConstraints();
	/** The statistical constraints. */
	private final List<StatisticalConstraint> statisticalConstraints = new ArrayList<StatisticalConstraint>();
	/** The items kept in content order. */
	private final Set<String> ordered = new HashSet<String>();
	/** The errors in the text of the constraints. */
	private final List<ParseMessage> parseMessages = new ArrayList<ParseMessage>();
	/** The random source mixed into the seed of a selection. */
	private Random random;
	/** The filter keeping items off a form. */
	private EligibilityFilter filter;
	/** The number of items on a form. */
	private int selectionNumber;
	/** True once the items and constraints are fixed. */
	private boolean fixed;
	/** The query of this context. */
	private ContextQuery query;

	/** @param handler the receiver of messages to add */
	public void addMessageHandler(MessageHandler handler)
	{
		handlers.add(handler);
	}

	/** @param handler the receiver of messages to remove */
	public void removeMessageHandler(MessageHandler handler)
	{
		handlers.remove(handler);
	}

	/** @param random the random source @return this context */
	public Context setRandom(Random random)
	{
		// Without a random source, select uses the seed alone, so the same seed gives the same
		// form.
		this.random = random;
		return this;
	}

	/** @param filter the filter keeping items off a form @return this context */
	public Context setEligibilityFilter(EligibilityFilter filter)
	{
		this.filter = filter;
		return this;
	}

	/**
	 * Reads the constraints; errors are kept as parse messages.
	 * @param in the text of the constraints
	 */
	public void setConstraints(InputStream in)
	{
		// No constraints are read once the context is fixed.
		checkNotFixed();
		// Reads in the platform's default charset. The stream is not closed here.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try
		{
			int lineNumber = 0;
			for (String line; (line = reader.readLine()) != null;)
			{
				// Blank and comment lines are counted too, so message numbers match lines of the
				// text.
				lineNumber++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				// The line is trimmed and then split on runs of whitespace, so words[0] is never
				// empty.
				parseLine(lineNumber, line.split("\\s+"));
			}
		}
		catch (IOException e)
		{
			parseMessages.add(new ParseMessage(0, e.toString()));
		}
	} // setConstraints

	private void parseLine(int lineNumber, String[] words)
	{
		try
		{
			// A known keyword with the wrong count of words is reported as unknown. For example,
			// "area A 1" gives "unknown constraint: area".
			if (words[0].equals("area") && words.length == 4)
				areaConstraints.setBounds(new ContentArea(words[1]), Integer.parseInt(words[2]),
						Integer.parseInt(words[3]));
			else if (words[0].equals("stat") && words.length == 4)
				statisticalConstraints.add(new StatisticalConstraint(words[1], Double.parseDouble(words[2]),
						Double.parseDouble(words[3])));
			else if (words[0].equals("order") && words.length > 1)
			{
				// Repeated or re-listed items are merged by the set.
				for (int i = 1; i < words.length; i++)
					ordered.add(words[i]);
			}
			else
				parseMessages.add(new ParseMessage(lineNumber, "unknown constraint: " + words[0]));
		}
		catch (IllegalArgumentException e)
		{
			// NumberFormatException is an IllegalArgumentException, so a bad number becomes a
			// message for this line and the rest of the text is still read.
			parseMessages.add(new ParseMessage(lineNumber, e.getMessage()));
		}
	} // parseLine

	/** @param items the items to add */
	public void addItems(Set<Item> items)
	{
		checkNotFixed();
		this.items.addAll(items);
	}

	/** @param selectionNumber the number of items on a form */
	public void setSelectionNumber(int selectionNumber)
	{
		checkNotFixed();
		this.selectionNumber = selectionNumber;
	}

	/** @param previouslySeen the items seen before, drawn last */
	public void setInitialPreviouslySeenItems(Set<Item> previouslySeen)
	{
		checkNotFixed();
		// A copy, so later changes to the caller's set do not reach the context.
		this.previouslySeen = new HashSet<Item>(previouslySeen);
	}

	/** Fixes the items and constraints; a form can be selected from now on. */
	public void makeFixed()
	{
		// There is no way back: after this, the setters throw.
		fixed = true;
	}

	private void checkNotFixed()
	{
		if (fixed)
			throw new IllegalStateException("context is fixed");
	}

	/**
	 * Selects a form.
	 * @param seed the seed of the selection
	 * @return the items of the form, or null if no form meets the constraints
	 */
	public List<Item> select(long seed)
	{
		if (!fixed)
			throw new IllegalStateException("context is not fixed");
		// With a random source, the seed is XORed with a fresh draw, so a form cannot be
		// reproduced from the seed alone. Call build for that.
		return build(random == null ? seed : seed ^ random.nextLong());
	}

	/**
	 * Builds a form from the seed.
	 * @param seed the seed
	 * @return the items of the form, or null if no form meets the constraints
	 */
	public List<Item> build(long seed)
	{
		// One generator for all attempts. Each attempt shuffles differently, yet the whole run
		// follows from the seed. After ATTEMPTS failures the result is null.
		Random draw = new Random(seed);
		for (int attempt = 0; attempt < ATTEMPTS; attempt++)
		{
			List<Item> form = draw(draw);
			if (form != null)
				return form;
		}
		return null;
	} // build

	private List<Item> draw(Random draw)
	{
		List<Item> fresh = new ArrayList<Item>();
		List<Item> seen = new ArrayList<Item>();
		// Items count as seen by their equals and hashCode.
		for (Item item : items)
			(previouslySeen.contains(item) ? seen : fresh).add(item);
		// Each group is shuffled on its own and then the two are joined, so every seen item comes
		// after every fresh one in the pool.
		Collections.shuffle(fresh, draw);
		Collections.shuffle(seen, draw);
		List<Item> pool = new ArrayList<Item>(fresh);
		pool.addAll(seen);

		List<Item> form = new ArrayList<Item>();
		// first each content area up to its minimum
		for (ContentArea area : areaConstraints.getAreas())
		{
			// The minimums are filled area by area, in getAreas order. An item can count toward
			// several areas. An area that no fitting item can fill ends the attempt.
			while (ContentAreaConstraints.count(area, form) < areaConstraints.getMin(area))
			{
				Item next = null;
				for (Item item : pool)
				{
					if (item.getContentAreas().contains(area) && fits(item, form))
					{
						next = item;
						break;
					}
				}
				if (next == null)
					return null;
				form.add(next);
			}
		}
		// then any item with room
		for (Item item : pool)
		{
			// A form already past selectionNumber from the minimums is rejected by the check
			// below.
			if (form.size() >= selectionNumber)
				break;
			if (fits(item, form))
				form.add(item);
		}
		// The form needs exactly selectionNumber items, and the area bounds are checked on the
		// whole form.
		if (form.size() != selectionNumber || !areaConstraints.isMetBy(form))
			return null;
		for (StatisticalConstraint constraint : statisticalConstraints)
		{
			// The statistics are checked only on the full form. Any failure discards the whole
			// attempt.
			if (!constraint.isMetBy(form))
				return null;
		}
		return form;
	} // draw

	private boolean fits(Item item, List<Item> form)
	{
		// Rejects duplicates. The filter sees the form so far. hasRoom keeps the items of each
		// area within its bounds.
		return !form.contains(item) && (filter == null || filter.isEligible(item, form))
				&& areaConstraints.hasRoom(item, form);
	}

	/** @param identity the item identity @return true if the item keeps its content order */
	public boolean isInOrderingConstraint(String identity)
	{
		return ordered.contains(identity);
	}

	/** @return the query of this context */
	public ContextQuery getContextQuery()
	{
		// Made once, on first use. Later calls share it.
		if (query == null)
			query = new ContextQuery(this, new ConstraintValidator(this));
		return query;
	}

	/** @return the items to draw from */
	public Set<Item> getItems()
	{
		return items;
	}

	/** @return the number of items on a form */
	public int getSelectionNumber()
	{
		return selectionNumber;
	}

	/** @return the content-area constraints */
	public ContentAreaConstraints getContentAreaConstraints()
	{
		return areaConstraints;
	}

	/** @return the statistical constraints */
	public List<StatisticalConstraint> getStatisticalConstraints()
	{
		return statisticalConstraints;
	}

	/** @return the errors in the text of the constraints */
	public List<ParseMessage> getParseMessages()
	{
		return parseMessages;
	}

	/** @param message the message to hand to the receivers */
	public void report(ValidationMessage message)
	{
		// Handlers are called in the order they were added. An exception from one stops the rest.
		for (MessageHandler handler : handlers)
			handler.handle(message);
	}
}
