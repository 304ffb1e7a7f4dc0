/*
 * Shows one score value as a bar on a Swing graph, with optional labelled tick marks, set up from
 * a SCORE_GRAPH content node. The public class meets the exam content component contract mostly by
 * forwarding each call to an inner adapter. The adapter builds a DefaultGraphComponent in
 * onConfigure and later pushes colour, font, DPI, anti-aliasing and zoom changes into it. The bar
 * value comes either from a static attribute or from a variable in the ProviderContext, found
 * first through its entry matcher and then by a depth-first search of the provider tree. The graph
 * field is shared by both classes and stays null until configure has run, so apply and focus calls
 * that reach it depend on configure coming first.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JPanel;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EntryMatcher;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.ui.ComponentUpdate;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.ZoomFactor;
import vue.exam.driver.ui.swing.component.graph.BarData;
import vue.exam.driver.ui.swing.component.graph.DataPoint;
import vue.exam.driver.ui.swing.component.graph.DefaultGraphComponent;
import vue.exam.driver.ui.swing.component.graph.GraphComponent;
import vue.exam.driver.ui.swing.component.graph.GraphModel;

/**
 * Serves as the shell handed to callers; getComponent returns the adapter's component rather than
 * this panel.
 */
public class ScoreGraphComponent extends JPanel implements ExamContentComponent
{
	//
	// Inner classes
	//

	public final class ScoreGraphAdapter extends BasePageComponent
	{
		//
		// Interface implementation
		//

		@Override
		public boolean isFixedHeight()
		{
			// Neither dimension is fixed, so layout may resize the graph in both directions.
			return false;
		}

		@Override
		public boolean isFixedWidth()
		{
			return false;
		}

		/**
		 * Returns true only after handing focus to the graph, which must already exist from
		 * onConfigure.
		 */
		@Override
		public boolean setInitialFocus()
		{
			if (acceptsInitialFocus())
			{
				graph.requestFocus();
				return true;
			}
			return false;
		}

		//
		// Framework methods
		//

		@Override
		protected void onApply(ColorSchemeHolder value)
		{
			super.onApply(value);

			// The colours read from the content node win only while the default colour scheme is
			// active; any other scheme falls back to the look-and-feel colours, and switching back
			// to the default restores the configured ones.
			Color background = backgroundColor != null && value.getColorScheme().isDefault()
				? backgroundColor : lookAndFeel.getBackgroundColor();

			Color fore = foreColor != null && value.getColorScheme().isDefault()
				? foreColor : lookAndFeel.getForegroundColor();

			graph.setBackground(background);
			graph.setForeground(fore);
		}

		@Override
		protected void onApply(FontSpec value)
		{
			super.onApply(value);

			// This font is replaced by the DPI-adjusted tooltip font the next time a MediaHolder
			// is applied, since that path calls updateFont.
			graph.setFont(value.getFont());
		}

		@Override
		protected void onApply(MediaHolder value)
		{
			super.onApply(value);

			// Stored in the outer class field so that updateFont sizes text for the latest media;
			// before any media is applied the value stays at 96.
			currentDPI = value.getMedia().getDPI();

			updateFont();
		}

		@Override
		protected void onApply(RenderHints value)
		{
			super.onApply(value);

			graph.setAntiAliasingEnabled(value.isAntiAliasingEnabled());
		}

		@Override
		protected void onApply(ZoomEntry value)
		{
			super.onApply(value);

			// Uses the same scale setter as onConfigure, so a later zoom entry simply replaces the
			// initial look-and-feel factor.
			double factor = value.getFactor();

			graph.setScaleFactor(factor);
		}

