/*
 * Holds static tables that turn Devanagari code points (the U+0900 block) and certain
 * multi-character sequences into symbol strings, plus range tests that sort characters into
 * consonants, vowels, combining marks and candrabindu/anusvara/visarga. The static initializer
 * builds one instance so the constructor fills every table before any static method runs. toSymbol
 * reads charTable by code-point offset, consonantSymbol reads consonantTable for the main
 * consonant range, and lookupConjunct scans two parallel arrays. consonantSymbol is the only
 * instance method, so calling it needs an object.
 */
package unnamed;

public final class DevanagariTranslit{
	
	/**
	 * Indexed by code point minus 0x0900; its 0x70 = 112 entries cover U+0900 to U+096F, so U+0915
	 * reads index 0x15 = 21.
	 */
	public static String[] charTable;
	/**
	 * One entry per code point in U+0915..U+0939, which is 0x39 - 0x15 + 1 = 37 entries, read by
	 * consonantSymbol at index c - 0x0915.
	 */
	public static String[] consonantTable;
	/**
	 * Parallel to conjunctKeys: the value at index i is returned for the key at the same index.
	 */
	public static String[] conjunctValues;
	/**
	 * Matched by exact string equality in lookupConjunct; when a key appears twice, as at indexes
	 * 12 and 18, the lower index wins.
	 */
	public static String[] conjunctKeys;

	static {
		// Running the constructor here fills the static tables at class load, since every lookup
		// method reads them.
		new DevanagariTranslit();
	}

