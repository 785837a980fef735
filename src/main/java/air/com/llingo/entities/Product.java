package air.com.llingo.entities;

/**
 * An app of the same series for another target language: its ISO code and its shown name.
 */
public class Product {
    /**
     * The apps_iso entry this product was built from.
     */
    private final String iso;
    private final String name;

    public Product(String iso, String name) {
        this.iso = iso;
        this.name = name;
    }

    public String getIso() {
        return iso;
    }

    /** The name is what a list of Products shows. */
    @Override
    public String toString() {
        return name;
    }
}
