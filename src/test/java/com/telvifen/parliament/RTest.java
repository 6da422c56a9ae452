/*
 * Reads target/aapt/R.java as text. For every static final class in it, each int entry is compared
 * with the same field of the matching nested class of R, found by reflection.
 */
package com.telvifen.parliament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** aapt's table (target/aapt/R.java, written by the build) must agree with the hand-written R. */
public class RTest {
	@Test
	public void aaptIdsMatchR() throws Exception {
		String aapt = new String(Files.readAllBytes(Paths.get("target/aapt/R.java")), "UTF-8");
		// [^}]* stops at the first closing brace, so a class body is captured whole only while it
		// contains no braces.
		Matcher type = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(aapt);
		int checked = 0;
		while (type.find()) {
			// Only entries of the form int name=0xhex; are compared; other lines in a class body
			// are skipped.
			Matcher entry = Pattern.compile("int (\\w+)=(0x\\w+);").matcher(type.group(2));
			while (entry.find()) {
				int expected = Class.forName(R.class.getName() + "$" + type.group(1)).getField(entry.group(1)).getInt(null);
				// The hex is parsed as a long and then cast, so values above Integer.MAX_VALUE
				// keep their low 32 bits instead of making parseInt throw.
				assertEquals(type.group(1) + "." + entry.group(1), expected, (int) Long.parseLong(entry.group(2).substring(2), 16));
				checked++;
			}
		}
		// Requiring more than 100 matches makes the test fail if the patterns match almost
		// nothing.
		assertTrue(checked > 100);
	}
}
