/*
 * Contract for a state that StateManager shows by adding its view to a container.
 */
package app.com.uistate;

import android.view.ViewGroup;

public interface StateAttacher {
    void attachTo(ViewGroup container);
}
