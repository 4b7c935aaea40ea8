/*
 * Checks LangPacks: locale to pack mapping, that both Chinese packs have the same keys as English,
 * and the English fallback when no Chinese font exists. restore puts the saved locale back and
 * reloads English so no test leaks its pack.
 */
package util;

import static org.junit.Assert.assertEquals;

import info.DefaultFont;

import java.util.Locale;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class LangPacksTest {
	private final Locale saved = Locale.getDefault();

	@After
	public void restore() {
		Locale.setDefault(saved);
		LangPacks.setLang(false);
	}

	@Test
	public void picksPackByLocale() {
		// Each row is language, country and expected pack; "fr","CN" gives en because only
		// language zh is considered.
		String[][] cases = { { "zh", "CN", "sch" }, { "zh", "SG", "sch" }, { "zh", "TW", "tch" },
				{ "zh", "HK", "tch" }, { "zh", "MO", "tch" }, { "zh", "", "en" }, { "fr", "CN", "en" } };
		for (String[] c : cases) {
			Locale.setDefault(new Locale(c[0], c[1]));
			LangPacks.setLang(true);
			// Every pack stores its own name under "language", so it identifies which pack loaded.
			assertEquals(c[2], LangPacks.getString("language"));
		}
		LangPacks.setLang(false);
		assertEquals("en", LangPacks.getString("language"));
	}

	@Test
	public void everyPackHasEveryText() throws Exception {
		Properties en = new Properties();
		en.load(getClass().getResourceAsStream("/lang/en.properties"));
		for (String lang : new String[] { "sch", "tch" }) {
			Properties pack = new Properties();
			pack.load(getClass().getResourceAsStream("/lang/" + lang + ".properties"));
			// FontName is forced into each pack so only the other keys must match English.
			pack.put("FontName", "Dialog");
			assertEquals(en.keySet(), pack.keySet());
		}
	}

	@Test
	public void chineseWithoutChineseFontFallsBackToEnglish() {
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		LangPacks.setLang(true);
		DefaultFont.prepareDefaultFont();
		// The test treats "Lucida Sans" as the sign that no Chinese font was found, when English
		// is expected.
		boolean noChineseFont = "Lucida Sans".equals(DefaultFont.getFontName());
		assertEquals(noChineseFont ? "en" : "sch", LangPacks.getString("language"));
		assertEquals(DefaultFont.getFontName(), DefaultFont.getFont().getName());
	}
}
