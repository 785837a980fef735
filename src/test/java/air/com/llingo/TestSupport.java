package air.com.llingo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import air.com.llingo.events.Event;
import air.com.llingo.utils.AccountManager;
import air.com.llingo.utils.SyncManager;

import android.app.Application;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.RuntimeEnvironment;

import server.AccountServer;

/**
 * Base of the tests that talk to the server replacement on loopback: it records the app's
 * events, and waits for AQuery's answers, which come from its own threads through the main
 * looper.
 */
public abstract class TestSupport {
	/**
	 * Each event is kept as "key:value", in order of arrival.
	 */
	protected final List<String> events = new ArrayList<>();
	/**
	 * Subclasses add the controllers they start; tearDown takes each through pause, stop and
	 * destroy.
	 */
	protected final List<ActivityController<?>> started = new ArrayList<>();
	protected Application app;
	protected AccountServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = startServer();
		// The default EventBus is JVM-wide, so it is unregistered in tearDown; otherwise a
		// finished test object would keep receiving events.
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		for (ActivityController<?> controller : started) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/**
	 * EventBus finds this method by its public onEvent signature; renaming it or making it
	 * non-public stops the recording.
	 */
	public void onEvent(Event event) {
		events.add(event.key + ":" + event.value);
	}

	/**
	 * Points both managers at the new server; each server has its own port and accounts, so HOST
	 * must be set again for every server.
	 */
	static AccountServer startServer() throws IOException {
		AccountServer server = AccountServer.start();
		AccountManager.HOST = server.getHost();
		SyncManager.HOST = server.getHost();
		return server;
	}

	/** Creates the account through the app's sign-up call and waits for its device key. */
	static void signUp(String email) throws Exception {
		// The sign-up answer arrives asynchronously; the device key in Cache shows it was handled.
		AccountManager.callSignUpRequest("Anna", email, "secret1", false);
		waitFor(() -> !Cache.getDeviceKey(RuntimeEnvironment.getApplication()).isEmpty());
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 10_000_000_000 ns is ten seconds; nanoTime does not jump when the wall clock changes.
		long deadline = System.nanoTime() + 10_000_000_000L;
		while (System.nanoTime() < deadline) {
			// Delivers answers already posted to the main looper; the sleep gives AQuery's threads
			// time to finish the request.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}
}
