package com.vue.xfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A named section of an exchange file: either a table, whose records have one value for each of its fields, or,
 * when it has no fields, a list of name = value records.
 */
public class ExchangeFileSection {

	final ExchangeFile file;

	private final String name;

	/**
	 * Package-visible so ExchangeFile.write can read the type and fields directly.
	 */
	final String type;

	final String[] fields;

	private final List<ExchangeFileRecord> records = new ArrayList<ExchangeFileRecord>();

	/**
	 * @param file the file the section is made for
	 * @param name the section name
	 * @param type the section type, or null
	 * @param fields the field names of a table section, or null for a name = value section
	 */
	public ExchangeFileSection(ExchangeFile file, String name, String type, String[] fields) {
		this.file = file;
		this.name = name;
		this.type = type;
		// Copied so later changes to the caller's array can't change the field count.
		this.fields = fields == null ? null : fields.clone();
	}

	public String getName() {
		return name;
	}

	/** @return the number of fields of a record: 1 for a name = value section */
	public int getFieldCount() {
		return fields == null ? 1 : fields.length;
	}

	/** @return the index of the named field, or -1 */
	public int getFieldIndex(String fieldName) {
		// A name = value section has no field names, so it always gives -1.
		return fields == null ? -1 : Arrays.asList(fields).indexOf(fieldName);
	}

	/** Appends a record with a single value. */
	public void appendRecord(String recordName, String value) throws ExchangeFileException {
		appendRecord(recordName, new String[] { value });
	}

	public void appendRecord(String recordName, List<String> values) throws ExchangeFileException {
		appendRecord(recordName, values.toArray(new String[values.size()]));
	}

	/**
	 * Appends a record.
	 * 
	 * @throws ExchangeFileException if the number of values is not the section's field count
	 */
	public void appendRecord(String recordName, String[] values) throws ExchangeFileException {
		// Both kinds are checked. A table of 3 fields rejects two values, and a name = value
		// section accepts only one.
		if (values.length != getFieldCount()) {
			throw new ExchangeFileException("Section " + name + " has " + getFieldCount() + " fields, record "
					+ recordName + " has " + values.length);
		}
		records.add(new ExchangeFileRecord(recordName, values));
	}

	public int getRecordCount() {
		return records.size();
	}

	public ExchangeFileRecord getRecord(int index) {
		return records.get(index);
	}

	/** @return the first record with the name, or null */
	public ExchangeFileRecord getRecord(String recordName) {
		for (ExchangeFileRecord record : records) {
			// Stored record names must not be null. When a name repeats, the first record wins.
			if (record.getName().equals(recordName)) {
				return record;
			}
		}
		return null;
	}

	public Iterator<ExchangeFileRecord> getRecords() {
		return records.iterator();
	}

}