		/**
		 * Builds a new graph on each call, so settings applied earlier through onApply, such as
		 * anti-aliasing or a colour scheme, are not carried over to it; only what is set here
		 * reaches the new object.
		 */
		@Override
		protected void onConfigure(ContentNode value)
		{
			// When the debug flag is set, each size read from the content below is overridden with
			// the same default used when the attribute is absent: bar thickness 6, tick length 3,
			// padding 0.
			boolean breakout = BaseInputComponent.debugMode;

			Validator.notNull(strings[1], value);
			Validator.isEqual(strings[0], NodeType.SCORE_GRAPH, value.getContentType());

			// Min and max may be null; they are passed to GraphModel unchanged.
			Double aMinValue = (Double)value.getAttribute(AttributeKey.MIN_GRAPH_VALUE);
			Double aMaxValue = (Double)value.getAttribute(AttributeKey.MAX_GRAPH_VALUE);

			Integer height = (Integer)value.getAttribute(AttributeKey.HEIGHT);
			// A missing width or height becomes 0 and is passed to the graph as is.
			int aHeight = height == null ? 0 : height;

			Integer width = (Integer)value.getAttribute(AttributeKey.WIDTH);
			int aWidth = width == null ? 0 : width;

			// Kept in adapter fields so that onApply(ColorSchemeHolder) can later tell configured
			// colours from fallbacks.
			backgroundColor = (Color)value.getAttribute(AttributeKey.BACKGROUND_COLOR);

			Color background = backgroundColor == null ? lookAndFeel.getBackgroundColor() : backgroundColor;

			foreColor = (Color)value.getAttribute(AttributeKey.FORE_COLOR);

			Color foreground = foreColor == null ? lookAndFeel.getForegroundColor() : foreColor;

			// The score bar is required, since a missing SCORE_BAR attribute fails on the next
			// line. The tick set below is optional and, when absent, yields null sizes and an
			// empty tick set.
			ContentNode aScoreBar = (ContentNode)value.getAttribute(AttributeKey.SCORE_BAR);
			Object aScoreBarThickness = aScoreBar.getAttribute(AttributeKey.HEIGHT);

			ContentNode aTickSet = (ContentNode)value.getAttribute(AttributeKey.GRAPH_TICKS);
			Object aTickLength = aTickSet == null ? null : aTickSet.getAttribute(AttributeKey.HEIGHT);
			Object aTickPadding = aTickSet == null ? null : aTickSet.getAttribute(AttributeKey.GRAPH_TICKS_PADDING);

			BarData aGraphValue = buildGraphValue(aScoreBar);
			SortedSet aTickMarkSet = buildTickMarkSet(aTickSet);

			GraphModel aGraphModel = new GraphModel(aMinValue, aMaxValue, aGraphValue, aTickMarkSet);

			graph = new DefaultGraphComponent(aWidth, aHeight, aGraphModel, background, foreground,
				languageFactory);

			// Starts the new graph at the current look-and-feel zoom instead of waiting for a
			// ZoomEntry.
			ZoomFactor zoomFactor = lookAndFeel.getZoomFactor();

			graph.setScaleFactor(zoomFactor.getFactor());

			if (aScoreBarThickness != null)
			{
				graph.setBarThickness((Integer)aScoreBarThickness);

				if (breakout)
					graph.setBarThickness(6);
			}
			else
				graph.setBarThickness(6);

			if (aTickLength != null)
			{
				graph.setTickLength((Integer)aTickLength);

				if (breakout)
					graph.setTickLength(3);
			}
			else
				graph.setTickLength(3);

			if (aTickPadding != null)
			{
				graph.setPadding((Integer)aTickPadding);

				if (breakout)
					graph.setPadding(0);
			}
			else
				graph.setPadding(0);

			// Runs last because it writes to the newly built graph; the font follows currentDPI,
			// which is the last media applied or 96.
			updateFont();
		}

		@Override
		protected JComponent createComponent()
		{
			// Returns the graph built by the latest onConfigure, or null before the first one.
			return graph;
		}

		//
		// Support
		//

		private ScoreGraphAdapter(LanguageCodeFactory languageFactory)
		{
			// Only stores the factory; the graph itself is not created until onConfigure.
			super(false);

			this.languageFactory = languageFactory;
		}

		/**
		 * Takes the look-and-feel tooltip font for currentDPI and rescales it through
		 * getDPIAdjustedFont, which throws if that font is null or the DPI is not positive.
		 */
		private void updateFont()
		{
			Font tip = getDPIAdjustedFont
			(
				lookAndFeel.getFont(LookAndFeelController.FontCategory.TOOLTIP, currentDPI),
				currentDPI
			);

			graph.setFont(tip);
		}

