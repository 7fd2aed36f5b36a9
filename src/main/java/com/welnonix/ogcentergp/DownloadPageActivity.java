/*
 * Shows one game's detail page from values passed in the launching intent, fills a row of related
 * games from a catalog request, and downloads the game's data.cso into a folder named after the
 * game under the public Downloads directory. onCreate reads the extras, binds views, loads images
 * with Picasso, queues the related-games request and wires every click handler. startDownload
 * starts a PRDownloader job whose listeners drive the progress views. The flags isDownloading and
 * downloadedData are set by checkSizeCso, the button handlers and the download callbacks. Together
 * they decide whether a button tap starts a job and whether progress-bar taps pause or resume it.
 * gameDataPath is shared by checkSizeCso and startDownload, so both look at the same file.
 */
package com.welnonix.ogcentergp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Status;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import org.json.JSONObject;

public class DownloadPageActivity extends AppCompatActivity {

    private RecyclerView sameGameList;
    private ImageView favouriteBtn;
    private TextView downloadBtnText;
    private String gamesName;
    private boolean readMore = true;
    /**
     * Rebuilt from scratch on each related-games response; being static, it is shared by every
     * instance of this activity and keeps the last list after the page closes.
     */
    public static List<GamesItem> gamesItemList;
    private ProgressBar progressBar;
    /**
     * Id returned by PRDownloader.download in startDownload; the status, pause, resume and cancel
     * calls all use it, so it must refer to the current job.
     */
    private int downloadId;
    /**
     * True from the first download tap until onError resets it; it stops a second job from
     * starting and lets progress-bar taps pause or resume.
     */
    private boolean isDownloading = false;
    /**
     * Set when data.cso already matches dataSize or a download completes; once true, the download
     * button no longer starts a job.
     */
    private boolean downloadedData = false;
    public static boolean disableClick = false;
    /** Serves the related games and the download counter; its threads stop when the page is destroyed. */
    private RequestQueue requestQueue;
    /**
     * Base query for related games; onCreate appends the encoded category and then the current
     * game's id.
     */
    private static final String url = "https://games-catalog.example/ogcenter/api/getRandom.php?lan=en&category=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadpage);
        PRDownloader.cancel(downloadId);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        // Immersive sticky lets the navigation bar reappear briefly on a swipe and then hide again
        // without clearing these flags.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);

        // Both timeouts are in milliseconds, so connecting and each read may take up to 30
        // seconds.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setConnectTimeout(30000)
                .setReadTimeout(30000)
                .build();

        PRDownloader.initialize(getApplicationContext(), config);

        progressBar = findViewById(R.id.progressBar);

        Intent intent = getIntent();

        // Bundle.getInt returns 0 for a missing key, so an absent id, width, height or dataSize
        // becomes 0; missing strings come back null.
        int id = intent.getExtras().getInt("id");

        String thumbnail = intent.getExtras().getString("thumbnail");

        int width = intent.getExtras().getInt("width");
        int height = intent.getExtras().getInt("height");

        gamesName = intent.getExtras().getString("gamesName");

        String companyName = intent.getExtras().getString("companyName");
        String tagLine = intent.getExtras().getString("tagLine");
        String gamesCategory = intent.getExtras().getString("gamesCategory");
        String gamesDescription = intent.getExtras().getString("gamesDescription");
        String dataLink = intent.getExtras().getString("dataLink");

        int dataSize = intent.getExtras().getInt("dataSize");

        ImageView imgCovers = findViewById(R.id.imgCovers);

        TextView down_title = findViewById(R.id.down_title);
        TextView down_tagline = findViewById(R.id.down_tagline);
        TextView down_company = findViewById(R.id.down_company);
        TextView down_category = findViewById(R.id.down_category);
        TextView down_size = findViewById(R.id.down_size);
        TextView down_description = findViewById(R.id.down_description);

        ImageView gamesImage_1 = findViewById(R.id.gamesImage_1);
        ImageView gamesImage_2 = findViewById(R.id.gamesImage_2);
        ImageView gamesImage_3 = findViewById(R.id.gamesImage_3);
        ImageView gamesImage_4 = findViewById(R.id.gamesImage_4);
        ImageView gamesImage_5 = findViewById(R.id.gamesImage_5);

        ImageView[] gamesImages = new ImageView[]{
                gamesImage_1,
                gamesImage_2,
                gamesImage_3,
                gamesImage_4,
                gamesImage_5
        };

