/*
 * Inbound tab: fills a two-column grid with the categories from DataGenerator.getInboundCategory
 * and starts the matching activity when a tile is tapped. Target classes are resolved by name only
 * at tap time, from six recognised ids; any other id does nothing.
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

public class FragmentTabsInbound extends Fragment {

    private View parent_view;
    private RecyclerView recyclerView;
    private AdapterGridVWMSCategory mAdapter;
    private View root;
    public static FragmentTabsInbound newInstance() {
        return new FragmentTabsInbound();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_tabs_inbound, container, false);

        parent_view = getActivity().findViewById(R.id.main_content);

        initComponent();

        return root;
    }

    private void initComponent() {
    recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The first argument matches the grid's two columns; 8 dp is converted to pixels so the
        // gap is the same physical size on any screen density.
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, Tools.dpToPx(getActivity(), 8), true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

 //Set data and list adapter
        List<VWMSCategory> items = DataGenerator.getInboundCategory(getActivity());

        mAdapter = new AdapterGridVWMSCategory(getActivity(), items);
        recyclerView.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnItemClickListener((v, obj, position) -> {

            // Class.forName throws ClassNotFoundException when no class has the given name, and
            // the empty catch also swallows errors from startActivity, so a failed tap gives no
            // feedback.
            try {
                if (obj.id.equalsIgnoreCase("lpnReceive")) {
                    startActivity(new Intent(getActivity(), Class.forName("code.ActivityLPNReceive")));

                } else if (obj.id.equalsIgnoreCase("subLPNReceive")) {
                    startActivity(new Intent(getActivity(), Class.forName("code.ActivitySubLPNReceive")));

                } else if (obj.id.equalsIgnoreCase("massSubLPNReceive")) {
                    startActivity(new Intent(getActivity(), Class.forName("code.ActivityMassSubLPNReceive")));

                } else if (obj.id.equalsIgnoreCase("putaway")) {
                    startActivity(new Intent(getActivity(), Class.forName("code.ActivityPutaway")));

                } else if (obj.id.equalsIgnoreCase("doneRcv")) {
                    startActivity(new Intent(getActivity(), Class.forName("code.ActivityDoneRcv")));

                } else if (obj.id.equalsIgnoreCase("soInfo")) {
                    startActivity(new Intent(getActivity(), Class.forName("code.ActivityInbShp")));

                }

            } catch (Exception ex) {
            }

        });
    }
}
