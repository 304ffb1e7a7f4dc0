/*
 * Enumerates the subsets of a key set whose sizes fall within given bounds, by depth-first
 * backtracking: combinations clamps the bounds, and collect grows one shared chosen list, storing
 * a copy whenever its size is in range.
 */
package vue.exam.driver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the combinations of response keys.
 */
public final class KeyCombinations
{
    private KeyCombinations()
    {
    }

    /**
     * Returns every subset of the keys whose size lies between the bounds (inclusive).
     */
    public static Set<Set<String>> combinations(final Set<String> keys, final int minNumber, final int maxNumber)
    {
        final List<String> list = new ArrayList<String>(keys);
        final Set<Set<String>> result = new LinkedHashSet<Set<String>>();
        // Bounds are clamped to 0 and the key count, and min above max yields nothing. Example:
        // keys A,B,C with bounds 1..2 give {A},{A,B},{A,C},{B},{B,C},{C} in that order.
        collect(list, 0, new ArrayList<String>(), Math.max(minNumber, 0), Math.min(maxNumber, list.size()), result);
        return result;
    }

    private static void collect(final List<String> keys, final int start, final List<String> chosen, final int min,
            final int max, final Set<Set<String>> result)
    {
        if (chosen.size() >= min && chosen.size() <= max)
        {
            // A copy is stored because chosen keeps changing as the search backtracks.
            result.add(new HashSet<String>(chosen));
        }
        if (chosen.size() >= max)
        {
            return;
        }
        for (int index = start; index < keys.size(); index++)
        {
            chosen.add(keys.get(index));
            collect(keys, index + 1, chosen, min, max, result);
            chosen.remove(chosen.size() - 1);
        }
    }
}
