package air.com.llingo.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Static lookups over the native languages the app is translated to, the bundled content files
 * in assets/, and the names that replace @LANGUAGE@ and @COUNTRY@ in the words.
 */
public class FilesUtil {

	private static final String DEFAULT_LOCALE = "en";
	/**
	 * Column read when a locale has no entry in LANGUAGES.
	 */
	private static final String DEFAULT_ITEM_KEY = "eng";
	/** Version of the bundled content; MainActivity compares it with each stage's stored one. */
	private static final String CONTENT_VERSION = "105.1";

	/**
	 * The native languages Item has a column for: the name as in R.array.languages, the
	 * two-letter locale and the Item column.
	 */
	private static final String[][] LANGUAGES = {
			{ "English", "en", "eng" },
			{ "German", "de", "ger" },
			{ "French", "fr", "fra" },
			{ "Spanish", "es", "spa" },
			{ "Portuguese", "pt", "por" },
			{ "Russian", "ru", "rus" },
			{ "Polish", "pl", "pol" },
			{ "Ukrainian", "uk", "ukr" },
			{ "Serbian", "sr", "srp" },
			{ "Japanese", "ja", "jpn" },
			{ "Korean", "ko", "kor" },
			{ "Chinese", "zh", "cma" },
			{ "Thai", "th", "tha" },
			{ "Vietnamese", "vi", "vie" },
			{ "Indonesian", "in", "ids" },
			{ "Malay", "ms", "mly" },
			{ "Tagalog", "tl", "tga" },
			{ "Burmese", "my", "mya" },
			{ "Hindi", "hi", "hin" },
			{ "Arabic", "ar", "ara" } };

	/** Targets whose pictures have western variants ("w" ids). */
	private static final Set<String> WESTERN_PIC_TARGETS = new HashSet<String>(Arrays.asList("ita"));
	private static final Set<String> VOCLAB_TARGETS = new HashSet<String>(Arrays.asList("ita"));
	private static final Set<String> PHRASEPACK_TARGETS = new HashSet<String>(Arrays.asList("ita"));

	/**
	 * The locale of a language named as in R.array.languages; an unknown name gives "en".
	 */
	public static String getLanguageKey(String languageName) {
		// Names match exactly, case included, so "german" gives "en".
		for (String[] language : LANGUAGES) {
			if (language[0].equals(languageName)) {
				return language[1];
			}
		}
		return DEFAULT_LOCALE;
	}

	/**
	 * The Item column of a locale; an unsupported locale reads the English column.
	 */
	public static String getLanguageKeyForItems(String locale) {
		// Locales match exactly: "de" gives "ger", while "de_DE" or "DE" fall back to "eng".
		for (String[] language : LANGUAGES) {
			if (language[1].equals(locale)) {
				return language[2];
			}
		}
		return DEFAULT_ITEM_KEY;
	}

	/**
	 * The device's two-letter language code when the app is translated to it, else "en".
	 */
	public static String mainLocales(String code) {
		// Returns the argument itself, so "ja" stays "ja"; "id" gives "en" because Indonesian is
		// listed as "in".
		for (String[] language : LANGUAGES) {
			if (language[1].equals(code)) {
				return code;
			}
		}
		return DEFAULT_LOCALE;
	}

	public static String getContentVersion(String target) {
		return CONTENT_VERSION;
	}

	/**
	 * Opens assets/&lt;name&gt;.xml of the bundled content.
	 */
	public static InputStream getXML(String name, boolean flag, Context context) throws IOException {
		// The name has no extension: "ll_content_105" opens ll_content_105.xml. A missing asset
		// throws IOException.
		return context.getAssets().open(name + ".xml");
	}

	public static boolean hasWesternPic(String target) {
		return WESTERN_PIC_TARGETS.contains(target);
	}

	public static boolean hasVocLabApp(String target) {
		return VOCLAB_TARGETS.contains(target);
	}

	public static boolean hasPhrasepackApp(String target) {
		return PHRASEPACK_TARGETS.contains(target);
	}

	/** The target language's name in the native language, e.g. "Italienisch" for "de". */
	public static String getLanguageNameForNative(String locale, String target) {
		return targetLanguage(target).getDisplayLanguage(new Locale(locale));
	}

	/** The target language's country's name in the native language, e.g. "Italien" for "de". */
	public static String getCountryNameForNative(String locale, String target) {
		return targetCountry(target).getDisplayCountry(new Locale(locale));
	}

	/** The target language's name in itself, e.g. "italiano". */
	public static String getLanguageName(String target) {
		Locale language = targetLanguage(target);
		return language.getDisplayLanguage(language);
	}

	/** The target language's country's name in the target language, e.g. "Italia". */
	public static String getCountryName(String target) {
		return targetCountry(target).getDisplayCountry(targetLanguage(target));
	}

	/** The target language's name as its transcription spells it (the target's Latin script). */
	public static String getLanguageTranscriptionName(String target) {
		return getLanguageName(target);
	}

	public static String getCountryTranscriptionName(String target) {
		return getCountryName(target);
	}

	/** The language whose three-letter ISO 639 code is the target. */
	private static Locale targetLanguage(String target) {
		// Scans every ISO 639 code for the one whose three-letter form is the target, so "ita"
		// gives Locale("it"). With no match, the raw three-letter code is used.
		for (String code : Locale.getISOLanguages()) {
			Locale locale = new Locale(code);
			if (locale.getISO3Language().equals(target)) {
				return locale;
			}
		}
		return new Locale(target);
	}

	/** The country whose three-letter ISO 3166 code is the target's. */
	private static Locale targetCountry(String target) {
		// Compares the target with three-letter country codes, ignoring case. "ita" finds "ITA",
		// Italy, because the two codes coincide.
		for (String code : Locale.getISOCountries()) {
			Locale locale = new Locale("", code);
			if (locale.getISO3Country().equalsIgnoreCase(target)) {
				return locale;
			}
		}
		// For an unmatched target the country part is the raw target.
		return new Locale("", target);
	}
}
