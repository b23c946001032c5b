/*
 * Shows the maze menu as a two-column grid of picture tiles. An adapter builds a fixed list of
 * entries, each pairing a navigation action id with the drawable shown on its tile. Tapping a
 * tile's mask view runs that action on the NavController to open the chosen maze screen.
 */
package org.valneno.maze;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.valneno.sudoku3d.R;
import org.valneno.sudoku3d.databinding.FragmentMazeMainBinding;
import org.valneno.sudoku3d.databinding.ItemMainBinding;

public class MazeFragment extends Fragment {

    private FragmentMazeMainBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept in a field because onViewCreated reads it after this returns to set
        // up the grid.
        binding = FragmentMazeMainBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.recyclerView.setHasFixedSize(true);
        // With two columns, the nine entries fill four full rows plus one tile on a fifth.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        binding.recyclerView.setAdapter(new MyAdapter());
    }

    /**
     * Keeps the inflated item binding so binding code reaches the image, text and mask views
     * without lookups.
     */
    class VH extends RecyclerView.ViewHolder {
        ItemMainBinding itemMainBinding;
        public VH(@NonNull ItemMainBinding itemMainBinding) {
            super(itemMainBinding.getRoot());
            this.itemMainBinding = itemMainBinding;
        }
    }

    /**
     * One menu entry: navigateId is a navigation action resource id and imgId the drawable for its
     * tile.
     */
    class Item {
        private int navigateId;
        private int imgId;

        public Item(int navigateId, int imgId) {
            this.navigateId = navigateId;
            this.imgId = imgId;
        }

        public int getImgId() {
            return imgId;
        }

        public void setImgId(int imgId) {
            this.imgId = imgId;
        }

        public int getNavigateId() {
            return navigateId;
        }

        public void setNavigateId(int navigateId) {
            this.navigateId = navigateId;
        }
    }

    class MyAdapter extends RecyclerView.Adapter<VH> {
        List<Item> list;
        public MyAdapter() {
            // Insertion order is the grid's display order; two entries share the circle drawable
            // and differ only in the action they run.
            list = new ArrayList<>();
            list.add(new Item(R.id.action_main_to_rectangle, R.drawable.rectangle));
            list.add(new Item(R.id.action_main_to_triangle, R.drawable.triangle));
            list.add(new Item(R.id.action_main_to_circle, R.drawable.circle));
            list.add(new Item(R.id.action_main_to_circle_uneven_division, R.drawable.circle));
            list.add(new Item(R.id.action_main_to_polygon, R.drawable.polygon));
            list.add(new Item(R.id.action_main_to_hive, R.drawable.hive));
            list.add(new Item(R.id.action_main_to_hive_square, R.drawable.hive_square));
            list.add(new Item(R.id.action_main_to_octagon_square, R.drawable.octagon));
            list.add(new Item(R.id.action_main_to_octagon_square2, R.drawable.octagon2));
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ItemMainBinding binding = ItemMainBinding.inflate(LayoutInflater.from(requireContext()), parent, false);
            return new VH(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Reads the entry through the holder's current adapter position instead of the
            // position argument; since the list never changes, both pick the same entry.
            Item item = list.get(holder.getAdapterPosition());
            holder.itemMainBinding.iv.setImageResource(item.getImgId());
            // The text label is hidden, so each tile shows only its picture.
            holder.itemMainBinding.tv.setVisibility(View.GONE);
            // The lambda captures this item, so a recycled holder gets a new listener for its new
            // entry on every bind.
            holder.itemMainBinding.mask.setOnClickListener(v -> {
                Navigation.findNavController(v).navigate(item.getNavigateId());
            });
        }

        @Override
        public int getItemCount() {
            // The list is filled in the constructor, so this is always 9.
            return list == null ? 0 : list.size();
        }
    }

}
