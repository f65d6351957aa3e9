package com.raltabex.fragment;

import android.support.v4.app.Fragment;

// SKELETON: compile-only placeholder, to be written for real by the issue that owns this screen
public class MyInformationFragmet extends Fragment {
}
