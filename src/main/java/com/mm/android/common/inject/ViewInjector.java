/*
 * Wires views into an object by reflection: fields marked @InjectView receive the view found under
 * the given root, with optional tags set on it, and methods marked @OnViewClick become click
 * listeners for up to six view ids. Only members declared by the object's own class are scanned,
 * so annotations in its superclasses are ignored. BaseActivity, BaseFragmentActivity and
 * BaseFragment call inject from their creation steps.
 */
package com.mm.android.common.inject;

import android.app.Activity;
import android.view.View;

import com.mm.android.common.AppResources;
import com.mm.android.common.util.DensityUtils;
import com.mm.android.common.util.Reporter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjector {

    public static void inject(final Object reflater, View v) {
        boolean bActivity = reflater instanceof Activity;
        Field[] fields = reflater.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(InjectView.class)) {
                InjectView injectView = field.getAnnotation(InjectView.class);
                int containerID = injectView.viewId();
                // Ids of 0 or below, including the default -1, leave the field untouched.
                if (containerID <= 0) continue;

                field.setAccessible(true);
                try {
                    final View view = v.findViewById(containerID);
                    field.set(reflater, view);

                    int tag = injectView.tag();
                    if (-1 != tag) {
                        view.setTag(Integer.valueOf(tag));
                    }

                    final String flurryId = injectView.flurryId();
                    if (!("").equals(flurryId)) {
                        // Stored under a resource key so the click listener below can read it back
                        // and pass it to Reporter.reset.
                        view.setTag(AppResources.Id.flurryId, flurryId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        final Method[] methods = reflater.getClass().getDeclaredMethods();
        for (final Method method : methods) {
            if (method.isAnnotationPresent(OnViewClick.class)) {
                OnViewClick cl = method.getAnnotation(OnViewClick.class);
                // Unused slots hold the default 0, and any lookup that finds no view is skipped.
                int[] clickIds = new int[] {cl.id1(), cl.id2(), cl.id3(), cl.id4(), cl.id5(), cl.id6()};
                for (int id : clickIds) {
                    View viewWithId = v.findViewById(id);
                    if (viewWithId == null) {
                        continue;
                    }
                    viewWithId.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (DensityUtils.isFastClick()) {
                                return;
                            }
                            final Object flurryId = view.getTag(AppResources.Id.flurryId);
                            if (null != flurryId) {
                                Reporter.reset(view.getContext(), String.valueOf(flurryId));
                            }

                            try {
                                method.setAccessible(true);
                                // The view is the only argument, so the handler must take exactly
                                // one View parameter; setAccessible lets private handlers be
                                // called.
                                method.invoke(reflater, view);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        }
    }
}
