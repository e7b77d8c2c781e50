/*
 * Adapts a list of AppItem to single-line rows that show the name and open the item's link with
 * ACTION_VIEW on click.
 */
package com;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The drawer's rows: each shows an app's name, and a tap opens its link.
 */
public class AppListAdapter extends ArrayAdapter<AppItem> {

    public AppListAdapter(Context context, ArrayList<AppItem> apps) {
        super(context, android.R.layout.simple_list_item_1, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 has a TextView as its root, so the cast holds; convertView is reused
        // when given.
        TextView row = (TextView) super.getView(position, convertView, parent);
        final AppItem app = getItem(position);
        row.setText(app.getName());
        // The listener is set again on every bind, so a recycled row opens the app it now shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
            }
        });
        return row;
    }
}
