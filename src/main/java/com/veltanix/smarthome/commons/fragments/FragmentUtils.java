package com.veltanix.smarthome.commons.fragments;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltanix.smarthome.R;

/**
 * Utility class for transactions.
 */
public class FragmentUtils {

    /**
     * Whether fragment animations are disabled or not.
     */
    public static boolean disableFragmentAnimations = false;

    /**
     * Pushes a fragment to top of backstack.
     *
     * @param fragmentManager Fragment manager.
     * @param fragment        Fragment object.
     * @param path            Back stack entry name.
     */
    public static void push(@NonNull FragmentManager fragmentManager,
                            @NonNull Fragment fragment,
                            @NonNull String path) {

        // The fragment replaces whatever occupies R.id.content, and back restores the previous
        // one.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.addToBackStack(path);

        // Once state is saved, a plain commit would throw, so this transaction may be lost if the
        // activity is recreated.
        if (fragmentManager.isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    /**
     * Clears the backstack and shows the given fragment.
     *
     * @param fragmentManager Fragment manager.
     * @param fragment        Fragment object.
     */
    public static void reset(@NonNull FragmentManager fragmentManager,
                             @NonNull Fragment fragment) {
        // After state is saved, the reset is skipped entirely rather than risking a throw or a
        // half-applied reset.
        if (!fragmentManager.isStateSaved()) {
            FragmentUtils.clear(fragmentManager);
            FragmentUtils.set(fragmentManager, fragment);
        }
    }

    /**
     * Clears backstack.
     *
     * @param fragmentManager Fragment manager.
     */
    private static void clear(@NonNull FragmentManager fragmentManager) {
        // Animations are turned off only for the synchronous pop so the intermediate screens don't
        // animate; the flag must be restored afterwards.
        disableFragmentAnimations = true;
        // A null name with INCLUSIVE pops every entry on the back stack.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        disableFragmentAnimations = false;
    }

    /**
     * Replaces the content with the given fragment without adding it to the backstack.
     *
     * @param fragmentManager Fragment manager.
     * @param fragment        Fragment object.
     */
    private static void set(@NonNull FragmentManager fragmentManager,
                            @NonNull Fragment fragment) {

        // commitNow runs synchronously so the new fragment is in place before reset returns;
        // commitNow is not allowed with back stack entries, which is why this skips the back
        // stack.
        fragmentManager.beginTransaction()
                .replace(R.id.content, fragment)
                .commitNow();
    }
}
