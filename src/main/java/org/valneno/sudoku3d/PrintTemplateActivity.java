package org.valneno.sudoku3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.print.PrintHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * The print screen: shows the page image handed to it as the Uri extra "imageUri" and sends it to
 * Android's printing.
 */
public class PrintTemplateActivity extends AppCompatActivity {

    private static final String TAG = "PrintTemplateActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_template);
        Bitmap page = loadPage(getIntent().getParcelableExtra("imageUri"));
        ImageView imageView = findViewById(R.id.iv);
        imageView.setImageBitmap(page);
        findViewById(R.id.fab_print).setOnClickListener(view -> {
            PrintHelper printHelper = new PrintHelper(this);
            // The page is scaled to fit the paper whole.
            printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            printHelper.printBitmap(getString(R.string.app_name), page);
        });
    }

    private Bitmap loadPage(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "loadPage", e);
            return null;
        }
    }
}
