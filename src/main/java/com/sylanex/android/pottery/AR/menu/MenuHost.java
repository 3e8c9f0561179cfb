package com.sylanex.android.pottery.AR.menu;

/**
 * The screen that owns a sliding menu: it runs the command of a tapped entry.
 */
public interface MenuHost
{
    /**
     * @return true when the host handled the command.
     */
    boolean menuProcess(int command);
}
