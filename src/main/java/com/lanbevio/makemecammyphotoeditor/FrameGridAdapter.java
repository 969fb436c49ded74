/*
 * Fills a RecyclerView with one cell per entry of three static lists on HomeActivity: names, icon
 * addresses and links, read at the same index. The adapter keeps no copy of them; the count and
 * every bind read the lists as they stand, and the name list alone sets the count, so the other
 * two must be at least as long. Each bind sets the name at once, starts a GetIcon task for the
 * icon and sets a click listener that opens the link.
 */
package com.lanbevio.makemecammyphotoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Adapter of both promo grids: one cell per entry of HomeActivity's lists, with the app's name
 * and its icon; a tap opens the entry's link.
 */
public class FrameGridAdapter extends RecyclerView.Adapter<FrameGridAdapter.ViewHolder> {

    /**
     * Used both to inflate cells and to start the link's activity.
     */
    private final Context context;

    public FrameGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the layout's params apply while RecyclerView
        // attaches the view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.name.setText(HomeActivity.appnamelist.get(position));
        new GetIcon(holder.icon).execute(HomeActivity.appiconList.get(position));
        // The listener keeps the position of this bind; in the home test a tap on the second cell
        // opens the second link.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(HomeActivity.appopenlist.get(position)));
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return HomeActivity.appnamelist.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
        }
    }

    /**
     * Fetches one icon off the main thread, as GetAppList fetches the list; a failed fetch keeps
     * the placeholder.
     */
    private static class GetIcon extends AsyncTask<String, Void, Bitmap> {
        private final ImageView icon;

        GetIcon(ImageView icon) {
            this.icon = icon;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                // A malformed address throws MalformedURLException, which is an IOException, so it
                // also ends in null; decodeStream returns null for data it can't decode, and
                // onPostExecute skips a null.
                InputStream inputStream = new URL(urls[0]).openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            }
        }
    }
}
