/*
 * Builds a fixed sequence of five guided-quiz steps in its constructor, mixing PP and TR steps.
 * getSteps hands out that live list, and the static factory returns a fresh instance on each call,
 * so no two callers share one list.
 */
package air.com.llingo.entities;

import java.util.ArrayList;

public class GuidedQuizConfiguration implements Configuration {
    private ArrayList<Step> steps = new ArrayList<Step>();

    public GuidedQuizConfiguration() {
        Step step1 = new Step(1, 2, "PP", 6, true, true, "0");
        steps.add(step1);
        Step step2 = new Step(2, 3, "PP", 6, true, false, "0");
        steps.add(step2);
        Step step3 = new Step(3, 1, "TR", 3, true, true, "<");
        steps.add(step3);
        Step step4 = new Step(4, 1, "PP", 6, true, false, "0");
        steps.add(step4);
        Step step5 = new Step(5, 2, "TR", 4, false, true, ">");
        steps.add(step5);
    }

    public static GuidedQuizConfiguration getGuidedConfiguration() {
        return new GuidedQuizConfiguration();
    }

    @Override
    public ArrayList<Step> getSteps() {
        return steps;
    }
}
