package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.teltetia.ui.view.ItemCell;

import java.util.ArrayList;
import java.util.List;

/**
 * An array adapter implementation that allows Item's to display themselves
 * as a view on screen, but still be reasonably cheap in terms of previously
 * inflated view reuse, etc just as the ListAdapter does.
 *
 **/
public class ItemCellArrayAdapter<ItemType, CellType extends ViewGroup & ItemCell<ItemType>>
		extends ArrayAdapter<ItemType> {
	
	/**
	 * The layout inflated for new cells; its root must be a ViewGroup that implements ItemCell, or
	 * the casts in getView fail.
	 */
	private int resource;
	
	public ItemCellArrayAdapter(Context context, int resource) {
		super(context, resource);
		this.resource = resource;
	}

	public ItemCellArrayAdapter(Context context, int resource,
			int textViewResourceId) {
		super(context, resource, textViewResourceId);
		this.resource = resource;
	}

	public ItemCellArrayAdapter(Context context, int resource,
			ItemType[] objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	public ItemCellArrayAdapter(Context context, int resource,
			int textViewResourceId, ItemType[] objects) {
		super(context, resource, textViewResourceId, objects);
		this.resource = resource;
	}

	public ItemCellArrayAdapter(Context context, int resource,
			List<ItemType> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	public ItemCellArrayAdapter(Context context, int resource,
			int textViewResourceId, List<ItemType> objects) {
		super(context, resource, textViewResourceId, objects);
		this.resource = resource;
	}

	
	/**
	 * Removes all items and redraws the list as empty.
	 */
	public void reset(){
        clear();
        notifyDataSetChanged();
	}
	
	
	
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	    ViewGroup cell = null;
	    
	    if (convertView != null) {
	        // reuse already created and ready to use view in ListView
	        cell = (ViewGroup) convertView;
	    } else {
	        // create new view object (inflates the xml layout as needed)
        	cell = (ViewGroup)LayoutInflater.from(getContext()).inflate(resource, null);

	    }

	    // pass item object to cell view so it can populate itself
	    ((ItemCell<ItemType>)cell).setItem(this.getItem(position));
	    
	    return cell;
	}

    /**
     * Returns a fresh list of the current items, so changing it does not change the adapter.
     */
    public ArrayList<ItemType> getItemArrayList(){
        ArrayList<ItemType> items = new ArrayList<>();
        for(int i = 0; i < getCount(); i++){
            items.add(getItem(i));
        }
        return items;
    }
	
}
