/*
 * Splits ActivityPacking.availableItems into pages of ITEMS_PER_PAGE entries: getTotalPages counts
 * pages, rounding up, and getCurrentRec copies out one zero-based page. Both methods read the
 * shared list each time they are called.
 */
package code.data;

import android.util.Log;

import code.ActivityPacking;
import code.model.InvItem;

import java.util.ArrayList;

/**
 * Pages over ActivityPacking.availableItems, ITEMS_PER_PAGE items at a time.
 */
public class Paginator {

    public static int TOTAL_NUM_ITEMS=ActivityPacking.availableItems.size();
    public static int ITEMS_PER_PAGE=10;

    public int getTotalPages(){
        TOTAL_NUM_ITEMS = ActivityPacking.availableItems.size();
        // A partial last page counts as a page: 25 items give 25/10 = 2 plus 1, so 3 pages, while
        // 20 items give exactly 2.
        if((TOTAL_NUM_ITEMS%ITEMS_PER_PAGE)>0){
            return ((TOTAL_NUM_ITEMS/ITEMS_PER_PAGE)+1);
        }else{
            return (TOTAL_NUM_ITEMS/ITEMS_PER_PAGE);
        }
    }

    public ArrayList<InvItem> getCurrentRec(int currPageNum){
        // Pages are zero-based, so page 2 covers indices 20 to 29, with end exclusive.
        int start=currPageNum*ITEMS_PER_PAGE;
        int end=start+ITEMS_PER_PAGE;

        ArrayList<InvItem> returnRecords;

        try{
            Log.i("VLOG", "paginator, size = "+ActivityPacking.availableItems.size());
            returnRecords=new ArrayList<>();
            for(int i=0;i<ActivityPacking.availableItems.size();i++){
                if(i>=start &&  i<end){
                    returnRecords.add(ActivityPacking.availableItems.get(i));
                }else if(i>end){
                    break;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // Any exception while copying makes the method return null instead of a list.
            returnRecords=null;
        }
        return returnRecords;
    }


}
