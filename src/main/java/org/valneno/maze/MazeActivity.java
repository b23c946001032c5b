/*
 * Hosts a navigation graph on a screen with a toolbar and a banner ad. The toolbar title comes
 * first from the launching intent and then follows each destination's label. The toolbar arrow,
 * the up action and the back key all try to pop the navigation stack before closing the activity.
 */
package org.valneno.maze;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.ads.AdRequest;

import org.valneno.sudoku3d.R;
import org.valneno.sudoku3d.databinding.ActivityMazeBinding;

public class MazeActivity extends AppCompatActivity {

    private static final String TAG = "MazeActivity";
    private ActivityMazeBinding binding;
    private NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMazeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.appBar.toolbar);
        // The "name" extra is optional; without it the fixed fallback title is shown.
        String name = getIntent().getStringExtra("name");
        if(name==null){	name = "Math Club"; }
        binding.appBar.toolbar.setTitle(name);
        binding.appBar.toolbar.setNavigationOnClickListener(v -> finish());
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.dbh_nav_host_fragment);
        if (fragment != null)
        {
            navController = ((NavHostFragment) fragment).getNavController();
            // Each destination change rewrites the title, so the intent-supplied name lasts only
            // until a label is applied; an unlabelled destination shows the app name.
            navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
                @Override
                public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                    binding.appBar.toolbar.setTitle(destination.getLabel() == null ? getString(R.string.app_name) : destination.getLabel().toString());
                }
            });
        }
        // Replaces the finish-only listener set above: the arrow first moves up the navigation
        // stack and closes the activity only when nothing can be popped.
        binding.appBar.toolbar.setNavigationOnClickListener(v -> {
            if (!navController.navigateUp()) {
                finish();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        binding.adView.loadAd(adRequest);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        return navController.navigateUp();
    }

    @Override
    public void onBackPressed()
    {
        // navigateUp returns false at the graph's start destination; only then do the default back
        // handling and an explicit finish run.
        if (!navController.navigateUp())
        {
            super.onBackPressed();
            finish();
        }
    }

}
