/*
 * Declares how a fragment is built and titled from an int key.
 */
package com.baidu.navi.fragment;

public interface FragmentProvider {
    ContentFragment createFragment(int frg);

    String getTitle(int frg);
}
