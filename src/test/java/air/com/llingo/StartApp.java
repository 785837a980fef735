package air.com.llingo;

import static org.robolectric.Shadows.shadowOf;

import air.com.llingo.activities.MainActivity;
import air.com.llingo.utils.AccountManager;
import air.com.llingo.utils.SyncManager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.AccountServer;

/**
 * The README's start command (mvn test -Dtest=StartApp), not one of the tests: starts the app
 * under Robolectric as Android does, from the manifest's Application and launcher activity, with
 * the account server replacement on 127.0.0.1; prints what the main screen shows and writes a
 * picture of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// HOST is set before the activity is built, so calls made during start already go to the
		// loopback server.
		AccountServer server = AccountServer.start();
		AccountManager.HOST = server.getHost();
		SyncManager.HOST = server.getHost();
		// setup() runs create, start and resume, as a launch does.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		System.out.println("Server: " + server.getHost());
		System.out.println("Title:  " + activity.getActionBar().getTitle());
		ListAdapter lessons = activity.listLessonsFragment.list.getAdapter();
		for (int i = 0; i < lessons.getCount(); i++) {
			View row = lessons.getView(i, null, activity.listLessonsFragment.list);
			String result = ((TextView) row.findViewById(R.id.lesson_result)).getText().toString();
			boolean locked = row.findViewById(R.id.lock).getVisibility() == View.VISIBLE;
			System.out.println("  " + ((TextView) row.findViewById(R.id.lesson_name)).getText()
					+ (locked ? "  [locked]" : "") + (result.isEmpty() ? "" : "  " + result));
		}

		// lets the phone picture's three-second bounce end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// Drawing real pixels needs the NATIVE graphics mode set on the class.
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File picture = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(picture);
		// PNG is lossless, so the quality argument of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + picture.getAbsolutePath());
		// Stops the server's listener on its port.
		server.stop();
	}
}
