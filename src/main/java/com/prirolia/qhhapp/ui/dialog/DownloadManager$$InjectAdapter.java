/*
 * Fills the four injected fields of DownloadManager for the Dagger object graph. attach looks up a
 * binding for each dependency by its class-name key. getDependencies reports those bindings as
 * member-injection dependencies, so the graph links them. injectMembers then copies each binding's
 * instance into the matching package-private field. attach must run before injectMembers, because
 * the binding fields stay null until then.
 */
package com.prirolia.qhhapp.ui.dialog;

import com.prirolia.qhhapp.api.ApplicationInfoService;
import com.prirolia.qhhapp.manager.ApplicationInfoManager;
import com.prirolia.qhhapp.util.ApplicationUtil;
import com.prirolia.qhhapp.util.ConfigUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DownloadManager$$InjectAdapter extends Binding<DownloadManager> implements MembersInjector<DownloadManager> {
  private Binding<ApplicationUtil> applicationUtil;
  private Binding<ApplicationInfoService> applicationInfoService;
  private Binding<ApplicationInfoManager> applicationInfoManager;
  private Binding<ConfigUtil> configUtil;

  public DownloadManager$$InjectAdapter() {
    // The null provide key means this binding can only inject members into an instance made
    // elsewhere; DownloadManager is built with new and passed to the injector.
    super(null, "members/com.prirolia.qhhapp.ui.dialog.DownloadManager", false, DownloadManager.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key must be the exact fully qualified name of the field's type, or no matching binding
    // is found.
    applicationUtil = (Binding<ApplicationUtil>) linker.requestBinding("com.prirolia.qhhapp.util.ApplicationUtil", DownloadManager.class, getClass().getClassLoader());
    applicationInfoService = (Binding<ApplicationInfoService>) linker.requestBinding("com.prirolia.qhhapp.api.ApplicationInfoService", DownloadManager.class, getClass().getClassLoader());
    applicationInfoManager = (Binding<ApplicationInfoManager>) linker.requestBinding("com.prirolia.qhhapp.manager.ApplicationInfoManager", DownloadManager.class, getClass().getClassLoader());
    configUtil = (Binding<ConfigUtil>) linker.requestBinding("com.prirolia.qhhapp.util.ConfigUtil", DownloadManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(applicationUtil);
    injectMembersBindings.add(applicationInfoService);
    injectMembersBindings.add(applicationInfoManager);
    injectMembersBindings.add(configUtil);
  }

  @Override
  public void injectMembers(DownloadManager object) {
    object.applicationUtil = applicationUtil.get();
    object.applicationInfoService = applicationInfoService.get();
    object.applicationInfoManager = applicationInfoManager.get();
    object.configUtil = configUtil.get();
  }
}
