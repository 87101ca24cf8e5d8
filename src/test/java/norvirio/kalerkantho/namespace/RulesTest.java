/*
 * Checks the single rules under the jobs: sizes picked per screen, settings and orientation, the
 * update interval, which online answers count, image caching, cache clearing, the menu choice, and
 * which flings turn a page. Most tests loop over screen qualifiers or cached files and start a
 * fresh activity for each case. Several read or call MainActivity's fields and methods directly
 * instead of going through clicks.
 */
package norvirio.kalerkantho.namespace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The rules that the jobs rest on. */
public class RulesTest extends PortalTest {
	/**
	 * Five screens in dp, whose smaller sides are 320, 480, 720, 800 and 1080.
	 */
	static final String[] SCREENS = {"w320dp-h470dp", "w480dp-h800dp", "w1280dp-h720dp", "w800dp-h1280dp", "w1080dp-h1920dp"};

	@Test
	public void homeScreenSizesFollowTheSmallerSide() {
		offline();
		// For each screen: imageWidth, imageHeight, fontSize and addMenuHeight. The last two
		// screens expect the same values even though their smaller sides differ.
		int[][] expected = {{145, 95, 26, 80}, {185, 120, 32, 120}, {245, 160, 40, 160}, {265, 175, 48, 180}, {265, 175, 48, 180}};
		for (int i = 0; i < SCREENS.length; i++) {
			// The qualifiers apply to activities started afterwards, so each pass builds a new
			// MainActivity.
			RuntimeEnvironment.setQualifiers(SCREENS[i]);
			MainActivity main = startMain();
			assertArrayEquals(SCREENS[i], expected[i],
					new int[] {main.imageWidth, main.imageHeight, main.fontSize, main.addMenuHeight});
		}
	}

	@Test
	public void menuScreenTextSizeFollowsTheSmallerSideAndLargeScreensKeepIt() throws Exception {
		// MenuActivity lists the menus of allMenu.dat, so a cached menu is written first.
		cache("allMenu.dat", "Home::home:::Sport::sport");
		int[] expected = {24, 30, 38, 46, 46};
		for (int i = 0; i < SCREENS.length; i++) {
			RuntimeEnvironment.setQualifiers(SCREENS[i]);
			start(MenuActivity.class, new Intent());
			// fontSize is static and each start overwrites it, so it is read right after each
			// start.
			assertEquals(SCREENS[i], expected[i], MenuActivity.fontSize);
		}
	}

	@Test
	public void newsScreenSizesAndTextSteps() throws Exception {
		// The middle field is the text step; on the smallest screen, step 1 gives 25 and step 2
		// gives 28.
		String[] settings = {"1::1::30", "1::2::30", "1::1::30", "1::2::30", "1::3::30", "1::3::30"};
		String[] screens = {"w320dp-h470dp", "w320dp-h470dp", "w480dp-h800dp", "w1280dp-h720dp", "w800dp-h1280dp", "w1080dp-h1920dp"};
		int[][] expected = {{145, 25}, {145, 28}, {185, 34}, {245, 43}, {265, 54}, {265, 54}};
		for (int i = 0; i < screens.length; i++) {
			cache("setting.dat", settings[i]);
			RuntimeEnvironment.setQualifiers(screens[i]);
			NewsActivity news = openNews("Home::home", 0);
			assertArrayEquals(screens[i], expected[i], new int[] {news.imageWidth, news.fontSize});
		}
	}

