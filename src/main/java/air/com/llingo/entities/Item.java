/*
 * Loads vocabulary entries from the bundled XML content into the Items table and serves them back
 * by lesson, or by lesson and cluster. parseList builds one Item per <item> element and saves it
 * when that element closes; getList finds only rows that have been saved, such as those parseList
 * writes. The display methods read language columns by reflection on field names, so a column's
 * Java field name must match the key used. getAdaptiveResId picks the picture variant from w and a
 * fixed id list.
 */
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
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@Table(name = "Items")
public class Item extends Model {

    private static String TAG = Item.class.getName();

    /**
     * Tag names read from the content XML; the lesson, cluster and w tags share their names with
     * the columns they fill.
     */
    public static String KEY_ITEM = "item";
    public static String KEY_RESID = "id";
    public static String KEY_LESSON_ID = "l";
    public static String KEY_CLUSTER_ID = "c";
    public static String KEY_W_ID = "w";

    public boolean isBookmark;

    @Column(name = "resId")
    public String resId;

    @Column(name = "l")
    public int lessonId; // lesson

    @Column(name = "c")
    public int clusterId; // cluster

    @Column(name = "w")
    public int w; // 1 if a western picture variant may be used

    /**
     * Each language field name doubles as the key for reflective lookup in getLocaleWord,
     * getTranslationWord and getTranscription, so renaming a field makes those lookups fail and
     * return an empty string.
     */
    @Column(name = "ita")
    public String ita; // ital translation

    @Column(name = "ids")
    public String ids; // indonesian

    @Column(name = "mly")
    public String mly; // malay

    @Column(name = "pol")
    public String pol; // polish

    @Column(name = "tga")
    public String tga; // tagalog

    @Column(name = "vie")
    public String vie; // vietnamese

    @Column(name = "mya")
    public String mya; // burmese

    @Column(name = "ukr")
    public String ukr; // ukrainian

    @Column(name = "ukr1")
    public String ukr1; // ukrainian transcription

    @Column(name = "mya1")
    public String mya1; // burmese transcription

    @Column(name = "hin")
    public String hin; // hindi

    @Column(name = "hin1")
    public String hin1; // hindi transcription

    @Column(name = "eng")
    public String eng; // english

    @Column(name = "fra")
    public String fra; // french

    @Column(name = "ger")
    public String ger; // german

    @Column(name = "spa")
    public String spa; // espanol

    @Column(name = "jpn")
    public String jpn; // japanese

    @Column(name = "jpn1")
    public String jpn1; // japanese transcription

    @Column(name = "por")
    public String por; // portuguese

    @Column(name = "rus")
    public String rus; // russian

    @Column(name = "rus1")
    public String rus1; // russian transctiption

    @Column(name = "srp")
    public String srp; // serbian

    @Column(name = "ara")
    public String ara; // arabic

    @Column(name = "cma")
    public String cma; // chinise mandarine

    @Column(name = "cma1")
    public String cma1; // chinise mandarine transcription

    @Column(name = "ara1")
    public String ara1; // arabic transcription

    @Column(name = "tha")
    public String tha; // thai

    @Column(name = "tha1")
    public String tha1; // thai transcription

    @Column(name = "kor")
    public String kor; // korean

    @Column(name = "kor1")
    public String kor1; // korean transcription

