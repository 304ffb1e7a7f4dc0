/*
 * Builds a StartupFile of three sections, either from a Profile's field values or from a result
 * file read from disk, and can also write that file to a temporary file through HazeOutputStream.
 * Both builders create the same three sections. The first two are filled through a lookup map that
 * gives, for each known source key, an output record name and the section that receives it. The
 * third is an indexed section with one record for the download directory followed by one per
 * accessible file. AddDummyFields then appends fixed and path-derived records, and only after that
 * are the sections put into the file. Every record name, section name and fixed value comes from
 * the strings table, which the static initializer fills once when the class loads.
 */
package vue.exam.driver.init;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.exam.xfile.StartupFile;
import com.vue.security.HazeOutputStream;
import com.vue.util.Pair;
import com.vue.xfile.ExchangeFileException;
import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.core.ui.profile.Profile;

public final class StartupFileBuilder {

	// --- Initialized from Profile
	private static Map<String, Pair<String, String>> getProfileMap() {
		Map<String, Pair<String, String>> profileMap = new HashMap<String, Pair<String, String>>();
		// User
		profileMap.put(Profile.UserField.FIRST_NAME.toString(), new Pair<String, String>(strings[69], strings[3]));
		profileMap.put(Profile.UserField.LAST_NAME.toString(), new Pair<String, String>(strings[58], strings[3]));
		profileMap.put(Profile.UserField.SALUTATION.toString(), new Pair<String, String>(strings[75], strings[3]));
		profileMap.put(Profile.UserField.ADDRESS_LINE_1.toString(), new Pair<String, String>(strings[72], strings[3]));
		profileMap.put(Profile.UserField.ADDRESS_LINE_2.toString(), new Pair<String, String>(strings[65], strings[3]));
		profileMap.put(Profile.UserField.ADDRESS_LINE_3.toString(), new Pair<String, String>(strings[73], strings[3]));
		profileMap.put(Profile.UserField.CITY.toString(), new Pair<String, String>(strings[67], strings[3]));
		profileMap.put(Profile.UserField.STATE.toString(), new Pair<String, String>(strings[63], strings[3]));
		profileMap.put(Profile.UserField.COUNTRY.toString(), new Pair<String, String>(strings[61], strings[3]));
		profileMap.put(Profile.UserField.POSTAL_CODE.toString(), new Pair<String, String>(strings[70], strings[3]));
		// Unlike the other user fields, the two candidate IDs are routed to the strings[1]
		// section.
		profileMap.put(Profile.UserField.CANDIDATE_PRIMARY_ID.toString(), new Pair<String, String>(strings[68], strings[1]));
		profileMap.put(Profile.UserField.CANDIDATE_SECONDARY_ID.toString(), new Pair<String, String>(strings[57], strings[1]));
		// Delivery
		profileMap.put(Profile.DeliveryField.CLIENT_REGISTRATION_ID.toString(), new Pair<String, String>(strings[66], strings[1]));
		profileMap.put(Profile.DeliveryField.REGISTRATION_ID.toString(), new Pair<String, String>(strings[59], strings[1]));
		// Maps to strings[11], the same record name AddDummyFields guards with
		// AddSectionRecordDontOverwrite, so a profile value here is kept.
		profileMap.put(Profile.DeliveryField.POOLED_BREAK_TIME_REMAINING.toString(), new Pair<String, String>(strings[11], strings[1]));
		// Exam
		profileMap.put(Profile.ExamField.CLIENT_ID.toString(), new Pair<String, String>(strings[64], strings[1]));
		profileMap.put(Profile.ExamField.CLIENT_NAME.toString(), new Pair<String, String>(strings[74], strings[1]));
		profileMap.put(Profile.ExamField.SCORE_REPORT_NUMBER.toString(), new Pair<String, String>(strings[60], strings[1]));
		profileMap.put(Profile.ExamField.SERIES_CODE.toString(), new Pair<String, String>(strings[55], strings[1]));
		// Test center
		profileMap.put(Profile.TestCenterField.TEST_CENTER_ID.toString(), new Pair<String, String>(strings[56], strings[1]));
		return profileMap;
	}
	
	
	// --- Initialized from XO file
	private static Map<String, Pair<String, String>> getXOFileMap() {
		Map<String, Pair<String, String>> xoMap = new HashMap<String, Pair<String, String>>();
		xoMap.put(strings[69], new Pair<String, String>(strings[69], strings[3]));
		xoMap.put(strings[58], new Pair<String, String>(strings[58], strings[3]));
		xoMap.put(strings[75], new Pair<String, String>(strings[75], strings[3]));
		xoMap.put(strings[71], new Pair<String, String>(strings[72], strings[3]));
		xoMap.put(strings[53], new Pair<String, String>(strings[65], strings[3]));
		xoMap.put(strings[54], new Pair<String, String>(strings[73], strings[3]));
		xoMap.put(strings[67], new Pair<String, String>(strings[67], strings[3]));
		xoMap.put(strings[63], new Pair<String, String>(strings[63], strings[3]));
		xoMap.put(strings[62], new Pair<String, String>(strings[61], strings[3]));
		xoMap.put(strings[70], new Pair<String, String>(strings[70], strings[3]));
		xoMap.put(strings[68], new Pair<String, String>(strings[68], strings[1]));
		xoMap.put(strings[57], new Pair<String, String>(strings[57], strings[1]));
		xoMap.put(strings[66], new Pair<String, String>(strings[66], strings[1]));
		xoMap.put(strings[59], new Pair<String, String>(strings[59], strings[1]));
		xoMap.put(strings[64], new Pair<String, String>(strings[64], strings[1]));
		xoMap.put(strings[74], new Pair<String, String>(strings[74], strings[1]));
		xoMap.put(strings[60], new Pair<String, String>(strings[60], strings[1]));
		xoMap.put(strings[55], new Pair<String, String>(strings[55], strings[1]));
		xoMap.put(strings[56], new Pair<String, String>(strings[56], strings[1]));
		return xoMap;
	}

