/*
 * Records one quiz attempt per row in the LessonLog table, created either locally through saveLog
 * or from JSON through fromJson, and read back newest first by getLogs. Timestamps are
 * milliseconds since the epoch in both paths, and quiz types are stored as 0, 1 or 2 for guided,
 * picture and translation.
 */
package air.com.llingo.entities;

import air.com.llingo.activeandroid.Model;
import air.com.llingo.activeandroid.annotation.Column;
import air.com.llingo.activeandroid.annotation.Table;
import air.com.llingo.activeandroid.query.Delete;
import air.com.llingo.activeandroid.query.Select;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "LessonLog")
public class LessonLog extends Model {

    private static String TAG = LessonLog.class.getName();

    @Column(name = "timest")
    public long timestamp;

    @Column(name = "lessonID")
    public int lessonID;

    @Column(name = "quizType")
    public int quizType;

    @Column(name = "correctAnswers")
    public int correctAnswers;

    @Column(name = "wrongAnswers")
    public int wrongAnswers;


    /**
     * Note the argument order: wrong answers come before correct ones, and saveLog passes its
     * failedQuestions in that slot. The timestamp is taken at construction.
     */
    public LessonLog(int lessonID, int quizType, int wrongAnswers, int correctAnswers) {
        super();
        this.timestamp = new Date().getTime();
        this.lessonID = lessonID;
        this.quizType = quizType;
        this.correctAnswers = correctAnswers;
        this.wrongAnswers = wrongAnswers;
    }

    public LessonLog() {
        super();
    }

    /**
     * The JSON start_at value is in seconds and is kept in milliseconds, as in the constructor
     * above. If any key is missing or of the wrong type, parsing stops there and the later fields
     * keep their defaults.
     */
    public LessonLog(JSONObject object) {
        try {
            this.timestamp = object.getLong("start_at") * 1000;
            this.lessonID = object.getInt("lesson_no");
            // An unrecognised quiz_name leaves quizType at its default 0, the same code as guided.
            switch (object.getString("quiz_name")) {
                case "guided":
                    this.quizType = 0;
                    break;
                case "picture":
                    this.quizType = 1;
                    break;
                case "translation":
                    this.quizType = 2;
                    break;
            }
            this.correctAnswers = object.getInt("correct_count");
            this.wrongAnswers = object.getInt("wrong_count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Newest attempts come first, since timest holds the start time in milliseconds.
     */
    public static List<LessonLog> getLogs() {
        return new Select().from(LessonLog.class).orderBy("timest DESC")
                .execute();
    }

    public static void saveLog(int lessonId, int quiz, int failedQuestions,
                               int rightAnwsers) {
        LessonLog log = new LessonLog(lessonId, quiz, failedQuestions, rightAnwsers);
        log.save();
    }

    public static void deleteLog(Long id) {
        new Delete().from(LessonLog.class).where("Id = ?", id).execute();
    }

    /**
     * Truncates toward zero: 2 correct and 1 wrong gives 0.666… × 100 = 66.6, returned as 66. With
     * no answers the division is 0/0.0 = NaN, which the int cast turns into 0.
     */
    public int getResultInPercents(){
        return (int) ((correctAnswers / (double) (wrongAnswers + correctAnswers))*100);
    }

    public static ArrayList<LessonLog> fromJson(JSONArray jsonObjects) {
        ArrayList<LessonLog> logs = new ArrayList<LessonLog>();
        // A non-object element throws here and is skipped. Objects with missing keys are still
        // added, since the constructor catches its own errors and leaves defaults.
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                logs.add(new LessonLog(jsonObjects.getJSONObject(i)));
                Log.v(TAG, "LessonLogJSON " + jsonObjects.getJSONObject(i).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return logs;
    }
}
