package air.com.llingo.entities;

import air.com.llingo.Cache;
import air.com.llingo.R;
import air.com.llingo.activeandroid.ActiveAndroid;
import air.com.llingo.activeandroid.Model;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A lesson of the bundled content: its id, its shown name ("Lesson 12") and its stage.
 */
public class Lesson {
    private final int lessonId;
    private final String name;

    public Lesson(int lessonId, String name) {
        this.lessonId = lessonId;
        this.name = name;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getName() {
        return name;
    }

    public int getStageNumber() {
        // For example, lesson 36 is in stage 2.
        return Stages.calculateStageNumberForList(lessonId);
    }

    /**
     * Lessons 1 to 5 can be run without a purchase, as Item.isTrial says.
     */
    public boolean isTrial() {
        // Trial lessons stay open whatever the purchase state of their stage.
        return lessonId <= 5;
    }

    public boolean isLocked(Context context) {
        // Locked only when the lesson is not a trial and Cache has no availability for its stage.
        return !isTrial() && !Cache.isStageAvailable(getStageNumber(), context);
    }

    public static String getName(Context context, int lessonId) {
        // For example, lessonId 12 gives the lesson string followed by " 12".
        return context.getString(R.string.lesson) + " " + lessonId;
    }

    /**
     * The distinct lesson ids of the Items, in order. The bundled content is parsed into the
     * Items table the first time, then flagged in Cache.
     */
    public static List<Lesson> getLessons(Context context) {
        boolean isParsed = false;
        if (!Cache.getCachedFlag(context)) {
            // The flag is set only after parsing returns, so a parse that throws is retried on the
            // next call.
            Item.parseList(context);
            Cache.setCachedFlag(context, true);
            isParsed = true;
        }
        List<Lesson> lessons = new ArrayList<Lesson>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery("SELECT DISTINCT " + Item.KEY_LESSON_ID
                + " FROM " + Model.tableName(Item.class) + " ORDER BY 1", null);
        try {
            while (cursor.moveToNext()) {
                lessons.add(new Lesson(cursor.getInt(0), getName(context, cursor.getInt(0))));
            }
        } finally {
            cursor.close();
        }
        if (isParsed) {
            // The count is saved only on the call that parsed the content.
            Cache.saveLessonsSize(context, lessons.size());
        }
        return lessons;
    }
}
