/*
 * Handles a tap in the attachment source dialog by launching either the image gallery picker or
 * the camera. Each choice uses its own request code, which the activity's onActivityResult later
 * uses to decide how to find the chosen file.
 */
package com.cyvotia.app554829.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachmentSourceListener implements DialogInterface.OnClickListener {

    final MessagePostageActivity activity;
    final CharSequence[] items;
    final String galleryItem;

    /**
     * Request codes that onActivityResult switches on; they must stay distinct.
     */
    static final int REQUEST_CODE_CAMERA  = 0;
    static final int REQUEST_CODE_GALLERY = 1;

    AttachmentSourceListener(MessagePostageActivity activity,
                                    CharSequence[] items,
                                    String galleryItem) {

        this.activity = activity;
        this.items = items;
        this.galleryItem = galleryItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {

        Intent intent = null;
        // Items are matched by label, not by position, so any item whose label differs from the
        // gallery label is treated as the camera.
        if (items[item].equals(galleryItem)) {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its picture to the activity's cameraFile, which onActivityResult
            // then takes as the attachment without reading the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraFile));
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }

    }
}
