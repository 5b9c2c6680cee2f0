/*
 * Fragment showing the user's account id, name and balance, reusing the account_info layout.
 * onCreateView injects AccountInfoManager through the hosting activity's application. It then
 * inflates the layout without attaching it to the container, binds the three TextViews to that
 * view and fills them. Each step depends on the one before.
 */
package com.prirolia.qhhapp.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirolia.qhhapp.CoralInjector;
import com.prirolia.qhhapp.R;
import com.prirolia.qhhapp.manager.AccountInfoManager;

import javax.inject.Inject;

public class AccountInfoFragment extends Fragment {
    TextView accountId;
    TextView accountName;
    TextView accountBalance;

    @Inject
    AccountInfoManager userInfoManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((CoralInjector) getActivity().getApplication()).inject(this);
        View view = inflater.inflate(R.layout.account_info, container, false);
        ButterKnife.inject(this, view);

        accountId.setText(userInfoManager.getUserAccountId());
        accountName.setText(userInfoManager.getUserName());
        // Two decimals, so 3.456 shows as 3.46.
        accountBalance.setText(String.format("%.2f", userInfoManager.getUserBalance()));

        return view;
    }
}
