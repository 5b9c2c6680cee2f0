/*
 * Supplies Account instances to Dagger and fills their injected AccountInfoManager field. The
 * linker first calls attach, which resolves the manager's binding by its key. getDependencies then
 * reports that binding as a members-injection dependency. get and injectMembers later read from
 * that binding, so both require attach to have run first.
 */
package com.prirolia.qhhapp.ui;

import com.prirolia.qhhapp.manager.AccountInfoManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.prirolia.qhhapp.ui.Account}.
 */
public final class Account$$InjectAdapter extends Binding<Account>
    implements Provider<Account>, MembersInjector<Account> {

  /**
   * Resolved in attach and null until then.
   */
  private Binding<AccountInfoManager> userInfoManager;

  public Account$$InjectAdapter() {
    super("com.prirolia.qhhapp.ui.Account", "members/com.prirolia.qhhapp.ui.Account", NOT_SINGLETON,
        Account.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    userInfoManager = (Binding<AccountInfoManager>) linker.requestBinding("com.prirolia.qhhapp.manager.AccountInfoManager",
        Account.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userInfoManager);
  }

  @Override
  public Account get() {
    Account result = new Account();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Account object) {
    object.userInfoManager = userInfoManager.get();
  }

}
