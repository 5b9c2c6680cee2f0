/*
 * Supplies AppsFragment instances to Dagger and injects three fields: the account manager, the
 * application info manager and the application utility. attach resolves each one by fully
 * qualified key through the linker. It must come before the other methods, because getDependencies
 * and injectMembers use the bindings it stores. All three are reported only as members-injection
 * dependencies, since get builds the fragment with its no-argument constructor and then calls
 * injectMembers.
 */
package com.prirolia.qhhapp.ui;

import com.prirolia.qhhapp.manager.AccountInfoManager;
import com.prirolia.qhhapp.manager.ApplicationInfoManager;
import com.prirolia.qhhapp.util.ApplicationUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.prirolia.qhhapp.ui.AppsFragment}.
 */
public final class AppsFragment$$InjectAdapter extends Binding<AppsFragment>
    implements Provider<AppsFragment>, MembersInjector<AppsFragment> {

  /**
   * All three bindings stay null until attach runs.
   */
  private Binding<AccountInfoManager> userInfoManager;
  private Binding<ApplicationInfoManager> applicationInfoManager;
  private Binding<ApplicationUtil> applicationUtil;

  public AppsFragment$$InjectAdapter() {
    super("com.prirolia.qhhapp.ui.AppsFragment", "members/com.prirolia.qhhapp.ui.AppsFragment", NOT_SINGLETON,
        AppsFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    userInfoManager = (Binding<AccountInfoManager>) linker.requestBinding("com.prirolia.qhhapp.manager.AccountInfoManager",
        AppsFragment.class, getClass().getClassLoader());
    applicationInfoManager = (Binding<ApplicationInfoManager>) linker.requestBinding("com.prirolia.qhhapp.manager.ApplicationInfoManager",
        AppsFragment.class, getClass().getClassLoader());
    applicationUtil = (Binding<ApplicationUtil>) linker.requestBinding("com.prirolia.qhhapp.util.ApplicationUtil",
        AppsFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userInfoManager);
    injectMembersBindings.add(applicationInfoManager);
    injectMembersBindings.add(applicationUtil);
  }

  @Override
  public AppsFragment get() {
    AppsFragment result = new AppsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppsFragment object) {
    // NOT_SINGLETON makes each get call build a fresh fragment; whether the injected objects are
    // shared depends on their own bindings.
    object.userInfoManager = userInfoManager.get();
    object.applicationInfoManager = applicationInfoManager.get();
    object.applicationUtil = applicationUtil.get();
  }

}
