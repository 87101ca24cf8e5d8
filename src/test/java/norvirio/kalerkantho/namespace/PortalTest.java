/*
 * Shared fixture for the app tests. Before each test a temporary folder gets the portal's menu,
 * the news of two menus, and one image under both the mob and the thumbnails paths. A
 * NewsPortalServer then serves that folder on port 80, and the server is stopped after the test.
 * Tests may rewrite served files at any point through serve, because the server reads the files on
 * each request. The other helpers read and write the app's cache folder, cut the network, start
 * screens and send flings.
 */
package norvirio.kalerkantho.namespace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Serves the news portal stand-in on test data and starts the app's screens as its host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
	/**
	 * This is the base of every portal URL in the records; it gives no port, so requests go to 80,
	 * where the server listens.
	 */
	static final String H = "http://www.news-portal.example/";
	/**
	 * Records are joined by ':::' and their eight fields by '::'. The second field is the headline
	 * the cards show, the sixth is an image URL or None, and the last is the article link. HOME's
	 * second record has None and empty fields.
	 */
	static final String HOME = "K1::Home one::Sub one::Rep one::Dec 1::" + H + "img/mob/p.jpg::Body one::" + H
			+ "news/1:::None::Home two::::Rep two::Dec 2::None::Body two::" + H + "news/2";
	static final String SPORT = "K3::Sport one::None::Rep three::Dec 3::None::Body three::" + H + "news/3";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	NewsPortalServer server;

	@Before
	public void serve() throws IOException {
		serve("assets/data/allMenu.php", "Home::home:::Sport::sport");
		serve("assets/data/news_home.php", HOME);
		serve("assets/data/news_sport.php", SPORT);
		for (String dir : new String[] {"mob", "thumbnails"}) {
			// The same image goes under both img folders, so that requests for the full image and
			// for the thumbnail both find p.jpg.
			Path image = folder.getRoot().toPath().resolve("img/" + dir + "/p.jpg");
			Files.createDirectories(image.getParent());
			Files.copy(Paths.get("stubs/data/images/mob/n1.jpg"), image);
		}
		server = new NewsPortalServer(folder.getRoot().toPath(), 80);
	}

	@After
	public void stop() {
		server.stop();
	}

	void serve(String path, String text) throws IOException {
		Path file = folder.getRoot().toPath().resolve(path);
		Files.createDirectories(file.getParent());
		// A newline is appended to every served file; RulesTest shows the app keeps only the last
		// line it reads.
		Files.write(file, (text + "\n").getBytes("UTF-8"));
	}

	static File cacheFile(String name) {
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
	}

	/**
	 * Cache files get the same trailing newline as served ones.
	 */
	static void cache(String name, String text) throws IOException {
		Files.write(cacheFile(name).toPath(), (text + "\n").getBytes("UTF-8"));
	}

	static String cached(String name) throws IOException {
		// trim removes the trailing newline that both cache and serve add.
		return new String(Files.readAllBytes(cacheFile(name).toPath()), "UTF-8").trim();
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// ConnectivityManager then reports no active network, while the server keeps running.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static MainActivity startMainFilled() throws InterruptedException {
		MainActivity main = startMain();
		// The result of idleUntil is dropped: after 10 seconds main is returned even if its rows
		// are still empty, and the caller's asserts decide.
		StartApp.idleUntil(() -> StartApp.rowsFilled(main), 10000);
		return main;
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the news screen as a tap on a home screen card does. */
	static NewsActivity openNews(String menu, int index) {
		return start(NewsActivity.class, new Intent().putExtra("link", menu + "::" + index));
	}

	/** A horizontal (dx) or vertical (dy) fling from the middle of the view, given to its window as a finger gives it. */
	static void fling(View view, float dx, float dy) {
		// The point used is the view's centre in window coordinates, which is what
		// dispatchTouchEvent on the root view expects.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View window = view.getRootView();
		// Sends DOWN, then a MOVE at half the offset, then UP at the full offset, 10 ms apart. For
		// dx = -300, x goes x, x - 150, x - 300 over 20 ms.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}
}
