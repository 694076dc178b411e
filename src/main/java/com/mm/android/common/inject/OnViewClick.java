package com.mm.android.common.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Responds to events with view ID of onClick.<br />
 * Users:<br />
 * 	@OnViewClick(id1 = R.id.xx, id2 = R.id.xx2, id3 = R.id.xx3)<br />
 *  private void OnClickFunc(View view) {}
 *
 *	Note: parameters of view is required!
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnViewClick {
	/**
	 * A method can take up to six ids. Unused slots stay 0. ViewInjector skips any id for which no
	 * view is found.
	 */
	public int id1() default 0;
	public int id2() default 0;
	public int id3() default 0;
	public int id4() default 0;
	public int id5() default 0;
	public int id6() default 0;
}
