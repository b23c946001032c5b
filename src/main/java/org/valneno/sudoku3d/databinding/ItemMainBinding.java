/*
 * Binds one item_main row: a FrameLayout root holding an image iv, a view mask and a text tv, each
 * found by id once at inflate time so later code reads the fields without further lookups.
 */
package org.valneno.sudoku3d.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.valneno.sudoku3d.R;

/**
 * View binding of layout item_main, written as the view-binding generator would make it.
 */
public final class ItemMainBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView iv;

    @NonNull
    public final View mask;

    @NonNull
    public final TextView tv;

    private ItemMainBinding(@NonNull FrameLayout rootView, @NonNull ImageView iv, @NonNull View mask, @NonNull TextView tv) {
        this.rootView = rootView;
        this.iv = iv;
        this.mask = mask;
        this.tv = tv;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach false lets the parent supply the root's layout
        // params while attaching stays a separate choice.
        View root = inflater.inflate(R.layout.item_main, parent, false);
        // Attaching happens here only when asked, and then parent must be non-null even though it
        // is marked Nullable.
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemMainBinding((FrameLayout) root, root.findViewById(R.id.iv), root.findViewById(R.id.mask), root.findViewById(R.id.tv));
    }
}
