package com.daltevex.data;

/**
 * Types the columns of a model whose cells are text. A column becomes Integer when every available
 * cell parses as an int, else Double when every one parses as a double, else String. Cells are
 * converted when they are read.
 */
public class AutoTypeDataModel extends AbstractDataModel {

    private final DataModel model;
    private final Class[] classes;

    public AutoTypeDataModel(DataModel model) {
        this.model = model;
        classes = new Class[model.getColumnCount()];
        for (int column = 0; column < classes.length; column++) {
            classes[column] = Integer.class;
            for (int row = 0; row < model.getRowCount() && classes[column] != String.class; row++) {
                if (model.isAvailable(row, column)) {
                    String s = model.getObject(row, column).toString();
                    while (convert(s, classes[column]) == null) {
                        classes[column] = classes[column] == Integer.class ? Double.class : String.class;
                    }
                }
            }
        }
    }

    /**
     * Returns s as an instance of cl, or null when it does not parse.
     */
    private static Object convert(String s, Class cl) {
        try {
            if (cl == Integer.class) {
                return Integer.valueOf(s);
            } else if (cl == Double.class) {
                return Double.valueOf(s);
            }
            return s;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Class getClass(int column) {
        return classes[column];
    }

    public int getColumnCount() {
        return classes.length;
    }

    public Object getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Object getObject(int row, int column) {
        if (!model.isAvailable(row, column)) {
            return null;
        }
        return convert(model.getObject(row, column).toString(), classes[column]);
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public boolean isAvailable(int row, int column) {
        return model.isAvailable(row, column);
    }
}
