package com.telbeza.lonestar.fragments;

import com.telbeza.lonestar.repository.SkyscapeTitleAPI;

public interface FragmentHost {
    // null until the title service is bound
    SkyscapeTitleAPI getTitleManager();
}
