/*
 * Gives the app's screens a RoboGuice scope map and a way to open fragments as screens.
 * wrapFragment rewrites an intent that names a Fragment so it targets FragmentContainerActivity.
 * startFragment and startFragmentForResult then launch the rewritten intent.
 */
package com.elnoren.core;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.inject.Key;

import java.util.HashMap;
import java.util.Map;

import roboguice.util.RoboContext;

/**
 * Base of the app's plain screens. An intent whose component is a Fragment class is opened in
 * {@link FragmentContainerActivity}, which shows that fragment with the intent's extras. Each
 * screen is a RoboGuice context, so the web-app bridges that inject themselves from their host
 * screen find its scope.
 */
public class BaseActivity extends FragmentActivity implements RoboContext {

    /**
     * There is one map per screen, so objects scoped to this context live and die with it.
     */
    private final HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }

    public View view(int id) {
        return findViewById(id);
    }

    public void startFragment(Intent intent) {
        startActivity(wrapFragment(this, intent));
    }

    public void startFragmentForResult(Intent intent, int requestCode) {
        startActivityForResult(wrapFragment(this, intent), requestCode);
    }

    /**
     * Points an intent whose component names a Fragment at the container activity, passing the
     * fragment's class name as the "fragment" extra. Other intents are left as they are.
     */
    public static Intent wrapFragment(android.content.Context context, Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn != null && isFragmentClass(cn.getClassName())) {
            // The intent is changed in place and then returned. For example, a component naming
            // com.example.NewsFragment becomes FragmentContainerActivity in the same package, with
            // the extra fragment = com.example.NewsFragment.
            intent.setClassName(cn.getPackageName(), FragmentContainerActivity.class.getName());
            intent.putExtra("fragment", cn.getClassName());
        }
        return intent;
    }

    static boolean isFragmentClass(String className) {
        try {
            // Class.forName loads and initializes the named class. Only support-library Fragment
            // subclasses count, and an unknown name gives false, which leaves the intent
            // unchanged.
            return Fragment.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
