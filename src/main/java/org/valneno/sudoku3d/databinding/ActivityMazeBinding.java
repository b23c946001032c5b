/*
 * Wraps the inflated activity_maze layout so callers get its root LinearLayout, the ad banner and
 * the toolbar include as typed fields instead of looking them up. inflate is the only way to get
 * one: it finds both children by id and wraps the include through ToolbarBinding.bind.
 */
package org.valneno.sudoku3d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdView;

import org.valneno.sudoku3d.R;

/**
 * View binding of layout activity_maze, written as the view-binding generator would make it.
 */
public final class ActivityMazeBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AdView adView;

    @NonNull
    public final ToolbarBinding appBar;

    private ActivityMazeBinding(@NonNull LinearLayout rootView, @NonNull AdView adView, @NonNull ToolbarBinding appBar) {
        this.rootView = rootView;
        this.adView = adView;
        this.appBar = appBar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMazeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root is attached nowhere and no parent applies its layout params.
        View root = inflater.inflate(R.layout.activity_maze, null, false);
        // The cast needs the layout's root to be a LinearLayout; the app_bar lookup returns the
        // include's root, which bind casts to Toolbar.
        return new ActivityMazeBinding((LinearLayout) root, root.findViewById(R.id.adView),
                ToolbarBinding.bind(root.findViewById(R.id.app_bar)));
    }
}
