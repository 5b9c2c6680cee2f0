/*
 * Registers CoralModule's provider methods with the Dagger 1 runtime. The constructor hands
 * ModuleAdapter the classes this module may inject. getBindings then contributes one
 * ProvidesBinding per provided type, keyed by its fully qualified class name. While the graph
 * links, each nested adapter's attach asks the Linker for the bindings of its method's parameters,
 * and getDependencies reports them. At injection time, get resolves those bindings and calls the
 * matching CoralModule method. ResourceUtil feeds ConfigUtil and PreferenceUtil; ConfigUtil feeds
 * ApplicationUtil, both services and ApplicationInfoManager.
 */
package com.prirolia.qhhapp;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager of modules and the keys they provide and their concrete adapters.
 *
 * When a class needs to be injected in Dagger, first the library checks in this
 * list to resolve the correct adapter to inject the requested item.
 *
 */
public final class CoralModule$$ModuleAdapter extends ModuleAdapter<CoralModule> {
  /**
   * Each entry is "members/" plus a class name, Dagger's key for injecting that class's fields.
   * The nine entries match the injects list on CoralModule, and Dagger refuses to inject a class
   * that no module lists.
   */
  private static final java.lang.String[] INJECTS = { "members/com.prirolia.qhhapp.ui.MainActivity", "members/com.prirolia.qhhapp.ui.CoralLoginActivity", "members/com.prirolia.qhhapp.ui.AppsFragment", "members/com.prirolia.qhhapp.ui.adapters.AppsGridAdapter", "members/com.prirolia.qhhapp.ui.adapters.MainViewAdapter", "members/com.prirolia.qhhapp.ui.AccountInfoFragment", "members/com.prirolia.qhhapp.ui.Account", "members/com.prirolia.qhhapp.ui.UpdateService", "members/com.prirolia.qhhapp.ui.dialog.DownloadManager", };
  /**
   * Empty: the module injects no static fields and includes no other modules.
   */
  private static final java.lang.Class<?>[] STATIC_INJECTIONS = { };
  private static final java.lang.Class<?>[] INCLUDES = {  };

