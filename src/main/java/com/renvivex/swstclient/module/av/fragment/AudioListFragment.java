package com.renvivex.swstclient.module.av.fragment;

import com.renvivex.swstclient.module.base.fragment.BaseFragment;

/**
 * The phone's audio files.
 */
public class AudioListFragment extends BaseFragment {
    public static AudioListFragment newInstance() {
        return new AudioListFragment();
    }
}
