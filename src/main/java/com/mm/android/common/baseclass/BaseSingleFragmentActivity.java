/*
 * Hosts one BaseFragment whose class name arrives in the "className" intent extra. On first
 * creation it instantiates that class through its no-argument constructor, hands it all intent
 * extras as arguments and places it in the frame layout.
 */
package com.mm.android.common.baseclass;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.common.AppResources;

public class BaseSingleFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout2.single_framelayout);
        // On recreation the fragment manager restores the fragment it held, so adding another
        // would duplicate it.
        if (savedInstanceState == null) {
            BaseFragment fragment = createFragment();
            showFragment(fragment);
        }

    }

    private BaseFragment createFragment() {
        String className = getIntent().getStringExtra("className");
        if (className == null) {
            return null;
        }
        try {
            Object obj = Class.forName(className).newInstance();
            if (obj instanceof BaseFragment) {
                return (BaseFragment) obj;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // A missing extra, a class that cannot be loaded or built, or one that is not a
        // BaseFragment all yield null, which leaves the frame empty.
        return null;
    }

    private void showFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        fragment.setArguments(getIntent().getExtras());
        transaction.replace(AppResources.Id.frameLayout, fragment);
        transaction.commitAllowingStateLoss();
    }
}
