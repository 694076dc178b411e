// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions:RxPermissions), which is
// not on Maven Central. It asks Android for runtime permissions through a headless support
// fragment and emits the answer as one combined Permission.
package com.tbruyelle.rxpermissions;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests all permissions at once and emits one Permission: the names joined by ", ",
     * granted only when every one is granted.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Permission>() {
            @Override
            public void call(final Subscriber<? super Permission> subscriber) {
                // Unlike RxPermissions, which emits a granted result at once for permissions
                // already held and reuses one fragment found by its tag, this stub adds a new
                // fragment and asks Android for every permission on each subscription.
                RequestFragment fragment = new RequestFragment();
                fragment.permissions = permissions;
                fragment.subscriber = subscriber;
                fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            }
        });
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        Subscriber<? super Permission> subscriber;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, names, grantResults);
            if (requestCode != REQUEST_CODE || subscriber == null) {
                return;
            }
            StringBuilder combined = new StringBuilder();
            boolean allGranted = names.length > 0;
            boolean rationale = false;
            for (int i = 0; i < names.length; i++) {
                if (i > 0) {
                    combined.append(", ");
                }
                combined.append(names[i]);
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                allGranted &= granted;
                if (!granted && shouldShowRequestPermissionRationale(names[i])) {
                    rationale = true;
                }
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(new Permission(combined.toString(), allGranted, rationale));
                subscriber.onCompleted();
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
