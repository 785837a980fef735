package air.com.llingo.entities;

/**
 * Told by BasicPurchaseActivity what the billing service reports for each stage.
 */
public interface BillingListener {

    /**
     * Called after the stage's new price is stored in Cache.
     */
    void onPriceUpdateForStage(int stage);

    void onLockForStage(int stage);

    /**
     * isStartLesson is true when the unlock follows a purchase made from this screen.
     */
    void onUnlockForStage(int stage, boolean isStartLesson);

    /**
     * Called when billing setup fails for a non-subscriber, after every stage is marked
     * unavailable.
     */
    void onLockAll();
}
