/*
 * A Robolectric shadow of Activity, enabled only by the classes that name it in @Config(shadows =
 * ...). Each of its four dialog methods forwards through a @Direct reflector to the real Activity
 * code. Apps that use showDialog therefore get the platform sequence of onCreateDialog(id, args),
 * onPrepareDialog and show, in place of ShadowActivity's own handling.
 */
package cn.welverex.minzutong;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import android.app.Activity;
import android.os.Bundle;

/** Managed dialogs as the platform shows them: onCreateDialog(id, args), onPrepareDialog, show. */
@Implements(Activity.class)
public class ManagedDialogs extends ShadowActivity {
	/**
	 * Robolectric injects the Activity being shadowed, and each reflector call is made on it.
	 */
	@RealObject
	private Activity mReal;

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(ActivityDialogs.class, mReal).showDialog(id, args);
	}

	@Implementation
	protected void showDialog(int id) {
		reflector(ActivityDialogs.class, mReal).showDialog(id);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(ActivityDialogs.class, mReal).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(ActivityDialogs.class, mReal).removeDialog(id);
	}

	@ForType(Activity.class)
	interface ActivityDialogs {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void showDialog(int id);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