        sameGameList = findViewById(R.id.sameGameList);
        favouriteBtn = findViewById(R.id.favouriteBtn);
        downloadBtnText = findViewById(R.id.downloadBtnText);

        // The cover is resized to the width and height passed by the caller and drawn with rounded
        // corners.
        Picasso
                .get()
                .load(thumbnail)
                .resize(width, height)
                .transform(new RoundedCornersTransformation(19, 0))
                .into(imgCovers);

        down_title.setText(gamesName);
        down_title.setSelected(true);

        down_tagline.setText(tagLine);
        down_tagline.setSelected(true);

        down_company.setText(companyName);
        down_company.setSelected(true);

        down_category.setText(gamesCategory);

        // dataSize is in bytes, e.g. 1572864 is shown as 1.50 MB.
        down_size.setText(formatSize(dataSize));

        down_description.setText(gamesDescription);

        //Check Id gamesName Favourite
        SharedPreferences sharedFavourite = getSharedPreferences("favourite", MODE_PRIVATE);
        // A game counts as a favourite when its name is a key in these preferences; only presence
        // is checked, never the stored value.
        if (sharedFavourite.contains(gamesName)) {
            favouriteBtn.setImageResource(R.drawable.fav_on);
        } else {
            favouriteBtn.setImageResource(R.drawable.fav_off);
        }

        // This must run after downloadBtnText is bound, because a matching file makes checkSizeCso
        // write to that view.
        checkSizeCso(dataSize);

        Drawable tnPhoto = ResourcesCompat.getDrawable(getResources(), R.drawable.tumbnail, null);

        // Screenshots are resized to the placeholder drawable's intrinsic size, or 0 if the
        // drawable cannot be loaded.
        int tnWidth = (tnPhoto != null) ? tnPhoto.getIntrinsicWidth() : 0;
        int tnHeight = (tnPhoto != null) ? tnPhoto.getIntrinsicHeight() : 0;

        // View i gets screenshot i.jpg from the game's asset folder, so the five views map to
        // files 0 through 4.
        for (int i = 0; i < gamesImages.length; i++) {

            String[] covers = new String[5];

            for (int x = 0; x < covers.length; x++) {
                covers[x] = "https://games-catalog.example/ogcenter/assets/" + Uri.encode(gamesName) + "/" + x + ".jpg";
            }

            Picasso
                    .get()
                    .load(covers[i])
                    .resize(tnWidth, tnHeight)
                    .transform(new RoundedCornersTransformation(17,0))
                    .into(gamesImages[i]);
        }

        // The size of this drawable becomes the width and height stored in every related
        // GamesItem.
        Drawable coversPhoto = ResourcesCompat.getDrawable(getResources(), R.drawable.covers, null);

        int photoWidth = (coversPhoto != null) ? coversPhoto.getIntrinsicWidth() : 0;
        int photoHeight = (coversPhoto != null) ? coversPhoto.getIntrinsicHeight() : 0;

        requestQueue = Volley.newRequestQueue(this);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url + Uri.encode(gamesCategory) + "&id="+id, null,
                response -> {
                    try {
                        gamesItemList = new ArrayList<>();
                        for (int y = 0; y < response.length(); y++) {

                            JSONObject jsonObject = response.getJSONObject(y);

                            // Going through toString lets parseInt accept a number or a numeric
                            // string; any unparsable value throws into the catch below, which
                            // leaves the loader spinning and the list hidden.
                            int id1 = Integer.parseInt(jsonObject.get("id").toString());
                            String gamesName1 = jsonObject.get("gamesNameEn").toString();
                            // The thumbnail URL is built from the game name, not read from the
                            // response.
                            String thumbnail1 = "https://games-catalog.example/ogcenter/assets/" + Uri.encode(gamesName1) + "/thumbnail.jpg";
                            String companyName1 = jsonObject.get("companyName").toString();
                            String gamesCategory1 = jsonObject.get("gamesCategoryEn").toString();
                            String gamesDescription1 = jsonObject.get("gamesDescriptionEn").toString();
                            String dataLink1 = jsonObject.get("dataLink").toString();

                            int dataSize1 = Integer.parseInt(jsonObject.get("dataSize").toString());

                            gamesItemList.add(new GamesItem(id1, thumbnail1, photoWidth, photoHeight, gamesName1, companyName1, gamesCategory1, gamesDescription1, dataLink1, dataSize1));

                        }

                        // The loader is hidden and the list shown only after every element has
                        // parsed.
                        ProgressBar sameGamesListLoader = findViewById(R.id.sameGamesListLoader);
                        sameGamesListLoader.setVisibility(View.GONE);

                        RecyclerAdapter adapter = new RecyclerAdapter(this, gamesItemList);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                        sameGameList.setLayoutManager(layoutManager);
                        sameGameList.setNestedScrollingEnabled(false);
                        sameGameList.setAdapter(adapter);
                        sameGameList.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
            // Errors are only logged, so the loader stays visible and the list stays hidden.
            Log.d("JsonMess", "Error Error Error");
        });

