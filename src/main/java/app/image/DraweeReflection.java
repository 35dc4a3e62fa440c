/*
 * Looks up the private mDataSource field and the onNewResultInternal method of Fresco's
 * AbstractDraweeController by reflection and makes them accessible. Each lookup runs again on
 * every call, and any failure is printed and returned as null, so callers must check for null.
 */
package app.image;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.AbstractDraweeController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DraweeReflection {


    public static Field getDataSourceField() {
        Field field = null;
        try {
            Class<AbstractDraweeController> clz = AbstractDraweeController.class;
            field = clz.getDeclaredField("mDataSource");
            field.setAccessible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return field;
    }


    public static Method getOnNewResultMethod() {
        Method method = null;

        try {
            Class<AbstractDraweeController> clz = AbstractDraweeController.class;
            method = clz.getDeclaredMethod("onNewResultInternal", String.class, DataSource.class, Object.class, float.class, boolean.class, boolean.class, boolean.class);
            method.setAccessible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return method;
    }


}
