/*
 * Loads one language pack from the classpath, picked by the default locale or forced to English,
 * and looks texts up by key.
 */
package util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class LangPacks {
	private static Properties pack;

	/** useLocale 为 true 时按默认区域选择 sch/tch/en,否则用 en */
	public static void setLang(boolean useLocale) {
		String lang = "en";
		String country = Locale.getDefault().getCountry();
		// Only language zh switches: CN or SG gives sch, TW, HK or MO gives tch, and any other
		// country, even empty, stays en.
		if (useLocale && Locale.getDefault().getLanguage().equals("zh")) {
			if (country.equals("CN") || country.equals("SG")) {
				lang = "sch";
			} else if (country.equals("TW") || country.equals("HK")
					|| country.equals("MO")) {
				lang = "tch";
			}
		}
		pack = new Properties();
		try {
			InputStream in = LangPacks.class.getResourceAsStream("/lang/"
					+ lang + ".properties");
			pack.load(in);
			in.close();
		} catch (IOException e) {
			Debug.writeLogFile(null, e.toString());
		}
	}

	public static String getString(String key) {
		// The first lookup without setLang loads the English pack.
		if (pack == null) {
			setLang(false);
		}
		return pack.getProperty(key);
	}
}
