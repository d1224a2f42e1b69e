// Stand-in for xUtils 2's ViewUtils: fills the @ViewInject fields of an Activity or of any holder from a root view.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Walks the handler's class and its superclasses, stopping at the first android or java
	 * class. A field is set only when the root holds a view with its id.
	 */
	public static void inject(Object handler, View root) {
		for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				View view = root.findViewById(inject.value());
				if (view == null)
					continue;
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (Exception e) {
					Log.e("ViewUtils", "cannot inject " + c.getName() + "." + field.getName()
							+ " with " + view.getClass().getName(), e);
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}
}
