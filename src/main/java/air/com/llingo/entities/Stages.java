/*
 * Numbers the three purchasable stages and maps a lesson id to its stage in blocks of
 * LESSONS_PER_STAGE.
 */
package air.com.llingo.entities;

/**
 * The three purchasable stages of 35 lessons each: 1-35, 36-70 and 71-105.
 */
public enum Stages {
    STAGE1(1), STAGE2(2), STAGE3(3);

    public static final int LESSONS_PER_STAGE = 35;

    private final int stageNumber;

    Stages(int stageNumber) {
        this.stageNumber = stageNumber;
    }

    public int getStageNumber() {
        return stageNumber;
    }

    public static int calculateStageNumberForList(int lessonId) {
        // With 35 per stage: lesson 35 gives 1, 36 and 70 give 2, and 71 or any higher id gives 3;
        // ids of zero or below give 1.
        if (lessonId <= LESSONS_PER_STAGE) {
            return STAGE1.stageNumber;
        } else if (lessonId <= 2 * LESSONS_PER_STAGE) {
            return STAGE2.stageNumber;
        }
        return STAGE3.stageNumber;
    }
}
