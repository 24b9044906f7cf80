/*
 * Registers itself as an observer of the owner's lifecycle when constructed. Its create and
 * destroy callbacks only defer to the interface's default behavior. It holds a string-to-string
 * map.
 */
package com.renberia.watch.helper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;

public class ImmersiveExperienceHelper implements DefaultLifecycleObserver {

    private final Map<String, String> mImgMap = new HashMap<>();

    public ImmersiveExperienceHelper(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    public void addImg() {

    }

}
