/*
 * Wraps a fresh anonymous DefaultModule instance in a ComponentSpec registered under the
 * DefaultModule type.
 */
package unnamed;

public class DefaultModuleFactory {

    public static ComponentSpec<?> create() {
        return ComponentSpec.ofInstance(new DefaultModule() {}, DefaultModule.class);
    }
}
