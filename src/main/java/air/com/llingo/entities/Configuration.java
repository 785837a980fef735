package air.com.llingo.entities;

import java.util.ArrayList;

/**
 * A quiz as the ordered steps it runs through.
 */
public interface Configuration {
    /**
     * The steps in the order the quiz runs them.
     */
    ArrayList<Step> getSteps();
}
