package vue.exam.driver.control.providers.eligibility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads eligibility groups from a mask or restart exposure file: one group a line, the content name, then
 * optionally a tab and the name of its exclusion; a line without exclusion removes the content.
 */
public final class EligibilityGroupSerializer
{
	/**
	 * @param file a file
	 * @return true if the file exists and can be read
	 */
	public boolean isReadable(File file)
	{
		// Directories and missing files give false.
		return file.isFile() && file.canRead();
	}

	/**
	 * @param file the file to read
	 * @return the groups of the file, in file order
	 * @throws IllegalStateException if the file can't be read or names an unknown exclusion
	 */
	public List<EligibilityGroup> readGroups(File file)
	{
		List<EligibilityGroup> groups = new ArrayList<EligibilityGroup>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)))
		{
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				// Blank and whitespace-only lines are skipped.
				if (line.trim().length() == 0)
					continue;
				// Only the first tab splits: "item7\tENEMY" gives item7 with ENEMY, "item7" alone
				// a removal. An unknown exclusion name makes valueOf throw
				// IllegalArgumentException.
				int tab = line.indexOf('\t');
				if (tab < 0)
					groups.add(new EligibilityGroup(line.trim(), null));
				else
					groups.add(new EligibilityGroup(line.substring(0, tab).trim(), Exclusion.valueOf(line.substring(tab + 1).trim())));
			}
		}
		catch (IOException e)
		{
			// Read errors surface unchecked, with the file named and the cause kept.
			throw new IllegalStateException("can't read " + file, e);
		}
		return groups;
	} // readGroups
}
