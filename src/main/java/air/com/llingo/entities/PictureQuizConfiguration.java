/*
 * Builds a fixed sequence of five picture-quiz steps in its constructor, all of kind PP with 6 as
 * the fourth argument. The factory returns a new instance on each call, while getSteps and the
 * public steps field expose that instance's own list.
 */
package air.com.llingo.entities;

import java.util.ArrayList;

public class PictureQuizConfiguration implements Configuration{
    public ArrayList<Step> steps = new ArrayList<Step>();

    public PictureQuizConfiguration() {
        Step step1 = new Step(1, 2, "PP", 6, true, true, "0");
        steps.add(step1);
        Step step2 = new Step(2, 1, "PP", 6, true, false, "0");
        steps.add(step2);
        Step step3 = new Step(3, 3, "PP", 6, true, true, "0");
        steps.add(step3);
        Step step4 = new Step(4, 1, "PP", 6, false, true, "0");
        steps.add(step4);
        Step step5 = new Step(5, 2, "PP", 6, true, false, ">");
        steps.add(step5);
    }

    public static PictureQuizConfiguration getPictureQuizConfiguration (){
        return new PictureQuizConfiguration();
    }

    @Override
    public ArrayList<Step> getSteps() {
        return steps;
    }
}
