/*
 * Reads tab-separated mask files with EligibilityGroupSerializer and feeds every group it returns
 * to a fresh EligibilityChanges. The first test checks that a name with an exclusion kind becomes
 * an exclusion group, and that a name alone becomes a removal. The second test checks that an
 * unknown exclusion kind is rejected.
 */
package vue.exam.driver.control.providers.eligibility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EligibilityGroupSerializerTest
{
	@TempDir
	Path dir;

	@Test
	void maskFileExcludesAndRemovesContent() throws Exception
	{
		File mask = dir.resolve("mask.txt").toFile();
		// "ITEM1" has an exclusion column and "ITEM2" has none; the blank line between them adds
		// no exclusion group, since only one is counted below.
		Files.write(mask.toPath(), "ITEM1\tENEMY\n\nITEM2\n".getBytes(StandardCharsets.UTF_8));
		EligibilityGroupSerializer serializer = new EligibilityGroupSerializer();
		EligibilityChanges changes = new EligibilityChanges(new EligibilityPolicy());
		for (EligibilityGroup group : serializer.readGroups(mask))
			changes.addGroup(group);
		assertEquals(1, changes.getExclusionGroups().size());
		assertEquals("ITEM1", changes.getExclusionGroups().get(0).getContentName());
		assertEquals(Exclusion.ENEMY, changes.getExclusionGroups().get(0).getExclusion());
		assertEquals("ITEM2", changes.getRemovals().get(0).getContentName());
		// A path that does not exist is reported as not readable.
		assertFalse(serializer.isReadable(dir.resolve("missing.txt").toFile()));
	}

	@Test
	void unknownExclusionIsRejected() throws Exception
	{
		File mask = dir.resolve("bad.txt").toFile();
		// The second column names no Exclusion constant, so reading the groups fails with
		// IllegalArgumentException.
		Files.write(mask.toPath(), "ITEM1\tLOST\n".getBytes(StandardCharsets.UTF_8));
		assertThrows(IllegalArgumentException.class, () -> new EligibilityGroupSerializer().readGroups(mask));
	}
}
