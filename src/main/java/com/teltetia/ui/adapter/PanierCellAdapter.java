/*
 * Lists Panier entries as rows that show a photo count and a quantity. It gives each row's add and
 * remove buttons the row index as their id, so a click on either can be traced back to its Panier.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.data.model.Panier;

import java.util.ArrayList;

public class PanierCellAdapter extends BaseAdapter {

    private ArrayList<Panier> paniers;
    private Context mContext;
    public PanierCellAdapter(Context c, ArrayList<Panier> paniers) {
        mContext = c;
        this.paniers = paniers;
    }

    @Override
    public int getCount() {
        return paniers.size();
    }

    @Override
    public Panier getItem(int index) {
        return paniers.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        Panier panier =  getItem(index);
        View rowView;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row and does not reuse convertView.
        rowView = inflater.inflate(R.layout.panier_cell, null);

        TextView tvTitle = (TextView) rowView.findViewById(R.id.number_pictures_panier);
        // A count of 12 shows "12 Photos".
        String countStr = panier.getCount() + " Photos";
        tvTitle.setText(countStr);

        TextView tvCount = (TextView) rowView.findViewById(R.id.textView27);
        // Joining with an empty string turns the quantity into text, so 3 becomes "3".
        String quantityStr = panier.getQuantity() + "";
        tvCount.setText(quantityStr);


        // the row position is stored as the buttons' ids
        ImageView incQuantityButton = (ImageView) rowView.findViewById(R.id.add_button_panier);
        // For row 2 both buttons get id 2, so a handler reading getId gets the row index. After
        // this the buttons no longer carry their layout ids.
        incQuantityButton.setId(index);
        ImageView decQuantityButton = (ImageView) rowView.findViewById(R.id.remove_button_panier);
        decQuantityButton.setId(index);
        return rowView;
    }
}
