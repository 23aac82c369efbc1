/*
 * Builds and commits one FragmentManager transaction per call to add, replace, show or hide
 * fragments. Added or replacing fragments are tagged with their class's fully qualified name,
 * which is the tag findFragment expects when looking them up later. The switch methods add rather
 * than replace, so the fragments they hide remain attached and keep their state.
 */
package dalsanex.ixrovik.commonlib.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * @Description 切换、显示、查找Fragment的工具类
 */
public class FragmentUtils {

    /**
     * fragment切换带动画效果
     *
     * @param fragmentManager 管理类
     * @param containerViewId 指定要替换的fragment容器id
     * @param switchToFragment 要切换到的fragment
     * @param hideFragmentList 要被隐藏的fragment
     * @param inAnim 进入的动画
     * @param outAnim 退出的动画
     */
    public static void switchFragmentWithAnim(FragmentManager fragmentManager, int containerViewId, Fragment switchToFragment,
                                              List<Fragment> hideFragmentList, int inAnim, int outAnim) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Custom animations are set only if at least one resource id is positive. switchFragment
        // passes 0 for both, meaning no animation.
        if (inAnim > 0 || outAnim > 0) {
            transaction.setCustomAnimations(inAnim, outAnim);
        }
        if (hideFragmentList != null && !hideFragmentList.isEmpty()) {
            for (int i = 0; i < hideFragmentList.size(); i++) {
                transaction.hide(hideFragmentList.get(i));
            }
        }
        // Because the tag is the class name, two instances of the same class share a tag, and a
        // lookup by tag returns only one of them.
        transaction.add(containerViewId, switchToFragment, switchToFragment.getClass().getName());
        // commit() schedules the transaction rather than running it at once. It throws if called
        // after the host has saved its state.
        transaction.commit();
    }

    /**
     * fragment切换
     *
     * @param fragmentManager 管理类
     * @param containerViewId 指定要替换的fragment容器id
     * @param switchToFragment 要切换到的fragment
     * @param hideFragmentList 要被隐藏的fragment
     */
    public static void switchFragment(FragmentManager fragmentManager, int containerViewId, Fragment switchToFragment,
                                      List<Fragment> hideFragmentList) {
        switchFragmentWithAnim(fragmentManager, containerViewId, switchToFragment, hideFragmentList, 0, 0);
    }

    /**
     * fragment切换
     *
     * @param fragmentManager 管理类
     * @param containerViewId 指定要替换的fragment容器id
     * @param replaceFragment 要替换显示的fragment
     */
    public static void replaceFragment(FragmentManager fragmentManager, int containerViewId, Fragment replaceFragment) {
        // replace removes every fragment currently in the container before adding the new one,
        // unlike switchFragment, which only hides the listed ones.
        fragmentManager.beginTransaction().replace(containerViewId, replaceFragment, replaceFragment.getClass().getName()).commit();
    }

    /**
     * show fragment
     *
     * @param fragmentManager      管理类
     * @param showFragment         要显示的fragment
     * @param hideFragmentList 要被隐藏的fragment
     */
    public static void showFragment(FragmentManager fragmentManager, Fragment showFragment, List<Fragment> hideFragmentList) {
        // With a null or empty hide list nothing is committed, so showFragment is not shown
        // either.
        if (hideFragmentList != null && !hideFragmentList.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < hideFragmentList.size(); i++) {
                transaction.hide(hideFragmentList.get(i));
            }
            transaction.show(showFragment);
            transaction.commit();
        }
    }

    /**
     * 根据tag查找fragment
     */
    public static Fragment findFragment(FragmentManager fragmentManager, String fragmentTag) {
        // Returns null when no fragment with this tag is in the manager.
        return fragmentManager.findFragmentByTag(fragmentTag);
    }
}
