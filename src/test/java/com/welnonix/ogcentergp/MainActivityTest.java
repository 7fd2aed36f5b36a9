/*
 * Robolectric tests of MainActivity launched as the manifest's launcher, against the catalogue
 * server: the game grid and its three tabs, search, the slider, opening a game's page and the exit
 * dialog. launchAndLoad and tab wait until the loader is gone and the grid has children, so each
 * assertion sees a loaded list. catalogue() writes a catalogue of the test's own into a temporary
 * folder and names it in the "catalogue" system property, which tearDown clears. tap() returns the
 * intent a thumbnail started, or null when none was.
 */
package com.welnonix.ogcentergp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.denzcoskun.imageslider.ImageSlider;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gives each test a fresh folder for its own catalogue.json, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() {
        // Clearing the property keeps a test's own catalogue from reaching the tests that follow.
        System.clearProperty("catalogue");
    }

    private void launchAndLoad() throws Exception {
        activity = Host.launch();
        grid = activity.findViewById(R.id.recycler_view);
        View loader = activity.findViewById(R.id.gamesListLoader);
        // Both conditions are needed: the loader can be hidden before the grid has laid out its
        // first child.
        Host.await(() -> loader.getVisibility() == View.GONE && grid.getChildCount() > 0);
    }

    private void tab(int id) throws InterruptedException {
        View loader = activity.findViewById(R.id.gamesListLoader);
        activity.findViewById(id).performClick();
        // The loader must be shown at once on the tap, before the new list arrives.
        assertEquals(View.VISIBLE, loader.getVisibility());
        Host.await(() -> loader.getVisibility() == View.GONE && grid.getChildCount() > 0);
    }

    /** Taps the thumbnail at position and returns the page it starts. */
    private Intent tap(int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // getNextStartedActivity gives null when the tap started nothing, which the disableClick
        // check relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String total() {
        return ((TextView) activity.findViewById(R.id.totalGames)).getText().toString();
    }

    /** Serves a catalogue of its own, of the given games' JSON entries. */
    private void catalogue(String games) throws Exception {
        // The file holds the JSON array of entries, for example two entries from game() joined
        // inside brackets.
        Files.write(folder.getRoot().toPath().resolve("catalogue.json"), games.getBytes(StandardCharsets.UTF_8));
        // An empty slider_images folder comes with every custom catalogue.
        new File(folder.getRoot(), "slider_images").mkdir();
        System.setProperty("catalogue", folder.getRoot().getPath());
    }

    private static String game(String id, String name, int downloads) {
        // The id is inserted without quotes, so passing "\"x\"" makes it a JSON string instead of
        // a number.
        return "{\"id\": " + id + ", \"gamesNameEn\": \"" + name + "\", \"companyName\": \"C\", \"gamesCategoryEn\": \"Action\","
                + " \"gamesDescriptionEn\": \"D\", \"dataLink\": \"L\", \"dataSize\": 10, \"downloads\": " + downloads + "}";
    }

    @Test
    public void launchFillsTheGridWithTheNewestGames() throws Exception {
        launchAndLoad();
        // The default catalogue holds four games, so the count reads "4 Games Found".
        assertEquals("4 Games Found", total());
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The selected tab shows at alpha 1 and the others at 0.5.
        assertEquals(1.0f, activity.findViewById(R.id.newestBtn).getAlpha(), 0);
        assertEquals(0.5f, activity.findViewById(R.id.popularBtn).getAlpha(), 0);
        assertEquals(0.5f, activity.findViewById(R.id.freeBtn).getAlpha(), 0);
    }

    @Test
    public void withoutAConnectionTheScreenStaysAtItsDefaults() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network NetworkStatus answers false, and the screen is expected to load
        // nothing and set no tab listeners.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = Host.launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gamesListLoader).getVisibility());
        assertEquals("", total());
        assertFalse(activity.findViewById(R.id.newestBtn).hasOnClickListeners());
    }

    @Test
    public void sliderShowsTheServersImagesAndAdvances() throws Exception {
        activity = Host.launch();
        ImageSlider slider = activity.findViewById(R.id.image_slider);
        Host.await(() -> slider.getDrawable() != null);
        assertTrue(slider.getDrawable() != null);
        assertEquals(0, slider.getCurrentPosition());
        // Five seconds of looper time must move the slider on by exactly one slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, slider.getCurrentPosition());
    }

    @Test
    public void popularListsTheMostCountedDownloadFirst() throws Exception {
        catalogue("[" + game("301", "Counted Once", 0) + ", " + game("302", "Never Counted", 0) + "]");
        // Counts one download of game 301 straight over HTTP before launch, so 301 has 1 download
        // and 302 has 0.
        HttpURLConnection counter = (HttpURLConnection) new URL("https://games-catalog.example/ogcenter/api/dlCounter.php?id=301").openConnection();
        assertEquals(200, counter.getResponseCode());
        launchAndLoad();
        // Newest order puts 302 before 301, as the default catalogue puts id 4 first and id 1
        // last.
        assertEquals("Never Counted", tap(0).getStringExtra("gamesName"));
        tab(R.id.popularBtn);
        assertEquals(1.0f, activity.findViewById(R.id.popularBtn).getAlpha(), 0);
        assertEquals(0.5f, activity.findViewById(R.id.newestBtn).getAlpha(), 0);
        // Popular order goes by the counter, so 301 with 1 download comes before 302 with 0.
        assertEquals("Counted Once", tap(0).getStringExtra("gamesName"));
    }

    @Test
    public void favouritesListOnlyTheFavouriteGames() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("favourite", Context.MODE_PRIVATE).edit()
                .putBoolean("Sky Raiders", true).putBoolean("Not In The Catalogue", true).commit();
        launchAndLoad();
        tab(R.id.freeBtn);
        assertEquals("1 Games Found", total());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1.0f, activity.findViewById(R.id.freeBtn).getAlpha(), 0);
        assertEquals("Sky Raiders", tap(0).getStringExtra("gamesName"));
    }

    @Test
    public void newestLoadsTheGamesAgain() throws Exception {
        launchAndLoad();
        // Counted after the first load, so reloading the newest list must not leave an extra
        // request queue running.
        long running = Host.volleyThreads();
        tab(R.id.popularBtn);
        assertEquals("Road Fighter", tap(0).getStringExtra("gamesName"));
        tab(R.id.newestBtn);
        assertEquals(running, Host.volleyThreads());
        assertEquals(1.0f, activity.findViewById(R.id.newestBtn).getAlpha(), 0);
        assertEquals(0.5f, activity.findViewById(R.id.popularBtn).getAlpha(), 0);
        assertEquals("Drift King", tap(0).getStringExtra("gamesName"));
    }

    @Test
    public void searchFiltersByNameAndEmptyTextShowsAll() throws Exception {
        launchAndLoad();
        EditText search = activity.findViewById(R.id.searchInput);
        // Matching is by name and ignores case: "sKy" finds only Sky Raiders.
        search.setText("sKy");
        assertEquals(1, grid.getAdapter().getItemCount());
        // All four names contain an r in some case, so "r" keeps all four; "RUN" matches only
        // Space Run.
        search.setText("r");
        assertEquals(4, grid.getAdapter().getItemCount());
        search.setText("RUN");
        assertEquals(1, grid.getAdapter().getItemCount());
        search.setText("");
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void tappingAThumbnailOpensTheGamesPage() throws Exception {
        launchAndLoad();
        // Position 3 in newest order is the last entry, Space Run with id 1.
        Intent page = tap(3);
        assertEquals(DownloadPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("id", 0));
        assertEquals("Space Run", page.getStringExtra("gamesName"));
        assertEquals("Nova Games", page.getStringExtra("companyName"));
        assertEquals("Action", page.getStringExtra("gamesCategory"));
        assertEquals("https://games-server.example/ogcenter/assets/Space%20Run/thumbnail.jpg", page.getStringExtra("thumbnail"));
        assertEquals("https://games-catalog.example/ogcenter/data/1/data.cso", page.getStringExtra("dataLink"));
        assertEquals(1048576, page.getIntExtra("dataSize", 0));
        assertEquals(96, page.getIntExtra("width", 0));
        assertTrue(page.getStringExtra("gamesDescription").startsWith("Steer a small ship"));
        // Opening a game's page also finishes the main screen.
        assertTrue(activity.isFinishing());

        // disableClick is static, so it is set back in finally to keep it from reaching later
        // tests when this one fails.
        DownloadPageActivity.disableClick = true;
        try {
            launchAndLoad();
            assertNull(tap(0));
        } finally {
            DownloadPageActivity.disableClick = false;
        }
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        activity = Host.launch();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        // The negative button closes the dialog and the activity keeps running; the positive one
        // finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** A server error, or an entry whose id is not a number, leaves the loader showing and no grid. */
    @Test
    public void aFailedLoadLeavesTheLoaderShowing() throws Exception {
        // An id given as a string makes the entry unreadable.
        catalogue("[" + game("\"x\"", "Bad Id", 0) + "]");
        activity = Host.launch();
        Host.await(() -> total().equals("1 Games Found"));
        assertEquals("1 Games Found", total());
        // The count is shown although no adapter is ever set on the grid.
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gamesListLoader).getVisibility());

        // A body that is not JSON at all leaves even the count empty.
        catalogue("not json");
        activity = Host.launch();
        // The parse failure is logged once under the tag "JsonMess", which is what the wait
        // watches for.
        Host.await(() -> !ShadowLog.getLogsForTag("JsonMess").isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("JsonMess").size());
        assertEquals("", total());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gamesListLoader).getVisibility());
    }
}
