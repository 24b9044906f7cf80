package com.renberia.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The first commit's library R classes hold fixed ids; public.xml pins the app's resources to them
 * (commondialog's anim ids excepted: aapt 1 keeps type 0x01 for attr).
 */
public class LibraryRIdsTest {

    @Test
    public void libraryRClassesMatchTheAppR() throws Exception {
        int checked = 0;
        for (Class<?> libraryR : new Class<?>[]{com.dravavio.action.R.class, com.dravavio.commondialog.R.class,
                com.qihoo.frameworklib.R.class, com.dramerix.kids.framework.R.class}) {
            for (Class<?> type : libraryR.getDeclaredClasses()) {
                if (type.getSimpleName().equals("anim")) {
                    continue;
                }
                Class<?> appType = Class.forName(R.class.getName() + "$" + type.getSimpleName());
                for (Field field : type.getDeclaredFields()) {
                    assertEquals(libraryR.getName() + "." + type.getSimpleName() + "." + field.getName(),
                            field.getInt(null), appType.getField(field.getName()).getInt(null));
                    checked++;
                }
            }
        }
        assertTrue(checked > 40);
    }
}