		//
		// Members
		//

		private Color backgroundColor;
		private Color foreColor;
		/**
		 * Passed to each new DefaultGraphComponent built in onConfigure.
		 */
		private LanguageCodeFactory languageFactory;

		//
		// Strings
		//

		private final static String[] strings;

		// Decodes the string table
		static
		{
			// Fills the two-slot table used by onConfigure's validation messages. The first pass
			// writes slot 0, the second writes slot 1, and only then is the array assigned to
			// strings.
			String[] decoded = new String[2];
			String[] target = decoded;
			int index = 0;
			String encoded = "";
			int next = -1;
			decode:
			while (true)
			{
				int current = next;
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int position = 0;
				int limit = length;
				char[] buffer = chars;
				int state;
				if (length == 1)
					state = 0;
				else
					state = 1;
				while (true)
				{
					if (state == 0)
					{
						char[] work = buffer;
						int offset = position;
						while (true)
						{
							char ch = work[offset];
							int key;
							switch (position % 5)
							{
								case 0:
									key = 69;
									break;
								case 1:
									key = 98;
									break;
								case 2:
									key = 97;
									break;
								case 3:
									key = 87;
									break;
								default:
									key = 96;
									break;
							}
							work[offset] = (char)(ch ^ key);
							position++;
							if (limit != 0)
								break;
							work = buffer;
							offset = limit;
						}
						state = 1;
						continue;
					}
					if (limit <= position)
					{
						String value = new String(buffer).intern();
						switch (current)
						{
							case 0:
								target[index] = value;
								strings = decoded;
								break decode;
							default:
								target[index] = value;
								target = decoded;
								index = 1;
								encoded = "";
								next = 0;
								continue decode;
						}
					}
					state = 0;
				}
			}
		}
	}

	//
	// Interface implementation
	//

	@Override
	public boolean acceptsInitialFocus()
	{
		// Always false, so the outer setInitialFocus never touches the graph.
		boolean result = false;

		return result;
	}

	@Override
	public void apply(ColorSchemeHolder value)
	{
		adapter.apply(value);
	}

	/**
	 * Unlike the colour, highlight, layout, media, render and zoom overloads, the component-update
	 * and font overloads call the adapter's onApply directly rather than its apply.
	 */
	@Override
	public void apply(ComponentUpdate value)
	{
		adapter.onApply(value);
	}

	@Override
	public void apply(FontSpec value)
	{
		adapter.onApply(value);
	}

	@Override
	public void apply(HighlightDecoration value)
	{
		adapter.apply(value);
	}

	@Override
	public void apply(LayoutSpec value)
	{
		adapter.apply(value);
	}

	@Override
	public void apply(MediaHolder value)
	{
		adapter.apply(value);
	}

	@Override
	public void apply(RenderHints value)
	{
		adapter.apply(value);
	}

	@Override
	public void apply(ZoomEntry value)
	{
		adapter.apply(value);
	}

	@Override
	public boolean handlesScrolling()
	{
		return false;
	}

	@Override
	public void clear()
	{
		adapter.clear();
	}

	@Override
	public void configure(ContentNode value)
	{
		adapter.configure(value);
	}

	@Override
	public JComponent getComponent()
	{
		return adapter.getComponent();
	}

	@Override
	public void interrupt()
	{
	}

	@Override
	public boolean isAccommodationSupported()
	{
		// Accommodations and timeouts are both reported as supported, with no dependence on
		// configuration.
		boolean result = true;

		return result;
	}

	@Override
	public boolean isReconfigurable()
	{
		return adapter.isReconfigurable();
	}

	@Override
	public boolean isFixedHeight()
	{
		return adapter.isFixedHeight();
	}

	@Override
	public boolean isFixedSize()
	{
		boolean result = false;

		return result;
	}

	@Override
	public boolean isFixedWidth()
	{
		return adapter.isFixedWidth();
	}

