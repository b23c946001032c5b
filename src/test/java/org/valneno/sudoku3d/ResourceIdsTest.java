package org.valneno.sudoku3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The committed R classes are compiled as they are, so each resource that the compiled table
 * holds under one of their names must have exactly the id written there.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    private int checked;

    @Test
    public void committedIdsMatchTheCompiledResources() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            check(type);
        }
        check(androidx.navigation.common.R.attr.class);
        // the project's 102 resources and navigation's 14 attributes at least
        assertTrue("checked " + checked, checked >= 116);
    }

    private void check(Class<?> type) throws IllegalAccessException {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (Field field : type.getDeclaredFields()) {
            if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) continue;
            // R names a style Theme.Sudoku3D as Theme_Sudoku3D.
            String name = type == R.style.class ? field.getName().replace('_', '.') : field.getName();
            int compiled = resources.getIdentifier(name, type.getSimpleName(), "org.valneno.sudoku3d");
            if (compiled != 0) {
                assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), compiled);
                checked++;
            }
        }
    }
}
