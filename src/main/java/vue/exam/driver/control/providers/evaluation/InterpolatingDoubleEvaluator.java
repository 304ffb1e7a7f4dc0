/*
 * Computes a double by piecewise-linear interpolation over a sorted table of x-to-y points, taking
 * x from a variable resolved through an EvaluationEngine. evaluate reads x and calls interpolate
 * only when x differs from the previous input, caching the result. interpolate returns the y of a
 * matching key or finds the two keys that bracket x. Results are BigDecimal strings in a
 * DoubleVariable named by getName, and an x outside the key range raises IllegalStateException.
 */
package vue.exam.driver.control.providers.evaluation;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.SortedMap;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;

final class InterpolatingDoubleEvaluator implements EvaluationFunction {
	private final SortedMap<Double, Double> points;
	private final EvaluationEngine source;

	/**
	 * NaN equals nothing, so the first call always interpolates, and a NaN input is recomputed
	 * every time.
	 */
	private double lastInput = Double.NaN;
	private DoubleVariable cachedVariable;

	private InterpolatingDoubleEvaluator(EvaluationEngine source, SortedMap<Double, Double> points) {
		this.source = source;
		if(points == null) {
			throw new IllegalArgumentException(strings[1]);
		}
		if(points.isEmpty()) {
			throw new IllegalArgumentException(strings[0]);
		}
		this.points = points;
	}

	@Override
	public Variable evaluate(EvaluationContext ct) {
		Double x = (Double) source.resolveVariable(strings[2],
			null).objectValue();
		// x is unboxed for this numeric comparison, so a null input throws NullPointerException; a
		// repeated value returns the same cached instance.
		if(x != lastInput) {
			lastInput = x;
			cachedVariable = interpolate(x);
		}
		return cachedVariable;
	}

	@Override
	public String getName() {
		return strings[3];
	}

	private DoubleVariable interpolate(Double x) {
		final boolean $heed = BaseEvaluationEngine.interrupted;
		BigDecimal out;
		if(points.containsKey(x)) {
			out = new BigDecimal(points.get(x).doubleValue());
			if(!$heed) return new DoubleVariable(getName(), out.toString());
		}

		Double gt = null, lt = null;
		Iterator<Double> it = this.points.keySet().iterator();
		// gt trails lt by one key, so when lt is the first key above x, gt is the key just below
		// it; despite the names, gt is the lower neighbour and lt the upper.
		while(it.hasNext()) {
			gt = lt;
			lt = it.next();
			if($heed) break;
			if(lt.compareTo(x) > 0 || $heed) {
				break;
			}
		}

		// gt stays null when x is below the first key or the table holds a single key other than
		// x; lt below x means the scan ran past the last key.
		if(gt == null) {
			throw new IllegalStateException(strings[5] + x +
				strings[7] + points.firstKey());
		} else if(lt.compareTo(x) < 0) {
			throw new IllegalStateException(strings[6] + x +
				strings[4] + points.lastKey());
		}

		if(gt.compareTo(lt) == 0) {
			out = new BigDecimal(points.get(lt).doubleValue()).setScale(15, BigDecimal.ROUND_HALF_UP);
			if(!$heed) return new DoubleVariable(getName(), out.toString());
		}

		BigDecimal yLt = new BigDecimal(points.get(lt).toString());
		BigDecimal yGt = new BigDecimal(points.get(gt).toString());
		BigDecimal xLt = new BigDecimal(lt.toString());
		BigDecimal xGt = new BigDecimal(gt.toString());
		// y = yGt + (x - xGt) / (xLt - xGt) * (yLt - yGt) at scale 15, half-up. For points {1→10,
		// 3→30} and x = 2: (2-1)/(3-1) = 0.5, times 20 gives 10, plus 10 gives 20.000000000000000.
		out =
			((
				(
					(
						new BigDecimal(x.toString()).subtract(xGt)
					).setScale(
						15, BigDecimal.ROUND_HALF_UP
					)
				).divide(
					(
						xLt.subtract(xGt).setScale(
							15, BigDecimal.ROUND_HALF_UP
						)
					), 15, BigDecimal.ROUND_HALF_UP
				)
			).multiply(
			(
				(
					yLt.subtract(yGt)
				).setScale(
					15, BigDecimal.ROUND_HALF_UP
				)
			))).add(yGt).setScale(15, BigDecimal.ROUND_HALF_UP);
		return new DoubleVariable(getName(), out.toString());
	}

	InterpolatingDoubleEvaluator(
		EvaluationEngine source, SortedMap points,
			SyntheticMarkerA unused) {
		this(source, points);
	}
	private static final java.lang.String[]	strings;
	// Decodes the obfuscated string table.
	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int j = 0;
			while (j < chars.length) {
				int mask;
				switch(j % 5) {
					case 0: mask = 67;
						break;
					case 1: mask = 25;
						break;
					case 2: mask = 113;
						break;
					case 3: mask = 90;
						break;
					default: mask = 68;
				}
				chars[j] = (char) (chars[j] ^ mask);
				j++;
			}
			strings[n] = new String(chars).intern();
		}
	}
}
