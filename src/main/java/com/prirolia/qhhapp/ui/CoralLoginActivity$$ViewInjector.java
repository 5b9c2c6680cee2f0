/*
 * Binds the login screen's two text fields from the layout by id through ButterKnife's finder,
 * which fails with the quoted field name if an id is absent, and reset sets both back to null.
 */
package com.prirolia.qhhapp.ui;

import butterknife.ButterKnife;

import com.prirolia.qhhapp.R;

public class CoralLoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.prirolia.qhhapp.ui.CoralLoginActivity target, Object source) {
    target.accountId = (android.widget.EditText) finder.findRequiredView(source, R.id.account_id, "field 'accountId'");
    target.passwordView = (android.widget.EditText) finder.findRequiredView(source, R.id.password, "field 'passwordView'");
  }

  public static void reset(com.prirolia.qhhapp.ui.CoralLoginActivity target) {
    target.accountId = null;
    target.passwordView = null;
  }
}
