/*
 * Builds a table of variable values: one column for each distinct variable name, including dotted
 * sub-variable names, and rows for reportable responses and for sections that have an evaluation
 * provider. writeTo first rebuilds the journal index from the sequencer's history. It then gathers
 * a name-to-value map for each response and section, writes the header, and writes the rows
 * through writeRow. Header and rows iterate the same name collection, so their columns line up.
 */
package vue.exam.driver.result;

import com.vue.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.ResponseItem;
import vue.exam.driver.control.providers.SectionItem;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.sequencing.Sequencer;

public class ResultReportWriter implements ReportSection
{

	private final ProviderContext provider;

	private final Sequencer sequencer;

	/**
	 * Holds the sections for the report; writeTo refills it from the sequencer history on each
	 * call.
	 */
	private final JournalIndex registry;
	
	/**
	 * Four strings set once in the static block: the description, the sheet name, a column prefix
	 * and an error message.
	 */
	private static final String[] strings;
	
	static 
	{
		final String[] dec = { "", "", "", "" };
		final String[] out = new String[4];
		for (int t = 0; t < dec.length; t++)
		{
			// each char is XORed with a key that cycles over five values
			final char[] ca = dec[t].toCharArray();
			int n = 0;
			while (n < ca.length)
			{
				int shift;
				switch ( n % 5 )
				{
					case 0: shift = 52; break;
					case 1: shift = 124; break;
					case 2: shift = 31; break;
					case 3: shift = 10; break;
					default: shift = 96; break;
				}
				ca[n] = (char) (ca[n] ^ shift);
				n++;
			}
			out[t] = ( new String(ca) ).intern();
		}
		strings = out;
	}

	public ResultReportWriter(final ProviderContext provider, final Sequencer sequencer)
	{
		this.registry = new JournalIndex();
		this.provider = provider;
		this.sequencer = sequencer;
	}

	@Override
	public void writeTo(final TableWriter writer)
	{
		// Must run before getSections below, or sections from an earlier history would be
		// reported.
		this.registry.rebuild(this.sequencer.getHistory());

		// A set, so a name used by several responses or sections becomes a single column; its
		// iteration order fixes the column order.
		final Collection<String> variables = new HashSet<String>();
		final Collection<ResponseItem> responses = this.provider.getResponses();
		final Map<ResponseItem, Map<String, String>> responseValues = new HashMap<ResponseItem, Map<String, String>>(responses.size());

		for (final ResponseItem response : responses)
		{
			// Non-reportable responses get no map entry, so writeRow later receives null for them
			// and writes nothing.
			if (response.isReportable())
			{
				final Collection<Variable> vars = response.getVariables();
				final Map<String, String> responseValue = new HashMap<String, String>(vars.size());

				for (final Variable var : vars)
				{
					variables.add(var.getName());
					responseValue.put(var.getName(), var.valueAsString());

					for (final Variable subVar : var.getSubVariables())
					{
						// Sub-variables are keyed as parent name, dot, child name; a variable
						// "score" with sub-variable "raw" gives "score.raw".
						variables.add(var.getName() + '.' + subVar.getName());
						responseValue.put(var.getName() + '.' + subVar.getName(), subVar.valueAsString());
					}

				}

				responseValues.put(response, responseValue);
			}
		}

		final Map<SectionItem, Map<String, String>> sectionItemValues = new HashMap<SectionItem, Map<String,String>>();

		for (final SectionItem section : this.registry.getSections())
		{
			final EvaluationProvider eval = section.getProvider(EvaluationProvider.class);
			// Sections without an evaluation provider get no entry and therefore no row.
			if (eval != null)
			{
				final Collection<Variable> vars = eval.getVariables();
				final Map<String, String> sectionValue = new HashMap<String, String>(vars.size());

				for (final Variable var : vars)
				{
					variables.add(var.getName());
					sectionValue.put(var.getName(), var.valueAsString());

					for (final Variable subVar : var.getSubVariables())
					{
						variables.add(var.getName() + '.' + subVar.getName());
						sectionValue.put(var.getName() + '.' + subVar.getName(), subVar.valueAsString());
					}

				}

				sectionItemValues.put(section, sectionValue);
			}
		}

		final List<String> headers = new ArrayList<String>();
		for (final String var : variables)
		{
			headers.add(strings[2] + var);
		}

		writer.writeHeader(headers);

		try
		{
			// The counter advances for every response, reportable or not, so row ids can have
			// gaps; with three responses where the middle one is not reportable, rows "0" and "2"
			// are written.
			int counter = 0;
			for (final ResponseItem response : responses)
			{
				final Map<String, String> values = responseValues.get(response);
				writeRow(counter++, writer, variables, values);
			}

			// section rows are numbered by their position in the registry
			for (final ProviderNode section : this.registry.getSections())
			{
				final Map<String, String> values = sectionItemValues.get(section);
				final int rowCounter = this.registry.indexOfSection(section);
				writeRow(rowCounter, writer, variables, values);
			}
		} 
		catch (final TableWriter.TableWriterException ex)
		{
			// The checked exception is wrapped because writeTo declares no checked exceptions.
			throw new RuntimeException(strings[3], ex);
		}
	}

	private static void writeRow(final int rowCounter, final TableWriter writer, final Collection<String> variables,
			final Map<String, String> values) throws TableWriter.TableWriterException
	{
		if (values != null)
		{
			final RowBuilder writerRow = new RowBuilder(writer);

			// Stays true only if every column lookup finds no value.
			boolean nullRow = true;

			for (final String var : variables)
			{
				final String value = values.get(var);

				if (value != null)
				{
					nullRow = false;
				}

				// Every column gets a cell, even when this row has no value for it.
				writerRow.put(strings[2] + var, StringUtil.asString(value));
			}

			// Rows with no value in any column are skipped entirely.
			if (!nullRow)
			{
				writer.writeRow(String.valueOf(rowCounter), writerRow);
			}
		}
	}

	@Override
	public String getSheetName()
	{
		return strings[1];
	}

	@Override
	public String getDescription()
	{
		return strings[0];
	}       
}