	/**
	 * Assigned in the static initializer and written as the seventh field of every sec3 record.
	 */
	private static String FAKE_GUID;

	public static StartupFile makeStartupFileFromProfile(Profile profile, String locale, 
			File cdeFile, String formCode, File downloadDir, List<String> accFileList, String examName) throws IOException {
		Map<String, Pair<String, String>> tagsToELTTags = getProfileMap();
		// Merges the four profile sections into one map keyed by enum constant, and only keys
		// found in the profile map are used later.
		Map<Enum, String> allProperties = new HashMap<Enum, String>();
		allProperties.putAll(profile.getValues(Profile.ProfileSection.USER));
		allProperties.putAll(profile.getValues(Profile.ProfileSection.DELIVERY));
		allProperties.putAll(profile.getValues(Profile.ProfileSection.EXAM));
		allProperties.putAll(profile.getValues(Profile.ProfileSection.TEST_CENTER));

		StartupFile sf = new StartupFile(strings[4]);
		ExchangeFileSection sec1 = new ExchangeFileSection(sf, strings[3], null, null);
		ExchangeFileSection sec2 = new ExchangeFileSection(sf, strings[1], null, null);
		// Unlike the other two sections, this one gets strings[2] and StartupFile.DEF_FIELDS, and
		// each record appended to it supplies nine field values.
		ExchangeFileSection sec3 = new ExchangeFileSection(sf, strings[5], 
				strings[2], StartupFile.DEF_FIELDS);
		
		String seriesCode = allProperties.get(Profile.ExamField.SERIES_CODE);
		// A missing series code becomes an empty string, so every sec3 record gets a non-null
		// sixth field.
		if (seriesCode == null) {
			seriesCode = "";
		}
		// The directory record gets ID 1, and the pre-increment gives files IDs 2, 3 and so on;
		// with two files the section holds records 1, 2 and 3. Each ID is repeated as the fifth
		// field.
		int currentRecordId = 1;
		
		sec3.appendRecord(Integer.toString(currentRecordId), new String[]{downloadDir.getAbsolutePath(), formCode, formCode, "", Integer.toString(currentRecordId), seriesCode, FAKE_GUID, "", ""});
		
		// Add to the third index section, the list of files to be accessed.
		for (String fileName : accFileList) {
			sec3.appendRecord(Integer.toString(++currentRecordId), new String[]{fileName, "", "", "", Integer.toString(currentRecordId), seriesCode, FAKE_GUID, "", ""});
		}
		
		// Search through all properties and add them to their sections only if they are
		// recognized.
		for (Enum key : allProperties.keySet()) {
			Pair<String, String> tag = tagsToELTTags.get(key.toString());
			if (tag == null) {
				continue;
			}
			
			// The comparison is by reference. It matches because the map values are the very same
			// strings array elements; a tag holding an equal but separate string would land in
			// neither section.
			if (tag.getRight() == strings[3]) {
				sec1.appendRecord(tag.getLeft().toString(), allProperties.get(key));
			} else if (tag.getRight() == strings[1]) {
				sec2.appendRecord(tag.getLeft().toString(), allProperties.get(key));
			}
		}

		// Runs after the profile records so the don't-overwrite check sees any strings[11] value
		// taken from the profile, and offline is always false on this path.
		AddDummyFields(locale, cdeFile, formCode, sec1, sec2, downloadDir, false, examName);

		// Sections are put only once fully filled.
		sf.putSection(sec1);
		sf.putSection(sec2);
		sf.putSection(sec3);

		return sf;
	}

