/*
 * Maps integer loading types to renderer classes and builds one by reflection. It looks for a
 * declared constructor that takes a single Context and makes it accessible, which is needed
 * because the CirclesRenderer constructor is package-private. Type 4 is the only type registered.
 */
package io.elrazo.helpers.loadingview;

import android.content.Context;
import android.util.SparseArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

final class RendererFactory {
    private static final SparseArray renderers = new SparseArray();

    static {
        renderers.put(4, CirclesRenderer.class);
    }

    private RendererFactory() {
    }

    public static LoadingRenderer create(Context context, int loadingType) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // An unregistered type gets null from the SparseArray.
        Class rendererClass = (Class)renderers.get(loadingType);
        Constructor[] constructors = rendererClass.getDeclaredConstructors();
        int count = constructors.length;

        for(int index = 0; index < count; ++index) {
            Constructor constructor = constructors[index];
            Class[] params = constructor.getParameterTypes();
            if (params != null && params.length == 1 && params[0].equals(Context.class)) {
                constructor.setAccessible(true);
                return (LoadingRenderer)constructor.newInstance(context);
            }
        }

        // Reached only when the class declares no constructor that takes just a Context.
        throw new InstantiationException();
    }
}
