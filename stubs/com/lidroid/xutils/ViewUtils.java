/*
 * Both public inject calls wrap their view lookup in a Finder and share one reflective pass, which
 * fills annotated fields before binding methods; a bound method's runtime exceptions reach the
 * click caller unwrapped.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Replacement of xUtils 2's view injection (not served here): fills the {@link ViewInject}
 * fields of a handler with the views of their ids and binds its {@link OnClick} methods, by
 * reflection. A view that the layout lacks is left unbound.
 */
public class ViewUtils {

	private interface Finder {
		View find(int id);
	}

	public static void inject(final Activity activity) {
		inject(activity, new Finder() {
			@Override
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void inject(Object handler, final View root) {
		inject(handler, new Finder() {
			@Override
			public View find(int id) {
				return root.findViewById(id);
			}
		});
	}

	private static void inject(final Object handler, Finder finder) {
		try {
			for (Field field : handler.getClass().getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					View view = finder.find(inject.value());
					if (view != null) {
						field.setAccessible(true);
						field.set(handler, view);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		for (final Method method : handler.getClass().getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			method.setAccessible(true);
			for (int id : onClick.value()) {
				View view = finder.find(id);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(handler, v);
							} catch (InvocationTargetException e) {
								if (e.getCause() instanceof RuntimeException) {
									throw (RuntimeException) e.getCause();
								}
								throw new IllegalStateException(e.getCause());
							} catch (IllegalAccessException e) {
								throw new IllegalStateException(e);
							}
						}
					});
				}
			}
		}
	}
}