  public CoralModule$$ModuleAdapter() {
    // The booleans are overrides false, complete true and library false; complete means every
    // dependency these bindings request must be found within the graph.
    super(com.prirolia.qhhapp.CoralModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(dagger.internal.BindingsGroup map, com.prirolia.qhhapp.CoralModule module) {
    // Each key here must equal the key an adapter below passes to requestBinding. For example,
    // ConfigUtil's attach asks for the ResourceUtil key, which resolves to the adapter registered
    // on this line.
    map.contributeProvidesBinding("com.prirolia.qhhapp.util.ResourceUtil", new ProvideResourceUtilProvidesAdapter(module));
    map.contributeProvidesBinding("com.prirolia.qhhapp.util.ConfigUtil", new ProvideConfigUtilProvidesAdapter(module));
    map.contributeProvidesBinding("com.prirolia.qhhapp.util.PreferenceUtil", new ProvidePreferenceUtilProvidesAdapter(module));
    map.contributeProvidesBinding("com.prirolia.qhhapp.util.SignatureVerifyUtil", new ProvideSignatureVerifyUtilProvidesAdapter(module));
    map.contributeProvidesBinding("com.prirolia.qhhapp.util.ApplicationUtil", new ProvideApplicationUtilProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.picasso.Picasso", new ProvidePicassoProvidesAdapter(module));
    map.contributeProvidesBinding("com.prirolia.qhhapp.api.ApplicationInfoService", new ProvideApplicationInfoServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.prirolia.qhhapp.api.UserInfoService", new ProvideUserInfoServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.prirolia.qhhapp.manager.ApplicationInfoManager", new ProvideApplicationInfosManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.prirolia.qhhapp.manager.AccountInfoManager", new ProvideAccountInfoManagerProvidesAdapter(module));
  }

  /**
   * Provides Dagger a means to build instances of classes using the {@link com.prirolia.qhhapp.CoralModule#provideResourceUtil} method.
   */
  public static final class ProvideResourceUtilProvidesAdapter extends ProvidesBinding<com.prirolia.qhhapp.util.ResourceUtil>
      implements Provider<com.prirolia.qhhapp.util.ResourceUtil> {
    /**
     * The module whose provider method get() calls; getBindings passes the same instance to every
     * adapter.
     */
    private final CoralModule module;

    public ProvideResourceUtilProvidesAdapter(CoralModule module) {
      // The second argument marks the binding as a singleton, matching @Singleton on
      // provideResourceUtil, so the graph calls get once and reuses that result.
      super("com.prirolia.qhhapp.util.ResourceUtil", true, "com.prirolia.qhhapp.CoralModule", "provideResourceUtil");
      this.module = module;
      // Not marked as a library binding, so it stays under Dagger's checks for unused bindings.
      setLibrary(false);
    }

    @Override
    public com.prirolia.qhhapp.util.ResourceUtil get() {
      // The provider method takes no parameters, so this adapter needs no attach or
      // getDependencies.
      return module.provideResourceUtil();
    }
  }

  /**
   * Provides Dagger a means to build instances of classes using the {@link com.prirolia.qhhapp.CoralModule#provideConfigUtil} method.
   */
  public static final class ProvideConfigUtilProvidesAdapter extends ProvidesBinding<com.prirolia.qhhapp.util.ConfigUtil>
      implements Provider<com.prirolia.qhhapp.util.ConfigUtil> {
    /**
     * Filled by attach and null until the Linker has run it, so get relies on linking having
     * happened first.
     */
    private Binding<com.prirolia.qhhapp.util.ResourceUtil> resourceUtil;
    private final CoralModule module;

    public ProvideConfigUtilProvidesAdapter(CoralModule module) {
      super("com.prirolia.qhhapp.util.ConfigUtil", true, "com.prirolia.qhhapp.CoralModule", "provideConfigUtil");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // CoralModule.class names the requester in Dagger's error messages, and this adapter's class
      // loader is used to look up the key's class.
      resourceUtil = (Binding<com.prirolia.qhhapp.util.ResourceUtil>) linker.requestBinding("com.prirolia.qhhapp.util.ResourceUtil", CoralModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(java.util.Set<Binding<?>> getBindings, java.util.Set<Binding<?>> injectMembersBindings) {
      // Reported as a provision dependency, not a members-injection one, so graph validation sees
      // that ConfigUtil needs ResourceUtil.
      getBindings.add(resourceUtil);
    }

    @Override
    public com.prirolia.qhhapp.util.ConfigUtil get() {
      // Because the ResourceUtil binding is a singleton, every ConfigUtil is built on the same
      // ResourceUtil, and this result is itself cached.
      return module.provideConfigUtil(resourceUtil.get());
    }
  }

  /**
   * Provides Dagger a means to build instances of classes using the {@link com.prirolia.qhhapp.CoralModule#providePreferenceUtil} method.
   */
  public static final class ProvidePreferenceUtilProvidesAdapter extends ProvidesBinding<com.prirolia.qhhapp.util.PreferenceUtil>
      implements Provider<com.prirolia.qhhapp.util.PreferenceUtil> {
    private Binding<com.prirolia.qhhapp.util.ResourceUtil> resourceUtil;
    private final CoralModule module;

    public ProvidePreferenceUtilProvidesAdapter(CoralModule module) {
      super("com.prirolia.qhhapp.util.PreferenceUtil", true, "com.prirolia.qhhapp.CoralModule", "providePreferenceUtil");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      resourceUtil = (Binding<com.prirolia.qhhapp.util.ResourceUtil>) linker.requestBinding("com.prirolia.qhhapp.util.ResourceUtil", CoralModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(java.util.Set<Binding<?>> getBindings, java.util.Set<Binding<?>> injectMembersBindings) {
      getBindings.add(resourceUtil);
    }

    @Override
    public com.prirolia.qhhapp.util.PreferenceUtil get() {
      // Uses the same ResourceUtil key as ConfigUtil, resolved separately in this adapter's
      // attach; the module reads the preferences file name through it.
      return module.providePreferenceUtil(resourceUtil.get());
    }
  }

  /**
   * Provides Dagger a means to build instances of classes using the {@link com.prirolia.qhhapp.CoralModule#provideSignatureVerifyUtil} method.
   */
  public static final class ProvideSignatureVerifyUtilProvidesAdapter extends ProvidesBinding<com.prirolia.qhhapp.util.SignatureVerifyUtil>
      implements Provider<com.prirolia.qhhapp.util.SignatureVerifyUtil> {
    private final CoralModule module;

    public ProvideSignatureVerifyUtilProvidesAdapter(CoralModule module) {
      super("com.prirolia.qhhapp.util.SignatureVerifyUtil", true, "com.prirolia.qhhapp.CoralModule", "provideSignatureVerifyUtil");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public com.prirolia.qhhapp.util.SignatureVerifyUtil get() {
      // No dependencies; the singleton flag means the module reads the key resource once per
      // graph.
      return module.provideSignatureVerifyUtil();
    }
  }

  /**
   * Provides Dagger a means to build instances of classes using the {@link com.prirolia.qhhapp.CoralModule#provideApplicationUtil} method.
   */
  public static final class ProvideApplicationUtilProvidesAdapter extends ProvidesBinding<com.prirolia.qhhapp.util.ApplicationUtil>
      implements Provider<com.prirolia.qhhapp.util.ApplicationUtil> {
    /**
     * Two dependencies, each needing a field, a requestBinding call, a getDependencies entry and
     * an argument in get; adding a parameter to provideApplicationUtil means touching all four.
     */
    private Binding<com.prirolia.qhhapp.util.ConfigUtil> configUtil;
    private Binding<com.prirolia.qhhapp.util.SignatureVerifyUtil> signatureVerifyUtil;
    private final CoralModule module;

    public ProvideApplicationUtilProvidesAdapter(CoralModule module) {
      super("com.prirolia.qhhapp.util.ApplicationUtil", true, "com.prirolia.qhhapp.CoralModule", "provideApplicationUtil");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      configUtil = (Binding<com.prirolia.qhhapp.util.ConfigUtil>) linker.requestBinding("com.prirolia.qhhapp.util.ConfigUtil", CoralModule.class, getClass().getClassLoader());
      signatureVerifyUtil = (Binding<com.prirolia.qhhapp.util.SignatureVerifyUtil>) linker.requestBinding("com.prirolia.qhhapp.util.SignatureVerifyUtil", CoralModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(java.util.Set<Binding<?>> getBindings, java.util.Set<Binding<?>> injectMembersBindings) {
      getBindings.add(configUtil);
      getBindings.add(signatureVerifyUtil);
    }

    @Override
    public com.prirolia.qhhapp.util.ApplicationUtil get() {
      // Arguments are passed in the order provideApplicationUtil declares them: ConfigUtil, then
      // SignatureVerifyUtil.
      return module.provideApplicationUtil(configUtil.get(), signatureVerifyUtil.get());
    }
  }

  /**
   * Provides Dagger a means to build instances of classes using the {@link com.prirolia.qhhapp.CoralModule#providePicasso} method.
   */
  public static final class ProvidePicassoProvidesAdapter extends ProvidesBinding<com.squareup.picasso.Picasso>
      implements Provider<com.squareup.picasso.Picasso> {
    private final CoralModule module;

    public ProvidePicassoProvidesAdapter(CoralModule module) {
      super("com.squareup.picasso.Picasso", true, "com.prirolia.qhhapp.CoralModule", "providePicasso");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public com.squareup.picasso.Picasso get() {
      return module.providePicasso();
    }
  }

  /**
   * Provides Dagger a means to build instances of classes using the {@link com.prirolia.qhhapp.CoralModule#provideApplicationInfoService} method.
   */
  public static final class ProvideApplicationInfoServiceProvidesAdapter extends ProvidesBinding<com.prirolia.qhhapp.api.ApplicationInfoService>
      implements Provider<com.prirolia.qhhapp.api.ApplicationInfoService> {
    private Binding<com.prirolia.qhhapp.util.ConfigUtil> configUtil;
    private final CoralModule module;

    public ProvideApplicationInfoServiceProvidesAdapter(CoralModule module) {
      // false because provideApplicationInfoService has no @Singleton, so every get() calls the
      // module again and receives a newly built service.
      super("com.prirolia.qhhapp.api.ApplicationInfoService", false, "com.prirolia.qhhapp.CoralModule", "provideApplicationInfoService");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      configUtil = (Binding<com.prirolia.qhhapp.util.ConfigUtil>) linker.requestBinding("com.prirolia.qhhapp.util.ConfigUtil", CoralModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(java.util.Set<Binding<?>> getBindings, java.util.Set<Binding<?>> injectMembersBindings) {
      getBindings.add(configUtil);
    }

    @Override
    public com.prirolia.qhhapp.api.ApplicationInfoService get() {
      // configUtil.get() returns the one shared ConfigUtil, whose mock-server setting decides
      // which implementation comes back.
      return module.provideApplicationInfoService(configUtil.get());
    }
  }

  /**
   * Provides Dagger a means to build instances of classes using the {@link com.prirolia.qhhapp.CoralModule#provideUserInfoService} method.
   */
  public static final class ProvideUserInfoServiceProvidesAdapter extends ProvidesBinding<com.prirolia.qhhapp.api.UserInfoService>
      implements Provider<com.prirolia.qhhapp.api.UserInfoService> {
    private Binding<com.prirolia.qhhapp.util.ConfigUtil> configUtil;
    private final CoralModule module;

    public ProvideUserInfoServiceProvidesAdapter(CoralModule module) {
      // Also not a singleton, for the same reason as ApplicationInfoService.
      super("com.prirolia.qhhapp.api.UserInfoService", false, "com.prirolia.qhhapp.CoralModule", "provideUserInfoService");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      configUtil = (Binding<com.prirolia.qhhapp.util.ConfigUtil>) linker.requestBinding("com.prirolia.qhhapp.util.ConfigUtil", CoralModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(java.util.Set<Binding<?>> getBindings, java.util.Set<Binding<?>> injectMembersBindings) {
      getBindings.add(configUtil);
    }

    @Override
    public com.prirolia.qhhapp.api.UserInfoService get() {
      return module.provideUserInfoService(configUtil.get());
    }
  }

  /**
   * Provides Dagger a means to build instances of classes using the {@link com.prirolia.qhhapp.CoralModule#provideApplicationInfosManager} method.
   */
  public static final class ProvideApplicationInfosManagerProvidesAdapter extends ProvidesBinding<com.prirolia.qhhapp.manager.ApplicationInfoManager>
      implements Provider<com.prirolia.qhhapp.manager.ApplicationInfoManager> {
    private Binding<com.prirolia.qhhapp.util.ConfigUtil> configUtil;
    private final CoralModule module;

    public ProvideApplicationInfosManagerProvidesAdapter(CoralModule module) {
      // The last two arguments only name the source module and method for Dagger's diagnostics;
      // the key alone decides what is bound.
      super("com.prirolia.qhhapp.manager.ApplicationInfoManager", true, "com.prirolia.qhhapp.CoralModule", "provideApplicationInfosManager");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      configUtil = (Binding<com.prirolia.qhhapp.util.ConfigUtil>) linker.requestBinding("com.prirolia.qhhapp.util.ConfigUtil", CoralModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(java.util.Set<Binding<?>> getBindings, java.util.Set<Binding<?>> injectMembersBindings) {
      getBindings.add(configUtil);
    }

    @Override
    public com.prirolia.qhhapp.manager.ApplicationInfoManager get() {
      return module.provideApplicationInfosManager(configUtil.get());
    }
  }

  /**
   * Provides Dagger a means to build instances of classes using the {@link com.prirolia.qhhapp.CoralModule#provideAccountInfoManager} method.
   */
  public static final class ProvideAccountInfoManagerProvidesAdapter extends ProvidesBinding<com.prirolia.qhhapp.manager.AccountInfoManager>
      implements Provider<com.prirolia.qhhapp.manager.AccountInfoManager> {
    private final CoralModule module;

    public ProvideAccountInfoManagerProvidesAdapter(CoralModule module) {
      super("com.prirolia.qhhapp.manager.AccountInfoManager", true, "com.prirolia.qhhapp.CoralModule", "provideAccountInfoManager");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public com.prirolia.qhhapp.manager.AccountInfoManager get() {
      // No parameters; the module builds AccountInfoManager without arguments.
      return module.provideAccountInfoManager();
    }
  }
}