	@Test
	public void settingsDefaultToSensorAndEveryScreenAppliesTheSavedOrientation() throws Exception {
		offline();
		MainActivity main = startMain();
		// Without setting.dat the defaults are sensor orientation, text step 1 and an update
		// interval of 30.
		assertArrayEquals(new String[] {"1", "1", "30"}, main.settingString);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.getRequestedOrientation());
		// A first field of 2 asks for portrait, which MainActivity, MenuActivity and
		// SettingActivity each apply when started.
		cache("setting.dat", "2::1::30");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, startMain().getRequestedOrientation());
		cache("allMenu.dat", "Home::home:::Sport::sport");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				start(MenuActivity.class, new Intent()).getRequestedOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				start(SettingActivity.class, new Intent()).getRequestedOrientation());
	}

	@Test
	public void timedUpdateWaitsForTheInterval() throws Exception {
		offline();
		cache("allMenu.dat", "Home page::home");
		cache("home.dat", HOME);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// No timestamp yet: one is written and nothing is fetched.
		startMainFilled();
		assertTrue(cacheFile("dateTime.dat").exists());
		// Ten minutes of a thirty-minute interval: nothing is fetched.
		cache("dateTime.dat", format.format(new Date(System.currentTimeMillis() - 600000)));
		startMainFilled();
		// No toast at all was shown, so no update was tried.
		assertNull(ShadowToast.getTextOfLatestToast());
		// Past 3600 minutes but inside a longer interval: the whole menu is fetched.
		cache("setting.dat", "1::1::999999");
		cache("dateTime.dat", "2026-01-01 10:00:00");
		startMainFilled();
		// Offline, a due update ends in this toast, which is how the test sees that an update was
		// tried.
		assertEquals("Update failed. No internet connection.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answersOfTwentyCharactersOrFewerAreDropped() throws Exception {
		offline();
		MainActivity main = startMain();
		// postExecute is called directly with hand-set fields, and offline, so no real answer gets
		// in the way.
		main.nextProcess = "menu";
		// 'Home::home:::Sport::' is exactly 20 characters, so it is dropped: no file is written
		// and parentLayout stays null.
		main.tempOnlineData = "Home::home:::Sport::";
		main.postExecute("allMenu.dat");
		assertFalse(cacheFile("allMenu.dat").exists());
		assertNull(main.parentLayout);
		// One more character makes 21, which is accepted: the file is written and the menu is
		// parsed.
		main.tempOnlineData = "Home::home:::Sport::s";
		main.postExecute("allMenu.dat");
		assertEquals("Home::home:::Sport::s", cached("allMenu.dat"));
		assertEquals("Sport", main.menuName[1]);
	}

	@Test
	public void onlineDataKeepsTheLastLineAndAFailureLeavesNothing() throws Exception {
		serve("assets/data/lines.php", "first line\nlast line");
		MainActivity main = startMain();
		// The served file has two lines, and only the last one is kept.
		main.readOnlineData(H + "assets/data/lines.php");
		assertEquals("last line", main.tempOnlineData);
		// With the server gone the read fails, and tempOnlineData ends up empty rather than
		// keeping the earlier answer.
		server.stop();
		main.readOnlineData(H + "assets/data/lines.php");
		assertEquals("", main.tempOnlineData);
		// A new server on the same folder gives the @After stop a running server to stop.
		server = new NewsPortalServer(folder.getRoot().toPath(), 80);
	}

	@Test
	public void undecodableImagesAreNotCachedAndCrashNothing() throws Exception {
		// Tasks run in place, so that a task that throws on its worker thread, as a crash, is seen here.
		List<Throwable> crashes = new ArrayList<>();
		// Tasks run on the caller's thread, so a RuntimeException from a task is caught and
		// recorded here.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				crashes.add(e);
			}
		});
		// As on a device, data that is no image decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Both image paths serve text, so the full image and the thumbnail both fail to decode.
		serve("img/mob/p.jpg", "not an image");
		serve("img/thumbnails/p.jpg", "not an image");
		startMainFilled();
		openNews("Home::home", 0);
		assertEquals(Collections.emptyList(), crashes);
		assertFalse(cacheFile("p.jpg").exists());
	}

	@Test
	public void menuChoiceDefaultsToTheFirstThreeAndReportsOnlyChanges() throws Exception {
		// With four menus, the default of three leaves D unchecked.
		cache("allMenu.dat", "A::a:::B::b:::C::c:::D::d");
		MenuActivity menu = start(MenuActivity.class, new Intent());
		ListView rows = menu.findViewById(R.id.mainListView);
		for (int i = 0; i < 4; i++) {
			assertEquals(i < 3, ((CheckBox) rows.getChildAt(i).findViewById(R.id.checkBox)).isChecked());
		}
		// Menu item 1 ends the choice: the screen finishes with RESULT_OK and saves the three
		// checked menus.
		shadowOf(menu).clickMenuItem(1);
		assertTrue(menu.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		assertEquals("A::a:::B::b:::C::c", cached("cacheMenu.dat"));
		// A second start that changes nothing and is left with Back reports RESULT_CANCELED.
		menu = start(MenuActivity.class, new Intent());
		menu.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
	}

	@Test
	public void deleteDirRemovesImagesOnly() throws Exception {
		File dir = folder.newFolder("cache");
		new File(dir, "a.jpg").createNewFile();
		new File(dir, "b.dat").createNewFile();
		// With a .dat file present, deleteDir returns false and only a.jpg is deleted, so the
		// folder survives with b.dat.
		assertFalse(MainActivity.deleteDir(dir));
		assertArrayEquals(new String[] {"b.dat"}, dir.list());
		File images = folder.newFolder("images");
		new File(images, "a.jpg").createNewFile();
		// A folder holding only images is emptied and removed, and the call returns true.
		assertTrue(MainActivity.deleteDir(images));
		assertFalse(images.exists());
	}

	@Test
	public void onlyAHorizontalFlingTurnsThePage() throws Exception {
		cache("home.dat", HOME);
		NewsActivity news = openNews("Home::home", 0);
		// A vertical fling and a 50-pixel horizontal one, which is under OnSwipeTouchListener's
		// 100-pixel SWIPE_THRESHOLD, both leave page 0 shown.
		fling(news.parentLayout, 0, -300);
		fling(news.parentLayout, -50, 0);
		assertEquals(0, news.currentNews);
		// Without cached news there are no pages, and swipes do nothing.
		news = openNews("None::none", 0);
		fling(news.parentLayout, -300, 0);
		assertEquals(0, news.flipper.getChildCount());
		assertEquals(0, news.currentNews);
	}
}
