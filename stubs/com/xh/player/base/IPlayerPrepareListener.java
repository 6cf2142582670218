// Stand-in for the maker's courseware player SDK (com.xh.player), which no registry serves: told when
// a course starts and finishes preparing.
package com.xh.player.base;

public interface IPlayerPrepareListener {
    void onPrepareStart();

    void onPrepareComplete();
}
