package com.raltabex.bean;

import java.util.ArrayList;
import java.util.List;

public class AttentionHandler {
    
    /**
     * Static and shared by the whole process; every caller reads and changes this same list.
     */
    public static List<MyFriend> friendList = new ArrayList<MyFriend>();
	
}
