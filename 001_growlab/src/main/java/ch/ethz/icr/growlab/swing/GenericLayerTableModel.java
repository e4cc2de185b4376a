/*
 * Shows a Layer as a table. Rows are layer elements, and columns are the public no-argument
 * methods of the layer's element type that carry DisplayName. The column name comes from the
 * annotation and the column class from the method's return type. Each cell invokes that method on
 * the row's element.
 */
package ch.ethz.icr.growlab.swing;

import ch.ethz.icr.growlab.layer.Layer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GenericLayerTableModel<E> extends AbstractLayerTableModel<E> {

    private final List<Method> columns = new ArrayList<Method> ();

    public GenericLayerTableModel(Layer<E> layer) {
        super(layer);
        Class cl = layer.getType();
        Method[] methods = cl.getMethods();
        for (Method method : methods) {
            // Columns keep the order of getMethods, which the Java platform does not fix.
            if (method.getAnnotation(DisplayName.class) != null && method.getParameterTypes().length == 0) {
                columns.add(method);
            }
        }
    }

    public String getColumnName(int column) {
        return columns.get(column).getAnnotation(DisplayName.class).value();
    }

    public Class<?> getColumnClass(int columnIndex) {
        return columns.get(columnIndex).getReturnType();
    }

    public int getColumnCount() {
        return columns.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Method method = columns.get(columnIndex);
        E element = layer.getElement(rowIndex);
        try {
            return method.invoke(element);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
