package air.com.llingo.entities;

import air.com.llingo.activeandroid.Model;
import air.com.llingo.activeandroid.annotation.Column;
import air.com.llingo.activeandroid.annotation.Table;
import air.com.llingo.activeandroid.query.Delete;
import air.com.llingo.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * A bookmarked word, stored by its Item's resId.
 */
@Table(name = "Bookmarks")
public class Bookmark extends Model {

    /** The intent extra that asks ExplorerActivity for the bookmarked words. */
    public static final String BOOKMARKS = "bookmarks";

    /**
     * The name used by the "resId = ?" clauses below.
     */
    @Column(name = "resId")
    public String resId;

    public static boolean isBookmarked(String resId) {
        // A null resId finds nothing, because From returns no rows when an argument is null.
        return new Select().from(Bookmark.class).where("resId = ?", resId).executeSingle() != null;
    }

    /**
     * Adds the bookmark when the word has none, else removes it; returns whether it is now set.
     */
    public static boolean toggle(String resId) {
        if (isBookmarked(resId)) {
            // Removes every row with this resId, duplicates included.
            new Delete().from(Bookmark.class).where("resId = ?", resId).execute();
            return false;
        }
        Bookmark bookmark = new Bookmark();
        bookmark.resId = resId;
        bookmark.save();
        return true;
    }

    public static List<Item> getBookmarkedItems() {
        List<Item> items = new ArrayList<Item>();
        List<Bookmark> bookmarks = new Select().from(Bookmark.class).execute();
        for (Bookmark bookmark : bookmarks) {
            // One query per bookmark. Bookmarks whose resId has no Item are skipped.
            Item item = new Select().from(Item.class).where("resId = ?", bookmark.resId).executeSingle();
            if (item != null) {
                // Set so that WordsAdapter shows the mark.
                item.isBookmark = true;
                items.add(item);
            }
        }
        return items;
    }
}
