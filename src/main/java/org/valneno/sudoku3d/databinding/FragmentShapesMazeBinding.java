/*
 * Binds layout fragment_shapes_maze, whose root is a ConstraintLayout; that root is the only view
 * held, and getRoot returns the same field.
 */
package org.valneno.sudoku3d.databinding;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.valneno.sudoku3d.R;

/**
 * View binding of layout fragment_shapes_maze, written as the view-binding generator would make
 * it.
 */
public final class FragmentShapesMazeBinding {

    @NonNull
    public final ConstraintLayout constraintLayout;

    private FragmentShapesMazeBinding(@NonNull ConstraintLayout constraintLayout) {
        this.constraintLayout = constraintLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return constraintLayout;
    }

    @NonNull
    public static FragmentShapesMazeBinding inflate(@NonNull LayoutInflater inflater) {
        // The inflated view is cast directly and attached to no parent, so it joins a view tree
        // only when a caller adds it.
        return new FragmentShapesMazeBinding((ConstraintLayout) inflater.inflate(R.layout.fragment_shapes_maze, null, false));
    }
}