	/**
	 * Appends the fixed records of the startup file to the two given sections.
	 */
	private static void AddDummyFields(String locale, File cdeFile, String formCode, ExchangeFileSection sec1,
			ExchangeFileSection sec2, File downloadDir, boolean offline, String examName) throws IOException {
		sec1.appendRecord(strings[47], "");
		sec2.appendRecord(strings[26], "");
		sec2.appendRecord(strings[10], "");
		sec2.appendRecord(strings[28], "");
		sec2.appendRecord(strings[46], strings[20]);
		sec2.appendRecord(strings[14], "");
		sec2.appendRecord(strings[30], strings[35]);
		sec2.appendRecord(strings[45], formCode);
		sec2.appendRecord(strings[9], examName + strings[24]);
		// Path values go through AddSlashesToPath before being stored.
		sec2.appendRecord(strings[12], AddSlashesToPath(downloadDir.getAbsolutePath()));
		sec2.appendRecord(strings[25], locale);
		AddSectionRecordDontOverwrite(sec2, strings[11], ""); // Keeps a value already taken from the profile.
		sec2.appendRecord(strings[21], strings[16]);
		sec2.appendRecord(strings[48], "");
		sec2.appendRecord(strings[33], strings[22]);
		// If cdeFile has no parent directory, getParent returns null and AddSlashesToPath throws
		// NullPointerException.
		sec2.appendRecord(strings[31], AddSlashesToPath(cdeFile.getParent()));
		sec2.appendRecord(strings[39], strings[1]);
		sec2.appendRecord(strings[29], formCode);
		sec2.appendRecord(strings[50], strings[15]);
		sec2.appendRecord(strings[41], strings[40]);
		sec2.appendRecord(strings[13], AddSlashesToPath(cdeFile.getParent()));
		sec2.appendRecord(strings[51], AddSlashesToPath(cdeFile.getParent()));
		sec2.appendRecord(strings[23], strings[42]);
		sec2.appendRecord(strings[36], "");
		sec2.appendRecord(strings[37], "");
		sec2.appendRecord(strings[18], AddSlashesToPath(cdeFile.getParent()));
		// If the system property strings[27] is unset, getProperty returns null and
		// AddSlashesToPath throws NullPointerException.
		sec2.appendRecord(strings[17], AddSlashesToPath(System.getProperty(strings[27])));
		sec2.appendRecord(strings[44], "");
		sec2.appendRecord(strings[32], strings[49]);
		// The offline flag is stored as the text true or false.
		sec2.appendRecord(strings[38], Boolean.toString(offline));
		sec2.appendRecord(strings[19], AddSlashesToPath(System.getProperty(strings[27]) + strings[52]));
		sec2.appendRecord(strings[43], AddSlashesToPath(cdeFile.getParent()));
		// Stores only the file's name; its directory is already recorded by the getParent entries
		// above.
		sec2.appendRecord(strings[34], AddSlashesToPath(cdeFile.getName()));
	}

