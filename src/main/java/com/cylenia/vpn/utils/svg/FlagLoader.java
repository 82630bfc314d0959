package com.cylenia.vpn.utils.svg;

import android.widget.ImageView;

import androidx.activity.f;

import com.cylenia.vpn.utils.executor.ThreadPoster;

import cylenia.vpn.R;

public class FlagLoader {

    /**
     * Loads a flag into the view, showing the empty flag while loading.
     *
     * @param imageView the target view
     * @param flagFile  the flag to load; empty shows the empty flag
     */
    public static void loadFlag(ImageView imageView, String flagFile) {
        // flagFile must not be null. An empty name shows the empty flag and starts no load.
        if (flagFile.isEmpty()) {
            imageView.setImageResource(R.drawable.empty_flag);
            return;
        }
        // Reset to the empty flag only when the view held a different flag, so loading the same
        // flag again keeps the current image.
        if (!flagFile.equals(imageView.getTag())) {
            imageView.setImageResource(R.drawable.empty_flag);
        }
        imageView.setTag(flagFile);

        ThreadPoster.getInstance().execute(new f(flagFile, 24, imageView, 6));
    }
}
