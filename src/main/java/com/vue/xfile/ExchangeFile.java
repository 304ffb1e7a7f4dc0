package com.vue.xfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A text file of named sections of records, exchanged with the programs that start the delivery and read its
 * results. Layout, one line each, values escaped with a backslash:
 * 
 * <pre>
 * #type                  (when the file has a type)
 * [section name]
 * &#64;type=section type     (when the section has a type)
 * &#64;fields=f1	f2	...    (a table section: field names split by tabs)
 * record name=v1	v2	...
 * </pre>
 */
public class ExchangeFile {

	private final String name;

	private String type;

	private final String[] descriptors;

	/**
	 * Insertion order is kept, and putting a section under an existing name keeps its first
	 * position. This fixes the write order of sections that no descriptor names.
	 */
	private final Map<String, ExchangeFileSection> sections = new LinkedHashMap<String, ExchangeFileSection>();

	public ExchangeFile(String name) {
		this(name, null, null);
	}

	/**
	 * @param name the file name
	 * @param type the file type, or null
	 * @param descriptors the names of the sections that are written first, in this order, or null
	 */
	public ExchangeFile(String name, String type, String[] descriptors) {
		this.name = name;
		this.type = type;
		// Copied so later changes to the caller's array can't change the write order.
		this.descriptors = descriptors == null ? new String[0] : descriptors.clone();
	}

	public String getName() {
		return name;
	}

	/** Adds the section, in place of one with the same name. */
	public void putSection(ExchangeFileSection section) {
		sections.put(section.getName(), section);
	}

	/** @return the section with the name, or null */
	public ExchangeFileSection getSection(String sectionName) {
		return sections.get(sectionName);
	}

	/** Writes the file's sections, those named by the descriptors first. */
	public void write(Writer writer) throws IOException {
		if (type != null) {
			writer.write("#" + escape(type) + "\n");
		}
		List<ExchangeFileSection> ordered = new ArrayList<ExchangeFileSection>();
		// Descriptors naming absent sections are skipped.
		for (String d : descriptors) {
			if (sections.containsKey(d)) {
				ordered.add(sections.get(d));
			}
		}
		for (ExchangeFileSection section : sections.values()) {
			// Keeps a section that a descriptor already placed from being written twice.
			if (!ordered.contains(section)) {
				ordered.add(section);
			}
		}
		for (ExchangeFileSection section : ordered) {
			writer.write("[" + escape(section.getName()) + "]\n");
			if (section.type != null) {
				writer.write("@type=" + escape(section.type) + "\n");
			}
			if (section.fields != null) {
				writer.write("@fields=" + join(section.fields) + "\n");
			}
			for (int i = 0; i < section.getRecordCount(); i++) {
				ExchangeFileRecord record = section.getRecord(i);
				// Null field values are written as empty, so they read back as "" and not as null.
				writer.write(escape(record.getName()) + "=" + join(record.getFields()) + "\n");
			}
		}
		// Flushed but not closed: the caller owns the writer. It must encode UTF-8 for read to get
		// the same text back.
		writer.flush();
	}

	/**
	 * Reads the sections of the file (UTF-8) into this one.
	 * 
	 * @throws ExchangeFileException if a line is not of the layout
	 */
	public void read(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
				StandardCharsets.UTF_8));
		try {
			String sectionName = null;
			String sectionType = null;
			String[] fields = null;
			List<String[]> records = new ArrayList<String[]>();
			int lineNumber = 0;
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lineNumber++;
				if (line.length() == 0) {
					continue;
				}
				// A '#' line sets the file type only before the first section. Escaping '#' in
				// names keeps a record from starting with one.
				if (line.startsWith("#") && sectionName == null) {
					type = unescape(line.substring(1));
				} else if (line.startsWith("[") && line.endsWith("]")) {
					if (sectionName != null) {
						addSection(sectionName, sectionType, fields, records);
					}
					sectionName = unescape(line.substring(1, line.length() - 1));
					sectionType = null;
					fields = null;
					// The list is reused for the next section; addSection has already copied each
					// record.
					records.clear();
				} else if (sectionName == null) {
					throw new ExchangeFileException(file.getName() + ":" + lineNumber + ": outside of a section");
				} else if (line.startsWith("@type=")) {
					sectionType = unescape(line.substring(6));
				} else if (line.startsWith("@fields=")) {
					fields = split(line.substring(8), false);
				} else {
					String[] record = split(line, true);
					// A record needs a name and at least one value: "a=1\t2" splits into "a", "1",
					// "2".
					if (record.length < 2) {
						throw new ExchangeFileException(file.getName() + ":" + lineNumber + ": not a record");
					}
					records.add(record);
				}
			}
			// The last section has no header after it, so it is added here.
			if (sectionName != null) {
				addSection(sectionName, sectionType, fields, records);
			}
		} finally {
			// Closed even when a line throws. Sections before the failing one have already been
			// put into this file.
			reader.close();
		}
	}

	private void addSection(String sectionName, String sectionType, String[] fields, List<String[]> records)
			throws ExchangeFileException {
		// appendRecord rejects a record whose value count differs from the section's field count.
		ExchangeFileSection section = new ExchangeFileSection(this, sectionName, sectionType, fields);
		for (String[] record : records) {
			String[] values = new String[record.length - 1];
			System.arraycopy(record, 1, values, 0, values.length);
			section.appendRecord(record[0], values);
		}
		putSection(section);
	}

	private static String join(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append('\t');
			}
			sb.append(escape(values[i] == null ? "" : values[i]));
		}
		return sb.toString();
	}

	// values split by tabs, and a record's name before its first unescaped '='
	private static String[] split(String line, boolean named) {
		List<String> parts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			// A trailing backslash is kept as is. An unknown escape gives the character itself:
			// "\=" gives "=".
			if (c == '\\' && i + 1 < line.length()) {
				char n = line.charAt(++i);
				sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			} else if (c == '\t' || (c == '=' && named && parts.isEmpty())) {
				parts.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(c);
			}
		}
		// The last part is always added, so a trailing tab gives a trailing empty value.
		parts.add(sb.toString());
		return parts.toArray(new String[parts.size()]);
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\\':
			case '=':
			case '[':
			case ']':
			case '@':
			case '#':
				sb.append('\\').append(c);
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String unescape(String s) {
		// Only the text before the first raw tab is kept; escape never writes a raw tab.
		return split(s, false)[0];
	}

}
