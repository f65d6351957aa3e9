/*
 * Application class whose onCreate only runs FrontiaApplication's own startup.
 */
package com.raltabex.baidu.push;

import com.baidu.frontia.FrontiaApplication;

public class FishApplication extends FrontiaApplication{
	
	@Override  
    public void onCreate() {  
        super.onCreate();  
       
    }  
	
}
