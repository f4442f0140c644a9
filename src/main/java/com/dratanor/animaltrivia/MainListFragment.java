package com.dratanor.animaltrivia;

import android.app.Fragment;

/**
 * Main Fragment extended here
 */
public class MainListFragment extends Fragment {
}
