// Stand-in for the ChatKit library, which no registry serves: loads an avatar into a view.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url);
}
