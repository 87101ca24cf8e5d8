/*
 * Drives each user job end to end on the shared fixture of PortalTest: the served portal files,
 * the app's cache folder and the connectivity shadow. Most tests start MainActivity and wait until
 * its rows are filled. They then act through clicks, menu items, flings or results handed back
 * with receiveResult, and check views, started intents, toasts and cache files. Screens reached
 * from another screen are started from the intent that screen recorded, so each hand-off is
 * checked as well as the screen itself.
 */
package norvirio.kalerkantho.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** One test for each job in JOBS.md, through the app's own screens. */
public class JobsTest extends PortalTest {

	/**
	 * Cards sit in the row's horizontal list as LinearLayouts, in the order their menu's records
	 * were served, counting from 0.
	 */
	static LinearLayout card(MainActivity main, int row, int index) {
		return (LinearLayout) StartApp.cards(main, row).getChildAt(index);
	}

	/**
	 * Returns the index of the first page marker in newsNumber whose text is red, which the tests
	 * read as the page being shown, or -1 if no marker is red.
	 */
	static int redMarker(NewsActivity news) {
		for (int i = 0; i < news.newsNumber.getChildCount(); i++) {
			if (((TextView) news.newsNumber.getChildAt(i)).getCurrentTextColor() == Color.RED) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void j1FirstStartOnlineFetchesMenusAndRows() throws Exception {
		// Row order, headlines and cache files all come from the PortalTest fixture; cached trims
		// the newline that serve appends, so each file must equal the served text exactly.
		MainActivity main = startMainFilled();
		assertEquals(Arrays.asList("Home one", "Home two"), StartApp.headlines(main, 0));
		assertEquals(Arrays.asList("Sport one"), StartApp.headlines(main, 1));
		assertEquals("Home::home:::Sport::sport", cached("allMenu.dat"));
		assertEquals(HOME, cached("home.dat"));
		assertEquals(SPORT, cached("sport.dat"));
		// The first Home record's image URL ends in p.jpg, and the download lands in the cache
		// under that name; rowsFilled does not cover it, so it is waited for on its own.
		assertTrue(StartApp.idleUntil(() -> cacheFile("p.jpg").length() > 0, 10000));
	}

	@Test
	public void j2StartFromCacheOffline() throws Exception {
		// Offline, every row must come from these files. cacheMenu.dat lists Sport before Home,
		// and the asserts below show that its order, not allMenu.dat's, decides the rows.
		offline();
		cache("allMenu.dat", "Home::home:::Sport::sport");
		cache("cacheMenu.dat", "Sport::sport:::Home::home");
		cache("home.dat", HOME);
		cache("sport.dat", SPORT);
		// Gives the first Home card's image a cached p.jpg, so it can be shown without a download.
		Files.copy(Paths.get("stubs/data/images/mob/n1.jpg"), cacheFile("p.jpg").toPath());
		MainActivity main = startMainFilled();
		assertEquals("Sport", main.menuName[0]);
		assertEquals(Arrays.asList("Sport one"), StartApp.headlines(main, 0));
		assertEquals(Arrays.asList("Home one", "Home two"), StartApp.headlines(main, 1));
		assertNotNull(((ImageView) card(main, 1, 0).getChildAt(0)).getDrawable());
	}

	@Test
	public void j3RefreshFetchesAgainAndWarnsOffline() throws Exception {
		MainActivity main = startMainFilled();
		// Rewriting the served file after the start is enough, because the server reads it on each
		// request.
		serve("assets/data/news_sport.php", SPORT.replace("Sport one", "Sport fresh"));
		main.findViewById(R.id.updateNewsImage).performClick();
		assertTrue(StartApp.idleUntil(() -> StartApp.rowsFilled(main)
				&& StartApp.headlines(main, 1).contains("Sport fresh"), 10000));
		offline();
		// With the network cut, the same button only warns; the toast read here is the latest one
		// shown.
		main.findViewById(R.id.updateNewsImage).performClick();
		assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j3RefreshWhileARowLoadsKeepsEachAnswerInItsPlace() throws Exception {
		// Requests wait here, so that the first row's answer and the refreshed menu come in together.
		List<Runnable> requests = new ArrayList<>();
		// Each AsyncTask body is queued in requests instead of being run, so the test decides when
		// each fetch happens.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		MainActivity main = startMain();
		// Running only the first queued request, then idling, delivers its answer to the main
		// thread before the refresh starts.
		requests.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		serve("assets/data/news_sport.php", SPORT.replace("Sport one", "Sport fresh"));
		main.findViewById(R.id.updateNewsImage).performClick();
		// Running requests and idling may queue more requests, so the loop repeats until a pass
		// leaves none.
		while (!requests.isEmpty()) {
			requests.forEach(Runnable::run);
			requests.clear();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Each row must hold its own menu's answer even though answers from before and after the
		// refresh were delivered together, and the cached menu and home file must still match the
		// served text.
		assertEquals(Arrays.asList("Home one", "Home two"), StartApp.headlines(main, 0));
		assertEquals(Arrays.asList("Sport fresh"), StartApp.headlines(main, 1));
		assertEquals("Home::home:::Sport::sport", cached("allMenu.dat"));
		assertEquals(HOME, cached("home.dat"));
	}

	@Test
	public void j4TimedUpdateFetchesRowsWhenTheIntervalHasPassed() throws Exception {
		// The cached menu name differs from the served one, and home.dat holds the Sport record,
		// so the Home headline can only appear after a fresh fetch; the stored timestamp is far
		// older than the default 30-minute interval.
		cache("allMenu.dat", "Home page::home");
		cache("home.dat", SPORT);
		cache("dateTime.dat", "2026-01-01 10:00:00");
		MainActivity main = startMain();
		assertTrue(StartApp.idleUntil(() -> StartApp.headlines(main, 0).contains("Home one"), 10000));
		assertEquals(HOME, cached("home.dat"));
	}

	@Test
	public void j4TimedUpdateOfflineWarns() throws Exception {
		// Same old timestamp, but offline: the cached rows are shown and the update attempt ends
		// in a toast.
		offline();
		cache("allMenu.dat", "Home page::home");
		cache("home.dat", HOME);
		cache("dateTime.dat", "2026-01-01 10:00:00");
		startMainFilled();
		assertEquals("Update failed. No internet connection.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j5TappingACardOpensItsNewsPage() throws Exception {
		MainActivity main = startMainFilled();
		// This is the second card of the first row; the intent it starts carries the menu name,
		// the menu key and the card index joined by '::'.
		card(main, 0, 1).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("Home::home::1", intent.getStringExtra("link"));
		// NewsActivity is started from that very intent. It must show one page per record of
		// home.dat, open at the tapped index, with that page's marker red.
		NewsActivity news = start(NewsActivity.class, intent);
		assertEquals("Home -", ((TextView) news.findViewById(R.id.menuName)).getText().toString());
		assertEquals(2, news.flipper.getChildCount());
		assertEquals(1, news.currentNews);
		assertEquals(1, news.flipper.getDisplayedChild());
		assertEquals(1, redMarker(news));
		// The second record: kicker None and subhead empty are skipped, no image.
		LinearLayout page = (LinearLayout) ((ViewGroup) news.flipper.getChildAt(1)).getChildAt(0);
		assertEquals("Home two", ((TextView) page.getChildAt(0)).getText().toString());
		assertEquals("Rep two", ((TextView) page.getChildAt(1)).getText().toString());
		assertEquals("Dec 2", ((TextView) page.getChildAt(2)).getText().toString());
		assertEquals("Body two", ((TextView) page.getChildAt(4)).getText().toString());
		// The first record's image comes as a thumbnail download into the cache.
		openNews("Home::home", 0);
		assertTrue(StartApp.idleUntil(() -> cacheFile("p.jpg").exists(), 10000));
	}

	@Test
	public void j6SwipesTurnPagesAndStopAtTheEnds() throws Exception {
		cache("home.dat", HOME);
		NewsActivity news = openNews("Home::home", 0);
		// This is a view inside the first page, so the fling starts on a child of the flipper
		// rather than on parentLayout.
		View headline = ((ViewGroup) ((ViewGroup) news.flipper.getChildAt(0)).getChildAt(0)).getChildAt(1);
		assertEquals(0, news.flipper.getDisplayedChild());
		// A positive dx swipes right, toward the previous page, so nothing moves on page 0. 300
		// pixels in 20 ms is far above OnSwipeTouchListener's 100-pixel distance and speed
		// thresholds.
		fling(headline, 300, 0);
		assertEquals(0, news.currentNews);
		assertEquals(0, news.flipper.getDisplayedChild());
		// A negative dx swipes left to the next page, and the red marker moves with it.
		fling(headline, -300, 0);
		assertEquals(1, news.currentNews);
		assertEquals(1, news.flipper.getDisplayedChild());
		assertEquals(1, redMarker(news));
		// On the last page a further left swipe, now on parentLayout, is ignored, and a right
		// swipe goes back to page 0.
		fling(news.parentLayout, -300, 0);
		assertEquals(1, news.currentNews);
		assertEquals(1, news.flipper.getDisplayedChild());
		fling(news.parentLayout, 300, 0);
		assertEquals(0, news.currentNews);
		assertEquals(0, news.flipper.getDisplayedChild());
		assertEquals(0, redMarker(news));
	}

	@Test
	public void j7ShareChoicesSendTheCurrentArticle() throws Exception {
		cache("home.dat", HOME);
		// Index 1 opens the second record, whose last field is the news/2 link that every share
		// choice must carry.
		NewsActivity news = openNews("Home::home", 1);
		news.findViewById(R.id.shareNews).performClick();
		// The share button opens a popup, and its buttons are found in the popup's content view,
		// not in the activity.
		assertTrue(news.popUp.isShowing());
		View popup = news.popUp.getContentView();
		// The first two buttons each start a view of a share URL that ends in the current
		// article's link.
		popup.findViewById(R.id.facebook).performClick();
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + H + "news/2",
				shadowOf(news).getNextStartedActivity().getDataString());
		popup.findViewById(R.id.twitter).performClick();
		assertEquals("https://twitter.com/intent/session?original_referer=" + H + "news/2",
				shadowOf(news).getNextStartedActivity().getDataString());
		// The last button starts a chooser; the send intent wrapped in EXTRA_INTENT holds the link
		// as its text.
		popup.findViewById(R.id.moreShare).performClick();
		Intent send = shadowOf(news).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(H + "news/2", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void j8ChosenMenusRebuildTheHomeScreen() throws Exception {
		MainActivity main = startMainFilled();
		ViewGroup list = (ViewGroup) main.homeScrollView.getChildAt(0);
		// The second to last child of the home list is the entry that opens MenuActivity for a
		// result.
		list.getChildAt(list.getChildCount() - 2).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
		MenuActivity menu = start(MenuActivity.class, intent);
		ListView rows = menu.findViewById(R.id.mainListView);
		// Row 0 is Home, checked by default along with the first three menus, so this click leaves
		// only Sport.
		rows.getChildAt(0).findViewById(R.id.checkBox).performClick();
		// Leaving with Back is what saves the choice to cacheMenu.dat and sets RESULT_OK.
		menu.onBackPressed();
		assertEquals("Sport::sport", cached("cacheMenu.dat"));
		assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
		// The result is handed back to MainActivity by hand through its shadow; main then rebuilds
		// its rows.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(menu).getResultIntent());
		StartApp.idleUntil(() -> StartApp.rowsFilled(main), 10000);
		// totalMenu is the index of the last row, so 0 means a single row, now Sport.
		assertEquals(0, main.totalMenu);
		assertEquals(Arrays.asList("Sport one"), StartApp.headlines(main, 0));
	}

	@Test
	public void j9SettingsAreSavedAndApplied() throws Exception {
		offline();
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.settings);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		start(SettingActivity.class, intent);
		// The preferences are written as the settings screen would save them. Main picks them up
		// when the result comes back, even a canceled one with no data.
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putString("Screen", "3").putString("Text", "3").putString("News Update", "60").commit();
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
		// setting.dat keeps Screen, Text and News Update in that order, joined by '::'.
		assertEquals("3::3::60", cached("setting.dat"));
		// Screen 3 gives landscape; RulesTest shows that 1 gives sensor and 2 gives portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		cache("home.dat", HOME);
		// A news screen started later reads the same file: it is landscape, and Text 3 gives a
		// font size of 31 on the default screen.
		NewsActivity news = openNews("Home::home", 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, news.getRequestedOrientation());
		assertEquals(31, news.fontSize);
	}

	@Test
	public void j10ClearingTheCacheKeepsDatFiles() throws Exception {
		offline();
		MainActivity main = startMain();
		// Both files are written after the start, so the clear acts on both of them.
		cache("photo.jpg", "image");
		cache("home.dat", HOME);
		// The cache item deletes the image and keeps the .dat file, the same split that deleteDir
		// shows in RulesTest.
		shadowOf(main).clickMenuItem(R.id.cache);
		assertFalse(cacheFile("photo.jpg").exists());
		assertTrue(cacheFile("home.dat").exists());
	}

	@Test
	public void j11AndJ12WebPages() throws Exception {
		offline();
		MainActivity main = startMain();
		// The terms item opens a browser view of the terms page under H.
		shadowOf(main).clickMenuItem(R.id.terms_conditions);
		Intent terms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals(H + "terms", terms.getDataString());
		// The developer item opens NorvirioActivity inside the app, and that screen's own button
		// then opens the developer's page.
		shadowOf(main).clickMenuItem(R.id.developer);
		NorvirioActivity developer = start(NorvirioActivity.class, shadowOf(main).getNextStartedActivity());
		developer.findViewById(R.id.norvirio).performClick();
		Intent page = shadowOf(developer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.appmaker.example", page.getDataString());
	}

	@Test
	public void j13AndJ14AnalyticsAndAdBanners() throws Exception {
		// The controller is kept so that the activity can be stopped, which the log check needs.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		StartApp.idleUntil(() -> StartApp.rowsFilled(main), 10000);
		controller.stop();
		// EasyTracker logs under its own tag and ShadowLog collects those lines; exactly one start
		// and one stop of MainActivity must appear, in that order.
		assertEquals(Arrays.asList("activityStart MainActivity", "activityStop MainActivity"),
				ShadowLog.getLogsForTag("EasyTracker").stream().map(log -> log.msg).collect(Collectors.toList()));
		assertTrue(hasBanner(main.parentLayout));
		assertTrue(hasBanner(openNews("Home::home", 0).parentLayout));
	}

	/**
	 * The banner strip is the last child of a screen's root layout, and its first child must be
	 * the ad view.
	 */
	static boolean hasBanner(ViewGroup parent) {
		ViewGroup strip = (ViewGroup) parent.getChildAt(parent.getChildCount() - 1);
		return strip.getChildAt(0) instanceof AdView;
	}
}
