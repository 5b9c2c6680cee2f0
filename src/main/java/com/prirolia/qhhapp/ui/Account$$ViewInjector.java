/*
 * Binds Account's three TextView fields to views found by id in the source, and reset clears them
 * again.
 */
package com.prirolia.qhhapp.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.prirolia.qhhapp.R;

public class Account$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final Account target, Object source) {
    View view;
    // When the id is absent, findRequiredView fails instead of returning null, and the quoted
    // field name goes into that failure's message.
    view = finder.findRequiredView(source, R.id.account_id, "field 'accountId'");
    target.accountId = (TextView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'accountName'");
    target.accountName = (TextView) view;
    view = finder.findRequiredView(source, R.id.balance, "field 'accountBalance'");
    target.accountBalance = (TextView) view;
  }

  public static void reset(Account target) {
    target.accountId = null;
    target.accountName = null;
    target.accountBalance = null;
  }
}