    /**
     * Parses the bundled ll_content_105 XML and saves one Item per <item> element, in document
     * order. Each child tag is matched by name and its text is stored; unknown tags are ignored.
     * Any exception, such as a non-numeric l, c or w value, ends the whole parse, but Items
     * already saved stay in the table.
     */
    public static void parseList(Context context) {
        Item currentItem = null;
        ArrayList<Item> items = new ArrayList<Item>();
        // Created before the loop so child tags appearing ahead of the first <item> still have an
        // object to fill instead of a null.
        currentItem = new Item();

        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            try {
                xpp.setInput(FilesUtil.getXML("ll_content_105", false, context), null);
                // The loop reads the current event, handles it, then advances. nextText inside a
                // case already moves to that element's END_TAG, which next() then steps past. So
                // the END_TAG case only sees elements not read by nextText, such as item.
                while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                    switch (xpp.getEventType()) {

                        case XmlPullParser.START_TAG:

                            // A new object per <item> keeps values from the previous entry out of
                            // this one; fields absent from the element stay null or 0.
                            if (xpp.getName().equals(KEY_ITEM)) {
                                currentItem = new Item();
                            } else if (xpp.getName().equals(KEY_RESID)) {
                                currentItem.setResId(xpp.nextText());
                            } else if (xpp.getName().equals(KEY_LESSON_ID)) {
                                // Integer.parseInt throws NumberFormatException on empty or
                                // non-numeric text, which the inner catch turns into the end of
                                // parsing.
                                currentItem.setLessonId(Integer.parseInt(xpp.nextText()));
                            } else if (xpp.getName().equals(KEY_CLUSTER_ID)) {

                                currentItem.setClusterId(Integer.parseInt(xpp.nextText()));
                            } else if (xpp.getName().equals(KEY_W_ID)) {
                                currentItem.setW(Integer.parseInt(xpp.nextText()));
                            } else if (xpp.getName().equals("ara")) {
                                currentItem.ara = xpp.nextText();
                            } else if (xpp.getName().equals("ara1")) {
                                currentItem.ara1 = xpp.nextText();
                            } else if (xpp.getName().equals("cma")) {
                                currentItem.cma = xpp.nextText();
                            } else if (xpp.getName().equals("cma1")) {
                                currentItem.cma1 = xpp.nextText();
                            } else if (xpp.getName().equals("eng")) {
                                currentItem.eng = xpp.nextText();
                            } else if (xpp.getName().equals("fra")) {
                                currentItem.fra = xpp.nextText();
                            } else if (xpp.getName().equals("ger")) {
                                currentItem.ger = xpp.nextText();
                            } else if (xpp.getName().equals("hin")) {
                                currentItem.hin = xpp.nextText();
                            } else if (xpp.getName().equals("hin1")) {
                                currentItem.hin1 = xpp.nextText();
                            } else if (xpp.getName().equals("ids")) {
                                currentItem.ids = xpp.nextText();
                            } else if (xpp.getName().equals("ita")) {
                                currentItem.ita = xpp.nextText();
                            } else if (xpp.getName().equals("jpn")) {
                                currentItem.jpn = xpp.nextText();
                            } else if (xpp.getName().equals("jpn1")) {
                                currentItem.jpn1 = xpp.nextText();
                            } else if (xpp.getName().equals("kor")) {
                                currentItem.kor = xpp.nextText();
                            } else if (xpp.getName().equals("kor1")) {
                                currentItem.kor1 = xpp.nextText();
                            } else if (xpp.getName().equals("mly")) {
                                currentItem.mly = xpp.nextText();
                            } else if (xpp.getName().equals("mya")) {
                                currentItem.mya = xpp.nextText();
                            } else if (xpp.getName().equals("mya1")) {
                                currentItem.mya1 = xpp.nextText();
                            } else if (xpp.getName().equals("pol")) {
                                currentItem.pol = xpp.nextText();
                            } else if (xpp.getName().equals("por")) {
                                currentItem.por = xpp.nextText();
                            } else if (xpp.getName().equals("rus")) {
                                currentItem.rus = xpp.nextText();
                            } else if (xpp.getName().equals("rus1")) {
                                currentItem.rus1 = xpp.nextText();
                            } else if (xpp.getName().equals("spa")) {
                                currentItem.spa = xpp.nextText();
                            } else if (xpp.getName().equals("srp")) {
                                currentItem.srp = xpp.nextText();
                            } else if (xpp.getName().equals("tga")) {
                                currentItem.tga = xpp.nextText();
                            } else if (xpp.getName().equals("tha")) {
                                currentItem.tha = xpp.nextText();
                            } else if (xpp.getName().equals("tha1")) {
                                currentItem.tha1 = xpp.nextText();
                            } else if (xpp.getName().equals("ukr")) {
                                currentItem.ukr = xpp.nextText();
                            } else if (xpp.getName().equals("ukr1")) {
                                currentItem.ukr1 = xpp.nextText();
                            } else if (xpp.getName().equals("vie")) {
                                currentItem.vie = xpp.nextText();
                            }

                            break;

                        case XmlPullParser.END_TAG:
                            if (xpp.getName().equals(KEY_ITEM)) {
                                // Saving on the closing tag means every child value of the item is
                                // set first; the list is kept only to count the saved entries.
                                currentItem.save();
                                items.add(currentItem);
                            }
                            break;
                    }
                    xpp.next();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (XmlPullParserException e) {
            // The outer handlers cover failure to create the parser, in which case nothing is
            // read.
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The count covers only Items saved before any exception stopped the loop.
        Log.i(TAG, "Saved " + items.size() + " Items");

    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    /**
     * Picks the picture id. With w == 1 and a western picture available for ita, a "w" prefix is
     * added unless the id already contains w: 3-1-2-4 becomes w3-1-2-4. The fixed ids listed below
     * then take an "ita-" prefix instead, overriding the western choice, because that test looks
     * at resId, not returnId. With w == 1, 1-2-1-2 yields ita-1-2-1-2.
     */
    public String getAdaptiveResId() {
        String returnId = resId;
        if (w == 1 && FilesUtil.hasWesternPic("ita")) {
            if (!resId.contains("w")) {
                returnId = "w" + resId;
            } else {
                returnId = resId;
            }
        }

        if (resId.equals("1-2-1-2")
                || resId.equals("1-2-2-3")
                || resId.equals("1-2-2-4")
                || resId.equals("1-2-3-2")
                || resId.equals("1-2-3-3")
                || resId.equals("1-3-3-3")
                || resId.equals("1-4-1-1")
                || resId.equals("1-4-1-2")
                || resId.equals("1-4-1-3")
                || resId.equals("1-4-1-4")
                || resId.equals("1-4-2-5")) {


            if (!resId.contains("ita")) {
                returnId = "ita-" + resId;
            } else {
                returnId = resId;
            }
        }
        return returnId;
    }

    public void setResId(String id) {
        resId = id;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int id) {
        lessonId = id;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int id) {
        clusterId = id;
    }

    public String getLocaleWord() {
        String translationWord = "";
        try {
            translationWord = (String) this.getClass()
                    .getField(Application.KEY_LOCALE_WORLD).get(this);
            if (translationWord == null) {
                translationWord = "";
            }
            if (translationWord.contains("@LANGUAGE@")) {
                translationWord = translationWord.replace(
                        "@LANGUAGE@", FilesUtil.getLanguageNameForNative(
                                Application.LOCALE, "ita"));
            }
            if (translationWord.contains("@COUNTRY@")) {
                translationWord = translationWord.replace(
                        "@COUNTRY@", FilesUtil.getCountryNameForNative(
                                Application.LOCALE, "ita"));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return translationWord;
    }

    /**
     * Same steps as getLocaleWord, but always reads the ita column and fills the placeholders with
     * FilesUtil names for ita alone, with no locale argument.
     */
    public String getTranslationWord() {
        String translationWord = "";
        try {
            translationWord = (String) this.getClass().getField("ita").get(this);
            if (translationWord == null) {
                translationWord = "";
            }
            if (translationWord.contains("@LANGUAGE@")) {
                translationWord = translationWord.replace(
                        "@LANGUAGE@", FilesUtil.getLanguageName("ita"));
            }
            if (translationWord.contains("@COUNTRY@")) {
                translationWord = translationWord.replace(
                        "@COUNTRY@", FilesUtil.getCountryName("ita"));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return translationWord;
    }

    /**
     * Reads the field named ita1 by reflection on the runtime class; when no such public field is
     * found, the caught NoSuchFieldException leaves the empty string.
     */
    public String getTranscription() {
        String translationWord = "";
        try {
            translationWord = (String) this.getClass().getField("ita1")
                    .get(this);
            if (translationWord.contains("@LANGUAGE@")) {
                translationWord = translationWord.replace("@LANGUAGE@", FilesUtil
                        .getLanguageTranscriptionName("ita"));
            }
            if (translationWord.contains("@COUNTRY@")) {
                translationWord = translationWord.replace("@COUNTRY@", FilesUtil
                        .getCountryTranscriptionName("ita"));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return translationWord;
    }

    /**
     * Filters on the l and c columns, which parseList fills from the l and c tags.
     */
    public static List<Item> getList(int lessonId, int clusterId) {
        return new Select().from(Item.class)
                .where("l = ? and c = ?", lessonId, clusterId).execute();
    }

    public static List<Item> getList(int lessonId) {
        return new Select().from(Item.class)
                .where("l = ?", lessonId).execute();
    }

    /**
     * Delegates to Stages using only the lesson id.
     */
    public int getStageNumber() {
        return Stages.calculateStageNumberForList(lessonId);
    }

    /**
     * Lessons 1 to 5 count as trial; so would 0 or a negative id, since the test is only an upper
     * bound.
     */
    public boolean isTrial() {
        return lessonId <= 5;
    }
}
