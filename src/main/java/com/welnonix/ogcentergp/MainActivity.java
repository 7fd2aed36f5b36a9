/*
 * Shows a full-screen catalogue of games fetched as JSON arrays over Volley, three to a row, with
 * an image slider above it and a search box that filters by name. onCreate creates one request
 * queue. Only when NetworkStatus reports a connection does it look up the views, start the first
 * catalogue load and the slider load, and wire three buttons; each button calls changeGamesView
 * and then starts its own load. Every catalogue load parses its response into a fresh
 * gamesItemList and replaces the adapter, so the last response delivered decides what the grid
 * shows. onDestroy stops the shared queue.
 */
package com.welnonix.ogcentergp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private ImageView newestBtn, popularBtn, freeBtn;
    private RecyclerView recyclerView;
    private ProgressBar gamesListLoader;
    private RecyclerAdapter recyclerAdapter;
    /**
     * Replaced by a new list on each successful catalogue response and handed to a new adapter;
     * being static, it is shared by every instance of this activity.
     */
    private static List<GamesItem> gamesItemList;
    private static final String urlGames = "https://games-server.example/ogcenter/api/getGames.php";
    private static final String urlPopular = "https://games-server.example/ogcenter/api/getPopular.php";
    private static final String sliderUrl = "https://games-server.example/ogcenter/api/getSlider.php";
    private TextView totalGames;
    /** One queue serves every load of this screen; its threads stop when the screen is destroyed. */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility ( View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
        queue = Volley.newRequestQueue(this);
        // Without a connection no view is looked up and no listener is set, so the screen stays as
        // the layout draws it; the queue is created before this check so that onDestroy can always
        // stop it.
        if (NetworkStatus.isNetworkAvailable(this)) {

            recyclerView = findViewById(R.id.recycler_view);
            gamesListLoader = findViewById(R.id.gamesListLoader);
            newestBtn = findViewById(R.id.newestBtn);
            popularBtn = findViewById(R.id.popularBtn);
            freeBtn = findViewById(R.id.freeBtn);
            totalGames = findViewById(R.id.totalGames);

            // The first load shows the newest list; GetGamesPath sets the button highlight itself
            // because changeGamesView is not called on this path.
            GetGamesPath();
            sliderImages();

            // Each button first hides the grid and shows the spinner, then requests its list; if
            // the request fails or parsing throws, the spinner stays up and the grid stays hidden.
            newestBtn.setOnClickListener(view -> {
                changeGamesView("newest");
                GetGamesPath();
            });

            popularBtn.setOnClickListener(view -> {
                changeGamesView("popular");
                GetPopularGames();
            });

            freeBtn.setOnClickListener(view -> {
                changeGamesView("free");
                GetFavouriteGames();
            });

            final EditText searchInput = findViewById(R.id.searchInput);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // the adapter only exists once the games list has loaded
                    if (recyclerAdapter != null) {
                        recyclerAdapter.filter(charSequence.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) { }
            });

        }
    }

    /**
     * Loads the full catalogue from urlGames. On success the count label is set from the raw array
     * length before any entry is parsed, and each entry becomes a GamesItem sized to the covers
     * drawable. Any exception in the loop drops the whole batch and leaves the previous adapter in
     * place.
     */
    private void GetGamesPath() {
        newestBtn.setAlpha(1.0f);
        popularBtn.setAlpha(0.5f);
        freeBtn.setAlpha(0.5f);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, urlGames, null,
                response -> {

                    Drawable drawable = ResourcesCompat.getDrawable(getResources(),R.drawable.covers,null);
                    // Every item carries the intrinsic size of the covers drawable, which the
                    // adapter later uses to resize thumbnails; 0 is used for both when the
                    // drawable can't be loaded.
                    int coverWidth = (drawable != null) ? drawable.getIntrinsicWidth() : 0;
                    int coverHeight = (drawable != null) ? drawable.getIntrinsicHeight() : 0;

                    try {
                        gamesItemList = new ArrayList<>();
                        String totalGamesString = String.format("%d Games Found", response.length());
                        totalGames.setText(totalGamesString);
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);

                            // Going through get().toString() before parseInt accepts the id
                            // whether the server sends 42 or "42"; a non-numeric value throws
                            // NumberFormatException and ends the whole load in the catch below.
                            int id = Integer.parseInt(jsonObject.get("id").toString());
                            String gamesNameEn = jsonObject.get("gamesNameEn").toString();
                            // The thumbnail URL is derived from the game name, escaped so that a
                            // name such as Big Game becomes Big%20Game in the path.
                            String thumbnail = "https://games-server.example/ogcenter/assets/" + Uri.encode(gamesNameEn) + "/thumbnail.jpg";
                            String companyName = jsonObject.get("companyName").toString();
                            String gamesCategoryEn = jsonObject.get("gamesCategoryEn").toString();
                            String gamesDescriptionEn = jsonObject.get("gamesDescriptionEn").toString();
                            String dataLink = jsonObject.get("dataLink").toString();
                            int dataSize= Integer.parseInt(jsonObject.get("dataSize").toString());

                            gamesItemList.add(new GamesItem(id, thumbnail, coverWidth, coverHeight, gamesNameEn, companyName, gamesCategoryEn, gamesDescriptionEn, dataLink, dataSize));
                        }

                        gamesListLoader.setVisibility(View.GONE);
                        // A new adapter is built on every load, so an earlier search filter is
                        // dropped and all items show until the search text changes again.
                        recyclerAdapter = new RecyclerAdapter(MainActivity.this, gamesItemList);
                        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, 3));
                        recyclerView.setAdapter(recyclerAdapter);
                        recyclerView.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, error -> Log.d("JsonMess", "Error Error Error"));

        // Volley delivers both listeners on the main thread, which is why the callbacks can update
        // views directly.
        queue.add(request);
    }

    /**
     * Fetches the slider entries and builds each image URL from the entry's name. A JSON error
     * partway through keeps the slides parsed so far, and those are still handed to the slider,
     * which advances every 5000 milliseconds.
     */
    private void sliderImages() {
        ImageSlider imageSlider = findViewById(R.id.image_slider);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, sliderUrl, null,
                response -> {
                    List<SlideModel> slideModels = new ArrayList<>();
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String sliderImage = "https://games-server.example/ogcenter/slider_images/"+jsonObject.get("name");
                            slideModels.add(new SlideModel(sliderImage, ScaleTypes.CENTER_CROP));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    imageSlider.setImageList(slideModels, ScaleTypes.CENTER_CROP);
                    imageSlider.startSliding(5000);
                },
                error -> Log.d("JsonMess", "Error Error Error")
        );

        queue.add(request);
    }

    /**
     * Parses and displays exactly like GetGamesPath, but reads from urlPopular and leaves button
     * opacity alone, since changeGamesView has already set it.
     */
    private void GetPopularGames() {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, urlPopular, null,
                response -> {

                    Drawable drawable = ResourcesCompat.getDrawable(getResources(),R.drawable.covers,null);
                    int coverWidth = (drawable != null) ? drawable.getIntrinsicWidth() : 0;
                    int coverHeight = (drawable != null) ? drawable.getIntrinsicHeight() : 0;

                    try {
                        gamesItemList = new ArrayList<>();
                        String totalGamesString = String.format("%d Games Found", response.length());
                        totalGames.setText(totalGamesString);
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);

                            int id = Integer.parseInt(jsonObject.get("id").toString());
                            String gamesNameEn = jsonObject.get("gamesNameEn").toString();
                            String thumbnail = "https://games-server.example/ogcenter/assets/" + Uri.encode(gamesNameEn) + "/thumbnail.jpg";
                            String companyName = jsonObject.get("companyName").toString();
                            String gamesCategoryEn = jsonObject.get("gamesCategoryEn").toString();
                            String gamesDescriptionEn = jsonObject.get("gamesDescriptionEn").toString();
                            String dataLink = jsonObject.get("dataLink").toString();
                            int dataSize= Integer.parseInt(jsonObject.get("dataSize").toString());

                            gamesItemList.add(new GamesItem(id, thumbnail, coverWidth, coverHeight, gamesNameEn, companyName, gamesCategoryEn, gamesDescriptionEn, dataLink, dataSize));
                        }

                        gamesListLoader.setVisibility(View.GONE);
                        recyclerAdapter = new RecyclerAdapter(MainActivity.this, gamesItemList);
                        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, 3));
                        recyclerView.setAdapter(recyclerAdapter);
                        recyclerView.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, error -> Log.d("JsonMess", "Error Error Error"));

        queue.add(request);
    }

    /**
     * Requests the full catalogue from urlGames and keeps only entries whose name is a key in the
     * "favourite" preferences; the value stored under that key is never read.
     */
    private void GetFavouriteGames() {
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, urlGames, null,
                response -> {

                    Drawable drawable = ResourcesCompat.getDrawable(getResources(),R.drawable.covers,null);
                    int coverWidth = (drawable != null) ? drawable.getIntrinsicWidth() : 0;
                    int coverHeight = (drawable != null) ? drawable.getIntrinsicHeight() : 0;

                    try {
                        gamesItemList = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);

                            // only games saved under their name in the "favourite" preferences are listed
                            SharedPreferences preferences = getSharedPreferences("favourite", Context.MODE_PRIVATE);
                            String gamesName = jsonObject.get("gamesNameEn").toString();
                            if (preferences.contains(gamesName)) {
                                int id = Integer.parseInt(jsonObject.get("id").toString());
                                String gamesNameEn = jsonObject.get("gamesNameEn").toString();
                                String thumbnail = "https://games-server.example/ogcenter/assets/" + Uri.encode(gamesNameEn) + "/thumbnail.jpg";
                                String companyName = jsonObject.get("companyName").toString();
                                String gamesCategoryEn = jsonObject.get("gamesCategoryEn").toString();
                                String gamesDescriptionEn = jsonObject.get("gamesDescriptionEn").toString();
                                String dataLink = jsonObject.get("dataLink").toString();
                                int dataSize = Integer.parseInt(jsonObject.get("dataSize").toString());

                                gamesItemList.add(new GamesItem(id, thumbnail, coverWidth, coverHeight, gamesNameEn, companyName, gamesCategoryEn, gamesDescriptionEn, dataLink, dataSize));
                            }
                        }

                        // Unlike the other two loads, the count comes from the kept items: for
                        // example, 30 entries with 2 saved names shows "2 Games Found".
                        String totalGamesString = String.format("%d Games Found", gamesItemList.size());
                        totalGames.setText(totalGamesString);
                        gamesListLoader.setVisibility(View.GONE);
                        recyclerAdapter = new RecyclerAdapter(MainActivity.this, gamesItemList);
                        recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, 3));
                        recyclerView.setAdapter(recyclerAdapter);
                        recyclerView.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, error -> Log.d("JsonMess", "Error Error Error"));

        queue.add(request);
    }

    /**
     * Hides the grid and shows the spinner until the next successful response swaps them back. It
     * then fully highlights the chosen button and dims the other two to half opacity; a name
     * matching no case only toggles visibility.
     */
    private void changeGamesView(String btnName) {
        recyclerView.setVisibility(View.GONE);
        gamesListLoader.setVisibility(View.VISIBLE);

        switch (btnName){
            case "newest":
                newestBtn.setAlpha(1.0f);
                popularBtn.setAlpha(0.5f);
                freeBtn.setAlpha(0.5f);
                break;
            case "popular":
                newestBtn.setAlpha(0.5f);
                popularBtn.setAlpha(1.0f);
                freeBtn.setAlpha(0.5f);
                break;
            case "free":
                newestBtn.setAlpha(0.5f);
                popularBtn.setAlpha(0.5f);
                freeBtn.setAlpha(1.0f);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action with a confirmation dialog: Yes finishes the activity,
        // and No only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit")
                .setMessage("Are you sure you want to exit the app?")
                .setPositiveButton("Yes", (dialog, which) -> finish())
                .setNegativeButton("No", (dialog, which) -> dialog.cancel());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends its dispatch threads along with the screen; the field is set
        // before the network check, so it is non-null here even when nothing was loaded.
        queue.stop();
    }

}
