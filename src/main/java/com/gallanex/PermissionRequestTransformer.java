package com.gallanex;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Turns each value of a trigger into a request for the permissions; the observable it makes emits one PermissionResult
 * per permission once the user answers, then completes.
 */
public class PermissionRequestTransformer implements ObservableTransformer<Object, PermissionResult> {
    public final PermissionHelper helper;
    public final String[] permissions;

    public PermissionRequestTransformer(PermissionHelper helper, String... permissions) {
        this.helper = helper;
        this.permissions = permissions;
    }

    @Override
    public ObservableSource<PermissionResult> apply(Observable<Object> trigger) {
        return trigger.flatMap(t -> Observable.<PermissionResult>create(emitter -> helper.request(permissions, emitter)));
    }
}
