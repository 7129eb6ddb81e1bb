/*
 * Attaches JIDE incremental search to a table, typing a query after a 300 ms delay with blue text
 * and the popup to the east. The "no match" and "search for" labels are replaced with Russian text
 * meaning "(not found)" and "Search: "; all other keys use the base class strings.
 */
package ru.garveza.set.scalemanager.additional;

import com.jidesoft.swing.TableSearchable;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Инкрементальный поиск для переданной таблицы
 * Потомок компонента с русифицированной шапкой поиска
 *
 */
public class TableIncSearch  extends TableSearchable {

	public TableIncSearch(JTable table){
		super(table);
		setSearchColumnIndices(new int[table.getComponentCount()-1]);
		setSearchingDelay(300);
		setForeground(Color.BLUE);
		setPopupLocation(SwingConstants.EAST);
	}
	
	@Override
	protected String getResourceString(String key){
	    if (key.equals("Searchable.noMatch"))
	      return "(не найдено)"; //$NON-NLS-1$
	    else if (key.equals("Searchable.searchFor"))
	      return "Поиск: "; //$NON-NLS-1$
	    else
	      return super.getResourceString(key);
	}
}
