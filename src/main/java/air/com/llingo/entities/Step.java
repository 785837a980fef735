package air.com.llingo.entities;

/**
 * One step of a quiz configuration. The mode is "PP" for a picture step or "TR" for a translation
 * step, and the direction is "0", "<" or ">".
 */
public class Step {
    /**
     * Every field is final, so a Step cannot change after it is built.
     */
    public final int number;
    public final int repeats;
    public final String mode;
    public final int choices;
    public final boolean withSound;
    public final boolean withText;
    public final String direction;

    /**
     * Values are stored as given; mode and direction are not checked against the documented
     * values.
     */
    public Step(int number, int repeats, String mode, int choices, boolean withSound,
                boolean withText, String direction) {
        this.number = number;
        this.repeats = repeats;
        this.mode = mode;
        this.choices = choices;
        this.withSound = withSound;
        this.withText = withText;
        this.direction = direction;
    }
}
