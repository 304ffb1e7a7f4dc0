/*
 * Drives a hotspot question by tracking the points clicked on one input component and turning each
 * change into a recorded response. It can also fill the picture with generated points to show
 * correct or fixed choices. handleEvent compares the incoming point set with the cached points to
 * find the one point added or removed. bindComponents2 has to run before events or clearRules
 * arrive, because it attaches the component and seeds the cached points from the model. Event,
 * activation, binding, detach and input-change handling all synchronize on one private lock
 * object.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.util.ComputationalGeometry;
import vue.exam.driver.control.evaluators.ResponseCondition;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.HotSpotRegion;
import vue.exam.driver.control.items.HotspotItem;
import vue.exam.driver.ui.ResponseOperand;
import vue.exam.driver.ui.ResponseOperandConverter;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.HotSpotComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.dialog.DialogFactory;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.PointSetInput;

/**
 * Controller for hotspot questions.
 */
public final class HotSpotItemController extends AbstractInputController<HotspotItem>
{
	/**
	 * Receives an info line for every accepted point insertion or removal in handleEvent.
	 */
	private static final Category log = Logger.getLogger(HotSpotItemController.class);

	// message texts, stored scrambled
	private static final String[] strings = {
		unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""),
		unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble("")
	};

	/**
	 * Monitor shared by handleEvent, onActiveChanged, bindComponents2, detach and onInputChanged
	 * to guard the component reference and the points list.
	 */
	private final Object lock = new Object();
	private final DialogFactory dialog;
	/** The hotspot's item component. */
	private InputComponent component;
	/**
	 * Index into the array given to bindComponents2, and also the id passed to recordResponse;
	 * onInputChanged rejects any other id.
	 */
	private final int componentIndex; // only one one input element
	/**
	 * Cached point set: replaced by the model's points on binding and by each descriptor in
	 * onInputChanged; handleEvent diffs against it and the apply methods rebuild it.
	 */
	private List<Point> points = new ArrayList<Point>(); // the clicked points
	private final UiController controller;

	/**
	 * Creates a new hotspot item controller.
	 *
	 * @param id
	 *            The id of the item controller.
	 * @param model
	 *            The model of the controller.
	 * @param response
	 *            The response store to be utilized.
	 * @param ctrller
	 *            Reference to the UI's controller container.
	 * @param dlg
	 *            Reference to the UI's application dialog container.
	 * @param compIndex
	 *            The component's index in the container.
	 */
	public HotSpotItemController(final int id, final int compIndex, final HotspotItem model,
			final ResponseStore response, final UiController ctrller, final DialogFactory dlg)
	{
		super(id, model, response);

		// A negative component index is rejected first, before the controller and dialog
		// references are checked.
		Validator.notNegative(strings[8], compIndex);

		if (ctrller == null)
		{
			throw new IllegalArgumentException(strings[7]);
		}

		Validator.notNull(strings[9], dlg);

		controller = ctrller;
		dialog = dlg;
		componentIndex = compIndex;
	}

	// reverses the XOR scrambling of a message text
	private static String unscramble(final String text)
	{
		// XORs each character with a key picked by its position modulo 5 and interns the result;
		// XOR is its own inverse, so the same keys restore the text. For example, index 7 gives 7
		// % 5 = 2 and key 71.
		final char[] chars = text.toCharArray();

		for (int index = 0; index < chars.length; index++)
		{
			final int key;
			switch (index % 5)
			{
				case 0:
					key = 121;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 122;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	protected boolean handleEvent(final InputEvent event)
	{
	
		final HotspotItem model = getModel();
		
		synchronized (lock)
		{
			final PointSetInput input;
			boolean insert = true;
			final Point p;

			// get input as a point-set input
			input = (PointSetInput) event.getInput();

			// do not react if the controller is evaluating
			if (controller.isEvaluating())
			{
				return false;
			}

			// 1. find out if a point was added or removed
			final List<Point> difference = new ArrayList<Point>();

			// A larger incoming set means a point was added, otherwise one was removed. Example:
			// cached {(1,1)} and input {(1,1),(4,5)} give difference {(4,5)} with insert true.
			// get(0) below needs at least one differing point.
			if (input.getSize() > points.size())
			{
				difference.addAll(input.getValue());
				difference.removeAll(points);
			}
			else
			{
				difference.addAll(points);
				difference.removeAll(input.getValue());
				insert = false;
			}
			p = difference.get(0);

			final HotspotItem targetItem = getModel();

			// special case: item with one hotspot allowed.
			if (model.getMaxCount() == 1)
			{
				final PointSetInput psi;
				if (insert)
				{
					psi = new PointSetInput(p);
				}
				else
				{
					psi = new PointSetInput();
				}
				// When the model's isAccepted returns true for the candidate set, nothing is
				// recorded and false is returned.
				if (targetItem.isAccepted(psi))
				{
					return false;
				}
				recordResponse(componentIndex, psi);
			}
			else
			{
				// More points than the model's maximum count opens a message dialog and rejects
				// the event without recording.
				if (input.getValue().size() > model.getMaxCount())
				{
					dialog.createMessage(strings[4]).show();
					return false;
				}
				if (targetItem.isAccepted(input))
				{
					return false;
				}
				recordResponse(componentIndex, input);
			}
			
			// The message carries the changed point's coordinates; the prefix is strings[2] for an
			// insertion and strings[0] for a removal.
			final String message = strings[1] + p.x + strings[3] + p.y;
			log.info((insert) ? strings[2] + message : strings[0] + message);

			return true;
		}
	}

	// returns a list of all correct hotspot regions according to the passed
	// rule set
	private List<HotSpotRegion> getCorrectAreas(final ResponseRuleSet rules)
	{
		// Collects every region whose id matches an operand value of the chosen correct condition;
		// null rules give an empty list.
		final List<HotSpotRegion> okAreas = new ArrayList<HotSpotRegion>(1);

		if (rules != null)
		{
			final List<ResponseOperand> correctOps = getCorrectOperators(rules);

			for (final ResponseOperand ro : correctOps)
			{
				
				okAreas.addAll(getModel().getAreasById(ro.getValue()));
			}
		}
		return okAreas;
	}

	// returns the response operands of the first correct response condition
	// of the passed rule set
	private List<ResponseOperand> getCorrectOperators(final ResponseRuleSet rules)
	{
		final boolean result;
		// First asks for correct conditions matching this model, and falls back to the rule set's
		// unfiltered correct conditions when none match.
		List<ResponseCondition> correctConditions = rules.getCorrectConditions(getModel());

		if (!correctConditions.isEmpty())
		{
			result = false;
		}
		else
		{
			result = true;
		}
		if (result)
		{
			correctConditions = rules.getCorrectConditions();
		}

		final List<ImmutableResponseOperator> correctOperandSets;

		correctOperandSets = new ArrayList<ImmutableResponseOperator>(0);

		for (final ResponseCondition rc : correctConditions)
		{
			correctOperandSets.add(rc.getResponseOperator());
		}

		final ResponseOperandConverter converter = new ResponseOperandConverter();

		// I only support single conditions for now.
		return correctOperandSets.size() >= 1 ? converter.toOperands(correctOperandSets.get(0))
				: Collections.<ResponseOperand>emptyList();
	}

	@Override
	protected void onActiveChanged(final boolean newActive)
	{
		synchronized (lock)
		{
			if (null != component)
			{
				// Focusability follows the active state; before binding or after detach this does
				// nothing.
				component.setFocusable2(newActive);
			}
		}
	}

	@Override
	protected void bindComponents2(final ExamContentComponent[] components)
	{
		synchronized (lock)
		{
			// The component at componentIndex must be an InputComponent; this controller registers
			// as its listener.
			component = (InputComponent) components[componentIndex];
			component.addListener(this);

			final InputDescriptor descriptor;

			// Seeding from the model makes later diffs in handleEvent start from the stored
			// points.
			points = getModel().getPoints();
			descriptor = new PointSetInput(points);
			component.setInputDescriptor(descriptor);
			component.setFocusable2(shouldBeActive());
		}
	}

	@Override
	public void detach()
	{
		try
		{
			synchronized (lock)
			{
				// With the reference cleared, onActiveChanged and onInputChanged skip component
				// updates.
				component = null;
			}
		}
 		catch (final Exception ex)
		{
			// ignored
		}
	}

	@Override
	public void applyCorrectResponses(final ResponseRuleSet rules)
	{
	
		if (rules == null)
		{
			return;
		}

		// Keeps only operands whose item name equals this model's name, clears and records an
		// empty set, then places one generated point per correct region. It tops up from the
		// remaining regions until the required count is reached and records the final set.
		final List<ResponseOperand> correctOperators = getCorrectOperators(rules);
		final Collection<String> rawIds = new ArrayList<String>();
		final HotspotItem targetItem;

		// only correct ops for myself please!
		targetItem = getModel();
		
		for (final Iterator iterator = correctOperators.iterator(); iterator.hasNext(); )
		{
			final ResponseOperand op = (ResponseOperand) iterator.next();

			if (op.getItemName().equals(targetItem.getName()))
			{
				rawIds.add(op.getValue());
			}
		}

		// remove points
		points.clear();
		recordResponse(componentIndex, new PointSetInput());

		final List<HotSpotRegion> allRegions = new ArrayList<HotSpotRegion>(targetItem.getAreas());

		for (Iterator iterator = rawIds.iterator(); iterator.hasNext();)
		{
			final String source = (String) iterator.next();
			final HotSpotRegion region;

			// Each id must resolve to at least one region, and only the first match gets a point;
			// removing it keeps it out of the top-up pool.
			region = getModel().getAreasById(source).get(0);
			allRegions.remove(region);
			addPointInShape(region);
		}

		/*
		 * Fill up the picture if not enough correct regions are known.
		 */

		
		for (int index = 0; index < targetItem.getRequiredCount() - rawIds.size(); ++index)
		{
			
			
			// Takes the first requiredCount minus correct-id-count leftover regions. For example,
			// required 3 with 1 correct id places points in allRegions[0] and allRegions[1]. When
			// the correct ids already meet the count, no point is added.
			addPointInShape(allRegions.get(index));
		}

		recordResponse(componentIndex, new PointSetInput(points));
	}

	// handles adding of random points into a specified hotspot region
	private void addPointInShape(final HotSpotRegion hotspot)
	{
		
		// Polygons get an interior point from ComputationalGeometry directly; other shapes get
		// uniformly random points in their bounding rectangle, retried until the shape contains
		// one.
		Shape shape;
		Point p;
		Rectangle bounds;
		boolean validInsertPoint;

		validInsertPoint = false;
		shape = hotspot.getShape();
		p = null;
		bounds = shape.getBounds();

		if (shape instanceof Polygon)
		{
			p = ComputationalGeometry.findInteriorPoint((Polygon) shape);
			validInsertPoint = true;
		}

		while (!validInsertPoint)
		{
			if (validInsertPoint)
			{
				break;
			}
			else
			{
				// For bounds x=10, y=20, width=30, height=40, x falls in 10..39 and y in 20..59.
				p = new Point(bounds.x + (int) (Math.random() * bounds.width),
						bounds.y + (int) (Math.random() * bounds.height));
			}

			/*
			 * If some point within the bounds isn't actually inside the shape
			 * try again.
			 */
			if (!shape.contains(p))
			{
				validInsertPoint = false;
				continue;
			}
			
			validInsertPoint = true;
		}

		// Appends to the shared points list that the caller later records.
		points.add(p);
	}

	@Override
	public void applyFixedChoices(final ResponseRuleSet rules)
	{
	
		if (rules == null)
		{
			return;
		}

		final List<ResponseOperand> correctOperators;
		final Collection<String> rawIds;

		// Takes every operand value without filtering by item name. Points are then placed only in
		// regions outside that correct set.
		correctOperators = getCorrectOperators(rules);
		rawIds = new ArrayList<String>();

		for (final Iterator iterator = correctOperators.iterator(); iterator.hasNext();)
		{
			final String source = ((ResponseOperand) iterator.next()).getValue();

			rawIds.add(source);
		}

		// remove points
		points.clear();
		recordResponse(componentIndex, new PointSetInput());
		
		final List<HotSpotRegion> allRegions = getModel().getAreas();
		// collect individual choices
		final List<String> correctChoices;
		final Map<String, HotSpotRegion> ids2Regions;

		ids2Regions = new HashMap<String, HotSpotRegion>();
		correctChoices = new ArrayList<String>();

		for (Iterator iterator = allRegions.iterator(); iterator.hasNext();)
		{
			final HotSpotRegion region = (HotSpotRegion) iterator.next();
			final String targetChoice = region.getName();

			// Region names are matched against operand values; when names repeat, the first region
			// with that name is kept.
			final boolean inCorrectSet = rawIds.contains(targetChoice);
			if (!inCorrectSet && !correctChoices.contains(targetChoice))
			{
				correctChoices.add(targetChoice);
				ids2Regions.put(targetChoice, region);
			}
		}

		for (int i = 0; i < getModel().getMaxCount(); ++i)
		{
			// Cycles through the non-correct names until the maximum count is reached. For
			// example, names A and B with maximum 3 give A, B, A. At least one non-correct name is
			// needed, since its count is the modulus.
			String s = correctChoices.get(i % correctChoices.size());
			addPointInShape(ids2Regions.get(s));
		}
		
		recordResponse(componentIndex, new PointSetInput(points));
	}

	@Override
	public void applyViewMode(final ViewMode mode, final ResponseRuleSet rules)
	{
	
		// Only AUTHOR mode changes the view, by showing all regions and highlighting the correct
		// ones.
		switch (mode)
		{
			case CANDIDATE:
				// nothing to do
				break;
			case AUTHOR:
				clearRules(rules);
				break;
			default:
				// nothing to do
				break;
		}
	}

	/**
	 * Needs a bound HotSpotComponent; it shows every model area and highlights the correct ones,
	 * with none highlighted when rules are null.
	 */
	@Override
	public void clearRules(final ResponseRuleSet rules)
	{
		((HotSpotComponent) component).showRegions(getModel().getAreas()).highlightRegions(getCorrectAreas(rules));
	}

	@Override
	public void onInputChanged(final int componentId, final InputDescriptor descriptor)
	{
		synchronized (lock)
		{
			// Ids other than this controller's component index, and null descriptors, are rejected
			// before any state changes.
			if (componentIndex != componentId)
			{
				throw new IllegalArgumentException(strings[5] + componentId);
			}
			if (descriptor == null)
			{
				throw new IllegalArgumentException(strings[6]);
			}
			// The cast requires a point-set descriptor; the cache and the model get the same list,
			// and the component is refreshed only while bound.
			points = ((PointSetInput) descriptor).getValue();
			getModel().setPoints(points);
	
			if (null != component)
			{
				component.setInputDescriptor(descriptor);
			}
		}
	}

	@Override
	public String getDisplayText()
	{
		return "";
	}

}
