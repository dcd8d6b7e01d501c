/*
 * Immutable description of one automatable parameter: an id, a display name and an integer type,
 * fixed at construction and read through getters. toString renders, for example, "vol t=20 c=1".
 */
package com.zaltabex.cdmEngine.automation;

public class AutomationControl
{
    private String name;
    private int id;
    private int type;

    public AutomationControl(int theControlId, float def, String theName, int theType)
    {
        id = theControlId;
        name = theName;
        type = theType;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public int getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        return getName() + " t=" + getType() + " c=" + getId();
    }
}
