/*
 * Activity that shows the current user's account id, name and balance from AccountInfoManager,
 * with an up button back to its parent. onCreate injects the manager through the application, sets
 * the layout and binds the views before filling them. The manager and the TextViews are both null
 * before those steps.
 */
package com.prirolia.qhhapp.ui;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirolia.qhhapp.CoralInjector;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.manager.AccountInfoManager;

import javax.inject.Inject;

public class Account extends AppCompatActivity {
    TextView accountId;
    TextView accountName;
    TextView accountBalance;

    @Inject
    AccountInfoManager userInfoManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((CoralInjector) getApplication()).inject(this);
        setContentView(R.layout.account_info);
        ButterKnife.inject(this);

        accountId.setText(userInfoManager.getUserAccountId());
        accountName.setText(userInfoManager.getUserName());
        // Shows the balance with two decimals, so 12.5 becomes 12.50.
        accountBalance.setText(String.format("%.2f", userInfoManager.getUserBalance()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button arrives as android.R.id.home; other items go to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
