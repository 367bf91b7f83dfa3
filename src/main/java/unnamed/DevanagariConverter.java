/*
 * Converts a string in one pass into the codes BitmapFont draws. The pass drops ZWJ and ZWNJ, maps
 * each other non-Devanagari character to its code, and looks up Devanagari conjuncts of two to
 * four characters, trying the longest first. A consonant before virama and another consonant
 * becomes a half form, and the short i sign moves before its cluster. RA with virama becomes a
 * reph placed after its syllable. clusterStart marks where the current cluster begins in the
 * output, and joining says whether the next consonant continues it.
 */
package unnamed;

/**
 * Turns a string into the codes that BitmapFont draws: Devanagari into font.fnt's codes
 * through DevanagariTranslit, anything else into the char that gives its code's eng.fnt index.
 */
public final class DevanagariConverter {

	private static final char VIRAMA = '\u094D';
	private static final char I_SIGN = '\u093F';
	private static final char RA = '\u0930';

	private final DevanagariTranslit translit = new DevanagariTranslit();

	public String convert(String s) {
		StringBuffer out = new StringBuffer();
		int clusterStart = 0;
		boolean joining = false;
		boolean reph = false;
		int n = s.length();
		for (int i = 0; i < n;) {
			char c = s.charAt(i);
			// the reph goes after its syllable: the cluster and its vowel signs
			if (reph && !joining && (c < '\u093C' || c > '\u094C')) {
				out.append(translit.consonantSymbol(RA));
				reph = false;
			}
			if (c < '\u0900' || c > '\u097F') {
				if (c == '\u200D' || c == '\u200C') {
					i++;
					continue;
				}
				// Only the low byte is kept: a space (32) gives U+FF00, and 'A' (65) gives -33 &
				// 0xFF = 223, so U+FFDF.
				out.append((char) (0xFF00 + ((32 - c) & 0xFF)));
				joining = false;
				i++;
				continue;
			}
			if (c == RA && i + 2 < n && s.charAt(i + 1) == VIRAMA && DevanagariTranslit.isConsonant(s.charAt(i + 2))) {
				reph = true;
				joining = true;
				// Recording the cluster start here puts a later i sign before the whole syllable.
				clusterStart = out.length();
				i += 2;
				continue;
			}
			int len = 4;
			while (len >= 2 && (i + len > n || DevanagariTranslit.lookupConjunct(s.substring(i, i + len)).equals("?"))) {
				len--;
			}
			if (len >= 2) {
				if (DevanagariTranslit.isConsonant(c) && !joining) {
					clusterStart = out.length();
				}
				char last = s.charAt(i + len - 1);
				// A conjunct ending in virama or ZWJ keeps the cluster open for the next
				// consonant.
				joining = last == VIRAMA || last == '\u200D';
				out.append(DevanagariTranslit.lookupConjunct(s.substring(i, i + len)));
				i += len;
				continue;
			}
			if (DevanagariTranslit.isConsonant(c)) {
				if (!joining) {
					clusterStart = out.length();
				}
				// Before virama and RA the consonant is drawn whole, and the virama is then
				// handled as the next character.
				if (i + 2 < n && s.charAt(i + 1) == VIRAMA && s.charAt(i + 2) != RA
						&& DevanagariTranslit.isConsonant(s.charAt(i + 2))) {
					out.append(translit.consonantSymbol(c));
					joining = true;
					i += 2;
					continue;
				}
				joining = false;
				out.append(DevanagariTranslit.toSymbol(c));
			} else if (c == I_SIGN) {
				out.insert(clusterStart, DevanagariTranslit.toSymbol(c));
			} else {
				joining = false;
				out.append(DevanagariTranslit.toSymbol(c));
			}
			i++;
		}
		if (reph) {
			out.append(translit.consonantSymbol(RA));
		}
		return out.toString();
	}
}
