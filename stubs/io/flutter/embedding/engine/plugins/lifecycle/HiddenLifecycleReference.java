// Stand-in for the Flutter host's wrapper that hands an Activity's lifecycle to plug-ins.
package io.flutter.embedding.engine.plugins.lifecycle;

public class HiddenLifecycleReference {
    /**
     * No getter exposes this, unlike Flutter's getLifecycle().
     */
    private final Object lifecycle;

    public HiddenLifecycleReference(Object lifecycle) {
        this.lifecycle = lifecycle;
    }
}
