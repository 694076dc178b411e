/*
 * Runtime-retained field annotation read by ViewInjector: viewId selects the view, and tag and
 * flurryId, when changed from their defaults, are set on that view as tags.
 */
package com.mm.android.common.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Inject view to attribute with given container ID.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	public int viewId() default -1;
	public int tag() default -1;
	public String flurryId() default "";
}
