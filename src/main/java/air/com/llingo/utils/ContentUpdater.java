package air.com.llingo.utils;

import air.com.llingo.AnalyticsApplication;
import air.com.llingo.activeandroid.query.Select;
import air.com.llingo.entities.Item;

import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Applies corrections of the bundled content to Items that an older version already stored.
 */
public class ContentUpdater {
	private static final String TAG = ContentUpdater.class.getName();

	/**
	 * Rewrites each stored Item's tga (Tagalog) text with the one of the bundled content, matched
	 * by resId. The caller runs it inside a transaction.
	 */
	public static void tgaUpdate() {
		int updated = 0;
		try {
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			// A null encoding lets the parser detect it from the document.
			xpp.setInput(FilesUtil.getXML("ll_content_105", false, AnalyticsApplication.getInstance()), null);
			String resId = null;
			String tga = null;
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xpp.getEventType() == XmlPullParser.START_TAG) {
					if (xpp.getName().equals(Item.KEY_ITEM)) {
						// Reset at each item start so a previous item's values never carry over;
						// an item without tga stores null.
						resId = null;
						tga = null;
					} else if (xpp.getName().equals(Item.KEY_RESID)) {
						resId = xpp.nextText();
					} else if (xpp.getName().equals("tga")) {
						tga = xpp.nextText();
					}
				} else if (xpp.getEventType() == XmlPullParser.END_TAG
						&& xpp.getName().equals(Item.KEY_ITEM) && resId != null) {
					Item item = new Select().from(Item.class).where("resId = ?", resId).executeSingle();
					if (item != null) {
						item.tga = tga;
						item.save();
						updated++;
					}
				}
				xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "tga updated for " + updated + " Items");
	}
}
