package norvirio.kalerkantho.namespace;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Takes the place of Robolectric's built-in ViewAnimator shadow, whose page counter does not wrap
 * the way the framework's does, so that the framework's own ViewAnimator code runs.
 */
@Implements(ViewAnimator.class)
public class FrameworkViewAnimatorShadow extends ShadowViewGroup {
}
