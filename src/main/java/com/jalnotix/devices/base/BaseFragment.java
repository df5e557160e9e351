package com.jalnotix.devices.base;

import android.app.Fragment;

/** The fragments' common base. */
public class BaseFragment extends Fragment {
}
