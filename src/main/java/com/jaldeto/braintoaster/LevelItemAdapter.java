/*
 * Builds each row of the level list from the level_item layout, showing a one-based level label
 * and the row's mark text.
 */
package com.jaldeto.braintoaster;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each LevelItem as "Level N" (index + 1) beside its mark.
 */
public class LevelItemAdapter extends ArrayAdapter<LevelItem> {

    public LevelItemAdapter(Context context, ArrayList<LevelItem> levelItems) {
        // Resource id 0 because getView below inflates its own layout rather than letting
        // ArrayAdapter build the row.
        super(context, 0, levelItems);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as is and only its two texts are set again; attachToRoot is
        // false because the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.level_item, parent, false);
        }
        LevelItem levelItem = getItem(position);
        TextView levelTV = convertView.findViewById(R.id.level_textView_levelItem);
        // Index 0 shows "Level 1".
        levelTV.setText("Level " + (levelItem.getIndex() + 1));
        TextView markTV = convertView.findViewById(R.id.mark_textView_levelItem);
        markTV.setText(levelItem.getMark());
        return convertView;
    }
}
