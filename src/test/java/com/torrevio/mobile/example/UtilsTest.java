/*
 * Checks the text helpers in Utils directly, without any screen: fuzzy word matching, edit
 * distance, word decoration and raw names.
 */
package com.torrevio.mobile.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrevio.mobile.StringDecorator;
import com.torrevio.mobile.strict.Utils;

import org.junit.Test;

/**
 * L7: the text helpers behave as their comments say.
 */
public class UtilsTest {

	@Test
	public void similarWordsAllowAQuarterOfAWordsLengthInEdits() {
		// QUIK is one edit from quick once case is ignored, and a quarter of five letters rounds
		// down to one; dog is farther than that from fox.
		assertTrue(Utils.isContainsSimilarWords("The quick brown fox", "QUIK fox"));
		assertFalse(Utils.isContainsSimilarWords("The quick brown fox", "quik dog"));
		// three letters allow no edit
		assertFalse(Utils.isContainsSimilarWords("cat", "cut"));
		// a token inside a longer word passes
		assertTrue(Utils.isContainsSimilarWords("caravanserai", "serai"));
	}

	@Test
	public void levenshteinDistanceCountsEdits() {
		assertEquals(3, Utils.levenshteinDistance("kitten", "sitting"));
		assertEquals(3, Utils.levenshteinDistance("", "abc"));
		assertEquals(0, Utils.levenshteinDistance("salâm", "salâm"));
	}

	@Test
	public void decoratesTheWordAndItsPunctuatedFormsOnly() {
		String decorated = Utils.decorateWord("cat", "The cat, a Cat and cats", new StringDecorator() {
			public String decorate(String string) {
				return "<b>" + string + "</b>";
			}
		});
		// Only cat and Cat are wrapped, the comma left outside; cats is untouched, and a trailing
		// space is added.
		assertEquals("The <b>cat</b>, a <b>Cat</b> and cats ", decorated);
	}

	@Test
	public void rawNamesAreLowerCaseWithUnderscores() {
		assertEquals("group__a_", Utils.toRawName("Group (A)"));
	}
}
