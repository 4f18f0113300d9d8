/*
 * Carries one teacher's profile from AllTeacherActivity to TeacherDetailsActivity as a
 * Serializable intent extra, together with the selection type.
 */
package com.selmeno.tiantianke.choose;

import java.io.Serializable;

public class SportsTeacherBean implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public long uid;
    
    public String idNum;
    
    public String name;
    
    public String nickName;
    
    public String logo; 
    
    public String email;
    
    public long schoolId;
    
    public String schooleName;
    
    public String telephone;
    
    public long semesterId;
    
    public long gid;
    
    public String groupName;
    
    public String mIntro;
    
    public int choose_type;
}
