/*
 * Gives static access to the application's Resources through App.getInstance(), plus a shortcut
 * that reads a dimension resource as a pixel float.
 */
package com.renberia.watch.utils;

import android.content.res.Resources;

import com.renberia.watch.App;

public class Global {
    public static float getDimension(int id){
        return getResources().getDimension(id);
    }

    public static Resources getResources(){
        return App.getInstance().getResources();
    }
}
