/*
 * Inventory tab: fills a two-column grid with the categories from
 * DataGenerator.getInventoryCategory and opens the matching activity when a tile is tapped. Each
 * of the eight recognised ids maps to one activity class looked up by name at tap time; an unknown
 * id starts nothing.
 */
package code.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import code.R;
import code.adapter.AdapterGridVWMSCategory;
import code.data.DataGenerator;
import code.model.VWMSCategory;
import code.utils.Tools;
import code.widget.SpacingItemDecoration;

import java.util.List;

public class FragmentTabsInventory extends Fragment {

    private View parent_view;
    private RecyclerView recyclerView;
    private AdapterGridVWMSCategory mAdapter;
    private View root;
    public static FragmentTabsInventory newInstance() {
        return new FragmentTabsInventory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_tabs_inventory, container, false);

        parent_view = getActivity().findViewById(R.id.main_content);

        initComponent();

        return root;
    }

    private void initComponent() {
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The first argument matches the grid's span count of 2, and the 8 dp gap is converted to
        // pixels for the device density.
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, Tools.dpToPx(getActivity(), 8), true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

 //Set data and list adapter
        List<VWMSCategory> items = DataGenerator.getInventoryCategory(getActivity());

        mAdapter = new AdapterGridVWMSCategory(getActivity(), items);
        recyclerView.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnItemClickListener((v, obj, position) -> {

            // Class names are resolved only when a tile is tapped, so a name with no class behind
            // it fails here rather than at build time; the empty catch turns that, or a
            // startActivity error, into a silent no-op.
            try {
                if (obj.id.equalsIgnoreCase("inventoryDisplay")) {
                    startActivity(new Intent(getActivity(), Class.forName("code.ActivityInventoryDisplay")));

                } else if (obj.id.equalsIgnoreCase("fullInvMov")) {
                    startActivity(new Intent(getActivity(), Class.forName("code.ActivityFullInventoryMove")));

                } else if (obj.id.equalsIgnoreCase("inventoryHold")) {
                    startActivity(new Intent(getActivity(), Class.forName("code.ActivityInventoryHold")));

                } else if (obj.id.equalsIgnoreCase("partInvMov")) {
                    startActivity(new Intent(getActivity(), Class.forName("code.ActivityPartInventoryMove")));

                } else if (obj.id.equalsIgnoreCase("lpnToSub")) {
                    startActivity(new Intent(getActivity(), Class.forName("code.ActivityLpnToSub")));

                } else if (obj.id.equalsIgnoreCase("subToLpn")) {
                    startActivity(new Intent(getActivity(), Class.forName("code.ActivitySubToLpn")));

                } else if (obj.id.equalsIgnoreCase("reprintLabel")) {
                    startActivity(new Intent(getActivity(), Class.forName("code.ActivityReprintLabel")));

                } else if (obj.id.equalsIgnoreCase("relabelLPN")) {
                    // relabelLPN is the last branch; an id past it falls through with no feedback,
                    // unlike the outbound tab.
                    startActivity(new Intent(getActivity(), Class.forName("code.ActivityRelabelLPN")));

                }

            } catch (Exception ex) {
            }

        });
    }

}
