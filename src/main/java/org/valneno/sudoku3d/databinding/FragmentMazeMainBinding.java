/*
 * Binds layout fragment_maze_main, whose root is itself the RecyclerView, so the one field is also
 * the root that getRoot returns.
 */
package org.valneno.sudoku3d.databinding;

import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.valneno.sudoku3d.R;

/**
 * View binding of layout fragment_maze_main, written as the view-binding generator would make it.
 */
public final class FragmentMazeMainBinding {

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentMazeMainBinding(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    public RecyclerView getRoot() {
        return recyclerView;
    }

    @NonNull
    public static FragmentMazeMainBinding inflate(@NonNull LayoutInflater inflater) {
        // No child lookup is needed: the inflated root is cast directly, with no parent and no
        // attaching.
        return new FragmentMazeMainBinding((RecyclerView) inflater.inflate(R.layout.fragment_maze_main, null, false));
    }
}
