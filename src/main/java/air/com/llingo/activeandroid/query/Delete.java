package air.com.llingo.activeandroid.query;

import air.com.llingo.activeandroid.Model;

/** Starts a delete: new Delete().from(LessonLog.class).where("Id = ?", id).execute(). */
public final class Delete {

	/**
	 * The From runs a DELETE; orderBy and the limit have no effect on it.
	 */
	public From from(Class<? extends Model> type) {
		return new From(type, true);
	}
}