        requestQueue.add(jsonArrayRequest);

        ImageView backArrow = findViewById(R.id.backArrow);

        backArrow.setOnClickListener(view -> {

            // Same steps as onBackPressed: cancel any running job, reopen MainActivity and close
            // this page.
            PRDownloader.cancel(downloadId);

            Intent back = new Intent(DownloadPageActivity.this, MainActivity.class);
            startActivity(back);
            finish();

        });

        favouriteBtn.setOnClickListener(view -> {
            SharedPreferences sharedFavourite1;
            SharedPreferences.Editor editorFavourite;
            sharedFavourite1 = getSharedPreferences("favourite", Context.MODE_PRIVATE);
            // Toggles favourite state: an existing key is removed, otherwise the name is stored
            // with true, and the icon is switched to match.
            if (sharedFavourite1.contains(gamesName)) {
                favouriteBtn.setImageResource(R.drawable.fav_off);

                editorFavourite = sharedFavourite1.edit();
                editorFavourite.remove(gamesName);
                editorFavourite.apply();

            } else {
                favouriteBtn.setImageResource(R.drawable.fav_on);

                editorFavourite = sharedFavourite1.edit();
                editorFavourite.putBoolean(gamesName, true);
                editorFavourite.apply();

            }
        });

        final ImageView dis_btn = findViewById(R.id.dis_btn);
        final TextView dis_text = findViewById(R.id.dis_text);

        dis_btn.setOnClickListener(view -> {
            // Alternates between the full description and two lines, flipping readMore so the next
            // tap undoes this one.
            if (readMore) {
                down_description.setMaxLines(Integer.MAX_VALUE);
                dis_text.setText(R.string.show_less);
                readMore = false;
            } else {
                down_description.setMaxLines(2);
                dis_text.setText(R.string.read_more);
                readMore = true;
            }
        });

        progressBar.setOnClickListener(view -> {

            // Taps only act while a download exists: RUNNING pauses, PAUSED resumes, any other
            // status is ignored.
            if (isDownloading) {

                if (PRDownloader.getStatus(downloadId) == Status.RUNNING) {
                    PRDownloader.pause(downloadId);
                    return;
                }

                if (PRDownloader.getStatus(downloadId) == Status.PAUSED) {
                    PRDownloader.resume(downloadId);
                    return;
                }

            }
        });

        ImageView downloadBtn = findViewById(R.id.downloadBtn);