	/**
	 * Adds the specified data to the specified section, but only if the property doesn't already exist
	 * in that section.  If a key already exists in that section, its value will be left untouched.
	 */
	private static void AddSectionRecordDontOverwrite(ExchangeFileSection sec, String field, String value) throws ExchangeFileException {
		if (sec.getRecord(field) == null) {
			sec.appendRecord(field, value);
		}
	}

	/**
	 * Builds the file through makeStartupFileFromXO, writes it to a new temporary file and returns
	 * that file's absolute path. deleteOnExit removes the file at normal JVM exit, so callers must
	 * use the path before then.
	 */
	public static String makeStartupFileOnDiskFromXO(File xoFile, String locale, String formCode, File downloadDir, List<String> accFileList, boolean offlineTesting, String examName) throws IOException {
		StartupFile sf = makeStartupFileFromXO(xoFile, locale, formCode, downloadDir, accFileList, offlineTesting, examName);

		File sfFile = File.createTempFile(strings[7], strings[6]);
		sfFile.deleteOnExit();
		
		BufferedWriter writer = null;
		try {
			// Characters are encoded with the platform default charset, since no charset is given,
			// then pass through HazeOutputStream and the buffer before reaching the file.
			writer = new BufferedWriter(new OutputStreamWriter(new HazeOutputStream(new BufferedOutputStream(new FileOutputStream(sfFile)))));
			sf.write(writer);
			// Flushing first pushes buffered characters down the whole stream chain before the
			// close.
			writer.flush();
			writer.close();
		} finally {
			if (writer != null) {
				// Closes again on any failure path, and an exception from close is swallowed, so
				// an IOException from sf.write is the one that propagates.
				try {writer.close();} catch (Exception e) {}
			}
		}

		return sfFile.getAbsolutePath();
	}

	/**
	 * Mirrors makeStartupFileFromProfile, but reads record values from the result file instead of
	 * a Profile and passes offlineTesting through to AddDummyFields.
	 */
	public static StartupFile makeStartupFileFromXO(File xoFile, String locale, String formCode, File downloadDir, List<String> accFileList, boolean offlineTesting, String examName) throws IOException {
		StartupFile sf = new StartupFile(strings[4]);
		ExchangeFileSection sec1 = new ExchangeFileSection(sf, strings[3], null, null);
		ExchangeFileSection sec2 = new ExchangeFileSection(sf, strings[1], null, null);
		ExchangeFileSection sec3 = new ExchangeFileSection(sf, strings[5], 
				strings[2], StartupFile.DEF_FIELDS);

		// Read the exam result file.
		ExamResultFile exr = new ExamResultFile(xoFile.getName());
		exr.read(xoFile);

		Map<String, Pair<String, String>> tagsToELTTags = getXOFileMap();
		
		// Three result-file sections feed sec1 and sec2, while the strings[5] section only
		// supplies the series code.
		ExchangeFileSection sec1FromXO = exr.getSection(strings[8]);                   
		ExchangeFileSection sec2FromXO = exr.getSection(strings[3]);  
		ExchangeFileSection sec3FromXO = exr.getSection(strings[1]);  
		ExchangeFileSection secAccFromXO = exr.getSection(strings[5]);
		
		// The sections are copied in this order, which sets the order of the records appended to
		// sec1 and sec2.
		AddSectionToStartupFile(sec1, sec2, tagsToELTTags, sec1FromXO);
		AddSectionToStartupFile(sec1, sec2, tagsToELTTags, sec2FromXO);
		AddSectionToStartupFile(sec1, sec2, tagsToELTTags, sec3FromXO);

		// The series code is the sixth field (index 5) of the first record of the strings[5]
		// section, so that section must exist and hold at least one record.
		String seriesCode = secAccFromXO.getRecord(0).getField(5);
		if (seriesCode == null) {
			seriesCode = "";
		}
		int currentRecordId = 1;
		
		sec3.appendRecord(Integer.toString(currentRecordId), new String[]{downloadDir.getAbsolutePath(), formCode, formCode, "", Integer.toString(currentRecordId), seriesCode, FAKE_GUID, "", ""});
		
		// Add to the third index section, the list of files to be accessed.
		for (String fileName : accFileList) {
			sec3.appendRecord(Integer.toString(++currentRecordId), new String[]{fileName, "", "", "", Integer.toString(currentRecordId), seriesCode, FAKE_GUID, "", ""});
		}

		// The result file stands in the cdeFile position, so the path records use its directory
		// and the final record uses its name.
		AddDummyFields(locale, xoFile, formCode, sec1, sec2, downloadDir, offlineTesting, examName);

		sf.putSection(sec1);
		sf.putSection(sec2);
		sf.putSection(sec3);

		return sf;
	}