	/**
	 * Each call allocates fresh arrays and reassigns the static fields, so constructing another
	 * instance replaces the shared tables with identical new ones.
	 */
	public DevanagariTranslit() {
		
		 DevanagariTranslit.charTable = new String[0x70];
		 DevanagariTranslit.consonantTable = new String[37];
		 DevanagariTranslit.conjunctValues = new String[28];
		 DevanagariTranslit.conjunctKeys = new String[28];
		 charTable[0] = "?";
		 charTable[1] = "¡";
		 charTable[2] = "¢";
		 charTable[3] = "Ñ";
		 charTable[4] = "?";
		 charTable[5] = "¥";
		 charTable[6] = "¥æ";
		 charTable[7] = "§";
		 charTable[8] = "§ü";
		 charTable[9] = "©";
		 charTable[10] = "ª";
		 charTable[11] = "«";
		 charTable[12] = "«";
		 charTable[13] = "°ò";
		 charTable[14] = "°";
		 charTable[15] = "°";
		 charTable[16] = "°ð";
		 charTable[17] = "¥æò";
		 charTable[18] = "¥ô";
		 charTable[19] = "¥ô";
		 charTable[20] = "¥õ";
		 charTable[21] = "·";
		 charTable[22] = "¹";
		 charTable[23] = "»";
		 charTable[24] = "Fg";
		 charTable[25] = "¾";
		 charTable[26] = "¿";
		 charTable[27] = "À";
		 charTable[28] = "Á";
		 charTable[29] = "Ûg";
		 charTable[30] = "C";
		 charTable[31] = "Å";
		 charTable[32] = "Æ";
		 charTable[33] = "Ç";
		 charTable[34] = "É";
		 charTable[35] = "Dæ";
		 charTable[36] = "Ì";
		 charTable[37] = "Í";
		 charTable[38] = "Î";
		 charTable[39] = "Ï";
		 charTable[40] = "Ù";
		 charTable[41] = "Ù¸";
		 charTable[42] = "Â";
		 charTable[43] = "È";
		 charTable[44] = "Õ";
		 charTable[45] = "Ö";
		 charTable[46] = "×";
		 charTable[47] = "Ø";
		 charTable[48] = "Ú";
		 charTable[49] = "Ú¸";
		 charTable[50] = "Ü";
		 charTable[51] = "Ý";
		 charTable[52] = "Ý¸";
		 charTable[53] = "ß";
		 charTable[54] = "àæ";
		 charTable[55] = "á";
		 charTable[56] = "â";
		 charTable[57] = "ã";
		 charTable[58] = "?";
		 charTable[59] = "?";
		 charTable[60] = "¸";
		 charTable[61] = "ù";
		 charTable[62] = "æ";
		 charTable[63] = "ç";
		 charTable[64] = "è";
		 charTable[65] = "é";
		 charTable[66] = "ê";
		 charTable[67] = "ë";
		 charTable[68] = "ë";
		 charTable[69] = "ò";
		 charTable[70] = "ð";
		 charTable[71] = "ð";
		 charTable[72] = "ñ";
		 charTable[73] = "æò";
		 charTable[74] = "ô";
		 charTable[75] = "ô";
		 charTable[76] = "õ";
		 charTable[77] = "÷";
		 charTable[78] = "?";
		 charTable[79] = "?";
		 charTable[80] = "ú";
		 charTable[81] = "?";
		 charTable[82] = "?";
		 charTable[83] = "?";
		 charTable[84] = "?";
		 charTable[85] = "?";
		 charTable[86] = "?";
		 charTable[87] = "?";
		 charTable[88] = "·¸";
		 charTable[89] = "¹¸";
		 charTable[90] = "»¸";
		 charTable[91] = "Êæ";
		 charTable[92] = "Ç¸";
		 charTable[93] = "É¸";
		 charTable[94] = "È¸";
		 charTable[95] = "Ø¸";
		 charTable[96] = "«";
		 charTable[97] = "«";
		 charTable[98] = "ë";
		 charTable[99] = "ë";
		 charTable[100] = "Ð";
		 charTable[101] = "ÐÐ";
		 charTable[102] = "j";
		 charTable[103] = "v";
		 charTable[104] = "w";
		 charTable[105] = "x";
		 charTable[106] = "y";
		 charTable[107] = "z";
		 charTable[108] = "{";
		 charTable[109] = "|";
		 charTable[110] = "}";
		 charTable[111] = "~";
		 consonantTable[0] = "T";
		 consonantTable[1] = "V";
		 consonantTable[2] = "W";
		 consonantTable[3] = "F";
		 consonantTable[4] = "¾÷";
		 consonantTable[5] = "i";
		 consonantTable[6] = "À÷";
		 consonantTable[7] = "X";
		 consonantTable[8] = "Û";
		 consonantTable[9] = "A";
		 consonantTable[10] = "Å÷";
		 consonantTable[11] = "Æ÷";
		 consonantTable[12] = "Ç÷";
		 consonantTable[13] = "É÷";
		 consonantTable[14] = "D";
		 consonantTable[15] = "J";
		 consonantTable[16] = "Y";
		 consonantTable[17] = "¼÷";
		 consonantTable[18] = "^";
		 consonantTable[19] = "_";
		 consonantTable[20] = "_¸";
		 consonantTable[21] = "`";
		 consonantTable[22] = "a";
		 consonantTable[23] = "b";
		 consonantTable[24] = "e";
		 consonantTable[25] = "f";
		 consonantTable[26] = "Ä";
		 consonantTable[27] = "ü";
		 consonantTable[28] = ":";
		 consonantTable[29] = "Ë";
		 consonantTable[30] = "û";
		 consonantTable[31] = "û¸";
		 consonantTable[32] = "Ã";
		 consonantTable[33] = "à";
		 consonantTable[34] = "c";
		 consonantTable[35] = "S";
		 consonantTable[36] = "±";
		 conjunctValues[0] = "Åþ";
		 conjunctValues[1] = "Æþ";
		 conjunctValues[2] = "Çþ";
		 conjunctValues[3] = "Éþ";
		 conjunctValues[4] = "L";
		 conjunctValues[5] = "M";
		 conjunctValues[6] = "@";
		 conjunctValues[7] = "ÿg";
		 conjunctValues[8] = "Pg";
		 conjunctValues[9] = "Kg";
		 conjunctValues[10] = "ÿ";
		 conjunctValues[11] = "P";
		 conjunctValues[12] = "ý";
		 conjunctValues[13] = "l";
		 conjunctValues[14] = "d";
		 conjunctValues[15] = "º";
		 conjunctValues[16] = "N";
		 conjunctValues[17] = "Eg";
		 conjunctValues[18] = "ý";
		 conjunctValues[19] = "ì";
		 conjunctValues[20] = ":";
		 conjunctValues[21] = "T¸";
		 conjunctValues[22] = "X¸";
		 conjunctValues[23] = "T¸";
		 conjunctValues[24] = "X¸";
		 conjunctValues[25] = "V¸";
		 conjunctValues[26] = "V¸";
		 conjunctValues[27] = "½";
		 conjunctKeys[0] = "ट्र";
		 conjunctKeys[1] = "ठ्र";
		 conjunctKeys[2] = "ड्र";
		 conjunctKeys[3] = "ढ्र";
		 conjunctKeys[4] = "रु";
		 conjunctKeys[5] = "रू";
		 conjunctKeys[6] = "त्र";
		 conjunctKeys[7] = "क्ष";
		 conjunctKeys[8] = "ज्ञ";
		 conjunctKeys[9] = "त्त";
		 conjunctKeys[10] = "क्ष्";
		 conjunctKeys[11] = "ज्ञ्";
		 conjunctKeys[12] = "्र";
		 conjunctKeys[13] = "द्य";
		 conjunctKeys[14] = "स्र";
		 conjunctKeys[15] = "ख्र";
		 conjunctKeys[16] = "हृ";
		 conjunctKeys[17] = "श्र";
		 conjunctKeys[18] = "्र";
		 conjunctKeys[19] = "ीं";
		 // Keys from here through index 26 are written as Unicode escapes.
		 conjunctKeys[20] = "\u0930\u094d\u200d";
		 conjunctKeys[21] = "\u0915\u093c\u094d";
		 conjunctKeys[22] = "\u091c\u094d\u094d";
		 conjunctKeys[23] = "\u0958\u094d";
		 conjunctKeys[24] = "\u095b\u094d";
		 conjunctKeys[25] = "\u0959\u094d";
		 conjunctKeys[26] = "\u0916\u093c\u094d";
		 conjunctKeys[27] = "द्व";
	}

