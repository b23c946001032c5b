/*
 * Wraps the inflated activity_mazes layout, exposing its root LinearLayout and the toolbar include
 * named included. inflate builds the tree with no parent, finds the include by id and passes it to
 * ToolbarBinding.bind, which casts it straight to a Toolbar.
 */
package org.valneno.sudoku3d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import org.valneno.sudoku3d.R;

/**
 * View binding of layout activity_mazes, written as the view-binding generator would make it.
 */
public final class ActivityMazesBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ToolbarBinding included;

    private ActivityMazesBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding included) {
        this.rootView = rootView;
        this.included = included;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMazesBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is not attached to any parent here.
        View root = inflater.inflate(R.layout.activity_mazes, null, false);
        return new ActivityMazesBinding((LinearLayout) root, ToolbarBinding.bind(root.findViewById(R.id.included)));
    }
}
