package com.gallanex;

/**
 * Turns each value of a trigger into a request for the permissions; the observable it makes emits one PermissionResult
 * per permission once the user answers, then completes.
 */
public class PermissionRequestTransformer {
    public final PermissionHelper helper;
    public final String[] permissions;

    public PermissionRequestTransformer(PermissionHelper helper, String... permissions) {
        this.helper = helper;
        this.permissions = permissions;
    }

    public RxObservable<PermissionResult> apply(RxObservable<?> trigger) {
        return new RxObservable<PermissionResult>() {
            @Override
            protected void subscribeActual(ConsumerObserver<? super PermissionResult> observer) {
                trigger.subscribe(new ConsumerObserver<Object>(t -> helper.request(permissions, observer),
                        observer::onError, RxFunctions.EMPTY_ACTION, RxFunctions.EMPTY_CONSUMER));
            }
        };
    }
}
