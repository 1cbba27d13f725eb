/*
 * Splits a list of options into pages of eight for a ViewPager, each page inflating a grid whose
 * GridOptionAdapter shows that page's slice. getCount sizes the pager from the list,
 * instantiateItem builds a page and records its grid adapter, and destroyItem drops both the view
 * and that adapter. updateCount pushes a new feed count to the adapters of pages currently alive,
 * so only built pages see it.
 */
package com.pelromex.starry.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.pelromex.starry.ChatViewActivity;
import com.pelromex.starry.R;
import com.pelromex.starry.model.OptionType;
import com.pelromex.starry.utils.GridOptionDrawables;

import java.util.ArrayList;
import java.util.List;

public class GridPagerAdapter extends PagerAdapter {

    private Context mContext;
    private int feedCount;
    /**
     * Grid adapters of the pages now instantiated; filled in instantiateItem and emptied again in
     * destroyItem.
     */
    private ArrayList<GridOptionAdapter> adapterList = new ArrayList<GridOptionAdapter>();
    private List<OptionType> gridOptionList;
    private int[] logos;

    /**
     * The option list is kept by reference, not copied, so pages rebuilt later read its current
     * contents.
     */
    public GridPagerAdapter(Context mContext, ArrayList<OptionType> gridOptionList,int[] logos,int feedCount) {
        this.mContext = mContext;
        this.gridOptionList = gridOptionList;
        this.logos = logos;
        this.feedCount = feedCount;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ViewGroup layout;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Stays empty if slicing throws below, so the page then shows an empty grid rather than
        // failing.
        List<OptionType> options = new ArrayList<>();
        layout = (ViewGroup) inflater.inflate(R.layout.view_blue, collection, false);
        GridView gridView = layout.findViewById(R.id.option_grid_view);
        ImageView sosButton = layout.findViewById(R.id.sos_button);
        Log.d("grid asize===",String.valueOf(gridOptionList.size()));
        Log.d("position===",String.valueOf(position));
        Log.d("position===",String.valueOf(gridOptionList));
        try{
            // First page holds up to 8 options and the SOS button; each later page the next 8
            if(position==0){
                options = new ArrayList<>(gridOptionList.subList(0,Math.min(8,gridOptionList.size())));
                Log.d("grid asize in 1===",String.valueOf(options.size()));
                sosButton.setVisibility(View.VISIBLE);
            }else{
                // getCount gives a page only for each started group of 8, so this branch only
                // runs when index position*8 exists.
                options = new ArrayList<>(gridOptionList.subList(position*8,Math.min(position*8+8,gridOptionList.size())));
                sosButton.setVisibility(View.GONE);
                Log.d("grid asize in 2===",String.valueOf(options.size()));
            }
            // The click casts mContext to ChatViewActivity, so the adapter must be built with that
            // activity for the SOS button to work.
            sosButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ChatViewActivity) mContext).sosAlert();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        GridOptionAdapter adapter = new GridOptionAdapter(mContext,options,logos,feedCount);
        gridView.setAdapter(adapter);
        // Each live page's adapter is kept so updateCount can pass new counts to it.
        adapterList.add(adapter);
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
        // The adapter is found through the page's grid view, matching the one added in
        // instantiateItem, so updateCount stops reaching pages that are gone.
        adapterList.remove(((GridView) ((View) view).findViewById(R.id.option_grid_view)).getAdapter());
    }

    public void updateCount(int feedCount){
        try{
            if(adapterList.size() > 0){
                for(int i=0;i<adapterList.size();i++){
                    adapterList.get(i).updateFeedCount(feedCount);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // One page per 8 options, rounded up
        int optionCount = gridOptionList.size();
        // For example, 19 options gives rem 3 and divison 2, so 3 pages; 16 gives exactly 2; an
        // empty list gives 0.
        int rem = optionCount%8;
        int divison = optionCount/8;
        return rem!=0 ? divison+1 : divison;
    }

    @Override
    public int getItemPosition(Object object) {
        // A refilled option list rebuilds every page, so a new menu shows its own options.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated layout itself as the page key, so identity
        // comparison is enough.
        return view == o;
    }

}
