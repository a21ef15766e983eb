/*
 * Used by GeekActivity, GeekFragment and GeekPopupWindow right after their layout exists. Fields
 * are matched by annotation through reflection, and a field whose type cannot hold its view throws
 * at once.
 */
package com.eldetec.android.geek.view;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 把root中的View注入到target带@FindViewById的字段(含父类的字段)
 */
public class InjectedView {

	public static void init(Object target, View root) {
		for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
			String name = cls.getName();
			// Stops at framework and JDK classes, which hold no such fields.
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			for (Field field : cls.getDeclaredFields()) {
				FindViewById annotation = field.getAnnotation(FindViewById.class);
				if (annotation == null) {
					continue;
				}
				View view = root.findViewById(annotation.id());
				if (view == null) {
					// A missing id leaves the field unchanged.
					continue;
				}
				if (!field.getType().isInstance(view)) {
					// Fails immediately, naming both the field type and the view class.
					throw new ClassCastException(cls.getName() + "." + field.getName() + " is a "
							+ field.getType().getName() + ", the layout holds a " + view.getClass().getName());
				}
				try {
					// Needed because annotated fields are usually private.
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
