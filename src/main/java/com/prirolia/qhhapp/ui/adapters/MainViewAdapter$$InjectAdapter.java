/*
 * A Dagger 1 members-only binding for MainViewAdapter. The null provide key means Dagger never
 * constructs the adapter. It only fills the adapter's resourceUtil field, after attach has fetched
 * the ResourceUtil binding from the linker.
 */
package com.prirolia.qhhapp.ui.adapters;

import com.prirolia.qhhapp.util.ResourceUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MainViewAdapter$$InjectAdapter extends Binding<MainViewAdapter>
    implements MembersInjector<MainViewAdapter>
{
  private Binding<ResourceUtil> resourceUtil;

  public MainViewAdapter$$InjectAdapter() {
    super(null, "members/com.prirolia.qhhapp.ui.adapters.MainViewAdapter", false, MainViewAdapter.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    resourceUtil = (Binding<ResourceUtil>) linker.requestBinding("com.prirolia.qhhapp.util.ResourceUtil", MainViewAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reporting this binding makes the linker resolve ResourceUtil before injectMembers reads it.
    injectMembersBindings.add(resourceUtil);
  }

  @Override
  public void injectMembers(MainViewAdapter object) {
    object.resourceUtil = resourceUtil.get();
  }
}
