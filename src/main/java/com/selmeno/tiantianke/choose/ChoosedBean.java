/*
 * Holds one chosen-teacher entry parsed by ChooseTeacherView, with its group and a type that
 * selects the label.
 */
package com.selmeno.tiantianke.choose;

import java.io.Serializable;

public class ChoosedBean implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public long mUid;
    
    public long mTeacherId;
    
    public String nickName;
    
    public String mGroupName;
    
    public long mGroupId;
    
    public int mType;
}
