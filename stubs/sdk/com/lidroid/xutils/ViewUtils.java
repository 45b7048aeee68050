// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds the handler's @ViewInject fields to the views under root, and its @OnClick / @OnItemClick
 * methods as listeners of those views. The handler's class and its superclasses are scanned up to
 * the first android.* or java.* class. Ids with no view under root are skipped.
 */
public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(final Object handler, View root) {
		if (root == null)
			return;
		for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android.")
				&& !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject inject = f.getAnnotation(ViewInject.class);
				View v = inject == null ? null : root.findViewById(inject.value());
				if (v == null)
					continue;
				f.setAccessible(true);
				try {
					f.set(handler, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				OnClick click = m.getAnnotation(OnClick.class);
				OnItemClick itemClick = m.getAnnotation(OnItemClick.class);
				if (click == null && itemClick == null)
					continue;
				m.setAccessible(true);
				for (int id : click != null ? click.value() : itemClick.value()) {
					View v = root.findViewById(id);
					if (v != null && click != null)
						v.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								call(m, handler, view);
							}
						});
					else if (v instanceof AdapterView)
						((AdapterView<?>) v).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								call(m, handler, parent, view, position, id);
							}
						});
				}
			}
		}
	}

	private static void call(Method m, Object handler, Object... args) {
		try {
			m.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
