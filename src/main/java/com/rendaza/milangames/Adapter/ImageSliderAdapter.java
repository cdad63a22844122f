/*
 * Turns a list of image URLs into full-screen RecyclerView pages. Each bind calls loadImage, which
 * downloads and decodes the bitmap on a new thread and posts it back to the view. The URL stored
 * as the view's tag ties a finished download to the page that asked for it, so a recycled view
 * only shows the image it was last bound to.
 */
package com.rendaza.milangames.Adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * One full-size page per image URL. Each image is read off the main thread and set on it.
 */
public class ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.SliderViewHolder> {
    /**
     * The constructor stores this list by reference and does not copy it. getItemCount and
     * onBindViewHolder read it directly, so changes made from outside need a notify call before
     * they appear.
     */
    private final ArrayList<String> imagelist;

    public ImageSliderAdapter(ArrayList<String> imagelist) {
        this.imagelist = imagelist;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Pages are built in code with no layout file. MATCH_PARENT on both axes plus CENTER_CROP
        // fills the page and trims whatever overflows.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new SliderViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {
        loadImage(holder.imageView, imagelist.get(position));
    }

    /**
     * Reads the image at url on a background thread and shows it in imageView.
     */
    public static void loadImage(final ImageView imageView, final String url) {
        // Tagging first marks this URL as the view's newest request. The check in the posted
        // Runnable drops any result whose URL the view has since been rebound away from.
        imageView.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call starts its own thread with no pool or cache, so paging back to an
                // image downloads it again.
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null when the bytes are not a decodable image, and that
                    // null is what gets set.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // post runs the Runnable on the UI thread, where the view may be touched.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Bad URLs and I/O errors are only printed, and the view is left as it was.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public int getItemCount() {
        return imagelist.size();
    }

    public static class SliderViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public SliderViewHolder(@NonNull ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
