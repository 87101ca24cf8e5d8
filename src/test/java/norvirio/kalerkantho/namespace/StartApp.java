package norvirio.kalerkantho.namespace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app the way its host does, against the news portal stand-in serving
 * stubs/data, and prints what the home screen shows. Run it with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		NewsPortalServer server = new NewsPortalServer(Paths.get("stubs/data").toAbsolutePath(), 80);
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			if (!idleUntil(() -> rowsFilled(activity), 20000)) {
				System.out.println("Nothing arrived from the news portal stand-in in 20 seconds.");
				return;
			}
			for (int row = 0; row <= activity.totalMenu; row++) {
				System.out.println(activity.menuName[row]);
				for (String headline : headlines(activity, row)) {
					System.out.println("    " + headline);
				}
			}
			System.out.println("Cache: " + String.join(", ", activity.getCacheDir().list()));
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper, with short sleeps for the app's worker threads, until done or the deadline. */
	static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long deadline = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return done.getAsBoolean();
	}

	static boolean rowsFilled(MainActivity activity) {
		return activity.parentLayout != null && activity.homeMenuNewsLayout[activity.totalMenu].getChildCount() > 0;
	}

	/** The news cards of one home screen row, inside its horizontal scroll view. */
	static ViewGroup cards(MainActivity activity, int row) {
		return (ViewGroup) ((ViewGroup) activity.homeMenuNewsLayout[row].getChildAt(0)).getChildAt(0);
	}

	/** The headlines of one home screen row's news cards. */
	static List<String> headlines(MainActivity activity, int row) {
		List<String> headlines = new ArrayList<>();
		ViewGroup cards = cards(activity, row);
		for (int card = 0; card < cards.getChildCount(); card++) {
			headlines.add(((TextView) ((LinearLayout) cards.getChildAt(card)).getChildAt(1)).getText().toString());
		}
		return headlines;
	}
}
