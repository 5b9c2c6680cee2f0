/*
 * Supplies AccountInfoFragment instances to Dagger and injects their AccountInfoManager field.
 * attach must run first: it asks the linker for the manager's binding by its fully qualified key.
 * getDependencies lists that binding only as a members-injection dependency, since construction
 * needs none. injectMembers copies the binding's current value into the field, and get calls it
 * right after the no-argument constructor.
 */
package com.prirolia.qhhapp.ui;

import com.prirolia.qhhapp.manager.AccountInfoManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.prirolia.qhhapp.ui.AccountInfoFragment}.
 */
public final class AccountInfoFragment$$InjectAdapter extends Binding<AccountInfoFragment>
    implements Provider<AccountInfoFragment>, MembersInjector<AccountInfoFragment> {

  /**
   * Stays null until attach resolves it.
   */
  private Binding<AccountInfoManager> userInfoManager;

  public AccountInfoFragment$$InjectAdapter() {
    super("com.prirolia.qhhapp.ui.AccountInfoFragment", "members/com.prirolia.qhhapp.ui.AccountInfoFragment", NOT_SINGLETON,
        AccountInfoFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    userInfoManager = (Binding<AccountInfoManager>) linker.requestBinding("com.prirolia.qhhapp.manager.AccountInfoManager",
        AccountInfoFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userInfoManager);
  }

  @Override
  public AccountInfoFragment get() {
    AccountInfoFragment result = new AccountInfoFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AccountInfoFragment object) {
    object.userInfoManager = userInfoManager.get();
  }

}
