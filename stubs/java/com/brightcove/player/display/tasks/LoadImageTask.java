// Stand-in for the player core (not the real player): downloads an image and shows it in an
// ImageView; a failure is emitted as "error".
package com.brightcove.player.display.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.brightcove.player.event.EventEmitter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class LoadImageTask extends AsyncTask<URI, Void, Bitmap> {

    private final ImageView imageView;
    private final EventEmitter eventEmitter;
    private Exception error;

    public LoadImageTask(ImageView imageView, EventEmitter eventEmitter) {
        this.imageView = imageView;
        this.eventEmitter = eventEmitter;
    }

    @Override
    protected Bitmap doInBackground(URI... uris) {
        try (InputStream in = uris[0].toURL().openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + uris[0]);
            }
            return bitmap;
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            Map<String, Object> properties = new HashMap<>();
            properties.put("errorMessage", "Image download failed.");
            properties.put("error", error);
            eventEmitter.emit("error", properties);
        }
    }
}
