/*
 * Outbound tab: fills a two-column grid with the categories from DataGenerator.getOutboundCategory
 * and opens the matching activity when a tile is tapped. Nine ids map to activity classes looked
 * up by name at tap time; any other id shows a toast instead of starting anything.
 */
package code.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

public class FragmentTabsOutbound extends Fragment {

    private View parent_view;
    private RecyclerView recyclerView;
    private AdapterGridVWMSCategory mAdapter;
    private View root;
    public static FragmentTabsOutbound newInstance() {
        return new FragmentTabsOutbound();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_tabs_outbound, container, false);

        parent_view = getActivity().findViewById(R.id.main_content);

        initComponent();

        return root;
    }

    private void initComponent() {
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The first argument matches the grid's span count of 2; the 8 dp spacing is converted to
        // pixels so it scales with screen density.
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, Tools.dpToPx(getActivity(), 8), true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

 //Set data and list adapter
        List<VWMSCategory> items = DataGenerator.getOutboundCategory(getActivity());

        mAdapter = new AdapterGridVWMSCategory(getActivity(), items);
        recyclerView.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnItemClickListener((v, obj, position) -> {

            // Class.forName throws ClassNotFoundException when no class has that name; the empty
            // catch swallows it and any startActivity error, so such a tap does nothing visible.
            try {
                    if (obj.id.equalsIgnoreCase("trolley_pick")) {
                        startActivity(new Intent(getActivity(), Class.forName("code.ActivityTrolleyPick")));
                    } else if (obj.id.equalsIgnoreCase("trolley_pick_bulk")) {
                        startActivity(new Intent(getActivity(), Class.forName("code.ActivityTrolleyPickBulk")));
                    } else if (obj.id.equalsIgnoreCase("lpn_pick")) {
                        startActivity(new Intent(getActivity(), Class.forName("code.ActivityLPNPick")));
                    } else if (obj.id.equalsIgnoreCase("unpick")) {
                        startActivity(new Intent(getActivity(), Class.forName("code.ActivityUnPick")));

                    } else if (obj.id.equalsIgnoreCase("pack")) {
                        startActivity(new Intent(getActivity(), Class.forName("code.ActivityPacking")));

                    } else if (obj.id.equalsIgnoreCase("unpack")) {
                        startActivity(new Intent(getActivity(), Class.forName("code.ActivityUnPack")));

                    } else if (obj.id.equalsIgnoreCase("load")) {
                        startActivity(new Intent(getActivity(), Class.forName("code.ActivityLoading")));

                    } else if (obj.id.equalsIgnoreCase("unload")) {
                        startActivity(new Intent(getActivity(), Class.forName("code.ActivityUnLoad")));

                    } else if (obj.id.equalsIgnoreCase("close")) {
                        startActivity(new Intent(getActivity(), Class.forName("code.ActivityClose")));
                    } else {
                        // Unlike the other tabs, an id matched by no branch shows a toast.
                        Toast.makeText(getActivity(), getString(R.string.under_review) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                    }


            } catch (Exception ex) {
            }

        });
    }


}
