/*
 * Binds AppsFragment's grid view and passes each item click on to onAppClick with the same parent,
 * view, position and id.
 */
package com.prirolia.qhhapp.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.prirolia.qhhapp.R;

public class AppsFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final AppsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apps_grid, "field 'appsGrid' and method 'onAppClick'");
    // The listener holds target, so the fragment keeps receiving clicks for as long as the grid
    // keeps this listener; reset only clears the field.
    target.appsGrid = (GridView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
              @Override public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onAppClick(parent, itemView, position, id);
              }
            });
  }

  public static void reset(AppsFragment target) {
    target.appsGrid = null;
  }
}
