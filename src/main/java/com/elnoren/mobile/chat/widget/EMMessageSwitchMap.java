/*
 * Lookup tables that turn EMMessage Status and Type constants into small case numbers, indexed by
 * each constant's ordinal. SUCCESS, FAIL and INPROGRESS map to 1, 2 and 3, and TXT, IMAGE, FILE
 * and VOICE map to 1 to 4. Both arrays are filled once in the static initializer, and any slot not
 * assigned stays 0, a value no mapping uses.
 */
package com.elnoren.mobile.chat.widget;

import com.easemob.chat.EMMessage;

class EMMessageSwitchMap
{

    static final int[] $SwitchMap$com$easemob$chat$EMMessage$Status = new int[EMMessage.Status.values().length];
    static final int[] $SwitchMap$com$easemob$chat$EMMessage$Type;

    static 
    {
        // Each assignment has its own catch for NoSuchFieldError. If the enum in use lacks one
        // constant, only that slot stays 0 and the others are still filled.
        try
        {
            $SwitchMap$com$easemob$chat$EMMessage$Status[EMMessage.Status.SUCCESS.ordinal()] = 1;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$easemob$chat$EMMessage$Status[EMMessage.Status.FAIL.ordinal()] = 2;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$easemob$chat$EMMessage$Status[EMMessage.Status.INPROGRESS.ordinal()] = 3;
        }
        catch(NoSuchFieldError e)
        {
        }
        // Sized by Type.values().length, so every Type ordinal is a valid index; types not listed
        // below read 0.
        $SwitchMap$com$easemob$chat$EMMessage$Type = new int[EMMessage.Type.values().length];
        try
        {
            $SwitchMap$com$easemob$chat$EMMessage$Type[EMMessage.Type.TXT.ordinal()] = 1;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$easemob$chat$EMMessage$Type[EMMessage.Type.IMAGE.ordinal()] = 2;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$easemob$chat$EMMessage$Type[EMMessage.Type.FILE.ordinal()] = 3;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$easemob$chat$EMMessage$Type[EMMessage.Type.VOICE.ordinal()] = 4;
        }
        catch(NoSuchFieldError e)
        {
        }
    }
}
