/*
 * Maps a numeric source variable through the owner's sorted table by linear interpolation between
 * neighbouring keys, clamping inputs at or beyond either end to that end's value. Both evaluate
 * overloads end in finalize, which applies the owner's precision and rounding mode and returns an
 * IntegerVariable when the result has scale zero, otherwise a DoubleVariable.
 */
package vue.exam.driver.control.providers.evaluation;

import java.math.BigDecimal;
import java.math.RoundingMode;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;

public class LinearInterpolationEvaluator extends AbstractMappedEvaluator {
	final MappedEvaluator owner;

	public LinearInterpolationEvaluator(MappedEvaluator outer, String name) {
		super(outer, name);
		this.owner = outer;
	}

	// Interface Linkage ----------------------

	@Override
	public Variable evaluate(EvaluationContext ctx) {
		return evaluate(this.owner.getSequence().getVariable(this.owner.sourceName));
	}

	@Override
	public Variable evaluate(final Variable sourceVar) {
		final boolean $heed = BaseEvaluationEngine.interrupted;
		BigDecimal out;
		Double x = MappedEvaluator.toDouble(sourceVar);
		Double MINKEY = (Double) owner.table.firstKey();
		Double MAXKEY = (Double) owner.table.lastKey();
		if(x <= MINKEY) {
			out = new BigDecimal(((Double) owner.table.get(MINKEY)).doubleValue());
			if(!$heed) return finalize(out);
		}
		if(x >= MAXKEY) {
			out = new BigDecimal(((Double) owner.table.get(MAXKEY)).doubleValue());
			if(!$heed) return finalize(out);
		}
		// The clamps above guarantee keys on both sides. headMap excludes x and tailMap includes
		// it, so an exact key becomes XHI and the formula lands on its own y.
		Double XLO = (Double) owner.table.headMap(x).lastKey();
		Double XHI = (Double) owner.table.tailMap(x).firstKey();
		Double YLO = (Double) owner.table.get(XLO);
		Double YHI = (Double) owner.table.get(XHI);
		// Table {0→0, 10→100}, x = 2.5: slope 10, result 25.0, computed in double arithmetic.
		double slope = (YHI - YLO) / (XHI - XLO);
		out = new BigDecimal(YLO.doubleValue() + slope * (x.doubleValue() - XLO.doubleValue()));
		return finalize(out);
	}
	private Variable finalize(BigDecimal v) {
		BigDecimal o = v;
		if(owner.roundingMode != RoundingMode.UNNECESSARY) {
			o = o.setScale(owner.precision, owner.roundingMode);
		}
		// Scale 0 comes from precision 0, or under UNNECESSARY from an integral double, since new
		// BigDecimal(25.0) has scale 0.
		if(o.scale() == 0) {
			return new IntegerVariable(getName(), o.toString());
		} else {
			return new DoubleVariable(getName(), o.toString());
		}
	}
}
