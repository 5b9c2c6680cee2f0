/*
 * A Dagger 1 binding that both creates and fills an UpdateService. attach asks the linker for the
 * bindings of three dependency types, and getDependencies reports them to the graph. get builds
 * the service with its no-argument constructor and then calls injectMembers, which assigns the
 * three fields from those bindings. attach must run before get or injectMembers, because the
 * binding fields stay null until it does.
 */
package com.prirolia.qhhapp.ui;

import com.prirolia.qhhapp.api.ApplicationInfoService;
import com.prirolia.qhhapp.manager.ApplicationInfoManager;
import com.prirolia.qhhapp.util.ApplicationUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class UpdateService$$InjectAdapter extends Binding<UpdateService>
    implements Provider<UpdateService>, MembersInjector<UpdateService>
{
  private Binding<ApplicationInfoManager> applicationInfoManager;
  private Binding<ApplicationUtil> applicationUtil;
  private Binding<ApplicationInfoService> applicationInfoService;

  public UpdateService$$InjectAdapter() {
    // The first key lets the service be requested as a provided type. The "members/" key lets an
    // existing instance be injected in place. false marks the binding as not a singleton, so each
    // get returns a new service.
    super("com.prirolia.qhhapp.ui.UpdateService", "members/com.prirolia.qhhapp.ui.UpdateService", false, UpdateService.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    applicationInfoManager = (Binding<ApplicationInfoManager>) linker.requestBinding("com.prirolia.qhhapp.manager.ApplicationInfoManager", UpdateService.class, getClass().getClassLoader());
    applicationUtil = (Binding<ApplicationUtil>) linker.requestBinding("com.prirolia.qhhapp.util.ApplicationUtil", UpdateService.class, getClass().getClassLoader());
    applicationInfoService = (Binding<ApplicationInfoService>) linker.requestBinding("com.prirolia.qhhapp.api.ApplicationInfoService", UpdateService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go only in the members set, because the constructor takes no arguments and the
    // dependencies are used only as field values.
    injectMembersBindings.add(applicationInfoManager);
    injectMembersBindings.add(applicationUtil);
    injectMembersBindings.add(applicationInfoService);
  }

  @Override
  public UpdateService get() {
    UpdateService result = new UpdateService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UpdateService object) {
    object.applicationInfoManager = applicationInfoManager.get();
    object.applicationUtil = applicationUtil.get();
    object.applicationInfoService = applicationInfoService.get();
  }
}
