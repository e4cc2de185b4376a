package ch.ethz.icr.growlab.parameter;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.util.OrderedSet;

import javax.swing.table.AbstractTableModel;

/**
 * Shows the parameters of a lab with their values for one model, one parameter a row. Editing a
 * value sets the parameter for that model. Events are fired only for these edits.
 */
public class ParametersTableModel extends AbstractTableModel {

    private static final String[] COLUMNS = {"Name", "Description", "Value"};
    private static final int VALUE_COLUMN = 2;

    private final Model model;
    private final OrderedSet<Parameter> parameters;

    public ParametersTableModel(Model model, OrderedSet<Parameter> parameters) {
        this.model = model;
        this.parameters = parameters;
    }

    public int getRowCount() {
        return parameters.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    /**
     * Always Object, so that the renderer and editor registered for Object pick a delegate by
     * the value's own type.
     */
    @Override
    public Class<?> getColumnClass(int column) {
        return Object.class;
    }

    public Object getValueAt(int row, int column) {
        Parameter parameter = parameters.get(row);
        switch (column) {
            case 0:
                return parameter.getName();
            case 1:
                return parameter.getDescription();
            default:
                return parameter.getValue(model);
        }
    }

    /**
     * Only values are editable, and not those of a SimpleParameter, which cannot be set from text.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return column == VALUE_COLUMN && !(parameters.get(row) instanceof SimpleParameter);
    }

    /**
     * Text is parsed by the parameter; other values (Boolean, Enum) are set as they are. Text the
     * parameter cannot parse is refused: the old value stays and no event is fired.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setValueAt(Object value, int row, int column) {
        Parameter parameter = parameters.get(row);
        try {
            if (value instanceof String) {
                parameter.setValueAsString(model, (String) value);
            } else {
                parameter.setValue(model, value);
            }
        } catch (NumberFormatException e) {
            return;
        }
        fireTableCellUpdated(row, column);
    }
}
