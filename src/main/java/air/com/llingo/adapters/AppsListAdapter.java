package air.com.llingo.adapters;

import air.com.llingo.Application;
import air.com.llingo.R;
import air.com.llingo.entities.Product;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ArrayAdapter;

/**
 * The apps of the series for the other target languages, from the apps_iso and apps_names
 * arrays; each row is an apps_dialog_item whose text view shows the app's name.
 */
public class AppsListAdapter extends ArrayAdapter<Product> {

	public AppsListAdapter(Context context, int textViewResourceId) {
		// textViewResourceId is the text view inside apps_dialog_item, which shows each Product's
		// name.
		super(context, R.layout.apps_dialog_item, textViewResourceId);
		Resources resources = context.getResources();
		String[] isos = resources.getStringArray(R.array.apps_iso);
		String[] names = resources.getStringArray(R.array.apps_names);
		// apps_iso and apps_names are parallel: names[i] is the app for isos[i], so apps_names
		// needs at least as many entries.
		for (int i = 0; i < isos.length; i++) {
			// this app's own target is not offered
			if (!isos[i].equals(Application.KEY_TRANSLATION_WORLD)) {
				add(new Product(isos[i], names[i]));
			}
		}
	}
}
