/*
 * Keeps a process-wide, lazily filled table of sixteen automation controls and looks them up by
 * id. Every public accessor first fills the table through initControls when it is empty. All
 * methods synchronize on the class, so filling and lookup do not interleave. Lookup depends on
 * each control's id matching its list position.
 */
package com.zaltabex.cdmEngine.automation;

import com.zaltabex.cdmEngine.XmlUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AutomationManager
{
    /**
     * Copy-on-write list, so an iterator over the list from getControls sees a snapshot and is not
     * disturbed by a later clear and refill.
     */
    private static List controls = new CopyOnWriteArrayList();

    public static synchronized AutomationControl getControl(int id)
    {
        AutomationControl control = null;
        // Id -1 returns null at once, without filling the table or warning.
        if (id != -1)
        {
            if (controls.isEmpty())
            {
                initControls();
            }
            // Out-of-range ids, including negatives other than -1, return null after a warning.
            if (id >= 0 && id < controls.size())
            {
                control = (AutomationControl) controls.get(id);
            }
            else
            {
                XmlUtil.warn("AutomationManager", "*** getAutomationControlFromId " + id + " not in tab");
            }
        }
        return control;
    }

    public static synchronized void initControls()
    {
        // Cleared first so a repeated call rebuilds the table instead of appending duplicates.
        // Entries must stay in id order because getControl indexes by position.
        controls.clear();
        controls.add(new AutomationControl(0, 0, "mute", 10));
        controls.add(new AutomationControl(1, 1, "vol", 20));
        controls.add(new AutomationControl(2, 1, "pitch", 20));
        controls.add(new AutomationControl(3, 1, "pan", 20));
        controls.add(new AutomationControl(4, 1, "delay", 10));
        controls.add(new AutomationControl(5, 0.5f, "dFeedback", 20));
        controls.add(new AutomationControl(6, 4, "dTime", 20));
        controls.add(new AutomationControl(7, 1, "dRepeat", 20));
        controls.add(new AutomationControl(8, 1, "filter", 10));
        controls.add(new AutomationControl(9, 0.2f, "cutoff", 20));
        controls.add(new AutomationControl(10, 0.8f, "rez", 20));
        controls.add(new AutomationControl(11, 1, "flanger", 10));
        controls.add(new AutomationControl(12, 0.8f, "flg_phase", 20));
        controls.add(new AutomationControl(13, 0.2f, "flg_depth", 20));
        controls.add(new AutomationControl(14, 0.2f, "flg_len", 20));
        controls.add(new AutomationControl(15, 1, "lp_hp", 10));
    }

    public static synchronized int getControlCount()
    {
        if (controls.isEmpty())
        {
            initControls();
        }
        return controls.size();
    }

    public static synchronized List getControls()
    {
        if (controls.isEmpty())
        {
            initControls();
        }
        // Returns the shared list itself, so a caller that modifies it changes the table for every
        // other caller.
        return controls;
    }
}
