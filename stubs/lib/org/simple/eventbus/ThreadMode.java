// Stand-in for AndroidEventBus ThreadMode (not served).
package org.simple.eventbus;

public enum ThreadMode {
    MAIN
}
