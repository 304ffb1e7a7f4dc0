/*
 * Combines entry conditions with logical AND: matches returns false at the first wrapped condition
 * that rejects the entry; if the engine's interrupted flag is set, it stops after the first
 * matching condition and returns true.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

final class ConjunctiveCondition implements EntryCondition {

	private final EntryCondition[] conditions;
	
	ConjunctiveCondition(EntryCondition[] conditions) {
		// An empty array is rejected here.
		if (conditions.length == 0)
			throw new IllegalArgumentException(messages);
		
		this.conditions = conditions;
	}
	
	@Override
	public boolean matches(ItemJournalEntry entry) {

	    boolean interrupted = BaseEvaluationEngine.interrupted;
	    
        for (EntryCondition condition : conditions) {
	        if (!condition.matches(entry))
	            return false;
	        
	        if (interrupted)
                break;
	    }
	    
	    return true;
	}

	private static final String messages = "Íl4$s­Ç\030Ks³Ìd¯6uÚÐÌ\035Ú“¦i©§Ø 3ðv>-èCpÓïo";
}
