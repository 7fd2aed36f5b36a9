/*
 * Binds game items to grid cells that show a rounded thumbnail and open DownloadPageActivity when
 * tapped. The adapter keeps the list it was given plus an optional filtered list. Until filter is
 * first called the filtered list is null, and both getItemCount and onBindViewHolder read the full
 * list; after that, both read the filtered one, so the two methods must keep choosing the same
 * source.
 */
package com.welnonix.ogcentergp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {
    private final List<GamesItem> GamesItems;
    private List<GamesItem> FilterList;
    private final Context context;
    /**
     * The list is stored by reference, not copied. The context must be an Activity, because the
     * click handler casts it in order to finish it.
     */
    public RecyclerAdapter(Context context, List<GamesItem> GamesItems) {
        this.context = context;
        this.GamesItems = GamesItems;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void filter(String filterText) {
        FilterList = new ArrayList<>(GamesItems.size());
        if (filterText.isEmpty()){
            FilterList.addAll(GamesItems);
        } else {
            filterText = filterText.toLowerCase();
            for (GamesItem gamesItem : GamesItems) {
                if (gamesItem.getGamesName().toLowerCase().contains(filterText)){
                    FilterList.add(gamesItem);
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint({"RecyclerView", "CheckResult"})
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        GamesItem gamesItem;
        if (FilterList == null) {
            gamesItem = GamesItems.get(position);
        } else {
            gamesItem = FilterList.get(position);
        }

        // Each thumbnail is resized to the covers size carried by its item and drawn with corners
        // rounded by 19 and no margin.
        Picasso.get()
                .load(gamesItem.getThumbnail())
                .resize(gamesItem.getWidth(), gamesItem.getHeight())
                .transform(new RoundedCornersTransformation(19, 0))
                .into(holder.imageView);

        holder.imageView.setOnClickListener(view -> {
            // Taps are ignored while DownloadPageActivity.disableClick is set. Otherwise every
            // field of the item travels as an extra, and this screen finishes so that the download
            // page replaces it.
            if (!DownloadPageActivity.disableClick) {
                Intent intent = new Intent(context, DownloadPageActivity.class);

                intent.putExtra("id", gamesItem.getId());
                intent.putExtra("thumbnail", gamesItem.getThumbnail());
                intent.putExtra("width", gamesItem.getWidth());
                intent.putExtra("height", gamesItem.getHeight());
                intent.putExtra("gamesName", gamesItem.getGamesName());
                intent.putExtra("companyName", gamesItem.getCompanyName());
                intent.putExtra("gamesCategory", gamesItem.getGamesCategory());
                intent.putExtra("gamesDescription", gamesItem.getGamesDescription());
                intent.putExtra("dataLink", gamesItem.getDataLink());
                intent.putExtra("dataSize", gamesItem.getDataSize());

                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (FilterList == null) {
            return GamesItems.size();
        } else {
            return FilterList.size();
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.thumbnail_view);
        }
    }
}