	/**
	 * Copies each record of one source section whose name is in the map into sec1 or sec2, under
	 * the mapped name and with its first field (index 0) as the value. Unknown names are skipped,
	 * and whatever section is passed is read despite the parameter name.
	 */
	private static void AddSectionToStartupFile(ExchangeFileSection sec1, ExchangeFileSection sec2,
			Map<String, Pair<String, String>> tagsToELTTags, ExchangeFileSection sec1FromXO) throws IOException {
		Iterator<ExchangeFileRecord> records = sec1FromXO.getRecords();
		while( records.hasNext() ) {
			ExchangeFileRecord r = records.next();
			Pair<String, String> tag = tagsToELTTags.get(r.getName());
			if (tag == null) {
				continue;
			}
			
			// The same reference comparison as in makeStartupFileFromProfile, valid only while the
			// map values are the strings array elements themselves.
			if (tag.getRight() == strings[3]) {
				sec1.appendRecord(tag.getLeft().toString(), r.getField(0));
			} else if (tag.getRight() == strings[1]) {
				sec2.appendRecord(tag.getLeft().toString(), r.getField(0));
			}
		}
	}
	
	/**
	 * String.replace with a CharSequence target replaces every literal occurrence without treating
	 * it as a regular expression, and a null inputPath throws NullPointerException.
	 */
	private static String AddSlashesToPath(String inputPath) {
		return inputPath.replace("", strings[0]);
	}
	
	/**
	 * Private and empty, since every member is static.
	 */
	private StartupFileBuilder() {
	}
	
	/**
	 * The final modifier fixes only the array reference, so its elements can still be reassigned,
	 * and the reference comparisons above rely on them staying unchanged.
	 */
	public static final String strings[]; 
	