	/**
	 * Joiners map to an empty string so they add nothing to the output; any character outside
	 * U+0900..U+096F maps to a single space.
	 */
	public static String toSymbol(char c){
			//ZWJ or ZWNJ
			if( ( c == 0x200D || c == 0x200C ) )
				return "";
			
			int v;
			// The offset is computed inside the test: 'A' (0x41) gives a negative v, and U+0970
			// gives v = 112, which equals the table length, so both return the space.
			if( ( v = c - 0x0900 ) >= charTable.length || v < 0 )
				return " ";
			
			return charTable[v];
	}
	
	/**
	*Return true if given character is a consonant
	*/
	  public static boolean isConsonant( char c ){
			// Covers the main consonants and the U+0958..U+095F nukta forms.
			if( ( c >= 0x0915 && c <= 0x0939 ) || ( c >= 0x0958 && c <= 0x095F ) )
				return true;
			return false;
	  }

	/**
	*Return true if given character is a combining mark
	*/
	  public static boolean isCombiningMark( char c ){
			// U+093C through U+094D, so nukta, the dependent vowel signs and virama all count.
			if( c >= 0x093C && c <= 0x094D )
				return true;
			return false;
	  }
	

	/**
	*Return true if given character is a vowel
	*/
		public static boolean isVowel( char c ){
			// The range starts at U+0901, so candrabindu, anusvara and visarga also pass this test
			// and overlap with isAnusvara.
			if( c >= 0x0901 && c <= 0x0914 )
				return true;
			return false;
		}
	
	/**
	*Maps a devanagari consonant to its symbol string; any other character
	*is mapped by toSymbol and followed by '÷'
	*/
		public final String consonantSymbol( char c ){
			// Only U+0915..U+0939 use consonantTable; the U+0958..U+095F forms that isConsonant
			// accepts take the else branch, so U+0958 gives charTable[0x58 = 88] followed by '÷'.
			if( c >= 0x0915 && c <= 0x0939 ){
				// Offset from U+0915: U+0915 gives index 0 and U+0939 gives index 36, the last
				// entry.
				return consonantTable[( c - 0x0900 ) - 0x15];
			} else{
				return new StringBuffer().append( toSymbol( c ) ).append( '÷' ).toString();
			}
		}

		/**
		 * Linear scan over all 28 keys; a key with no exact match returns "?", and a null key
		 * throws NullPointerException from equals.
		 */
		public static String lookupConjunct( String key ){
			for( int i = 0; i < conjunctKeys.length; ++i )
				if( key.equals( conjunctKeys[i] ) )
					return conjunctValues[i];
			return "?";
	}
	
		
	/**
	*Return true if given character is candrabindu, anusvara or visarga
	*/
		public static boolean isAnusvara ( char c ){
			// Exactly U+0901, U+0902 and U+0903.
			if( c == 0x0901 || c == 0x0902 || c == 0x0903 )
				return true;
			return false;
		}
	
}
