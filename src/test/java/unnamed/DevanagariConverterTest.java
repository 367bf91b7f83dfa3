/*
 * Checks DevanagariConverter's mapping of text to glyph strings for the game's fonts. Devanagari
 * clusters must come out as the whole strings given, under the rules the assertion messages name.
 * Latin text must map one char to one char into a range the test reads as indexes into eng.fnt.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DevanagariConverterTest {

	/**
	 * JUnit creates a new test instance for each test method, so each test gets a fresh converter.
	 */
	private final DevanagariConverter converter = new DevanagariConverter();

	@Test
	void devanagariRules() {
		assertEquals("çSÍ", converter.convert("स्थि"), "the i-sign goes before the whole cluster");
		assertEquals("SÌ", converter.convert("स्त"), "a consonant with virama before another is its half form");
		assertEquals("Âý", converter.convert("प्र"), "a consonant before ्र keeps its full form");
		assertEquals("·÷", converter.convert("क्"), "a final virama stays");
		assertEquals("ÿgæ", converter.convert("क्षा"), "a conjunct");
		assertEquals("ÿ×", converter.convert("क्ष्म"), "the longest conjunct key first");
		assertEquals("·×æü", converter.convert("कर्मा"), "र् before a consonant is the reph after its syllable");
		assertEquals("ç×ü", converter.convert("र्मि"), "the reph follows the i-sign's syllable");
		assertEquals("·÷Ð", converter.convert("क्।"), "a danda is no consonant to join");
	}

	@Test
	void latinTextComesOutAsItsEngFontIndex() {
		String text = "Az09 ~!";
		String converted = converter.convert(text);
		// Equal lengths show that each Latin character converts to exactly one char.
		assertEquals(text.length(), converted.length());
		for (int i = 0; i < text.length(); i++) {
			char c = converted.charAt(i);
			assertEquals(true, c > '\ufde8', "not drawn from eng.fnt: " + text.charAt(i));
			assertEquals(text.charAt(i) - 32, ((-(c - 32)) & 0xFF) - 32, "the wrong eng.fnt glyph for " + text.charAt(i));
		}
	}
}
