/*
 * Writes a sheet listing every entry's variable values, one row per journal entry. writeTo
 * rebuilds the JournalIndex, refreshes each entry and keys its variables by journal index, then
 * flattens each variable and its direct sub-variables into name-to-string maps. It writes one
 * prefixed header column for every distinct name across all entries, then one row per entry keyed
 * by its index, skipping rows that come out empty.
 */
package vue.exam.driver.result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

public class VariableResultReport implements ReportSection
{
	private final Sequencer sequencer;
	/**
	 * Rebuilt on every writeTo call before any index lookup.
	 */
	private final JournalIndex entryIndex = new JournalIndex();

	public VariableResultReport(Sequencer sequencer)
	{
		this.sequencer = sequencer;
	}

	@Override
	public void writeTo(TableWriter tableWriter)
	{
		// Builds the index of items and sections in order.
		entryIndex.rebuild(sequencer.getHistory());

		Map<Integer, Set<Variable>> entryVars = new HashMap<>();
		for (ItemJournalEntry entry : entryIndex.getEntries())
		{
			// Refreshed before its variables are read, so the values reflect that refresh.
			entry.refresh();

			// Keyed by journal index; two entries at the same index would keep only the last one's
			// variables.
			entryVars.put(entryIndex.indexOfEntry(entry), entry.getVariables());
		}

		// Collects every variable name, plus the qualified names of their sub-variables, and the values per entry.
		Collection<String> allVariableNames = new HashSet<>();
		Map<Integer, Map<String, String>> allVariables = new HashMap<>();

		// Rows come out in the key set's iteration order, which a HashMap does not tie to journal
		// order.
		for (int entryNumber : entryVars.keySet())
		{
			Map<String, String> entryData = new HashMap<>();

			for (Variable var : entryVars.get(entryNumber))
			{
				allVariableNames.add(var.getName());
				entryData.put(var.getName(), var.valueAsString());

				for (Variable subVar : var.getSubVariables())
				{
					allVariableNames.add(var.getName() + '.' + subVar.getName());
					// Sub-variables are qualified one level deep with '.', e.g. variable "a" with
					// sub-variable "b" gives "a.b".
					entryData.put(var.getName() + '.' + subVar.getName(), subVar.valueAsString());
				}
			}

			allVariables.put(entryNumber, entryData);
		}

		// Adds a header column for each variable name.
		List<String> headerNames = new ArrayList<>();
		// Header order follows the name set's iteration, so it may differ from the order in which
		// names were found.
		for (String varName : allVariableNames)
		{
			headerNames.add(strings[2] + varName);
		}
		tableWriter.writeHeader(headerNames);

		for (Integer entryNumber : entryVars.keySet())
		{
			Map<String, String> entryData = allVariables.get(entryNumber);

			if (entryData == null)
			{
				continue;
			}

			RowBuilder row = new RowBuilder(tableWriter);
			row.set(strings[2], entryData);

			// Rows the builder leaves empty are not written at all.
			if (row.isEmpty())
			{
				continue;
			}

			try
			{
				// The journal index, as a decimal string, is the row key.
				tableWriter.writeRow(String.valueOf(entryNumber), row);
			}
			catch (TableWriter.TableWriterException e)
			{
				// Wraps the writer failure with the sheet name, keeping the original exception as
				// the cause.
				throw new RuntimeException(strings[4] + getSheetName() + strings[3], e);
			}
		}
	}

	@Override
	public String getDescription()
	{
		return strings[0];
	}

	@Override
	public String getSheetName()
	{
		return strings[1];
	}

	private static final String[] strings;

	static
	{
		// Works as in ItemResultReport with five slots and its own five keys; the array is
		// published after slot 4 is filled.
		String[] decoded = new String[5];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int stage = -1;
		decode:
		while (true)
		{
			int current = stage;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int limit = length;
			char[] buffer = chars;
			int ready;
			if (length == 1)
			{
				ready = 0;
			}
			else
			{
				ready = 1;
			}
			while (true)
			{
				if (ready == 0)
				{
					char[] work = buffer;
					int at = position;
					while (true)
					{
						char value = work[at];
						int key;
						switch (position % 5)
						{
							case 0:
								key = 22;
								break;
							case 1:
								key = 16;
								break;
							case 2:
								key = 89;
								break;
							case 3:
								key = 54;
								break;
							default:
								key = 76;
								break;
						}
						work[at] = (char) (value ^ key);
						position++;
						if (limit != 0)
						{
							break;
						}
						work = buffer;
						at = limit;
					}
					ready = 1;
					continue;
				}
				if (limit <= position)
				{
					String result = new String(buffer).intern();
					switch (current)
					{
						case 0:
							target[slot] = result;
							target = decoded;
							slot = 2;
							encoded = "";
							stage = 1;
							continue decode;
						case 1:
							target[slot] = result;
							target = decoded;
							slot = 3;
							encoded = "";
							stage = 2;
							continue decode;
						case 2:
							target[slot] = result;
							target = decoded;
							slot = 4;
							encoded = "";
							stage = 3;
							continue decode;
						case 3:
							target[slot] = result;
							strings = decoded;
							break decode;
						default:
							target[slot] = result;
							target = decoded;
							slot = 1;
							encoded = "";
							stage = 0;
							continue decode;
					}
				}
				ready = 0;
			}
		}
	}
}
