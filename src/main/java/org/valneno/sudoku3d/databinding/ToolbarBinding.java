package org.valneno.sudoku3d.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

/**
 * View binding of layout toolbar, written as the view-binding generator would make it.
 */
public final class ToolbarBinding {

    @NonNull
    public final Toolbar toolbar;

    private ToolbarBinding(@NonNull Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * The toolbar is the layout's root, so an include's id replaces its own.
     */
    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        return new ToolbarBinding((Toolbar) rootView);
    }
}
