// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2, not served by Maven Central), on
// the real RxJava 2. Written from LoginActivity's call: requestEach(names...) emits one Permission
// per name. Names already granted (Activity.checkSelfPermission) are emitted at once; the others
// are asked for through a headless fragment's requestPermissions and emitted, in the order asked,
// when the system answers; then the stream completes. Under Robolectric a test grants permissions
// beforehand (shadowOf(app).grantPermissions(...)); names left ungranted are only emitted once the
// request is answered.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                return request(permissions);
            }
        });
    }

    private Observable<Permission> request(String[] permissions) {
        List<Permission> granted = new ArrayList<>();
        List<String> ask = new ArrayList<>();
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(new Permission(permission, true, false));
            } else {
                ask.add(permission);
            }
        }
        if (ask.isEmpty()) {
            return Observable.fromIterable(granted);
        }
        PublishSubject<Permission> answers = PublishSubject.create();
        Observable<Permission> result = Observable.concat(Observable.fromIterable(granted), answers);
        getFragment().request(ask.toArray(new String[0]), answers);
        return result;
    }

    private RxPermissionsFragment getFragment() {
        FragmentManager fm = mActivity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Headless fragment that owns the permission requests, so their answers come back to it.
     */
    public static class RxPermissionsFragment extends Fragment {
        private final SparseArray<String[]> mNames = new SparseArray<>();
        private final SparseArray<PublishSubject<Permission>> mAnswers = new SparseArray<>();
        private int mNextCode = 42;

        public RxPermissionsFragment() {
        }

        void request(String[] names, PublishSubject<Permission> answers) {
            int code = mNextCode++;
            mNames.put(code, names);
            mAnswers.put(code, answers);
            requestPermissions(names, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            String[] names = mNames.get(requestCode);
            PublishSubject<Permission> answers = mAnswers.get(requestCode);
            mNames.remove(requestCode);
            mAnswers.remove(requestCode);
            if (answers == null) {
                return;
            }
            for (String name : names) {
                boolean granted = false;
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (name.equals(permissions[i])) {
                        granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                answers.onNext(new Permission(name, granted, shouldShowRequestPermissionRationale(name)));
            }
            answers.onComplete();
        }
    }
}