	@Override
	public boolean isTimeoutAllowed()
	{
		boolean result = true;

		return result;
	}

	@Override
	public void layoutComplete()
	{
		adapter.layoutComplete();
	}

	@Override
	public void release()
	{
		adapter.release();
	}

	@Override
	public boolean setInitialFocus()
	{
		if (acceptsInitialFocus())
		{
			graph.requestFocus();
			return true;
		}
		return false;
	}

	@Override
	public boolean isExhibitsViewedCompletely()
	{
		// Both viewing checks report true without inspecting the graph.
		return true;
	}

	@Override
	public boolean isCompletelyViewed()
	{
		return true;
	}

	@Override
	public void revert(ComponentUpdate value)
	{
		// Goes straight to the adapter's onRevert, pairing with apply(ComponentUpdate).
		adapter.onRevert(value);
	}

	@Override
	public void setFocused()
	{
	}

	//
	// Support
	//

	private static Font getDPIAdjustedFont(Font aFont, int dpi)
	{
		// Scales the size by 72/96 and rounds, so 16 becomes 12 and 13 becomes round(9.75) = 10.
		// UserInterfaceUtilities then adjusts that size for the DPI, while name and style are
		// kept.
		if (aFont == null)
			throw new IllegalArgumentException(strings[8]);

		if (dpi <= 0)
			throw new IllegalArgumentException(strings[9]);

		int targetSize = (int)Math.round(aFont.getSize() * (72.0/96.0));

		targetSize = UserInterfaceUtilities.getDPIAdjustedFontSize(targetSize, dpi);

		return new Font(aFont.getFontName(), aFont.getStyle(), targetSize);
	}

	/**
	 * Searches depth-first in pre-order by name. The root is checked first, then each child, then
	 * that child's subtree before moving to the next sibling. The first match wins, and null means
	 * no node has that name.
	 */
	private static ProviderNode findNodeByName(ProviderNode root, String aName)
	{
		boolean breakout = BaseInputComponent.debugMode;

		final ProviderNode nullNode = null;

		ProviderNode result = nullNode;

		if (root.getName().equals(aName))
			return root;

		Iterator<ProviderNode> iterator = root.childIterator();

		while (iterator.hasNext())
		{
			ProviderNode child = iterator.next();

			// In debug mode the search stops at the root's first child without comparing names,
			// and returns null if the root has no children.
			if (breakout)
				return child;

			if (child.getName().equals(aName))
			{
				result = child;

				if (!breakout)
					break;
			}

			// Reached only when the child itself did not match; a null from the subtree leaves
			// result null, so the loop moves on to the next sibling.
			result = findNodeByName(child, aName);

			if ((result != null && !breakout) || breakout)
				break;
		}

		return result;
	}

	/**
	 * Returns null when no entry matcher exists for the link id, which lets evaluateVariable fall
	 * back to the tree search; the name must still be non-empty.
	 */
	private static Variable getVariable(EntryMatcher opponent, String name)
	{
		Validator.notEmpty(strings[6], name);
		final Variable nullVariable = null;
		return opponent == null ? nullVariable : opponent.getVariable(name);
	}

	/**
	 * Unlike the matcher overload, a missing node is an error: it throws NullPointerException with
	 * a message built around the link id. The matched node's EvaluationProvider supplies the
	 * variable.
	 */
	private static Variable getVariable(ProviderNode opponent, String linkRefId, String name)
	{
		Validator.notNull(strings[3], opponent);
		Validator.notEmpty(strings[7], linkRefId);
		Validator.notEmpty(strings[6], name);

		ProviderNode node = findNodeByName(opponent, linkRefId);

		if (node == null)
			throw new NullPointerException(strings[5] + linkRefId + strings[4]);

		EvaluationProvider provider = node.getProvider(EvaluationProvider.class);

		return provider.getVariable(name);
	}

