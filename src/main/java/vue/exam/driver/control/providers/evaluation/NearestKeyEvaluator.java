/*
 * Maps a numeric source variable to a string from the owner's sorted table. An exact key returns
 * its string, an input beyond either end returns the string at that end, and an input between two
 * keys lets a ResponseHandler pick between the neighbouring keys. The scan runs in ascending key
 * order and stops once keys on both sides have been seen; an empty table makes evaluate throw
 * RuntimeException.
 */
package vue.exam.driver.control.providers.evaluation;

import java.util.Iterator;

import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationContext;

public class NearestKeyEvaluator extends AbstractMappedEvaluator {

	/**
	 * Set only when the owner's keyType is listed in MappedEvaluator.keyTypes; while null,
	 * evaluate builds its ResponseHandler without a key.
	 */
	private String key;
	final MappedEvaluator owner;

	/**
	 * Constructor.
	 * @param outer This object's containing {@link MappedEvaluator}.
	 * @param name An outcome variable name.
	 */
	public NearestKeyEvaluator(MappedEvaluator outer, String name) {
		super(outer, name);
		this.owner = outer;
		if(MappedEvaluator.keyTypes.contains(outer.keyType)) {
			this.key = outer.keyType;
		}
	}

	// Interface Linkage ----------------------

	@Override
	public Variable evaluate(EvaluationContext ctx) {
		return evaluate(this.owner.getSequence().getVariable(this.owner.sourceName));
	}

	@Override
	public Variable evaluate(final Variable sourceVar) {
		final boolean $heed = BaseEvaluationEngine.interrupted;
		final ResponseHandler h = (this.key == null)
			? new ResponseHandler(owner) : new ResponseHandler(owner, this.key);

		Double inputD = MappedEvaluator.toDouble(sourceVar);

		Double lo = 0D, hi = 0D;
		Iterator<Double> it = owner.table.keySet().iterator();
		boolean higher = false, lower = false;
		while(it.hasNext()) {
			Double next = it.next();
			int comp = next.compareTo(inputD);
			if($heed) break;
			// A matching key whose value is not a String yields an empty string, and this result
			// is named by the name field.
			if(comp == 0) {
				Object nextStr = this.owner.table.get(next);
				return new StringVariable(this.name,
					(nextStr instanceof String) ? nextStr.toString() : "");
			}
			// lo rises with each smaller key, ending at the greatest key below the input, and hi
			// becomes the first larger key because the loop then stops. Keys {1, 5, 9}, input 6:
			// lo goes 1 then 5, hi is 9, and selectKey(6, 5, 9) decides.
			if(comp < 0) {
				if(!lower) lower = true;
				lo = next;
				if($heed) break;
			}
			if(comp > 0) {
				if(!higher) higher = true;
				hi = next;
			}
			if((lower && higher) || $heed) {
				break;
			}
		}

		String strResponse;
		if(lower && !higher) { // greater than "highest"
			strResponse = (String) this.owner.table.get(this.owner.table.lastKey());
		} else if(!lower && higher) { // less than "lowest"
			strResponse = (String) this.owner.table.get(this.owner.table.firstKey());
		} else if(!lower && !higher) {
			StringBuilder o = new StringBuilder(strings[0]);
			o.append(inputD.toString()).append(strings[2]);
            o.append(strings[1]);
			throw new RuntimeException(o.toString());
		} else { // between a range
			strResponse = (String) this.owner.table.get(h.selectKey(inputD, lo, hi));
		}

		return new StringVariable(getName(), strResponse);
	}
	private static final java.lang.String[]	strings;
	// Decodes the obfuscated string table.
	static {
		String[] encoded = { "", "", "" };
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int j = 0;
			while (j < chars.length) {
				int mask;
				switch(j % 5) {
					case 0: mask = 37;
						break;
					case 1: mask = 37;
						break;
					case 2: mask = 65;
						break;
					case 3: mask = 71;
						break;
					default: mask = 71;
				}
				chars[j] = (char) (chars[j] ^ mask);
				j++;
			}
			strings[n] = new String(chars).intern();
		}
	}
	
}
