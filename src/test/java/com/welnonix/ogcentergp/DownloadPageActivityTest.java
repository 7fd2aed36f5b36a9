/*
 * Robolectric tests of DownloadPageActivity, each opening the page through open() with the extras
 * a list item carries, while the catalogue server started by Host.start answers its requests. Work
 * that finishes on other threads (images, similar games, downloads) is waited for with Host.await,
 * which runs the main looper between checks. Downloaded files are looked for under the public
 * Downloads folder by data(), and downloads() reads the server's counters back so a download can
 * be shown to have been counted. The controller and page fields are replaced on each open(), so a
 * test that opens twice asserts on the second page.
 */
package com.welnonix.ogcentergp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DownloadPageActivityTest {

    /**
     * Kept so a test can drive the lifecycle past resume itself, as the back test does with pause,
     * stop and destroy.
     */
    private ActivityController<DownloadPageActivity> controller;
    private DownloadPageActivity page;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the server and Picasso's provider are in place before any
        // page is built.
        Host.start();
    }

    /** Opens the page with the extras that RecyclerAdapter puts, for a game of the stand-in's catalogue. */
    private void open(int id, String name, String category, String dataLink, int dataSize) {
        // Only spaces are encoded, so "Space Run" becomes "Space%20Run" and a name such as
        // "../Space Run" keeps its dots and slash.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadPageActivity.class)
                .putExtra("id", id)
                .putExtra("thumbnail", "https://games-server.example/ogcenter/assets/" + name.replace(" ", "%20") + "/thumbnail.jpg")
                .putExtra("width", 96)
                .putExtra("height", 128)
                .putExtra("gamesName", name)
                .putExtra("companyName", "Nova Games")
                .putExtra("gamesCategory", category)
                .putExtra("gamesDescription", "First line.\nSecond line.\nThird line.")
                .putExtra("dataLink", dataLink)
                .putExtra("dataSize", dataSize);
        // setup() takes the activity through create, start and resume, so listeners and the
        // initial download state are in place when open() returns.
        controller = Robolectric.buildActivity(DownloadPageActivity.class, intent).setup();
        page = controller.get();
    }

    private void open(int id, String name, int dataSize) {
        // The data link is built from the id, so open(4, ...) asks for ".../data/4/data.cso".
        open(id, name, "Action", "https://games-catalog.example/ogcenter/data/" + id + "/data.cso", dataSize);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static File data(String name) {
        // The name is used as a folder as it stands, so "Space Run" maps to Download/Space
        // Run/data.cso and "../Space Run" would resolve outside Downloads.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name + "/data.cso");
    }

    private static int downloads(int id) throws Exception {
        // The "\A" delimiter makes Scanner return the whole response as one token, which is then
        // parsed as the popular list.
        JSONArray games = new JSONArray(new Scanner(new URL("https://games-server.example/ogcenter/api/getPopular.php").openStream(), "UTF-8").useDelimiter("\\A").next());
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            if (game.getInt("id") == id) {
                return game.getInt("downloads");
            }
        }
        // -1 means the id is not in the list; callers then compare against it as if it were a
        // count.
        return -1;
    }

    @Test
    public void showsTheGame() throws Exception {
        open(1, "Space Run", 1536);
        assertEquals("Space Run", text(R.id.down_title));
        assertEquals("Nova Games", text(R.id.down_company));
        assertEquals("Action", text(R.id.down_category));
        // 1536 bytes is 1.5 × 1024, so the size shows as "1.50 KB".
        assertEquals("1.50 KB", text(R.id.down_size));
        assertEquals("First line.\nSecond line.\nThird line.", text(R.id.down_description));
        int[] screenshots = {R.id.gamesImage_1, R.id.gamesImage_2, R.id.gamesImage_3, R.id.gamesImage_4, R.id.gamesImage_5, R.id.imgCovers};
        for (int id : screenshots) {
            ImageView image = page.findViewById(id);
            // await returns quietly after its ten seconds, so the assertion below is what fails
            // when an image never arrives.
            Host.await(() -> image.getDrawable() != null);
            assertNotNull(image.getDrawable());
        }
    }

    @Test
    public void formatSizeUsesBinaryUnits() {
        // Zero and negative sizes both give "0 B"; below 1024 whole bytes are shown, and from 1024
        // up two decimals of the next binary unit.
        assertEquals("0 B", DownloadPageActivity.formatSize(0));
        assertEquals("0 B", DownloadPageActivity.formatSize(-5));
        assertEquals("1023 B", DownloadPageActivity.formatSize(1023));
        assertEquals("1.00 KB", DownloadPageActivity.formatSize(1024));
        assertEquals("1.50 MB", DownloadPageActivity.formatSize(1572864));
        // 2147483648 is 2 × 1024³ and above Integer.MAX_VALUE, so formatSize must take a long; it
        // gives "2.00 GB".
        assertEquals("2.00 GB", DownloadPageActivity.formatSize(2147483648L));
    }

    @Test
    public void favouriteButtonTogglesTheStoredFavourite() {
        open(3, "Sky Raiders", 10);
        ImageView favourite = page.findViewById(R.id.favouriteBtn);
        // getCreatedFromResId tells which drawable resource the button shows; Robolectric starts
        // each test with empty preferences, so it starts off.
        assertEquals(R.drawable.fav_off, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        favourite.performClick();
        assertEquals(R.drawable.fav_on, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        // The favourite is stored under the game's name in the "favourite" preferences, the same
        // key MainActivityTest writes to list favourites.
        assertTrue(page.getSharedPreferences("favourite", Context.MODE_PRIVATE).contains("Sky Raiders"));

        // Reopening checks that the page reads the stored state on create rather than keeping it
        // only in memory.
        open(3, "Sky Raiders", 10);
        favourite = page.findViewById(R.id.favouriteBtn);
        assertEquals(R.drawable.fav_on, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        favourite.performClick();
        assertEquals(R.drawable.fav_off, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        assertFalse(page.getSharedPreferences("favourite", Context.MODE_PRIVATE).contains("Sky Raiders"));
    }

    @Test
    public void readMoreShowsTheWholeDescriptionAndShowLessTwoLines() {
        open(1, "Space Run", 10);
        TextView description = page.findViewById(R.id.down_description);
        // Collapsed, the description is cut to two lines; expanded, the limit is lifted to
        // Integer.MAX_VALUE.
        assertEquals(2, description.getMaxLines());
        page.findViewById(R.id.dis_btn).performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        assertEquals("Show less", text(R.id.dis_text));
        page.findViewById(R.id.dis_btn).performClick();
        assertEquals(2, description.getMaxLines());
        assertEquals("Read more", text(R.id.dis_text));
    }

    @Test
    public void similarGamesAreTheOthersOfTheCategory() throws Exception {
        open(1, "Space Run", 10);
        // The list is filled from a request, so the test waits for its first child before checking
        // the loader.
        RecyclerView similar = page.findViewById(R.id.sameGameList);
        Host.await(() -> similar.getChildCount() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.sameGamesListLoader).getVisibility());
        // One item: Space Run is itself in Action, so only the other Action game, Sky Raiders with
        // id 3, is listed.
        assertEquals(1, similar.getAdapter().getItemCount());
        similar.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DownloadPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("id", 0));
        assertEquals("Sky Raiders", next.getStringExtra("gamesName"));
        // The started page gets its thumbnail from the similar game's data, not from the extras of
        // the page that lists it.
        assertEquals("https://games-catalog.example/ogcenter/assets/Sky%20Raiders/thumbnail.jpg", next.getStringExtra("thumbnail"));
    }

    @Test
    public void downloadSavesTheDataFileAndCountsIt() throws Exception {
        // Read first so the check after the download is relative: it needs only that this download
        // adds one.
        int counted = downloads(1);
        open(1, "Space Run", 1048576);
        page.findViewById(R.id.downloadBtn).performClick();
        // The boxes switch at once on the click, before the looper runs, so these checks need no
        // wait.
        assertEquals(View.GONE, page.findViewById(R.id.downloadBox).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.progressBox).getVisibility());
        Host.await(() -> text(R.id.downloadBtnText).equals("Downloaded"));
        assertEquals("Downloaded", text(R.id.downloadBtnText));
        assertEquals(View.VISIBLE, page.findViewById(R.id.downloadBox).getVisibility());
        assertEquals("Pause", text(R.id.downloadProgressText));
        // 1048576 is 1024², so the finished size reads "1.00 MB" and the percentage 100.
        assertEquals("1.00 MB | 100%", text(R.id.down_currentSize));
        assertEquals(100, ((ProgressBar) page.findViewById(R.id.progressBar)).getProgress());
        assertEquals(1048576, data("Space Run").length());
        assertEquals(counted + 1, downloads(1));
    }

    @Test
    public void aFailedDownloadBringsTheButtonBackForARetry() throws Exception {
        // The link points at id 999, which the server does not serve, so every attempt fails; two
        // attempts show the button works again after a failure.
        open(1, "Space Run", "Action", "https://games-catalog.example/ogcenter/data/999/data.cso", 10);
        for (int attempt = 0; attempt < 2; attempt++) {
            page.findViewById(R.id.downloadBtn).performClick();
            assertEquals(View.VISIBLE, page.findViewById(R.id.progressBox).getVisibility());
            // The download box returning is the sign that the failure has been reported on the
            // main thread.
            Host.await(() -> page.findViewById(R.id.downloadBox).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page.findViewById(R.id.progressBox).getVisibility());
            assertEquals("Download", text(R.id.downloadBtnText));
        }
    }

    @Test
    public void aNameOutsideDownloadsStartsNothing() {
        // A name with ".." would place the file outside Downloads, and the page is expected to
        // start no download for it.
        open(1, "../Space Run", 10);
        page.findViewById(R.id.downloadBtn).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.downloadBox).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.progressBox).getVisibility());
    }

    @Test
    public void pauseThenResumeEndsInTheWholeFile() throws Exception {
        // 3145728 bytes is 3 MB, large enough that a pause lands before the end.
        open(4, "Drift King", 3145728);
        View progressBar = page.findViewById(R.id.progressBar);
        page.findViewById(R.id.downloadBtn).performClick();
        // The progress bar is the pause control; idle() runs the posted pause report that switches
        // its label to "Resume".
        progressBar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Resume", text(R.id.downloadProgressText));
        // After 200 ms of real time the label and the shorter file show the download thread really
        // stopped, not just the label.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Resume", text(R.id.downloadProgressText));
        assertTrue(data("Drift King").length() < 3145728);
        // The second click resumes from the partial file's length, and the byte comparison proves
        // the rest was appended at the right offset.
        progressBar.performClick();
        Host.await(() -> text(R.id.downloadBtnText).equals("Downloaded"));
        byte[] expected = new byte[3145728];
        for (int i = 0; i < expected.length; i++) {
            // The expected body repeats 0 to 250; 251 divides neither 65536 nor any other power of
            // two, so a chunk written at a wrong offset shifts the pattern and fails.
            expected[i] = (byte) (i % 251);
        }
        assertArrayEquals(expected, Files.readAllBytes(data("Drift King").toPath()));
    }

    /** A complete data.cso shows Downloaded when the page opens; a partial one does not. */
    @Test
    public void anExistingCompleteFileShowsDownloaded() throws Exception {
        // A 99-byte file is made first; the page compares its length with dataSize, so 99 against
        // 100 shows Download and 99 against 99 shows Downloaded.
        File file = data("Road Fighter");
        file.getParentFile().mkdirs();
        try (RandomAccessFile partial = new RandomAccessFile(file, "rw")) {
            partial.setLength(99);
        }
        open(2, "Road Fighter", 100);
        assertEquals("Download", text(R.id.downloadBtnText));
        open(2, "Road Fighter", 99);
        assertEquals("Downloaded", text(R.id.downloadBtnText));
    }

    @Test
    public void backReturnsHomeAndCancelsTheDownload() throws Exception {
        // Counted before the page opens, so the check after destroy is against whatever threads
        // other code already has running.
        long running = Host.volleyThreads();
        open(2, "Road Fighter", 2097152);
        page.findViewById(R.id.downloadBtn).performClick();
        page.findViewById(R.id.backArrow).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        // The wait gives a download thread that was still running time to write; the file must
        // still be missing afterwards.
        Thread.sleep(300);
        assertFalse(data("Road Fighter").exists());
        // Destroying the page is what must let its Volley dispatcher threads end, bringing the
        // count back to the one taken at the start.
        controller.pause().stop().destroy();
        Host.await(() -> Host.volleyThreads() == running);
        assertEquals(running, Host.volleyThreads());

        open(2, "Road Fighter", 2097152);
        // The system back key must act like the arrow: return to MainActivity and finish.
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
