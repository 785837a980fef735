package air.com.llingo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import air.com.llingo.utils.AccountManager;
import air.com.llingo.utils.SyncManager;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import server.AccountServer;

/**
 * Shared by the tests: the server replacement on loopback, and waiting for AQuery's answers,
 * which come from its own threads through the main looper.
 */
final class TestSupport {

	private TestSupport() {
	}

	static AccountServer startServer() throws IOException {
		AccountServer server = AccountServer.start();
		AccountManager.HOST = server.getHost();
		SyncManager.HOST = server.getHost();
		return server;
	}

	/** Creates the account through the app's sign-up call and waits for its device key. */
	static void signUp(String email) throws Exception {
		AccountManager.callSignUpRequest("Anna", email, "secret1", false);
		waitFor(() -> !Cache.getDeviceKey(RuntimeEnvironment.getApplication()).isEmpty());
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.nanoTime() + 10_000_000_000L;
		while (System.nanoTime() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}
}
