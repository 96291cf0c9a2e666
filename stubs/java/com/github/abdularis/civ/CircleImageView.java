// Stand-in for the CircleImageView library, which no registry serves: a plain ImageView.
package com.github.abdularis.civ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
