package air.com.llingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.com.llingo.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTitleAndLessons() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("L-Lingo Italian", activity.getActionBar().getTitle().toString());
		assertTrue(activity.listLessonsFragment.list.getCount() > 0);
	}
}