	// Decodes the string table.
	static {
		// Fills a local array of 76 entries and publishes it to strings only when every entry is
		// set, and FAKE_GUID is decoded afterwards.
		String s[]=new String[76];
		s[0]=decodeString(decodeChars(""));
		s[1]=decodeString(decodeChars(""));
		s[2]=decodeString(decodeChars(""));
		s[3]=decodeString(decodeChars(""));
		s[4]=decodeString(decodeChars(""));
		s[5]=decodeString(decodeChars(""));
		s[6]=decodeString(decodeChars(""));
		s[7]=decodeString(decodeChars(""));
		s[8]=decodeString(decodeChars(""));
		s[9]=decodeString(decodeChars(""));
		s[10]=decodeString(decodeChars(""));
		s[11]=decodeString(decodeChars(""));
		s[12]=decodeString(decodeChars(""));
		s[13]=decodeString(decodeChars(""));
		s[14]=decodeString(decodeChars(""));
		s[15]=decodeString(decodeChars(""));
		s[16]=decodeString(decodeChars(""));
		s[17]=decodeString(decodeChars(""));
		s[18]=decodeString(decodeChars(""));
		s[19]=decodeString(decodeChars(""));
		s[20]=decodeString(decodeChars(""));
		s[21]=decodeString(decodeChars(""));
		s[22]=decodeString(decodeChars(""));
		s[23]=decodeString(decodeChars(""));
		s[24]=decodeString(decodeChars(""));
		s[25]=decodeString(decodeChars(""));
		s[26]=decodeString(decodeChars(""));
		s[27]=decodeString(decodeChars(""));
		s[28]=decodeString(decodeChars(""));
		s[29]=decodeString(decodeChars(""));
		s[30]=decodeString(decodeChars(""));
		s[31]=decodeString(decodeChars(""));
		s[32]=decodeString(decodeChars(""));
		s[33]=decodeString(decodeChars(""));
		s[34]=decodeString(decodeChars(""));
		s[35]=decodeString(decodeChars(""));
		s[36]=decodeString(decodeChars(""));
		s[37]=decodeString(decodeChars(""));
		s[38]=decodeString(decodeChars(""));
		s[39]=decodeString(decodeChars(""));
		s[40]=decodeString(decodeChars(""));
		s[41]=decodeString(decodeChars(""));
		s[42]=decodeString(decodeChars(""));
		s[43]=decodeString(decodeChars(""));
		s[44]=decodeString(decodeChars(""));
		s[45]=decodeString(decodeChars(""));
		s[46]=decodeString(decodeChars(""));
		s[47]=decodeString(decodeChars(""));
		s[48]=decodeString(decodeChars(""));
		s[49]=decodeString(decodeChars(""));
		s[50]=decodeString(decodeChars(""));
		s[51]=decodeString(decodeChars(""));
		s[52]=decodeString(decodeChars(""));
		s[53]=decodeString(decodeChars(""));
		s[54]=decodeString(decodeChars(""));
		s[55]=decodeString(decodeChars(""));
		s[56]=decodeString(decodeChars(""));
		s[57]=decodeString(decodeChars(""));
		s[58]=decodeString(decodeChars(""));
		s[59]=decodeString(decodeChars(""));
		s[60]=decodeString(decodeChars(""));
		s[61]=decodeString(decodeChars(""));
		s[62]=decodeString(decodeChars(""));
		s[63]=decodeString(decodeChars(""));
		s[64]=decodeString(decodeChars(""));
		s[65]=decodeString(decodeChars(""));
		s[66]=decodeString(decodeChars(""));
		s[67]=decodeString(decodeChars(""));
		s[68]=decodeString(decodeChars(""));
		s[69]=decodeString(decodeChars(""));
		s[70]=decodeString(decodeChars(""));
		s[71]=decodeString(decodeChars(""));
		s[72]=decodeString(decodeChars(""));
		s[73]=decodeString(decodeChars(""));
		s[74]=decodeString(decodeChars(""));
		s[75]=decodeString(decodeChars(""));
		strings = s;
		FAKE_GUID = decodeString(decodeChars(""));
	}
	/**
	 * Only a one-character input is changed here, by XOR with 124, and the same array is returned
	 * for decodeString to change in place.
	 */
	private static char[] decodeChars(String value) {
		char c[]=value.toCharArray();
		if (c.length==1)
			c[0]=(char)(c[0]^124);
		return c;
	}
	/**
	 * XORs each character with a key chosen by its position mod 5 from 38, 86, 11, 75 and 124;
	 * index 7 gives 7 % 5 = 2 and so key 11. A one-character input receives 124 from decodeChars
	 * and 38 here, a combined XOR of 90.
	 */
	private static String decodeString(char[] c) {
		for (int i=0;i < c.length; i++)
		{
			switch (i%5)
			{
			case 0:c[i]=(char)(c[i]^38);break;
			case 1:c[i]=(char)(c[i]^86);break;
			case 2:c[i]=(char)(c[i]^11);break;
			case 3:c[i]=(char)(c[i]^75);break;
			default:c[i]=(char)(c[i]^124);
			}
		}
		// Interning makes equal decoded strings share one instance.
		return (new String(c)).intern();
	}

}
