package com.prirolia.qhhapp.ui;

import com.prirolia.qhhapp.api.ApplicationInfoService;
import com.prirolia.qhhapp.api.UserInfoService;
import com.prirolia.qhhapp.manager.AccountInfoManager;
import com.prirolia.qhhapp.manager.ApplicationInfoManager;
import com.prirolia.qhhapp.util.PreferenceUtil;
import com.prirolia.qhhapp.util.ResourceUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<CoralLoginActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Creating instances through the no-arguments constructor.
 * <li>Injecting the annotated fields.
 * </ul>
 */
public final class CoralLoginActivity$$InjectAdapter extends Binding<CoralLoginActivity> implements Provider<CoralLoginActivity>, MembersInjector<CoralLoginActivity> {

  private Binding<ResourceUtil> resourceUtil;

  private Binding<PreferenceUtil> preferenceUtil;

  private Binding<ApplicationInfoService> applicationInfoService;

  private Binding<UserInfoService> userInfoService;

  private Binding<ApplicationInfoManager> applicationInfoManager;

  private Binding<AccountInfoManager> userInfoManager;

  public CoralLoginActivity$$InjectAdapter() {
    // The first key is the provision key, the second the members-injection key. NOT_SINGLETON
    // means every get() builds a new activity.
    super("com.prirolia.qhhapp.ui.CoralLoginActivity", "members/com.prirolia.qhhapp.ui.CoralLoginActivity", NOT_SINGLETON, CoralLoginActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified name of the field's type and must match a binding in the
    // graph, or linking fails.
    resourceUtil = (Binding<ResourceUtil>) linker.requestBinding("com.prirolia.qhhapp.util.ResourceUtil", CoralLoginActivity.class, getClass().getClassLoader());
    preferenceUtil = (Binding<PreferenceUtil>) linker.requestBinding("com.prirolia.qhhapp.util.PreferenceUtil", CoralLoginActivity.class, getClass().getClassLoader());
    applicationInfoService = (Binding<ApplicationInfoService>) linker.requestBinding("com.prirolia.qhhapp.api.ApplicationInfoService", CoralLoginActivity.class, getClass().getClassLoader());
    userInfoService = (Binding<UserInfoService>) linker.requestBinding("com.prirolia.qhhapp.api.UserInfoService", CoralLoginActivity.class, getClass().getClassLoader());
    applicationInfoManager = (Binding<ApplicationInfoManager>) linker.requestBinding("com.prirolia.qhhapp.manager.ApplicationInfoManager", CoralLoginActivity.class, getClass().getClassLoader());
    userInfoManager = (Binding<AccountInfoManager>) linker.requestBinding("com.prirolia.qhhapp.manager.AccountInfoManager", CoralLoginActivity.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings needed for member injection to the
   * {@code Set<Binding<?>>} that Dagger uses to perform dependency analysis.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings, because the
    // constructor takes no arguments and only fields are injected.
    injectMembersBindings.add(resourceUtil);
    injectMembersBindings.add(preferenceUtil);
    injectMembersBindings.add(applicationInfoService);
    injectMembersBindings.add(userInfoService);
    injectMembersBindings.add(applicationInfoManager);
    injectMembersBindings.add(userInfoManager);
  }

  /**
   * Returns a fully-injected instance of com.prirolia.qhhapp.ui.CoralLoginActivity.
   *
   * @return a fully-injected instance of com.prirolia.qhhapp.ui.CoralLoginActivity.
   */
  @Override
  public CoralLoginActivity get() {
    // Uses the no-argument constructor, then fills the fields through the same injectMembers path.
    CoralLoginActivity result = new CoralLoginActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject}ed fields in the given instance. The fields are injected in the
   * order they were requested in {@code attach()}.
   */
  @Override
  public void injectMembers(CoralLoginActivity object) {
    // Each get() call on these bindings needs attach() to have linked them first.
    object.resourceUtil = resourceUtil.get();
    object.preferenceUtil = preferenceUtil.get();
    object.applicationInfoService = applicationInfoService.get();
    object.userInfoService = userInfoService.get();
    object.applicationInfoManager = applicationInfoManager.get();
    object.userInfoManager = userInfoManager.get();
  }

}