        downloadBtn.setOnClickListener(view -> {

            // A tap starts a job only when the game is neither downloaded nor already downloading.
            if (!downloadedData) {

                if (!isDownloading) {
                    down_title.setHorizontallyScrolling(false);
                    startDownload(id, dataLink, gamesName);
                    isDownloading = true;
                }


            } else {
                downloadBtnText.setText(R.string.downloaded);
                downloadedData = true;
            }

        });

    }

    public void startDownload(int id, String link, String gamesName) {

        String gameDir = gameDataPath(gamesName);
        // A null path means the name resolves outside Downloads; nothing is counted or started.
        if (gameDir == null) {
            return;
        }

        try {
            //Start Download add number to Server
            String urls = "https://games-catalog.example/ogcenter/api/dlCounter.php?id=" + id;

            StringRequest request = new StringRequest(
                    Request.Method.GET, urls,
                    response -> {
                    },
                    error -> {
                    }
            );

            requestQueue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
        }

        RelativeLayout downloadBox = findViewById(R.id.downloadBox);
        RelativeLayout progressBox = findViewById(R.id.progressBox);
        RelativeLayout currentSizeBox = findViewById(R.id.currentSizeBox);

        TextView downloadProgressText = findViewById(R.id.downloadProgressText);
        TextView currentSize = findViewById(R.id.down_currentSize);

        // The progress bar is resized to the btn_op5 drawable's intrinsic size, or 0 if it cannot
        // be loaded.
        Drawable dPhoto = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_op5, null);

        int defaultWidth = (dPhoto != null) ? dPhoto.getIntrinsicWidth() : 0;
        int defaultHeight = (dPhoto != null) ? dPhoto.getIntrinsicHeight() : 0;

        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        lp.width = defaultWidth;
        lp.height = defaultHeight;

        progressBar.setLayoutParams(lp);

        // The download button is swapped for the progress and size views until the job completes
        // or fails.
        downloadBox.setVisibility(View.GONE);
        progressBox.setVisibility(View.VISIBLE);
        currentSizeBox.setVisibility(View.VISIBLE);

        // The file is written as gameDir/data.cso, the same file checkSizeCso measures on the next
        // visit.
        downloadId = PRDownloader.download(
                link,
                gameDir,
                "data.cso"
        ).build().setOnStartOrResumeListener(() -> {
            downloadProgressText.setText(R.string.pause);
        }).setOnPauseListener(() -> {
            downloadProgressText.setText(R.string.resume);
        }).setOnCancelListener(() -> {
        }).setOnProgressListener(progress -> {

            // Multiplying before dividing keeps whole percents, e.g. 512 of 2048 bytes gives 51200
            // / 2048 = 25.
            int progressPercent = (int) (progress.currentBytes * 100 / progress.totalBytes);
            String percentage = progressPercent + "%";
            // Produces text such as "1.50 MB | 25%".
            String strProgress = String.format("%s | %s", formatSize(progress.currentBytes), percentage);

            progressBar.setProgress(progressPercent);
            currentSize.setText(strProgress);
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                // Completion restores the download button and marks the data as downloaded, so
                // later taps start nothing.
                downloadBox.setVisibility(View.VISIBLE);
                progressBox.setVisibility(View.GONE);
                downloadBtnText.setText(R.string.downloaded);
                downloadedData = true;
            }

            @Override
            public void onError(com.downloader.Error error) {
                // Resetting isDownloading lets the next download tap start a fresh job.
                downloadBox.setVisibility(View.VISIBLE);
                progressBox.setVisibility(View.GONE);
                isDownloading = false;
            }

        });
    }

    /**
     * Picks the largest binary unit the value reaches, using 1024 per step, and shows two
     * decimals, e.g. 1536 bytes gives 1.50 KB. Values under 1024 print as whole bytes, and zero or
     * negative input gives "0 B". DecimalFormat follows the default locale, so the decimal mark
     * may be a comma.
     */
    public static String formatSize(long sizeInByte) {
        String line = "";
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        double KB = 1024;
        double MB = KB * 1024;
        double GB = MB * 1024;

        if (sizeInByte >= GB) {
            double gb = sizeInByte / GB;
            line = decimalFormat.format(gb) + " GB";
        } else if (sizeInByte >= MB) {
            double mb = sizeInByte / MB;
            line = decimalFormat.format(mb) + " MB";
        } else if (sizeInByte >= KB) {
            double kb = sizeInByte / KB;
            line = decimalFormat.format(kb) + " KB";
        } else if (sizeInByte > 0) {
            line = sizeInByte + " B";
        } else {
            line = "0 B";
        }

        return line;
    }

    /**
     * Returns the game's folder under public Downloads, or null when the name would place it
     * elsewhere.
     */
    private static String gameDataPath(String name) {
        File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String path = base.toString() + "/" + name;
        try {
            String basePath = base.getCanonicalPath();
            String dirPath = new File(path).getCanonicalPath();
            // Canonical paths resolve ".." segments, so a name like "../Music" leaves the base and
            // is rejected. Appending the separator keeps a sibling such as "Downloads2" from
            // passing a plain prefix test.
            if (!dirPath.startsWith(basePath + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            // If canonicalization fails, the path is treated as outside the base.
            return null;
        }
        return path;
    }

    /**
     * Marks the game downloaded only when data.cso exists and its length equals dataSize exactly; a
     * partial file changes nothing.
     */
    private void checkSizeCso(int dataSize) {
        // An invalid path leaves downloadedData and the button text unchanged.
        String path = gameDataPath(gamesName);
        if (path == null) {
            return;
        }
        File file = new File(path, "data.cso");
        if (file.exists()) {
            if (file.length() == dataSize) {
                downloadBtnText.setText(R.string.downloaded);
                downloadedData = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels any running job before returning to MainActivity and finishing this page.
        PRDownloader.cancel(downloadId);
        Intent back = new Intent(DownloadPageActivity.this, MainActivity.class);
        startActivity(back);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
