/*
 * Feeds a RecyclerView of chat photo tiles from a list of ChatItem paths, where the first two
 * slots can be camera and gallery shortcuts and the other rows are images. getItemViewType picks
 * the tile kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder wires each
 * tap to a method of the hosting screen. For photo rows, onBindViewHolder also loads the image
 * with Glide. The activity given to the constructor must be a ChatLCScreen, because every tap
 * handler casts it to that type.
 */
package app.live.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import com.ixdetix.video.live.Application_LC;
import com.ixdetix.video.live.R;
import com.ixdetix.video.live.screen.ChatLCScreen;

import app.model.ChatItem;

import java.util.ArrayList;

public class ChatPhotosAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_GALLERY = 1;
    public static final int TYPE_PHOTO = 2;

    public Activity activity;
    public ArrayList<ChatItem> items;

    public ChatPhotosAdapter(Activity activity, ArrayList<ChatItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        ChatItem item = items.get(position);
        // The position test runs first, so getPath is only read at positions 0 and 1. An item with
        // path "gallery" at position 2, or "camera" at position 1, falls through to TYPE_PHOTO.
        return position == 0 && item.getPath().equals("camera") ? TYPE_CAMERA: position == 1 && item.getPath().equals("gallery") ? TYPE_GALLERY: TYPE_PHOTO;
    }

    @NonNull
    @Override
    public ChatPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CAMERA:
                View cameraView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photos_camera_item, parent, false);
                return new ChatPhotosAdapter.ChatPhotoViewHolder(cameraView);
            case TYPE_GALLERY:
                View galleryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photos_gallery_ikujuftem, parent, false);
                return new ChatPhotosAdapter.ChatPhotoViewHolder(galleryView);
            case TYPE_PHOTO:

                View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photos_item_chat, parent, false);
                return new ChatPhotosAdapter.ChatPhotoViewHolder(photoView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatPhotoViewHolder chatPhotoViewHolder =(ChatPhotoViewHolder) holder;
        ChatItem item = items.get(position);

        // A translucent white drawable that Glide shows while the image loads and, as the
        // fallback, when the item's path is null.
        ColorDrawable placeholder = new ColorDrawable(ContextCompat.getColor(Application_LC.getCurrentInstance().getApplicationContext(), R.color.white_alpha_15));

        // The type is recomputed from the item at this position, so the tap action always matches
        // the tile's current item.
        switch (getItemViewType(position)) {
            case TYPE_CAMERA:
                chatPhotoViewHolder.photoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ChatLCScreen)activity).takePhoto();
                    }
                });
                break;
            case TYPE_GALLERY:
                chatPhotoViewHolder.photoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ChatLCScreen)activity).pickImageFromGallery();
                    }
                });
                break;
            case TYPE_PHOTO:
                // The tapped photo's path is captured from this bind and handed to the screen's
                // upload method.
                chatPhotoViewHolder.photoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ChatLCScreen)activity).uploadImage(item.getPath());
                    }
                });
                // Loads through the application context rather than the activity. The image is
                // centre-cropped with no fade, and the same placeholder is used as the fallback.
                Glide.with(Application_LC.getCurrentInstance().getApplicationContext())
                        .load(item.getPath())
                        .fallback(placeholder)
                        .centerCrop()
                        .dontAnimate()
                        .optionalCenterCrop()
                        .placeholder(placeholder)
                        .into(chatPhotoViewHolder.photoImage);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ChatPhotoViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout photoLayout;
        public ImageView photoImage;

        /**
         * Every tile layout must contain layout_photo_item, since each type sets a click listener
         * on it. The photo view is only used by photo rows.
         */
        public ChatPhotoViewHolder(View view) {
            super(view);

            photoLayout = view.findViewById(R.id.layout_photo_item);
            photoImage = view.findViewById(R.id.photo);

        }

    }
}