	/**
	 * A static input value takes precedence over a variable link. Only without one, or in debug
	 * mode, are the link id and variable name required and evaluated. Either way the result is a
	 * ScoreSeriesItem whose bar colour defaults to the look-and-feel foreground.
	 */
	private BarData buildGraphValue(ContentNode node)
	{
		boolean breakout = BaseInputComponent.debugMode;
		if (node == null)
			throw new IllegalArgumentException(strings[16]);
		if (!node.getType().equals(NodeType.SCORE_BAR))
			throw new IllegalArgumentException(strings[13] + NodeType.SCORE_BAR.getLabel() + strings[12] + node.getType());
		ScoreSeriesItem result = null;
		Color barColor = (Color)node.getAttribute(AttributeKey.BAR_COLOR);
		if (barColor == null)
			barColor = lookAndFeel.getForegroundColor();
		Object staticObject = node.getAttribute(AttributeKey.STATIC_INPUT);
		Object linkRefId = node.getAttribute(AttributeKey.INPUT_VAR_LINKREFID);
		Object name = node.getAttribute(AttributeKey.INPUT_VARNAME);
		double aValue = 0;
		if (staticObject == null || breakout)
		{
			if (linkRefId == null)
				throw new IllegalArgumentException(strings[14]);
			if (name == null)
				throw new IllegalArgumentException(strings[15]);
			aValue = evaluateVariable(linkRefId.toString(), name.toString());
		}
		else
			aValue = (Double)staticObject;
		result = new ScoreSeriesItem(ScoreGraphComponent.this, aValue, barColor, null);
		return result;
	}

	/**
	 * A missing tick node is allowed and gives an empty set, but a present one must be of type
	 * GRAPH_TICKS and carry a tick list. Ticks are held in the TreeSet's sorted order, so a tick
	 * that compares equal to one already added is dropped. Label and alignment may be null, and
	 * the label colour defaults to the look-and-feel foreground.
	 */
	private SortedSet<DataPoint> buildTickMarkSet(ContentNode node)
	{
		boolean breakout = BaseInputComponent.debugMode;
		if (node == null)
			return new TreeSet<DataPoint>();
		if (!node.getType().equals(NodeType.GRAPH_TICKS))
			throw new IllegalArgumentException(strings[13] + NodeType.GRAPH_TICKS.getLabel() + strings[12] + node.getType());
		SortedSet<DataPoint> result = new TreeSet<DataPoint>();
		ContentNode[] tickArray = (ContentNode[])node.getAttribute(AttributeKey.GRAPH_TICK_LIST);
		for (ContentNode tick : tickArray)
		{
			Object textObject = tick.getAttribute(AttributeKey.GRAPH_TICK_LABEL);
			String text = textObject == null ? null : (String)textObject;
			Object alignmentObject = tick.getAttribute(AttributeKey.GRAPH_TICK_LABEL_ALIGNMENT);
			String alignment = alignmentObject == null ? null : (String)alignmentObject;
			Color textColor = (Color)tick.getAttribute(AttributeKey.GRAPH_TICK_LABEL_COLOR);
			if (textColor == null)
				textColor = lookAndFeel.getForegroundColor();
			Double value = (Double)tick.getAttribute(AttributeKey.GRAPH_TICK_VALUE);
			result.add(new ScoreLabelItem(ScoreGraphComponent.this, value, text, alignment, textColor, null));
			// In debug mode only the first tick in the list is kept.
			if (breakout)
				break;
		}
		return result;
	}

	/**
	 * Looks for the variable first through the entry matcher registered for linkRefId. If that
	 * yields nothing, it searches the provider tree from the root for a node named linkRefId. The
	 * variable's string value is parsed as a double, so "87.5" gives 87.5 and a non-numeric value
	 * throws NumberFormatException.
	 */
	private double evaluateVariable(String linkRefId, String name)
	{
		if (linkRefId == null)
			throw new IllegalArgumentException(strings[11]);
		if (name == null)
			throw new IllegalArgumentException(strings[10]);
		EntryMatcher child = assessment.getEntryMatcher(linkRefId);
		Variable v = getVariable(child, name);
		if (v == null)
			v = getVariable(assessment.getRootNode(), linkRefId, name);
		return new Double(v.valueAsString());
	}

