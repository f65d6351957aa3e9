/*
 * Stand-in for Baidu Frontia's push Application base class. The stand-in push service needs no
 * start-up work, so this is a plain Application.
 */
package com.baidu.frontia;

import android.app.Application;

/**
 * App classes extending this get only android.app.Application behaviour.
 */
public class FrontiaApplication extends Application {
}
