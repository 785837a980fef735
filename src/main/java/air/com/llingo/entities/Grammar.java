package air.com.llingo.entities;

import air.com.llingo.Application;
import air.com.llingo.activeandroid.Model;
import air.com.llingo.activeandroid.annotation.Column;
import air.com.llingo.activeandroid.annotation.Table;
import air.com.llingo.activeandroid.query.Select;
import air.com.llingo.utils.FilesUtil;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@Table(name = "Grammars")
public class Grammar extends Model {

    public static final String KEY_ENGLISH_LOCALE = "en";

    @Column(name = "lesson_ID")
    public int lessonId;

    @Column(name = "grammar_en")
    public String grammar_en;

    @Column(name = "grammar_de")
    public String grammar_de;

    public Grammar() {
        super();
    }

    public static Grammar get(int lessonId) {
        return new Select().from(Grammar.class).where("lesson_ID = ?",
                lessonId).executeSingle();
    }

    /**
     * Reads the field named "grammar_" plus the current locale by reflection. A locale with no
     * such public field leaves the text empty, and a field holding null returns null.
     */
    public String getText() {
        String grammarText = "";
        try {
            grammarText = (String) this.getClass()
                    .getField("grammar_" + Application.LOCALE).get(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return grammarText;
    }

    /**
     * Only the values are declared here; no state handling is shown for them.
     */
    public enum GRAMMAR_IN_ENGLISH_STATE {
        YES, NO, grammarInEnglishState, UNDEFINED
    }

    /**
     * Checks if there is English grammar content for the first lesson
     * @param context
     * @return true if there is English grammar content, false otherwise
     */
    public static boolean hasGrammarInEnglish(Context context) {
        // Lesson 1 is the probe: English grammar counts as present only if that lesson has
        // non-empty English text.
        String grammarInEnglish = getGrammarText(context, 1, KEY_ENGLISH_LOCALE);
        return grammarInEnglish != null && !grammarInEnglish.equals("");
    }

    /**
     * Read grammar text for lesson and default locale
     * @param context
     * @param lessonId
     * @return grammar text, or an empty string if none was read
     */
    public static String getGrammarText(Context context, int lessonId) {
        return getGrammarText(context, lessonId, Application.LOCALE);
    }

    /**
     * Read grammar text for lesson and selected locale
     * @param context
     * @param lessonId
     * @param locale
     * @return grammar text, or an empty string if none was read
     */
    public static String getGrammarText(Context context, int lessonId, String locale) {
        Log.i("Grammar", "lesson id: " + lessonId);

        // Holds the text of the grammar element for the locale read since the last lesson id.
        String grammarForLocale = "";
        try (InputStream input = FilesUtil.getXML("grammar_ita", true, context)) {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(input, null);

            // Every branch has to reach xpp.next(), or the loop stops advancing and never ends.
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (xpp.getEventType()) {
                    case XmlPullParser.START_TAG:
                        // the grammar text precedes its lesson id in the file
                        if (xpp.getName().equals("lesson_ID")) {
                            final String readLessonID = xpp.nextText();
                            // Ids are compared as strings, so "01" in the file would not match
                            // lesson 1.
                            if (readLessonID.equals(String.valueOf(lessonId))) {
                                Log.i("Grammar", "lesson nr: " + grammarForLocale);
                                return grammarForLocale;
                            }
                            grammarForLocale = "";
                        } else if(xpp.getName().equals("grammar_" + locale)) {
                            grammarForLocale = xpp.nextText();
                        }
                }
                xpp.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any failure while parsing returns whatever text had been read so far.
            e.printStackTrace();
        }

        Log.i("Grammar", "lesson text: " + grammarForLocale);

        return grammarForLocale;
    }
}