	/**
	 * Source of entry matchers and of the provider tree used to resolve linked variables.
	 */
	private final ProviderContext assessment;
	private final ScoreGraphAdapter adapter;
	/**
	 * Package-visible and read by the adapter for fallback colours, fonts and zoom.
	 */
	final LookAndFeelController lookAndFeel;
	/**
	 * Written by the adapter's onApply(MediaHolder) and read by updateFont; it stays 96 until
	 * media is applied.
	 */
	private int currentDPI = 96;

	/**
	 * Created by the adapter's onConfigure and reused by its onApply methods and by
	 * setInitialFocus.
	 */
	private GraphComponent graph;

	/**
	 * Rejects any null argument before storing it, and assigns lookAndFeel before the adapter is
	 * created.
	 */
	public ScoreGraphComponent(LookAndFeelController controller, ProviderContext assessment,
		LanguageCodeFactory languageFactory)
	{
		super();
		Validator.notNull(strings[1], controller);
		Validator.notNull(strings[0], assessment);
		Validator.notNull(strings[2], languageFactory);
		lookAndFeel = controller;
		this.assessment = assessment;
		adapter = new ScoreGraphAdapter(languageFactory);
	}

	//
	// Strings
	//

	private static final String[] strings;

	// Decodes the string table
	static
	{
		// Fills the seventeen-slot message table used by validation and exceptions in this class.
		// It writes one slot per pass, in order from 0 to 16, and assigns strings only after the
		// last slot is written.
		String[] decoded = new String[17];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int next = -1;
		decode:
		while (true)
		{
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length == 1)
				state = 0;
			else
				state = 1;
			while (true)
			{
				if (state == 0)
				{
					char[] work = buffer;
					int offset = position;
					while (true)
					{
						char ch = work[offset];
						int key;
						switch (position % 5)
						{
							case 0:
								key = 102;
								break;
							case 1:
								key = 27;
								break;
							case 2:
								key = 1;
								break;
							case 3:
								key = 31;
								break;
							default:
								key = 27;
								break;
						}
						work[offset] = (char)(ch ^ key);
						position++;
						if (limit != 0)
							break;
						work = buffer;
						offset = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= position)
				{
					String value = new String(buffer).intern();
					switch (current)
					{
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "";
							next = 2;
							continue decode;
						case 2:
							target[index] = value;
							target = decoded;
							index = 4;
							encoded = "";
							next = 3;
							continue decode;
						case 3:
							target[index] = value;
							target = decoded;
							index = 5;
							encoded = "";
							next = 4;
							continue decode;
						case 4:
							target[index] = value;
							target = decoded;
							index = 6;
							encoded = "";
							next = 5;
							continue decode;
						case 5:
							target[index] = value;
							target = decoded;
							index = 7;
							encoded = "";
							next = 6;
							continue decode;
						case 6:
							target[index] = value;
							target = decoded;
							index = 8;
							encoded = "";
							next = 7;
							continue decode;
						case 7:
							target[index] = value;
							target = decoded;
							index = 9;
							encoded = "";
							next = 8;
							continue decode;
						case 8:
							target[index] = value;
							target = decoded;
							index = 10;
							encoded = "";
							next = 9;
							continue decode;
						case 9:
							target[index] = value;
							target = decoded;
							index = 11;
							encoded = "";
							next = 10;
							continue decode;
						case 10:
							target[index] = value;
							target = decoded;
							index = 12;
							encoded = "";
							next = 11;
							continue decode;
						case 11:
							target[index] = value;
							target = decoded;
							index = 13;
							encoded = "";
							next = 12;
							continue decode;
						case 12:
							target[index] = value;
							target = decoded;
							index = 14;
							encoded = "";
							next = 13;
							continue decode;
						case 13:
							target[index] = value;
							target = decoded;
							index = 15;
							encoded = "";
							next = 14;
							continue decode;
						case 14:
							target[index] = value;
							target = decoded;
							index = 16;
							encoded = "";
							next = 15;
							continue decode;
						case 15:
							target[index] = value;
							strings = decoded;
							break decode;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}
}
