/*
 * Feeds a grid with one cell per application the current user may use, each showing an icon and a
 * name. Every getCount, getItem and getView call asks ApplicationInfoManager afresh with the
 * account's application ids, so the grid follows whatever that call returns at that moment. Web
 * entries show the launcher icon and their own name; other types take their icon and name from the
 * manager by id.
 */
package com.prirolia.qhhapp.ui.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirolia.qhhapp.CoralInjector;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.manager.AccountInfoManager;
import com.prirolia.qhhapp.manager.ApplicationInfoManager;
import com.prirolia.qhhapp.model.ApplicationInfo;

import java.util.List;

import javax.inject.Inject;

/**
 * 应用网格：用户可用的应用，每格一个图标和名称
 */
public class AppsGridAdapter extends BaseAdapter {
    @Inject
    ApplicationInfoManager applicationInfoManager;

    @Inject
    AccountInfoManager accountInfoManager;

    private Activity activity;

    public AppsGridAdapter(Activity activity) {
        // Injection happens in the constructor, so both managers are set before the grid asks for
        // anything. The activity's Application must implement CoralInjector, or the cast throws
        // ClassCastException.
        this.activity = activity;
        ((CoralInjector) activity.getApplication()).inject(this);
    }

    // 与 AppsFragment.onAppClick 使用同一列表、同一顺序
    private List<ApplicationInfo> getApps() {
        return applicationInfoManager.initAvailableApplicationInfos(accountInfoManager.getApplicationIds());
    }

    @Override
    public int getCount() {
        return getApps().size();
    }

    @Override
    public Object getItem(int position) {
        return getApps().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an app only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are taken to be cells built below: a LinearLayout with the icon at child
        // 0 and the name at child 1.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            // Sizes are converted from dp; for example, on a density-2 screen the 8 dp padding is
            // 16 px and the 48 dp icon is 96 px.
            int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
            int iconSize = (int) (48 * activity.getResources().getDisplayMetrics().density);
            cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(padding, padding, padding, padding);
            cell.addView(new ImageView(activity), new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView name = new TextView(activity);
            name.setGravity(Gravity.CENTER);
            cell.addView(name);
        }
        ImageView icon = (ImageView) cell.getChildAt(0);
        TextView name = (TextView) cell.getChildAt(1);

        ApplicationInfo appInfo = getApps().get(position);
        if ("web".equals(appInfo.getType())) {
            icon.setImageResource(R.drawable.ic_launcher);
            name.setText(appInfo.getName());
        } else {
            // 原生应用的图标和名称来自资源
            icon.setImageResource(applicationInfoManager.getNativeApplicationIcon(appInfo.getId()));
            name.setText(applicationInfoManager.getNativeApplicationName(appInfo.getId()));
        }
        return cell;
    }
}
