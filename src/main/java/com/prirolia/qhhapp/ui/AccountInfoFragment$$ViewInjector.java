/*
 * Looks up AccountInfoFragment's id, name and balance TextViews in the given source view and
 * stores them in its fields; reset sets all three back to null.
 */
package com.prirolia.qhhapp.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirolia.qhhapp.R;

public class AccountInfoFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final AccountInfoFragment target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with a message naming the quoted field.
    view = finder.findRequiredView(source, R.id.account_id, "field 'accountId'");
    target.accountId = (TextView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'accountName'");
    target.accountName = (TextView) view;
    view = finder.findRequiredView(source, R.id.balance, "field 'accountBalance'");
    target.accountBalance = (TextView) view;
  }

  public static void reset(AccountInfoFragment target) {
    target.accountId = null;
    target.accountName = null;
    target.accountBalance = null;
  }
}
