/*
 * Builds the tile lists of the inbound, inventory and outbound tabs. It reads parallel resource
 * arrays, where index i of each array describes tile i.
 */
package code.data;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

import code.R;
import code.model.VWMSCategory;

/**
 * Builds the tiles of the job tabs from their resource arrays.
 */
public class DataGenerator {

    public static List<VWMSCategory> getInboundCategory(Context ctx) {
        return getCategory(ctx, R.array.inbound_id, R.array.inbound_title, R.array.inbound_brief, R.array.inbound_icon, R.array.inbound_bg);
    }

    public static List<VWMSCategory> getInventoryCategory(Context ctx) {
        // Inventory tiles pass 0 for brief and background, so they get an empty brief and the
        // app's main colour.
        return getCategory(ctx, R.array.inventory_id, R.array.inventory_title, 0, R.array.inventory_icon, 0);
    }

    public static List<VWMSCategory> getOutboundCategory(Context ctx) {
        return getCategory(ctx, R.array.outbound_id, R.array.outbound_title, R.array.outbound_brief, R.array.outbound_icon, R.array.outbound_bg);
    }

    /**
     * The ids array sets the count, so the other arrays must be at least that long. A 0 array ID
     * means the array is absent.
     */
    private static List<VWMSCategory> getCategory(Context ctx, int idArr, int titleArr, int briefArr, int iconArr, int bgArr) {
        List<VWMSCategory> items = new ArrayList<>();
        String[] ids = ctx.getResources().getStringArray(idArr);
        String[] titles = ctx.getResources().getStringArray(titleArr);
        String[] briefs = briefArr == 0 ? null : ctx.getResources().getStringArray(briefArr);
        TypedArray icons = ctx.getResources().obtainTypedArray(iconArr);
        TypedArray bgs = bgArr == 0 ? null : ctx.getResources().obtainTypedArray(bgArr);
        for (int i = 0; i < ids.length; i++) {
            VWMSCategory obj = new VWMSCategory();
            obj.id = ids[i];
            obj.title = titles[i];
            obj.brief = briefs == null ? "" : briefs[i];
            // If an icon entry is not a resource, image becomes -1.
            obj.image = icons.getResourceId(i, -1);
            obj.imageDrw = icons.getDrawable(i);
            obj.image_bg = bgs == null ? R.color.app_main_color : bgs.getResourceId(i, -1);
            items.add(obj);
        }
        // Typed arrays are recycled once read, as the resources API requires.
        icons.recycle();
        if (bgs != null) bgs.recycle();
        return items;
    }
}
