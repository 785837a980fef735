package air.com.llingo.activeandroid.query;

import air.com.llingo.activeandroid.Model;

/** Starts a query that reads whole rows: new Select().from(Item.class).where(...).execute(). */
public final class Select {

	public From from(Class<? extends Model> type) {
		return new From(type, false);
	}
}
