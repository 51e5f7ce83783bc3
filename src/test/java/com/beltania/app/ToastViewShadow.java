package com.beltania.app;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Below target 30 Android gives a text toast its own view, holding the message under
 * android.R.id.message; Robolectric's toast has none. AudioNewPlayActivity styles that view.
 */
@Implements(Toast.class)
public class ToastViewShadow extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView message = new TextView(context);
		message.setId(android.R.id.message);
		message.setText(text);
		FrameLayout view = new FrameLayout(context);
		view.addView(message);
		toast.setView(view);
		return toast;
	}
}
