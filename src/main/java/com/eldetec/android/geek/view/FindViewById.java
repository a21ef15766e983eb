/*
 * Marks a field to be filled with the view of the given id by InjectedView; runtime retention lets
 * reflection read it.
 */
package com.eldetec.android.geek.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FindViewById {
	int id();
}
